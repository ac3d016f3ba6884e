/*
 * ListView adapter that shows ShoppingCarItem rows in one of two layouts. A placeholder row, used
 * when isIsnodata is true, shows only the item's description text. A product row shows an image
 * loaded through Universal Image Loader, the name, a ¥-prefixed price and the count. Views are
 * recycled through a ViewHolder stored as the view tag. The two declared view types make sure a
 * recycled view always has the layout of the row it is given. Taps on a product image go to an
 * optional WineListViewInterface registered with setGridViewInterface.
 */
package cn.vallania.myorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.shopping.ShoppingCarItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单商品列表适配器
 */

public class ShoppingListAdapter extends BaseAdapter {

	/**
	 * The caller's list reference is kept as-is, so the adapter always reads the caller's current
	 * contents.
	 */
	private List<ShoppingCarItem> list = null;
	private DisplayImageOptions options = null;// 图片显示选项
	private ImageLoader imageLoader = null;
	private LayoutInflater inflater;
	private WineListViewInterface wineListViewInterface;

	public ShoppingListAdapter(Context context, List<ShoppingCarItem> wineList,
			DisplayImageOptions options, ImageLoader imageLoader) {
		this.list = wineList;
		this.options = options;
		this.imageLoader = imageLoader;

		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so the list view asks for no items.
		int size = 0;
		if (this.list != null && this.list.size() > 0)
			size = this.list.size();
		return size;
	}

	@Override
	public Object getItem(int position) {

		// Unlike getCount, this and getItemViewType assume a non-null list and a valid position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions, so the same item gets a different id when rows are inserted or
		// removed above it.
		return position;
	}

	/**
	 * View type values must run from 0 to getViewTypeCount() - 1, here 0 and 1.
	 */
	private interface ViewTypes {
		public int CONTAIN_DATA = 0;
		public int WITHOUT_DATA = 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Choosing the type per item means the convertView handed back for a row came from a row
		// of the same kind, which getView relies on when it reuses the tagged holder.
		ShoppingCarItem item = list.get(position);

		return item.isIsnodata() ? ViewTypes.WITHOUT_DATA
				: ViewTypes.CONTAIN_DATA;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of ViewTypes constants; a smaller value would let recycled views
		// reach rows with the other layout.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ShoppingCarItem wineListViewItem = list.get(position);
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();

			if (wineListViewItem.isIsnodata()) {
				// 无数据项
				convertView = inflater.inflate(
						R.layout.shopping_car_list_no_item, null);
				// The placeholder layout's text view is stored in the shopping_item_count slot,
				// and the other holder fields stay null for this layout.
				holder.shopping_item_count = (TextView) convertView
						.findViewById(R.id.shopping_no_item_textview);
				holder.shopping_item_count.setText(wineListViewItem
						.getItemDesc());
				convertView.setTag(holder);
				// Placeholder rows return here, skipping the image, price and click binding below.
				return convertView;
			} else {
				// WINE
				convertView = inflater
						.inflate(R.layout.my_order_detail_shopping_item, null);
				holder.shopping_item_image = (ImageView) convertView
						.findViewById(R.id.shopping_item_image);
				holder.shopping_item_name = (TextView) convertView
						.findViewById(R.id.shopping_item_name);
				holder.shopping_item_count = (TextView) convertView
						.findViewById(R.id.shopping_item_count);
				holder.shopping_item_value = (TextView) convertView
						.findViewById(R.id.shopping_item_value);

				// 与Viewholder关联
				convertView.setTag(holder);
			}

		} else {
			// The holder is the one stored at inflation; because view types match, a recycled
			// placeholder view only needs its text refreshed.
			holder = (ViewHolder) convertView.getTag();
			// 复用的无数据视图只有提示文字
			if (wineListViewItem.isIsnodata()) {
				holder.shopping_item_count.setText(wineListViewItem
						.getItemDesc());
				return convertView;
			}
		}

		/** 填充子元素ImageView 显示网络图片 */
		if (holder.shopping_item_image != null) {
			imageLoader.displayImage(wineListViewItem.getPicUri(),
					holder.shopping_item_image, options);
		}
		/** 填充子元素name, count, value信息 */
		holder.shopping_item_name.setText(wineListViewItem.getItemName());
		// The shown price is getNewValue() prefixed with ¥, e.g. 258.0 is shown as ¥258.0.
		holder.shopping_item_value.setText("¥" + wineListViewItem.getNewValue());
		holder.shopping_item_count.setText(wineListViewItem.getBuycount() + "");
		// The listener is set again on every bind, so a recycled image view always reports the
		// item now shown.
		final ShoppingCarItem tmp = wineListViewItem;
		// ** Click Events
		holder.shopping_item_image
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// The interface is checked at tap time, so one registered after the rows
						// are drawn is still used.
						if (wineListViewInterface != null) {
							wineListViewInterface.showWineDetails(tmp);
						}

					}
				});

		return convertView;
	}

	public void setGridViewInterface(
			WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	/**
	 * Only showWineDetails is called by this adapter; the other three callbacks are declared for
	 * implementers but not invoked here.
	 */
	public interface WineListViewInterface {
		public void showWineDetails(ShoppingCarItem item);

		public void doItemChecked(ShoppingCarItem item);

		public void doAddCount(ShoppingCarItem item);

		public void doSubCount(ShoppingCarItem item);
	}

	/**
	 * Caches the row's child views so a recycled row needs no repeated findViewById lookups.
	 */
	static class ViewHolder {
		ImageView shopping_item_image;
		TextView shopping_item_name;
		TextView shopping_item_count;
		TextView shopping_item_value;
	}

}
