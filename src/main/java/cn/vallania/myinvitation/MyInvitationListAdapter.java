/*
 * Binds a list of MyInvitationItem objects to list rows using two layouts: a placeholder row for
 * items flagged isnodata, and a full row with name, registration time, VIP image and intention
 * image. getItemViewType and getViewTypeCount make the list recycle each layout only into rows of
 * the same kind. The ViewHolder stored as the view tag saves repeated findViewById calls. A tap on
 * the intention image passes the item to the listener set through setGridViewInterface, if one is
 * set.
 */
package cn.vallania.myinvitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class MyInvitationListAdapter extends BaseAdapter {
	private List<MyInvitationItem> list = null;
	private LayoutInflater inflater;
	// 接口
	private WineListViewInterface wineListViewInterface;

	public MyInvitationListAdapter(Context context,
			List<MyInvitationItem> wineList) {
		// Stores the caller's list reference, so changes the caller makes to that list show up
		// after notifyDataSetChanged.
		list = wineList;
		inflater = LayoutInflater.from(context);
	}

	// 数据是否为空的 视图类型
	private interface ViewTypes {
		public static final int CONTAIN_DATA = 0;
		public static final int WITHOUT_DATA = 1;
	}

	/**
	 * A null list and an empty list both give zero rows. The other methods index the list directly
	 * and rely on this count to keep positions in range.
	 */
	@Override
	public int getCount() {
		// 防止空指针异常
		return list == null || list.size() <= 0 ? 0 : list.size();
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
		// Returning WITHOUT_DATA for placeholders means a recycled convertView always comes from a
		// row of the same type, so the holder taken from getTag matches the layout.
		MyInvitationItem item = list.get(position);
		return item.isIsnodata() ? ViewTypes.WITHOUT_DATA
				: ViewTypes.CONTAIN_DATA;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		final MyInvitationItem wineListViewItem = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (wineListViewItem.isIsnodata()) {
				convertView = inflater.inflate(
						R.layout.shopping_car_list_no_item, null);
				viewHolder.username_textview = (TextView) convertView
						.findViewById(R.id.shopping_no_item_textview);
				viewHolder.username_textview.setText(wineListViewItem
						.getUsername());
				// The placeholder holder fills only username_textview and its other fields stay
				// null. This is why placeholder rows return before any time or image binding.
				convertView.setTag(viewHolder);
				return convertView;
			} else {
				convertView = inflater.inflate(
						R.layout.my_invitation_list_item, null);
				viewHolder.username_textview = (TextView) convertView
						.findViewById(R.id.username_textview);
				viewHolder.regtime_textview = (TextView) convertView
						.findViewById(R.id.regtime_textview);
				viewHolder.vip_level_image = (ImageView) convertView
						.findViewById(R.id.vip_level_image);
				viewHolder.intention_image = (ImageView) convertView
						.findViewById(R.id.intention_image);
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for both row types. In a placeholder holder this field points at the no-item text
		// view, so a recycled placeholder shows the new item's message.
		viewHolder.username_textview.setText(wineListViewItem.getUsername());
		if (wineListViewItem.isIsnodata()) {
			return convertView;
		}

		viewHolder.regtime_textview.setText(wineListViewItem.getRegtime());
		viewHolder.vip_level_image.setImageResource(wineListViewItem
				.getVipLevelImage());
		viewHolder.intention_image.setImageResource(wineListViewItem
				.getIntentionImage());

		final MyInvitationItem tmp = wineListViewItem;
		// A new listener is set on every bind, so a recycled row reports the item it now shows
		// rather than the one it was first built for.
		viewHolder.intention_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener is optional, and taps do nothing until setGridViewInterface has
				// been called.
				if(wineListViewInterface != null)
				{
					wineListViewInterface.showWineDetails(tmp);
				}
			}
		});
		
		return convertView;

	}

	// 显示商品详细信息
	public static interface WineListViewInterface {
		public void showWineDetails(MyInvitationItem wineListViewItem);
	}

	// 设置布局监听事件
	public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	// 视图自定义holder
	static class ViewHolder {
		TextView username_textview, regtime_textview;
		ImageView vip_level_image, intention_image;
	}

}
