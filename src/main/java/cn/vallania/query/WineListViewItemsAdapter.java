/*
 * Binds a list of WineListViewItem objects to rows that show an image, a name and two prices. The
 * adapter keeps the caller's list reference, so rows added to that list appear once the adapter is
 * notified. Each row carries its item as a tag and uses the adapter as its click listener, which
 * passes the tapped item to the callback set with setGridViewInterface.
 */
package cn.vallania.query;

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

public class WineListViewItemsAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<WineListViewItem> list = null;

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private LayoutInflater inflater;
	
	private WineListViewInterface wineListViewInterface;

	public WineListViewItemsAdapter(Context context,
			List<WineListViewItem> list, DisplayImageOptions options,
			ImageLoader imageLoader) {
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter shows no rows before data arrives.
		int count = 0;
		if (list != null && list.size() > 0) {
			count = list.size();
		}
		return count;
	}

	@Override
	public WineListViewItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getViewTypeCount() {

		return 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
        	// A row is inflated only when no recycled view is given, and every shown field is
        	// rebound below, so a recycled row keeps no stale text.
        	convertView = inflater.inflate(R.layout.category_wine_list_item_new, parent,false);
		}

		WineListViewItem tmp = getItem(position);

		ImageView imageView = CommonViewHolder.get(convertView,
				R.id.category_wine_item_image);
		imageLoader.displayImage(tmp.getPicUri(), imageView, options);

		TextView nameView = CommonViewHolder.get(convertView,
				R.id.category_wine_item_name);
		nameView.setText(tmp.getItemName());

		TextView priceView = CommonViewHolder.get(convertView,
				R.id.category_wine_item_price);
		// %s prints the double as Java formats it, so 128 shows as ￥128.0 and a missing price
		// shows as ￥NaN.
		priceView.setText(String.format("￥%s", tmp.getNewValue()));

		TextView cardPriceView = CommonViewHolder.get(convertView,
				R.id.category_wine_item_cardprice);
		cardPriceView.setText(String.format("￥%s", tmp.getOldValue()));

		// The item is stored under a resource-id key so onClick can read it back from the tapped
		// view without a position lookup.
		convertView.setTag(R.id.win_list_item, tmp);
		convertView.setOnClickListener(this);

		return convertView;
	}
	
	public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}
	

	@Override
	public void onClick(View view) {
		// Taps are ignored until a callback is registered.
		if (wineListViewInterface != null) {
			wineListViewInterface
					.showWineDetails((WineListViewItem) view
							.getTag(R.id.win_list_item));
		}
	}

	public interface WineListViewInterface {
		void showWineDetails(WineListViewItem item);
	}
}
