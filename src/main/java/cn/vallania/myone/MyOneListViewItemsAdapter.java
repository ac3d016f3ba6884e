/*
 * Binds MyOneListViewItem rows into the my_one_list_item layout for a list view. It wraps the
 * caller's list directly, so rows added or cleared there appear after notifyDataSetChanged. Views
 * are recycled through a ViewHolder stored as the view's tag, and each bind rewrites every text,
 * color and visibility so nothing stale carries over from another row. Ended rows show the winner
 * and time; the others show bought and total counts with the participating label. Taps are passed
 * to WineListViewInterface, which the activity implements.
 */
package cn.vallania.myone;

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

public class MyOneListViewItemsAdapter extends BaseAdapter {

	/**
	 * listview条目Item形式,
	 * CONTAIN_IMAGE:带图片,
	 * WITHOUT_IMAGE:不带图片
	 * */
	private interface ViewTypes {
		/**
		 * Both types inflate the same layout; the type only keeps recycled views within rows of
		 * the same kind.
		 */
		int CONTAIN_IMAGE = 0;
		int WITHOUT_IMAGE = 1;
	}

	
	private List<MyOneListViewItem> list = null;

	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private LayoutInflater inflater;

	/**
	 * Null until setGridViewInterface is called, and taps are ignored until then.
	 */
	private WineListViewInterface wineListViewInterface;


	public MyOneListViewItemsAdapter(Context context, List<MyOneListViewItem> list, DisplayImageOptions options, ImageLoader imageLoader) {

		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
		this.wineListViewInterface = wineListViewInterface;
	}

	
	@Override
	public int getItemViewType(int position) {
		MyOneListViewItem wineListViewItem = list.get(position);
		// A row has an image only when picUri is non-null, non-empty and not the literal noImage.
		// Rows built by MyOneListInfo always carry the image host prefix, so they take
		// CONTAIN_IMAGE.
		return (wineListViewItem.getPicUri() != null && wineListViewItem.getPicUri().length() > 0 && !wineListViewItem
				.getPicUri().equals("noImage")) ? ViewTypes.CONTAIN_IMAGE
				: ViewTypes.WITHOUT_IMAGE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final MyOneListViewItem wineListViewItem = list.get(position);

		ViewHolder viewHolder;
			// Inflate and look up the child views once; later binds reuse the holder from the tag.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				// 第一次,需要先创建界面
				convertView = inflater.inflate(R.layout.my_one_list_item, null);
				viewHolder.my_one_image = (ImageView) convertView.findViewById(R.id.my_one_image);
				/**此view有可能是null，需要判断*/
				viewHolder.my_one_name = (TextView) convertView.findViewById(R.id.my_one_name);
				viewHolder.my_one_winner_label = (TextView) convertView.findViewById(R.id.my_one_winner_label);
				viewHolder.my_one_winner_name = (TextView) convertView.findViewById(R.id.my_one_winner_name);				
				viewHolder.one_win_date_label = (TextView) convertView.findViewById(R.id.one_win_date_label);
				viewHolder.one_win_date = (TextView) convertView.findViewById(R.id.one_win_date);
				viewHolder.my_one_ing_label = (TextView) convertView.findViewById(R.id.my_one_ing_label);

				
				convertView.setTag(viewHolder);
			//如果convertView不是null，则表明此view是复用的，又因为Android本身有一个机制会为每一个view绑定一个tag，
			//所以此处可以直接取之前的tag即可
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 给商品图片添加内容
			if(viewHolder.my_one_image != null){
				// The image view may be absent from the layout, so it is loaded only when found;
				// the loader applies the placeholders from options.
				imageLoader.displayImage(wineListViewItem.getPicUri(),viewHolder.my_one_image, options);
			}
			
			viewHolder.my_one_name.setText(wineListViewItem.getItemName());
			
			// Both branches set the label, text color, value and label visibility, because a
			// recycled view may come from a row in the other state.
			if(wineListViewItem.isEnd()){
				viewHolder.my_one_winner_label.setText("获奖者:");
				viewHolder.my_one_winner_name.setTextColor(Color.parseColor("#cf3423"));
				viewHolder.my_one_winner_name.setText(wineListViewItem.getWinner());
				viewHolder.one_win_date_label.setText("揭晓时间:");
				viewHolder.one_win_date.setText(wineListViewItem.getWinDate());
				if(viewHolder.my_one_ing_label.getVisibility() == View.VISIBLE){
					viewHolder.my_one_ing_label.setVisibility(View.GONE);
				}
			}else{
				viewHolder.my_one_winner_label.setText("参与人次:");
				viewHolder.my_one_winner_name.setTextColor(Color.parseColor("#b0000000"));
				viewHolder.my_one_winner_name.setText(""+wineListViewItem.getBuycount());
				viewHolder.one_win_date_label.setText("总需人次:");
				viewHolder.one_win_date.setText(""+wineListViewItem.getAllcount());
				if(viewHolder.my_one_ing_label.getVisibility() == View.GONE){
					viewHolder.my_one_ing_label.setVisibility(View.VISIBLE);
				}
			}
			
			// A new listener on each bind points the recycled view at its current row.
			View.OnClickListener tmp = new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(wineListViewInterface != null){
						wineListViewInterface.showWineDetails(wineListViewItem);
					}
				}
			};
			
			convertView.setOnClickListener(tmp);
			
			
		return convertView;
	}

	/**
	 * 列表条目的控件
	 * */
	static class ViewHolder {
		ImageView my_one_image;// 商品图片
		TextView my_one_name; // 商品名称
		TextView my_one_winner_label;
		TextView my_one_winner_name;// 获奖者名字
		TextView one_win_date_label;
		TextView one_win_date;// 揭晓时间:总需人次
		TextView my_one_ing_label;//参与中
	}
	
	/**
	 * Implemented by MyOneListActivity, which opens the detail screen for the tapped row.
	 */
	public static interface WineListViewInterface {
		void showWineDetails(MyOneListViewItem wineListViewItem);
	}

}
