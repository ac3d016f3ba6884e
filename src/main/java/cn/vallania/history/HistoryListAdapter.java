/*
 * Adapts the shared list of HistoryItem objects to a ListView, using one inflated layout per row.
 * getView fills the image through the shared ImageLoader and options, then sets the name and the
 * two prices. It wires a tap to showWineDetails and a long press to doDelete on the
 * WineListViewInterface registered through setGridViewInterface. Because the adapter holds the
 * caller's list, it reflects that list's changes once notifyDataSetChanged is called.
 */
package cn.vallania.history;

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

public class HistoryListAdapter extends BaseAdapter {
	private List<HistoryItem> list = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private WineListViewInterface wineListViewInterface;
	private LayoutInflater inflater;

	public HistoryListAdapter(Context nContext, List<HistoryItem> itemList, DisplayImageOptions nOptions,
			ImageLoader nImageLoader) {
		this.list = itemList;
		this.options = nOptions;
		this.imageLoader = nImageLoader;
		inflater = LayoutInflater.from(nContext);
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so getItem is never asked for a position in that
		// case.
		return (list != null && list.size()>0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when an earlier entry is removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		final HistoryItem item = list.get(position);
		// Rows flagged isnodata report type 1 and all others type 0. getView still inflates the
		// same layout for both.
		return item.isIsnodata() ? ViewTypes.WITHOUT_DATA : ViewTypes.CONTAIN_DATA;
	}

	@Override
	public int getViewTypeCount() {
		// This must cover every value getItemViewType returns, which are 0 and 1 here.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryItem wineListViewItem = list.get(position);		
		// A recycled view is reused as it is. The tag and both listeners are set again below on
		// every call, so a reused row never acts on its previous item.
		if (convertView == null)  {			
			convertView = inflater.inflate(R.layout.category_wine_list_item_new, parent, false);	
		}
		
		//图片
		ImageView image = (ImageView) CommonViewHolder.get(convertView, R.id.category_wine_item_image);
		imageLoader.displayImage(wineListViewItem.getPicUri(), image, options);
		//名字
		TextView itemName = (TextView) CommonViewHolder.get(convertView,R.id.category_wine_item_name);
		itemName.setText(wineListViewItem.getItemName());
		//新价格
		TextView newValue = (TextView) CommonViewHolder.get(convertView, R.id.category_wine_item_price);
		// %s prints the double with Java's default text form, so 128 is shown as "￥128.0".
		newValue.setText(String.format("￥%s", wineListViewItem.getNewValue()));
		//原价格
		TextView cardPrice = (TextView) CommonViewHolder.get(convertView, R.id.category_wine_item_cardprice);		
		cardPrice.setText(String.format("￥%s", wineListViewItem.getOldValue()));

		// The current item is stored under a keyed tag so other code can recover it from the view.
		convertView.setTag(R.id.win_list_item,wineListViewItem);
		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The callback may not be registered yet, so taps are ignored until
				// setGridViewInterface has been called.
				if (wineListViewInterface != null) {
					wineListViewInterface.showWineDetails(wineListViewItem);
				}
			}
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (wineListViewInterface != null) {
					wineListViewInterface.doDelete(wineListViewItem);
				}
				// Returning true consumes the long press, so the click listener does not also
				// run on release.
				return true;
			}
		});
		return convertView;
	}

	public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	public interface WineListViewInterface {
		public void showWineDetails(HistoryItem listViewItem);
		public void doDelete(HistoryItem wineListViewItem);
	}

	private interface ViewTypes {
		int CONTAIN_DATA = 0;
		int WITHOUT_DATA = 1;
	}
}
