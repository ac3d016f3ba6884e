/*
 * Binds a list of MyHpStarListViewItem rows to a list view, with one inflated row layout per item.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. It loads each item's
 * image through the supplied ImageLoader and options, then fills in the name, price and hpstar
 * text. Tapping a row hands its item to the WineListViewInterface set with setGridViewInterface;
 * until one is set, taps do nothing.
 */
package cn.vallania.myhpstar;

import android.content.Context;
import android.graphics.Color;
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

public class MyHpStarListViewItemsAdapter extends BaseAdapter {
	/**
	 * Assigned by reference in the constructor; a null list makes getCount report zero rows.
	 */
	private List<MyHpStarListViewItem> list = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private LayoutInflater inflater;
	private WineListViewInterface wineListViewInterface;

	/**
	 * Row type constants returned by getItemViewType; each value must stay below getViewTypeCount,
	 * which is 2.
	 */
	private interface ViewTypes {
		public static int CONTAIN_IMAGE = 0, WITHOUT_IMAGE = 1;
	}

	public interface WineListViewInterface {
		void showWineDetails(MyHpStarListViewItem item);

	}

	/**
	 * Must be called for row taps to reach a handler; the callback is read at tap time, so it can
	 * be set after rows exist.
	 */
	public void setGridViewInterface(
			WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	public MyHpStarListViewItemsAdapter(Context context,
			List<MyHpStarListViewItem> list, DisplayImageOptions options,
			ImageLoader imageLoader) {
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields 0 instead of throwing, so the list view shows no rows before data is
		// supplied.
		return (list != null && list.size() > 0) ? list.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports CONTAIN_IMAGE, so all rows share one recycling pool even though
		// two types are declared.
		return ViewTypes.CONTAIN_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyHpStarListViewItem wineListViewItem = list.get(position);

		final ViewHolder viewHolder;
		// A new row is inflated and its child views are looked up once; the holder stored as the
		// tag lets recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_one_list_item, null);
			viewHolder.my_one_image = (ImageView) convertView
					.findViewById(R.id.my_one_image);
			viewHolder.my_one_name = (TextView) convertView
					.findViewById(R.id.my_one_name);
			viewHolder.my_one_winner_label = (TextView) convertView
					.findViewById(R.id.my_one_winner_label);
			viewHolder.my_one_winner_name = (TextView) convertView
					.findViewById(R.id.my_one_winner_name);
			viewHolder.one_win_date_label = (TextView) convertView
					.findViewById(R.id.one_win_date_label);
			viewHolder.one_win_date = (TextView) convertView
					.findViewById(R.id.one_win_date);
			viewHolder.my_one_ing_label = (TextView) convertView
					.findViewById(R.id.my_one_ing_label);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image is requested only when the layout lookup found my_one_image.
		if (null != viewHolder.my_one_image) {
			imageLoader.displayImage(wineListViewItem.getImg(),
					viewHolder.my_one_image, options);
		}

		viewHolder.my_one_name.setText(wineListViewItem.getName());

		// The label and value views named for a winner and a date are filled with the price and
		// the hpstar count.
		viewHolder.my_one_winner_label.setText("价格:");
		viewHolder.my_one_winner_name.setTextColor(Color.parseColor("#cf3423"));
		viewHolder.my_one_winner_name.setText(wineListViewItem.getPrice());

		viewHolder.one_win_date_label.setText("欢乐星:");
		viewHolder.one_win_date.setText(wineListViewItem.getHpstar());

		if (viewHolder.my_one_ing_label.getVisibility() == View.VISIBLE) {

		} else {

		}

		// The listener is set again on every bind because a recycled row may now show a different
		// item; tmp captures the item for this position.
		final MyHpStarListViewItem tmp = wineListViewItem;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wineListViewInterface != null) {
					wineListViewInterface.showWineDetails(tmp);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one row; filled when the row is inflated and read back from its
	 * tag on reuse.
	 */
	static class ViewHolder {
		ImageView my_one_image;
		TextView my_one_name;
		TextView my_one_winner_label;
		TextView my_one_winner_name;
		TextView one_win_date_label;
		TextView one_win_date;
		TextView my_one_ing_label;

	}

}
