/*
 * Binds a list of MoreItem to rows that show a checkbox image and the item name, and forwards each
 * row tap to a GridViewItemInterface. It keeps the caller's list object, so callers change that
 * list and call notifyDataSetChanged to redraw.
 */
package cn.vallania.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class MoreListViewAdapter extends BaseAdapter {

	private List<MoreItem> list = null;
	private GridViewItemInterface gridViewIteminterface;

	private LayoutInflater inflater;

	public MoreListViewAdapter(Context context, List<MoreItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty, so no row is requested.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled through ViewHolder; the click listener is set on every bind so a
		// reused row reports its current item.
		final MoreItem gridViewItem = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.more_dialog_listview_item_layout, null);
			holder.show_image = (ImageView) convertView
					.findViewById(R.id.share_image);
			holder.show_text = (TextView) convertView
					.findViewById(R.id.share_textview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image follows the item's checked flag, which the tap callback sets before it
		// notifies.
		if(gridViewItem.ischecked) {
			holder.show_image.setImageResource(R.drawable.checkbox_pressed);
		} else {
			holder.show_image.setImageResource(R.drawable.checkbox_normal);
		}
		
		holder.show_text.setText(gridViewItem.getItemName());

			final MoreItem tmp = gridViewItem;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored until setGridViewInterface has been called.
					if (null != gridViewIteminterface) {
						gridViewIteminterface.showDetails(tmp);
					}
				}
			});
		return convertView;
	}

	static class ViewHolder {
		ImageView show_image;
		TextView show_text;
	}

	public void setGridViewInterface(GridViewItemInterface gridViewIteminterface) {
		this.gridViewIteminterface = gridViewIteminterface;
	}

	public interface GridViewItemInterface {
		public void showDetails(MoreItem viewItem);
	}
}
