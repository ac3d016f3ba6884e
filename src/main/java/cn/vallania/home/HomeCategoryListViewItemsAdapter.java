/*
 * Turns a list of HomeCategoryListViewItem into list rows, and reuses each inflated row through a
 * ViewHolder stored as the view's tag. Rows 0 to 2 hide the image container and center the name.
 * Later rows show the item's drawable and restore the gravity the layout had when it was first
 * inflated. Each row's click goes to the WineListViewInterface given to setGridViewInterface, if
 * one has been set.
 */
package cn.vallania.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class HomeCategoryListViewItemsAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports zero rows, so getView is never asked for one.
	 */
	private List<HomeCategoryListViewItem> list = null;
	private LayoutInflater inflater;
	private WineListViewInterface wineListViewInterface;

	public HomeCategoryListViewItemsAdapter(Context context,
			List<HomeCategoryListViewItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list and an empty list both give 0.
		if (list != null && list.size() > 0) {
			count = list.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids follow row order rather than item identity.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final HomeCategoryListViewItem wineListViewItem = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_category_list_item1, null);
			holder.category_wine_item_left_image = (ImageView) convertView
					.findViewById(R.id.category_wine_item_left_image);
			holder.category_wine_item_right_name = (TextView) convertView
					.findViewById(R.id.category_wine_item_right_name);
			// Read once, at inflation, so that a recycled row that was centered at positions 0 to
			// 2 can later be put back to the layout's own gravity.
			holder.defaultNameGravity = holder.category_wine_item_right_name.getGravity();
			
			holder.category_left_linear = (LinearLayout) convertView
					.findViewById(R.id.category_left_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set visibility and gravity because views are recycled. For example, a view
		// first used at position 1 and reused at position 5 would otherwise keep its hidden image
		// and centered name. The image's parent is hidden, so the image and its container
		// disappear together.
		if (position == 0 || position == 1 || position == 2) {
			

			((View) holder.category_wine_item_left_image.getParent())
					.setVisibility(View.GONE);
			holder.category_wine_item_right_name
					.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
		} else {
			((View) holder.category_wine_item_left_image.getParent())
					.setVisibility(View.VISIBLE);
			holder.category_wine_item_right_name.setGravity(holder.defaultNameGravity);
			// Set as a background from a resource id; nothing is loaded from the network here.
			holder.category_wine_item_left_image.setBackgroundResource(wineListViewItem
					.getPicUri());
		}
		holder.category_wine_item_right_name
				.setText(wineListViewItem.getItemName());

		// Both branches set a color, so a recycled row never keeps the previous item's background.
		if (wineListViewItem.getItemType()) {
			holder.category_left_linear.setBackgroundColor(Color.WHITE);
		}else {
            holder.category_left_linear.setBackgroundColor(convertView.getResources().getColor(R.color.grid_line));
        }
		// A new listener is attached on every bind so that it captures this position's item, not
		// the item the recycled view first showed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no listener has been set, clicks are ignored.
				if (wineListViewInterface != null) {
					wineListViewInterface.showWineDetails(wineListViewItem);
				}
			}
		});
		return convertView;
	}

	public void setGridViewInterface(
			WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	public interface WineListViewInterface {
		void showWineDetails(HomeCategoryListViewItem wineListViewItem);
	}

	/**
	 * Caches the three looked-up views plus the name's original gravity for one inflated row.
	 */
	static class ViewHolder {
		ImageView category_wine_item_left_image;
		TextView category_wine_item_right_name;
		LinearLayout category_left_linear;
		int defaultNameGravity;
	}
}
