/*
 * Renders each purchase record as one row: avatar, user name, province in parentheses, count and
 * date. The adapter holds the caller's list by reference, so the activity appends records and then
 * calls notifyDataSetChanged. Rows are recycled by caching their child views in a ViewHolder
 * stored as the row's tag.
 */
package cn.vallania.home.hpstar;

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

/**
 * 购买记录列表适配器
 */
public class HpstarBuyListAdapter extends BaseAdapter {

	private List<HpstarBuyListItem> list = null; // 购买记录列表
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;

	private LayoutInflater inflater;

	/**
	 * 列表适配器构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param wineList
	 *            显示的数据列表
	 * @param options
	 *            图片显示参数
	 * @param imageLoader
	 *            图片加载器
	 */
	public HpstarBuyListAdapter(Context context, List<HpstarBuyListItem> wineList, DisplayImageOptions options,
			ImageLoader imageLoader) {
		list = wineList;
		this.inflater = LayoutInflater.from(context); // 初始化 xml 布局加载器
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so the list shows nothing instead of failing.
		int size = 0;
		if (list != null && list.size() > 0) {
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HpstarBuyListItem nWineListViewItem = list.get(position); // 根据索引获取每条的数据项
		ViewHolder holder = null; // 声明 ViewHolder

		// A new row is inflated and its child views are cached in the holder. A recycled row reads
		// the holder back from its tag, which is why setTag below is needed.
		if (convertView == null) { // 判断 convertView 是否为空
			holder = new ViewHolder(); // 实例化 ViewHolder

			convertView = inflater.inflate(R.layout.home_one_buylist_item, null); // 载入列表单条布局
			holder.one_buy_user_image = ((ImageView) convertView.findViewById(R.id.one_buy_user_image));
			holder.one_buy_username = ((TextView) convertView.findViewById(R.id.one_buy_username));
			holder.one_buy_province = ((TextView) convertView.findViewById(R.id.one_buy_province));
			holder.one_buy_buycount = ((TextView) convertView.findViewById(R.id.one_buy_buycount));
			holder.one_buy_date = ((TextView) convertView.findViewById(R.id.one_buy_date));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag(); // 直接获取 ViewHolder
		}
		// Bound on every call, so a recycled row always gets a new image. The options decide the
		// placeholder image.
		imageLoader.displayImage(nWineListViewItem.getUserUri(), holder.one_buy_user_image, options);
		holder.one_buy_username.setText(nWineListViewItem.getUserName());
		// A province of "X" shows as "(X)". An empty province shows as "()".
		holder.one_buy_province.setText("(" + nWineListViewItem.getUserProvince() + ")");
		// Concatenating with an empty string turns the int count into text, so it is not taken as
		// a resource id.
		holder.one_buy_buycount.setText(nWineListViewItem.getBuycount() + "");
		holder.one_buy_date.setText(nWineListViewItem.getBuyDate());
		return convertView; // 返回单条数据的布局 View
	}

	/**
	 * 列表 ViewHolder
	 * 
	 */
	static class ViewHolder {
		ImageView one_buy_user_image;
		TextView one_buy_username;
		TextView one_buy_province;
		TextView one_buy_buycount;
		TextView one_buy_date;
	}

}
