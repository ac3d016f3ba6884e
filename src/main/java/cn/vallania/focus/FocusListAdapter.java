/*
 * Feeds FocusActivity's list view from the list passed to the constructor and keeps that same list
 * object, so the owner's additions and removals appear after notifyDataSetChanged. Placeholder
 * items flagged isnodata get a one-line no-item row, and other items get an image, a name and two
 * prices. Clicking a data row opens its details and long-pressing it asks to delete it; both
 * actions are forwarded to the WineListViewInterface set through setGridViewInterface.
 */
package cn.vallania.focus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.CommonViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FocusListAdapter extends BaseAdapter {

    private List<FocusItem> list = null;
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = null;
    private LayoutInflater inflater;

    public FocusListAdapter(Context context, List<FocusItem> list,
                            DisplayImageOptions options, ImageLoader imageLoader) {
        super();
        this.list = list;
        this.options = options;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        int count = 0;
        if (list != null && list.size() > 0) {
            count = list.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // There is no bounds check, so the position must be below getCount().
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids shift after a deletion.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Declaring two view types makes the ListView pass getView only recycled views inflated
        // for the same type, so getView can reuse convertView without checking which layout it
        // holds.
        FocusItem item = list.get(position);
        return item.isIsnodata() ? ViewTypes.WITHOUT_DATA
                : ViewTypes.CONTAIN_DATA;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final FocusItem wineListViewItem = list.get(i);
        if (view == null) {
            if (wineListViewItem.isIsnodata()) {// handle list item without
                // data
                view = inflater.inflate(R.layout.shopping_car_list_no_item,
                        viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.category_wine_list_item_new,
                        viewGroup, false);
            }
        }
        // The placeholder row shows its item name, the no-records message, in
        // shopping_no_item_textview.
        if (wineListViewItem.isIsnodata()) {// handle list item without data
            TextView tv = CommonViewHolder.get(view,
                    R.id.shopping_no_item_textview);
            tv.setText(wineListViewItem.getItemName());
        } else {

            ImageView imageView = CommonViewHolder.get(view,
                    R.id.category_wine_item_image);
            imageLoader.displayImage(wineListViewItem.getPicUri(), imageView,
                    options);

            TextView nameTextView = CommonViewHolder.get(view,
                    R.id.category_wine_item_name);
            nameTextView.setText(wineListViewItem.getItemName());

            TextView newPriceTextView = CommonViewHolder.get(view,
                    R.id.category_wine_item_price);
            // The price double is printed through %s as Double.toString, so 100 becomes "￥100.0"
            // and 188.5 becomes "￥188.5".
            newPriceTextView.setText(String.format("￥%s",
                    wineListViewItem.getNewValue()));

            TextView OldPriceTextView = CommonViewHolder.get(view,
                    R.id.category_wine_item_cardprice);
            OldPriceTextView.setText(String.format("￥%s",
                    wineListViewItem.getOldValue()));

            view.setTag(R.id.win_list_item, wineListViewItem);

            // New listeners are set on every bind so that they capture the current item; a
            // recycled row therefore never acts on the item it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If no listener has been set, clicks do nothing.
                    if (wineListViewInterface != null) {// show details
                        wineListViewInterface.showWineDetails(wineListViewItem);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    if (wineListViewInterface != null) {
                        wineListViewInterface.doDelete(wineListViewItem);
                    }
                    // Returning true consumes the long press, so the normal click does not
                    // fire when the finger is lifted.
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Set by FocusActivity right after it creates the adapter, and read on each click and long
     * press.
     */
    private WineListViewInterface wineListViewInterface;

    public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
        this.wineListViewInterface = wineListViewInterface;
    }

    public interface WineListViewInterface {
        public void showWineDetails(FocusItem wineListViewItem);// 查看详情

        public void doDelete(FocusItem wineListViewItem);// 删除
    }

    /**
     * These values must stay in the range 0 to getViewTypeCount() - 1, as the ListView requires.
     */
    private interface ViewTypes {
        int CONTAIN_DATA = 0;
        int WITHOUT_DATA = 1;
    }
}
