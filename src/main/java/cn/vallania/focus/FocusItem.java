/*
 * Extends WineListViewItem with a date, a second id and a flag that marks the no-records
 * placeholder row. FocusActivity fills itemId from the reply's productid and id from its id key,
 * and sets the flag only on the placeholder it adds to an empty list.
 */
package cn.vallania.focus;

import cn.vallania.query.WineListViewItem;

public class FocusItem extends WineListViewItem {

    private static final long serialVersionUID = 1L;

    private String date;
    private String id;
    /**
     * Defaults to false, so every item is a data row unless setIsnodata(true) is called.
     */
    private boolean isnodata = false;

    public FocusItem(String itemId, String itemName, String itemDesc,
                     double newValue, double oldValue, String itemType,
                     String userFlag, String picUri, String commentCount,
                     String date, String id) {
        super(itemId, itemName, itemDesc, newValue, oldValue, itemType, userFlag,
                picUri, commentCount);
        this.date = date;
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIsnodata() {
        return isnodata;
    }

    public void setIsnodata(boolean isnodata) {
        this.isnodata = isnodata;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
