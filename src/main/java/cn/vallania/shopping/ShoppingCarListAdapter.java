/*
 * Binds ShoppingCarItem objects to list rows using two layouts: a product row and a placeholder
 * row that shows only a message. getItemViewType picks the layout from isIsnodata, and
 * getViewTypeCount of 2 lets the list recycle each kind separately. That is why getView can assume
 * a reused view already holds the right layout. Clicks on a product row's image, minus, plus and
 * checkbox go to the WineListViewInterface given to setGridViewInterface, with the row's item as
 * argument. In pay mode the editing controls are hidden.
 */
package cn.vallania.shopping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShoppingCarListAdapter extends BaseAdapter {
	private List<ShoppingCarItem> list = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
    private LayoutInflater inflater;

	/**
	 * Fixed at construction and read only when a product row is first inflated; recycled rows keep
	 * the look they were built with.
	 */
	private boolean isInPayMode=false;
	/**
	 * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() minus 1,
	 * which here means 0 and 1.
	 */
	private interface ViewTypes {
		int CONTAIN_DATA = 0;
		int WITHOUT_DATA = 1;
	}
	public ShoppingCarListAdapter(Context context,
			List<ShoppingCarItem> wineList, DisplayImageOptions options,
			ImageLoader imageLoader) {
		this.list = wineList;
		this.options = options;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}
	public ShoppingCarListAdapter(Context context,
			List<ShoppingCarItem> wineList, DisplayImageOptions options,
			ImageLoader imageLoader,boolean isInPayMode) {
		this.list = wineList;
		this.options = options;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		this.isInPayMode=isInPayMode;
	}
	

	@Override
	public int getCount() {
		// A null list counts as empty and gives 0 rows.
		int cnt = 0;
		if (list != null && list.size() > 0) {
			cnt = list.size();
		}
		return cnt;
	}
	

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot rather than the item when the
		// list changes.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		ShoppingCarItem wineListViewItem=list.get(position);
		return wineListViewItem.isIsnodata()?ViewTypes.WITHOUT_DATA : ViewTypes.CONTAIN_DATA;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Caches a row's child views in its tag so recycling skips findViewById. Placeholder rows fill
	 * only shopping_item_count and leave the other fields null.
	 */
	static class ViewHolder {
		ImageView shopping_item_image;
		CheckBox shopping_item_checkbox;
		TextView shopping_item_name;
		TextView shopping_item_sub;
		TextView shopping_item_count;
		TextView shopping_item_add;
		TextView shopping_item_value;
		RelativeLayout shopping_item_checkbox_layout;
		TextView shopping_item_count_label;
		TextView category_wine_item_right_oldvalue;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		ShoppingCarItem wineListViewItem=list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Placeholder rows finish here. The message goes into the count slot, and the early
			// return skips all product binding and listeners.
			if (wineListViewItem.isIsnodata()) {
				convertView = inflater.inflate(R.layout.shopping_car_list_no_item, null);
				viewHolder.shopping_item_count=(TextView) convertView.findViewById(R.id.shopping_no_item_textview);
				viewHolder.shopping_item_count.setText(wineListViewItem.getItemDesc());
				convertView.setTag(viewHolder);
				return convertView;
			}
			convertView = inflater.inflate(R.layout.shopping_car_list_item, null);
			viewHolder.shopping_item_image=(ImageView) convertView.findViewById(R.id.shopping_item_image);
			viewHolder.shopping_item_checkbox=(CheckBox) convertView.findViewById(R.id.shopping_item_checkbox);
			viewHolder.shopping_item_name=(TextView) convertView.findViewById(R.id.shopping_item_name);
			viewHolder.shopping_item_sub=(TextView) convertView.findViewById(R.id.shopping_item_sub);
			viewHolder.shopping_item_count=(TextView) convertView.findViewById(R.id.shopping_item_count);
			viewHolder.shopping_item_add=(TextView) convertView.findViewById(R.id.shopping_item_add);
			viewHolder.shopping_item_value=(TextView) convertView.findViewById(R.id.shopping_item_value);
			viewHolder.shopping_item_checkbox_layout=(RelativeLayout) convertView.findViewById(R.id.shopping_item_checkbox_layout);
			viewHolder.shopping_item_count_label=(TextView) convertView.findViewById(R.id.shopping_item_count_label);
			viewHolder.category_wine_item_right_oldvalue=(TextView) convertView.findViewById(R.id.category_wine_item_right_oldvalue);
			// Strike-through is added to the existing paint flags.
			viewHolder.category_wine_item_right_oldvalue.getPaint().setFlags(viewHolder.category_wine_item_right_oldvalue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Pay-mode styling is applied once, at inflation. Minus and the checkbox area are
			// removed from the layout, while plus is hidden but keeps its space. The count is
			// shown as a plain labelled value.
			if(isInPayMode){
				viewHolder.shopping_item_sub.setVisibility(View.GONE);
				viewHolder.shopping_item_add.setVisibility(View.INVISIBLE);
				viewHolder.shopping_item_checkbox_layout.setVisibility(View.GONE);
				viewHolder.shopping_item_count.setBackgroundColor(Color.WHITE);
				viewHolder.shopping_item_count_label.setText("数量:");
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// 复用的无数据视图只有提示文字
			if (wineListViewItem.isIsnodata()) {
				viewHolder.shopping_item_count.setText(wineListViewItem.getItemDesc());
				return convertView;
			}
		}
		if (viewHolder.shopping_item_image != null) {
			imageLoader.displayImage(wineListViewItem.getPicUri(),
					viewHolder.shopping_item_image, options);
		}
		
		// Every field is set again on each call because a recycled view may still show another
		// item's state.
		viewHolder.shopping_item_checkbox.setChecked(wineListViewItem.isIschecked());
		viewHolder.shopping_item_name.setText(wineListViewItem.getItemName());
		viewHolder.shopping_item_value.setText(wineListViewItem.getNewValue()+"");
		viewHolder.shopping_item_count.setText(wineListViewItem.getBuycount()+"");
		viewHolder.category_wine_item_right_oldvalue.setText("¥"+wineListViewItem.getOldValue());
		
		// Each listener captures this item rather than the position, so a click reports the item
		// the row showed when it was last bound.
		final ShoppingCarItem tmp=wineListViewItem;
		
		viewHolder.shopping_item_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (wineListViewInterface != null) {
					wineListViewInterface.showWineDetails(tmp);
				}
			}
		});
		
		viewHolder.shopping_item_sub.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (wineListViewInterface != null) {
					wineListViewInterface.doSubCount(tmp);
				}
			}
		});
		
		viewHolder.shopping_item_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (wineListViewInterface != null) {
					wineListViewInterface.doAddCount(tmp);
				}
			}
		});
		
		// This is a click listener, not a change listener, so the setChecked call above does not
		// trigger it. The item's flag is updated before the callback so the receiver sees the new
		// state.
		viewHolder.shopping_item_checkbox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (wineListViewInterface != null) {
					tmp.setIschecked(((CheckBox) v).isChecked());
					Log.e("shopping_item_checkbox", ((CheckBox) v).isChecked()+"");
					wineListViewInterface.doItemChecked(tmp);
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Null until setGridViewInterface is called; every click handler checks it first and does
	 * nothing while it is null.
	 */
	private WineListViewInterface wineListViewInterface;
	/**
	 * 接口声明
	 * 
	 */
	public interface WineListViewInterface{
		void showWineDetails(ShoppingCarItem item);
		void doAddCount(ShoppingCarItem item);
		void doSubCount(ShoppingCarItem item);
		void doItemChecked(ShoppingCarItem item);
	}
	/**
	 * 设置自定义点击监听
	 * @param wineListViewInterface
	 */
	public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface=wineListViewInterface;
	}

}
