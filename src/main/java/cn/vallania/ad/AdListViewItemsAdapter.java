/*
 * List adapter for the ad screen. Each row inflates ad_list_item, paints the item's drawable as
 * the image background and forwards clicks to the registered WineListViewInterface. A ViewHolder
 * stored in the row's tag keeps the ImageView, so recycled rows skip findViewById.
 */
package cn.vallania.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdListViewItemsAdapter extends BaseAdapter {
    private WineListViewInterface wineListViewInterface;

    private List<AdListViewItem> list = null;
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = null;

    private LayoutInflater inflater;

    public AdListViewItemsAdapter(Context context, List<AdListViewItem> list, DisplayImageOptions options,
                                  ImageLoader imageLoader) {
        super();
        this.list = list;
        this.options = options;
        this.imageLoader = imageLoader;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // 注意！无论你的数据集有多大，ListView最多只会创建和显示数个item用于界面显示。基本上就是一页显示的item数
        return (null != list && list.size() > 0 ? list.size() : 0);
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses type 0, so any recycled view fits any position.
        return ViewTypes.CONTAIN_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        // Evaluates to 2; the framework requires this to exceed every value getItemViewType
        // returns.
        return ViewTypes.WITHOUT_IMAGE + 1;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        final AdListViewItem wineListViewItem = list.get(i);

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflating with a null parent drops the layout root's own layout parameters, and the
            // ListView supplies defaults.
            convertView = inflater.inflate(R.layout.ad_list_item, null);
            viewHolder.ad_image = (ImageView) convertView.findViewById(R.id.ad_item_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.ad_image.setBackgroundResource(wineListViewItem.getPicUri());
        // A fresh listener is set on every call because a recycled row may now show a different
        // item; the captured final item is the one tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until setGridViewInterface has been called.
                if (null != wineListViewInterface) {
                    wineListViewInterface.showWineDetails(wineListViewItem);
                }
            }
        });
        return convertView;
    }

    public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
        this.wineListViewInterface = wineListViewInterface;
    }

    private interface ViewTypes {
        final int CONTAIN_IMAGE = 0;
        final int WITHOUT_IMAGE = 1;
    }

    static class ViewHolder {
        ImageView ad_image;
    }

    public interface WineListViewInterface {
        void showWineDetails(AdListViewItem wineListViewItem);
    }
}
