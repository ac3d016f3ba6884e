/*
 * Binds a list of MyOrderItem entries to order summary rows. getView inflates a row or reuses a
 * recycled one, and it keeps the row's child views in a ViewHolder stored as the row tag. It then
 * fills the texts, loads the picture through the supplied ImageLoader with the supplied display
 * options, and shows or styles the option button according to the item's status button label. Taps
 * on a row or on its option button go to the WineListViewInterface registered through
 * setGridViewInterface, and nothing happens while none is registered.
 */
package cn.vallania.myorder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private List<MyOrderItem> list = null;
	/**
	 * Display options passed to every displayImage call, so placeholders and caching follow
	 * whatever the caller configured.
	 */
	private DisplayImageOptions nOptions = null;
	private ImageLoader imageLoader = null;

	/**
	 * Values returned by getItemViewType; BaseAdapter requires them to lie in 0 to
	 * getViewTypeCount() - 1, so adding a type means raising the count returned below.
	 */
	private interface ViewTypes {
		int CONTAIN_IMAGE = 0;
		int WITHOUT_IMAGE = 1;
	}
	
	public MyOrderAdapter(Context context, List<MyOrderItem> list, DisplayImageOptions options, ImageLoader loader)
	{
		this.list = list;
		this.nOptions = options;
		this.imageLoader = loader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		// A null or empty list gives zero rows instead of failing.
		int i = 0;
		if (list != null && list.size() > 0)
		{
			i = list.size();
		}
		return i;
	}

	@Override
	public Object getItem(int i)
	{
		return list.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// The position doubles as the row id, so ids are only stable while the list order is
		// unchanged.
		return i;
	}

	@Override
	public int getItemViewType(int position)
	{
		// A picture counts as present only when the URI is non-null, non-empty and not the literal
		// "noImage"; for example "" or "noImage" yields WITHOUT_IMAGE.
		MyOrderItem wineListViewItem = list.get(position);
		if (wineListViewItem.getPicUri() != null && wineListViewItem.getPicUri().length() > 0
				&& !wineListViewItem.getPicUri().equals("noImage"))
		{
			return ViewTypes.CONTAIN_IMAGE;
		}
		else
		{
			return ViewTypes.WITHOUT_IMAGE;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		ViewHolder viewHolder;
		final MyOrderItem wineListViewItem = list.get(i);
		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.my_order_list_item, null);
			viewHolder.my_order_image = (ImageView) view.findViewById(R.id.my_order_image);
			viewHolder.my_order_name = (TextView) view.findViewById(R.id.my_order_name);
			viewHolder.my_order_goods_count = (TextView) view.findViewById(R.id.my_order_goods_count);
			viewHolder.my_order_goods_value = (TextView) view.findViewById(R.id.my_order_goods_value);
			viewHolder.my_order_order_status = (TextView) view.findViewById(R.id.my_order_order_status);
			viewHolder.my_order_order_number = (TextView) view.findViewById(R.id.my_order_order_number);
			viewHolder.my_order_order_total = (TextView) view.findViewById(R.id.my_order_order_total);
			viewHolder.my_order_order_date = (TextView) view.findViewById(R.id.my_order_order_date);
			viewHolder.my_order_option_button = (Button) view.findViewById(R.id.my_order_option_button);
			// The holder rides in the view tag so that recycled rows skip the findViewById
			// lookups.
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		// The image view may be absent from the inflated layout, in which case no image load is
		// started.
		if (viewHolder.my_order_image != null)
		{
			imageLoader.displayImage(wineListViewItem.getPicUri(), viewHolder.my_order_image, nOptions);
		}
		viewHolder.my_order_name.setText(wineListViewItem.getItemName());
		// Appending "" turns the number into a String; passing a bare int to setText would be read
		// as a string resource id.
		viewHolder.my_order_goods_count.setText(wineListViewItem.getBuycount() + "");
		viewHolder.my_order_goods_value.setText("¥" + wineListViewItem.getValue());
		viewHolder.my_order_order_status.setText(wineListViewItem.getStatusLabel());
		viewHolder.my_order_order_number.setText(wineListViewItem.getOrderNumber());
		viewHolder.my_order_order_total.setText(wineListViewItem.getOrderTotal() + "");
		viewHolder.my_order_order_date.setText(wineListViewItem.getOrderDate());
		// Visibility is switched both ways because a recycled row may still carry the button state
		// of the order it showed before.
		if("".equals(wineListViewItem.getStatusButtonLabel())){
			if(viewHolder.my_order_option_button.getVisibility() == View.VISIBLE){
				viewHolder.my_order_option_button.setVisibility(View.GONE);
			}
		}else {
			if(viewHolder.my_order_option_button.getVisibility() == View.GONE){
				viewHolder.my_order_option_button.setVisibility(View.VISIBLE);
			}
			// "已完成" and "已取消" both get the grey background; any other non-empty label gets the red
			// one.
			if("已完成".equals(wineListViewItem.getStatusButtonLabel())){
				viewHolder.my_order_option_button.setBackgroundColor(Color.parseColor("#7c7c7c"));
			}else if("已取消".equals(wineListViewItem.getStatusButtonLabel())){
				viewHolder.my_order_option_button.setBackgroundColor(Color.parseColor("#7c7c7c"));
			}else {
				viewHolder.my_order_option_button.setBackgroundColor(Color.parseColor("#c3191a"));
			}
			viewHolder.my_order_option_button.setText(wineListViewItem.getStatusButtonLabel());
		}

		// A new listener is set on every bind so that it captures this position's item rather than
		// the item the recycled row first showed.
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (wineListViewInterface != null)
				{
					wineListViewInterface.showWineDetails(wineListViewItem);
				}
			}
		});
		// Option taps are wired only for a non-empty label other than "已完成"; a "已取消" label still
		// gets a listener and reaches doOptions.
		if(!"".equals(wineListViewItem.getStatusButtonLabel()) && !"已完成".equals(wineListViewItem.getStatusButtonLabel())){
			viewHolder.my_order_option_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (wineListViewInterface != null)
					{
						wineListViewInterface.doOptions(wineListViewItem);
					}
				}
			});
		}else {
			// a recycled row must not keep the listener of another order
			viewHolder.my_order_option_button.setOnClickListener(null);
		}
		return view;
	}

	static class ViewHolder
	{
		ImageView my_order_image;
		TextView my_order_name;
		TextView my_order_goods_count;
		TextView my_order_goods_value;
		TextView my_order_order_status;
		TextView my_order_order_number;
		TextView my_order_order_total;
		TextView my_order_order_date;
		Button my_order_option_button;
	}

	/**
	 * Receiver for row and button taps; it stays null until setGridViewInterface is called.
	 */
	private WineListViewInterface wineListViewInterface;

	public void setGridViewInterface(WineListViewInterface inter)
	{
		wineListViewInterface = inter;
	}

	/**
	 * Callbacks the hosting screen implements: one for opening an order and one for the option
	 * button action.
	 */
	public interface WineListViewInterface
	{
		public void showWineDetails(MyOrderItem wineListViewItem);
		public void doOptions(MyOrderItem wineListViewItem);
	}
}
