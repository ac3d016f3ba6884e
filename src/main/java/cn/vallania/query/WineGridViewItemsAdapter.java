/*
 * Adapts a flat list of wine items into rows of two cells, so each adapter position is a row
 * rather than an item. getView builds a row once, with one inflated cell per column, and keeps the
 * cells' view holders as the row's tag. When a row is reused, each cell is filled from the item at
 * row times column count plus column, and cells past the end are blanked. Tapping a filled cell
 * passes its item to the listener set through setGridViewInterface.
 */
package cn.vallania.query;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WineGridViewItemsAdapter extends BaseAdapter {

	private List<WineListViewItem> list = null;
	private LayoutInflater inflater;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	/**
	 * Cells per row; getCount, the cell width and the item index in getView all derive from it.
	 */
	private int numColumns = 2;

	private Context context;

	private WineListViewInterface wineListViewInterface;

	/**
	 * Receives the item of a tapped cell; if it is left unset, taps do nothing.
	 */
	public interface WineListViewInterface {
		void showWineDetails(WineListViewItem wineListViewItem);
	}

	public WineGridViewItemsAdapter(Context context,
			List<WineListViewItem> list, DisplayImageOptions options,
			ImageLoader imageLoader) {
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Rounds up so a partly filled last row is still counted: 5 items in 2 columns give 5 / 2
		// + 1 = 3 rows, 4 items give 2, and a null or empty list gives 0.
		int count = 0;
		if (list != null && list.size() > 0)
			count = list.size();
		if (count % numColumns > 0)
			count = count / numColumns + 1;
		else
			count = count / numColumns;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private interface ViewTypes {
		int CONTAIN_IMAGE = 0;
		int WITHOUT_IMAGE = 1;
	}

	@Override
	public int getItemViewType(int position) {
		// An item counts as having no picture when its URI is null, empty or the literal
		// "noImage".
		WineListViewItem item = list.get(position);
		if (item.getPicUri() == null || item.getPicUri().length() <= 0
				|| item.getPicUri().equals("noImage")) {

			return ViewTypes.WITHOUT_IMAGE;
		}
		return ViewTypes.CONTAIN_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, 0 and 1, since the adapter contract needs types to run from 0 to this count
		// minus one.
		return ViewTypes.WITHOUT_IMAGE + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		// Each cell gets an equal share of the screen width, e.g. 1080 pixels over 2 columns gives
		// 540.
		int width = (int) ((dm.widthPixels * 1) / (numColumns * 1.0));

		ViewHolder[] viewHolders = new ViewHolder[numColumns];

		// A new row gets numColumns cells added in order, and the holders array is stored as its
		// tag so a reused row can skip inflation and view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wine_line_layout, null);
			LinearLayout line = (LinearLayout) convertView
					.findViewById(R.id.wine_line);
			for (int i = 0; i < numColumns; i++) {
				final View view = inflater.inflate(
						R.layout.category_wine_grid_item, null);
				viewHolders[i] = new ViewHolder();
				viewHolders[i].category_left_linear = (LinearLayout) view
						.findViewById(R.id.category_left_linear);
				viewHolders[i].category_wine_item_left_image = (ImageView) view
						.findViewById(R.id.category_wine_item_left_image);
				viewHolders[i].category_wine_item_right_name = (TextView) view
						.findViewById(R.id.category_wine_item_right_name);
				viewHolders[i].category_wine_item_right_desc = (TextView) view
						.findViewById(R.id.category_wine_item_right_desc);
				viewHolders[i].category_wine_item_right_newvalue = (TextView) view
						.findViewById(R.id.category_wine_item_right_newvalue);
				viewHolders[i].category_wine_item_right_oldvalue = (TextView) view
						.findViewById(R.id.category_wine_item_right_oldvalue);
				// Adds strike-through to the old price while keeping the paint's other flags.
				viewHolders[i].category_wine_item_right_oldvalue.getPaint()
						.setFlags(viewHolders[i].category_wine_item_right_oldvalue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						width, LinearLayout.LayoutParams.WRAP_CONTENT);
				line.addView(view, lp);
			}
			convertView.setTag(viewHolders);
		} else {
			viewHolders = (ViewHolder[]) convertView.getTag();
		}

		for (int i = 0; i < numColumns; i++) {
			// Row position and column pick the item: with 2 columns, row 2 column 1 reads item 5;
			// an index at or past the list size means this cell is an empty slot in the last row.
			if (numColumns * position + i < list.size()) {
				WineListViewItem aWineListViewItem = list
						.get(numColumns * position + i);
				viewHolders[i].category_left_linear.setVisibility(View.VISIBLE);

				if (viewHolders[i].category_wine_item_left_image != null) {

					imageLoader.displayImage(aWineListViewItem.getPicUri(),
							viewHolders[i].category_wine_item_left_image,
							options);
				}
				viewHolders[i].category_wine_item_right_name
						.setText(aWineListViewItem.getItemName());
				viewHolders[i].category_wine_item_right_desc
						.setText(aWineListViewItem.getItemDesc());

				viewHolders[i].category_wine_item_right_newvalue
						.setText(aWineListViewItem.getNewValue() + "");

				viewHolders[i].category_wine_item_right_oldvalue
						.setText("¥" + aWineListViewItem.getOldValue());

				// The item is captured per cell, but the listener is read at tap time, so
				// setGridViewInterface can be called after rows are drawn.
				final WineListViewItem tmp = aWineListViewItem;
				viewHolders[i].category_left_linear
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (wineListViewInterface != null) {
									wineListViewInterface
											.showWineDetails(tmp);
								}
							}
						});

			} else {
				// A reused row may still have an image load pending for its earlier item;
				// cancelling it keeps a late image from landing in the blank cell.
				if (viewHolders[i].category_wine_item_left_image != null) {
					imageLoader.cancelDisplayTask(viewHolders[i].category_wine_item_left_image);
					viewHolders[i].category_wine_item_left_image.setImageDrawable(null);
				}
				viewHolders[i].category_wine_item_right_name.setText("");
				viewHolders[i].category_wine_item_right_desc.setText("");
				viewHolders[i].category_wine_item_right_newvalue.setText("");
				viewHolders[i].category_wine_item_right_oldvalue.setText("");
				viewHolders[i].category_left_linear.setOnClickListener(null);
				// INVISIBLE rather than GONE, so the empty cell still takes its width and the
				// filled cell keeps its place in the row.
				viewHolders[i].category_left_linear.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public void setGridViewInterface(
			WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	static class ViewHolder {
		LinearLayout category_left_linear;
		ImageView category_wine_item_left_image;
		TextView category_wine_item_right_name;
		TextView category_wine_item_right_desc;
		TextView category_wine_item_right_newvalue;
		TextView category_wine_item_right_oldvalue;
	}
}
