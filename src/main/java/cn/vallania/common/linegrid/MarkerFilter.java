/*
 * Contract for filtering MarkerObject markers by a current category number or search text, each
 * with a getter, a setter and a search call, plus a query for the markers to show.
 */
package cn.vallania.common.linegrid;

import java.util.ArrayList;

public interface MarkerFilter {
    public ArrayList<? extends MarkerObject> getShowMarkerList(boolean findOutOfLimit);

    public int getSearchCategory();

    public void setSearchCategory(int category);

    public String getSearchText();

    public void setSearchText(String text);

    public void searchByCategory(int category);

    public void searchByText(String text);
}
