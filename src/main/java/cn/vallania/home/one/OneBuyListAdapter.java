/*
 * Adapts a list of OneBuyListItem rows to a ListView, one row per buyer. It holds the caller's
 * list by reference, so the activity can append rows and call notifyDataSetChanged. getView
 * inflates a row layout only when no recycled view is given, and caches its child views in a
 * ViewHolder tag. It then fills the avatar through the supplied ImageLoader and options, along
 * with the name, province in parentheses, buy count and date.
 */
package cn.vallania.home.one;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OneBuyListAdapter extends BaseAdapter {

	private List<OneBuyListItem> list = null;
	private LayoutInflater inflater;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;

	public OneBuyListAdapter(Context context, List<OneBuyListItem> wineList,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.list = wineList;
		this.inflater = LayoutInflater.from(context);
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		int size = 0;
		// A null list counts as empty, so the list view shows no rows rather than throwing.
		if (list != null && list.size() > 0) {
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position serves as the id.
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		final OneBuyListItem wineListViewItem = list.get(i);
		// Inflates and looks up child views only for a new row; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the row layout's own root layout params are not applied
			// against the list.
			view = inflater.inflate(R.layout.home_one_buylist_item, null);
			viewHolder.one_buy_user_image = (ImageView) view
					.findViewById(R.id.one_buy_user_image);
			viewHolder.one_buy_username = (TextView) view
					.findViewById(R.id.one_buy_username);
			viewHolder.one_buy_province = (TextView) view
					.findViewById(R.id.one_buy_province);
			viewHolder.one_buy_buycount = (TextView) view
					.findViewById(R.id.one_buy_buycount);
			viewHolder.one_buy_date = (TextView) view
					.findViewById(R.id.one_buy_date);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The ImageLoader loads asynchronously and shows the options' placeholder for an empty or
		// failed URI.
		imageLoader.displayImage(wineListViewItem.getUserUri(), viewHolder.one_buy_user_image, options);
		viewHolder.one_buy_username.setText(wineListViewItem.getUserName());
		// An empty province renders as "()".
		viewHolder.one_buy_province.setText("("+wineListViewItem.getUserProvince()+")");
		// Concatenating with "" turns the int count into text, since setText with a bare int would
		// be taken as a resource id.
		viewHolder.one_buy_buycount.setText(""+wineListViewItem.getBuycount());
		viewHolder.one_buy_date.setText(wineListViewItem.getBuyDate());
		return view;
	}

	static class ViewHolder {
		ImageView one_buy_user_image;
		TextView one_buy_username, one_buy_province, one_buy_buycount,
				one_buy_date;
	}
}
