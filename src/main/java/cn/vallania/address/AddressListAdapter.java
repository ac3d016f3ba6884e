/*
 * Binds a list of AddressItem entries to rows, picking one of two layouts per item: a placeholder
 * row that shows only a text when the item's isIsnodata flag is set, or a full address row with
 * name, address, phone and a default-address marker. Each row's views are looked up once and kept
 * in a ViewHolder stored as the view's tag, so recycled rows skip findViewById. Clicks on the
 * detail image or on the whole row go to an optional WineListViewInterface set through
 * setGridViewInterface. Until one is set, clicks do nothing.
 */
package cn.vallania.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	
	/**
	 * Codes returned by getItemViewType. They must stay in the range 0 to getViewTypeCount()-1 so
	 * the framework can keep a separate pool of recycled rows for each layout.
	 */
	private interface ViewTypes {
		int CONTAIN_DATA = 0;
		int WITHOUT_DATA = 1;
	}
	
	private LayoutInflater inflater;
	private WineListViewInterface wineListViewInterface;
	private List<AddressItem> list = null;

	public AddressListAdapter(Context context, List<AddressItem> wineList) {
		list = wineList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView, getItem and getItemViewType are never
		// called for it.
		return list == null || list.size() <= 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position is used as the id, so the id follows the position and not the item when
		// the list changes.
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// Flagged items map to type 1 and others to 0. The framework then only hands getView a
		// convertView inflated for the same type.
		AddressItem item = list.get(position);
		
		return item.isIsnodata() ? ViewTypes.WITHOUT_DATA : ViewTypes.CONTAIN_DATA;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of ViewTypes codes. Returning fewer would let a placeholder row be
		// recycled as a full row.
		return 2;
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		final AddressItem wineListViewItem = list.get(i);

		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();

			// The placeholder layout reuses the pay_reciever_name holder slot for its single text
			// view, and the item's receiver name supplies the message. Returning early skips the
			// binding below, which needs the holder fields this layout never fills.
			if (wineListViewItem.isIsnodata()) {
				convertView = inflater.inflate(R.layout.shopping_car_list_no_item, null);
				viewHolder.pay_reciever_name=(TextView) convertView.findViewById(R.id.shopping_no_item_textview);
				
				viewHolder.pay_reciever_name.setText(wineListViewItem.getRecieverName());
				convertView.setTag(viewHolder);
				
				return convertView;
				
			} else {
				convertView = inflater.inflate(R.layout.pay_address_list_item, null);
				
				viewHolder.show_detial_image=(ImageView) convertView.findViewById(R.id.show_detial_image);
				viewHolder.pay_reciever_name=(TextView) convertView.findViewById(R.id.pay_reciever_name);
				viewHolder.pay_reciever_address_text=(TextView) convertView.findViewById(R.id.pay_reciever_address_text);
				viewHolder.pay_reciever_phone=(TextView) convertView.findViewById(R.id.pay_reciever_phone);
				viewHolder.pay_reciever_left_imageView=(ImageView) convertView.findViewById(R.id.pay_reciever_left_imageView);
				viewHolder.pay_reciever_right_imageView=(ImageView) convertView.findViewById(R.id.pay_reciever_right_imageView);
				
				convertView.setTag(viewHolder);
			}
			
		} else {
			// The holder comes back from the tag set when this row was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
			// a recycled "no data" view only holds the name text view
			if (wineListViewItem.isIsnodata()) {
				viewHolder.pay_reciever_name.setText(wineListViewItem.getRecieverName());
				return convertView;
			}
		}

		// Reached only for full address rows, whether new or recycled. Every field is set again
		// because a recycled row still shows the previous item's values.
		viewHolder.pay_reciever_name.setText(wineListViewItem.getRecieverName());
		viewHolder.pay_reciever_address_text.setText(wineListViewItem.getAddressString());
		viewHolder.pay_reciever_phone.setText(wineListViewItem.getPhone());
		// An isdefault value of 1 shows the pressed-checkbox drawable. Any other value, for
		// example 0, shows the white indicator.
		if(wineListViewItem.getIsdefault()==1){//有默认地址
			viewHolder.pay_reciever_left_imageView.setImageResource(R.drawable.checkbox_pressed);
		}else{//无默认地址
			viewHolder.pay_reciever_left_imageView.setImageResource(R.drawable.page_indicator_focused_white1);
		}
		// goto detail picture
		final AddressItem tmp = wineListViewItem;
		
		viewHolder.show_detial_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The interface is checked at click time, so one set after rows are bound still
				// receives their clicks.
				if ( wineListViewInterface != null) {
					wineListViewInterface.showWineDetails(tmp);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if ( wineListViewInterface != null) {
					wineListViewInterface.doItemChecked(tmp);
				}
			}
		});
		
		return convertView;
	}

	public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	/**
	 * A tap on the detail image goes to showWineDetails. A tap anywhere else on a full row goes to
	 * doItemChecked. Placeholder rows get no listeners.
	 */
	public interface WineListViewInterface {
		void showWineDetails(AddressItem wineListViewItem);
		void doItemChecked(AddressItem wineListViewItem);
	}
	
	/**
	 * Filled only by the full-row branch of getView, except pay_reciever_name, which both layouts
	 * set.
	 */
	static class ViewHolder {
		ImageView show_detial_image;
		TextView pay_reciever_name;
		TextView pay_reciever_address_text;
		TextView pay_reciever_phone;
		ImageView pay_reciever_left_imageView;
		ImageView pay_reciever_right_imageView;
		
		CheckBox shopping_item_checkbox;
	}
}
