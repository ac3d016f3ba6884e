/*
 * Binds a list of wine items to list-view rows: each item becomes either a footer row with a
 * load-more button or a product row showing image, name, description, prices and counts. The
 * caller supplies the list, image options and image loader at construction, and registers a
 * WineListViewInterface to receive clicks. A product row click calls showWineDetails and the
 * footer button calls getWineListMore, each with the item bound at that position. Product rows
 * keep their child views in a ViewHolder stored as the view tag, so a recycled row skips the view
 * lookups.
 */
package cn.vallania.category;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.query.WineListViewItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分类列表适配器
 *
 */
public class WineListViewItemsAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so later changes to it show up after the list view
     * refreshes; it may be null, in which case getCount reports 0.
     */
    private List<WineListViewItem> list = null;

    private DisplayImageOptions options = null;

    private ImageLoader imageLoader = null;

    /**
     * Stays null until setGridViewInterface is called; until then the null checks in getView make
     * clicks do nothing.
     */
    private WineListViewInterface wineListViewInterface;

    private LayoutInflater inflater;

    /**
     * Both callbacks receive the item that was bound to the clicked row when getView last ran for
     * it.
     */
    public interface WineListViewInterface {
        void showWineDetails(WineListViewItem wineListViewItem);

        void getWineListMore(WineListViewItem wineListViewItem);
    }

    /**
     * Reported to the list view so it recycles rows only among items of the same type;
     * getItemViewType picks the type for each item by whether it has a usable picture URI.
     */
    private interface ViewTypes {
        int CONTAIN_IMAGE = 0;
        int WITHOUT_IMAGE = 1;
    }

    public WineListViewItemsAdapter(final Context context, final List<WineListViewItem> list, final DisplayImageOptions options, final ImageLoader imageLoader) {
        this.list = list;
        this.options = options;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns the list size, or 0 when the list is null or empty.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        final WineListViewItem wineListViewItem = list.get(position);
        // An item counts as having an image only when its picture URI is non-null, non-empty and
        // not the literal "noImage"; for example, both "" and "noImage" give WITHOUT_IMAGE.
        return (wineListViewItem.getPicUri() != null && wineListViewItem.getPicUri().length() > 0 && !wineListViewItem.getPicUri().equals("noImage")) ? ViewTypes.CONTAIN_IMAGE : ViewTypes.WITHOUT_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup viewGroup) {
        final WineListViewItem wineListViewItem = list.get(position);
        // An item whose focus count is the marker "last" is drawn as the footer. That layout is
        // inflated fresh each time and never tagged, so if it comes back as convertView, the
        // product branch below inflates a new row instead of reusing it.
        if ("last".equals(wineListViewItem.getFocusCount())) {
            convertView = inflater.inflate(R.layout.category_wine_list_foot_item, null);
            final Button bt = (Button) convertView.findViewById(R.id.h_wine_listView_footer_button);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wineListViewInterface != null) {
                        wineListViewInterface.getWineListMore(wineListViewItem);
                    }
                }
            });
        } else {
            final ViewHolder viewHolder;
            // A view with no ViewHolder tag, such as a footer row, cannot hold a product, so a new
            // row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.category_wine_list_item, null);
                viewHolder.category_wine_item_left_image = (ImageView) convertView.findViewById(R.id.category_wine_item_left_image);
                viewHolder.category_wine_item_right_name = (TextView) convertView.findViewById(R.id.category_wine_item_right_name);
                viewHolder.category_wine_item_right_desc = (TextView) convertView.findViewById(R.id.category_wine_item_right_desc);
                viewHolder.category_wine_item_right_newvalue = (TextView) convertView.findViewById(R.id.category_wine_item_right_newvalue);
                viewHolder.category_wine_item_right_oldvalue = (TextView) convertView.findViewById(R.id.category_wine_item_right_oldvalue);
                // This is set once, when the row is created, so recycled rows keep the
                // strike-through, which is added to the paint's existing flags.
                viewHolder.category_wine_item_right_oldvalue.getPaint().setFlags(viewHolder.category_wine_item_right_oldvalue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.category_wine_item_right_focus_pay = (TextView) convertView.findViewById(R.id.category_wine_item_right_focus_pay);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Runs whenever the layout contains the image view, for either view type.
            if (viewHolder.category_wine_item_left_image != null) {
                imageLoader.displayImage(wineListViewItem.getPicUri(), viewHolder.category_wine_item_left_image, options);
            }
            viewHolder.category_wine_item_right_name.setText(wineListViewItem.getItemName());
            viewHolder.category_wine_item_right_desc.setText(wineListViewItem.getItemDesc());
            // Prefixing an empty string turns the new price into text whatever its type, while the
            // old price gets a yen sign.
            viewHolder.category_wine_item_right_newvalue.setText("" + wineListViewItem.getNewValue());
            viewHolder.category_wine_item_right_oldvalue.setText("\u00A5" + wineListViewItem.getOldValue());

            // An empty pay count is shown as 0; for example, focus count 12 and pay count "" give
            // 关注:12, then spaces, then 0支付.
            String payCount = "".equals(wineListViewItem.getPayCount()) ? "0" : wineListViewItem.getPayCount();
            viewHolder.category_wine_item_right_focus_pay.setText("关注:" + wineListViewItem.getFocusCount() + "        " + payCount + "支付");
            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wineListViewInterface != null) {
                        wineListViewInterface.showWineDetails(wineListViewItem);
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView category_wine_item_left_image;
        TextView category_wine_item_right_name;
        TextView category_wine_item_right_desc;
        TextView category_wine_item_right_newvalue;
        TextView category_wine_item_right_oldvalue;
        TextView category_wine_item_right_focus_pay;
    }

    /**
     * Can be called at any time, because the click listeners read the field when the click
     * happens.
     */
    public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
        this.wineListViewInterface = wineListViewInterface;
    }
}
