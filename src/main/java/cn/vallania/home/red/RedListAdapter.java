/*
 * Adapts a list of RedItem entries into list rows of two kinds: an image row for items with data
 * and a text-only placeholder row for items flagged as having none. getItemViewType and
 * getViewTypeCount tell the list view which kind each position is, so a recycled row is only
 * handed back for an item of the same kind. Tapping the image of a data row passes that row's item
 * to the WineListViewInterface set through setGridViewInterface, if one is set.
 */
package cn.vallania.home.red;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class RedListAdapter extends BaseAdapter {

    private List<RedItem> list = null;
    private LayoutInflater inflater = null;
    /**
     * Null until setGridViewInterface is called; clicks made before then are ignored.
     */
    private WineListViewInterface wineListViewInterface;

    private interface ViewTypes {
        int CONTAIN_DATA = 0;
        int WITHOUT_DATA = 1;
    }

    public interface WineListViewInterface {

        void showWineDetails(RedItem wineItem);

    }

    public RedListAdapter(Context context, List<RedItem> wineList) {
        list = wineList;
        inflater = LayoutInflater.from(context);

    }

    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        int size = 0;

        if (list != null && list.size() > 0) {
            size = list.size();
        }

        return size;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据数据源的属性选择视图样式
     */
    @Override
    public int getItemViewType(int position) {

        RedItem wineListViewItem = list.get(position);

        if (wineListViewItem.isIsnodata()) {
            return ViewTypes.WITHOUT_DATA;
        }

        return ViewTypes.CONTAIN_DATA;
    }

    @Override
    public int getViewTypeCount() {
        // Returns 2, one more than the highest type id, so the list keeps separate recycle pools
        // for data rows and placeholder rows.
        return ViewTypes.WITHOUT_DATA + 1;
    }

    public View getView(final int position, final View convertView, final ViewGroup viewGroup) {

        View view = convertView;
        ViewHolder viewHolder;

        RedItem wineListViewItem = list.get(position);

        // Only a freshly inflated row needs its holder filled; the type pools ensure a recycled
        // row came from the same layout.
        if (view == null) {
            viewHolder = new ViewHolder();

            if (wineListViewItem.isIsnodata()) {

                // The placeholder holder only fills pay_reciever_name, and it returns early
                // because its text is set right here.
                view = inflater.inflate(R.layout.shopping_car_list_no_item, null);

                viewHolder.pay_reciever_name = (TextView) view.findViewById(R.id.shopping_no_item_textview);
                viewHolder.pay_reciever_name.setText(wineListViewItem.getCode());

                view.setTag(viewHolder);

                return view;
            }

            view = inflater.inflate(R.layout.home_red_list_item, null);
            viewHolder.show_detial_image = (ImageView) view.findViewById(R.id.my_order_image);

            view.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder stored in its tag, which has the fields of its own
            // layout.
            viewHolder = (ViewHolder) view.getTag();
        }

        if (!wineListViewItem.isIsnodata()) {

            // The checked flag picks between the item's selected and normal image resources.
            if (wineListViewItem.isIschecked()) {
                viewHolder.show_detial_image.setBackgroundResource(wineListViewItem.getSelectedImageSrc());
            } else {
                viewHolder.show_detial_image.setBackgroundResource(wineListViewItem.getImageSrc());
            }

            // The listener is replaced on every bind, so it always reports the item currently
            // shown rather than one bound to the row earlier.
            final RedItem tmp = wineListViewItem;
            viewHolder.show_detial_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (wineListViewInterface != null) {
                        wineListViewInterface.showWineDetails(tmp);
                    }

                }
            });

        } else {
            // A recycled placeholder row gets the new item's code as its text.
            viewHolder.pay_reciever_name.setText(wineListViewItem.getCode());
        }

        return view;
    }

    static class ViewHolder {
        ImageView show_detial_image;
        TextView pay_reciever_name;
    }

    public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
        this.wineListViewInterface = wineListViewInterface;
    }
}
