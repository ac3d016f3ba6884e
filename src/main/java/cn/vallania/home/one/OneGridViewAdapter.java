/*
 * Lays out one-yuan raffle items several to a row for a list view. getCount turns the item count
 * into a row count. getView inflates a row of numColumns cells, keeps their ViewHolder array as
 * the row's tag, and fills each cell from the item at index column + numColumns × row. Each filled
 * cell shows the picture through the supplied ImageLoader and options, a bar scaled by
 * bought/total, and the counts. Taps on a cell or its buy button go to the WineListViewInterface
 * given to setGridViewInterface, and do nothing while none is set.
 */
package cn.vallania.home.one;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: OneGridViewAdapter
 * @Description: 一元夺宝GridView适配器
 * 
 */
public class OneGridViewAdapter extends BaseAdapter {

	/**
	 * 夺宝实体对象列表
	 */
	private List<OneListViewItem> list = null;
	
	/**
	 * ImageLoader图片加载选项配置实例
	 */
	private DisplayImageOptions options = null;
	
	/**
	 * ImageLoader对象
	 */
	private ImageLoader imageLoader = null;
	
	/**
	 * list列数
	 */
	private int numColumns = 2;
	
	/**
	 * 视图收缩器
	 */
	private LayoutInflater inflater;
	
	/**
	 * Context
	 */
	private Context context;

	/*
	 * 构造
	 */
	public OneGridViewAdapter(Context context,List<OneListViewItem> list,DisplayImageOptions options, ImageLoader imageLoader) {
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		
	}

	@Override
	public int getCount() {
		int count = 0;
		if(null!=list&&list.size()>0){
			count = list.size();
		}
		// Returns rows, not items: a null or empty list gives 0, otherwise the item count is
		// divided by numColumns and rounded up, so 5 items in 2 columns give 5/2 + 1 = 3 rows and
		// 4 items give 2.
		if (count % numColumns > 0) {
			count = count / numColumns + 1;
		} else {
			count = count / numColumns;
		}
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
		int CONTAIN_IMAGE = 0, WITHOUT_IMAGE = 1;
	}

	@Override
	public int getItemViewType(int position) {
		// An item counts as having an image when picUri is non-empty and is not the literal
		// "noImage"; both results must stay below getViewTypeCount, which is 2.
		OneListViewItem wineListViewItem = list.get(position);
		if (wineListViewItem.getPicUri() != null && wineListViewItem.getPicUri().length() > 0 && !wineListViewItem.getPicUri().equals("noImage")) {
			return ViewTypes.CONTAIN_IMAGE;
		} else {
			return ViewTypes.WITHOUT_IMAGE;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		// Each cell gets an equal share of the screen width, e.g. 1080 px over 2 columns gives 540
		// px; the same width sizes both the cell and its progress bar.
		int mItemWidth = (int) (dm.widthPixels * 1.0 / ((numColumns) * 1.0));
		// One ViewHolder per column; a new row fills this array while inflating, a recycled row
		// replaces it with the array stored in its tag.
		ViewHolder[] holder = new ViewHolder[numColumns];
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.wine_line_layout, null);
			LinearLayout line = (LinearLayout) convertView
					.findViewById(R.id.wine_line);
			// Every cell is inflated and added to the row at the fixed width, so a row always
			// holds numColumns cells however many items remain.
			for (int i = 0; i < numColumns; i++) {
				View view = inflater.inflate(R.layout.home_one_grid_item,null);
				holder[i] = new ViewHolder();
				holder[i].one_item_linear = (LinearLayout) view.findViewById(R.id.one_item_linear);
				holder[i].one_item_image = (ImageView) view.findViewById(R.id.one_item_image);
				holder[i].one_item_value_image1 = (ImageView) view.findViewById(R.id.one_item_value_image1);
				holder[i].one_item_value_image2 = (ImageView) view.findViewById(R.id.one_item_value_image2);
				holder[i].one_item_name = (TextView) view.findViewById(R.id.one_item_name);
				holder[i].one_item_value = (TextView) view.findViewById(R.id.one_item_value);
				holder[i].one_item_buy_value = (TextView) view.findViewById(R.id.one_item_buy_value);
				holder[i].one_item_all_value = (TextView) view.findViewById(R.id.one_item_all_value);
				holder[i].one_item_residue_value = (TextView) view.findViewById(R.id.one_item_residue_value);
				holder[i].one_buy_now = (Button) view.findViewById(R.id.one_buy_now);

				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				line.addView(view, lp1);
				
			}
			// Keeping the array as the tag lets a reused row skip every findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder[]) convertView.getTag();
		}
		for (int index = 0; index < numColumns; index++) {
			// 图片Item数据
			if ((index + (numColumns * position)) < list.size()) {
				// The item for this cell is index + numColumns × position, e.g. row 1, column 0
				// gives item 2; cells past the end of the list take the else branch.
				final OneListViewItem wineListViewItem = list.get(index
						+ (numColumns * position));
				// A recycled row may have had this cell hidden as an empty slot, so it is shown
				// again before being filled.
				if(holder[index].one_item_linear.getVisibility()==View.INVISIBLE){
					holder[index].one_item_linear.setVisibility(View.VISIBLE);
				}
				if (holder[index].one_item_image != null) {
					imageLoader.displayImage(wineListViewItem.getPicUri(), holder[index].one_item_image, options);
				
				}
				if(holder[index].one_item_value_image1!=null){
					ViewGroup.LayoutParams params = holder[index].one_item_value_image1.getLayoutParams();
					// The bar width is the bought share of the cell width: 30 bought of 120 total
					// in a 540 px cell gives 0.25 × 540 = 135 px.
					params.width	= (int) ((wineListViewItem.getBuycount()*1.0/(wineListViewItem.getAllcount()*1.0))*mItemWidth);
					holder[index].one_item_value_image1.setLayoutParams(params);
				}
				
				holder[index].one_item_all_value.setText(wineListViewItem.getAllcount()+"");
				holder[index].one_item_buy_value.setText(wineListViewItem.getBuycount()+"");
				holder[index].one_item_name.setText(wineListViewItem.getItemName());
				// Remaining is allcount minus buycount, e.g. 120 − 30 = 90.
				holder[index].one_item_residue_value.setText((wineListViewItem.getAllcount() - wineListViewItem.getBuycount()) + "");
				holder[index].one_item_value.setText("价值: ¥" + wineListViewItem.getValue());
				final OneListViewItem tmp = wineListViewItem;
				// Listeners are set again on every bind, capturing tmp from this pass, so a
				// recycled cell reports the item it now shows and not the one it was built for.
				holder[index].one_item_linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(wineListViewInterface!=null){
							wineListViewInterface.showWineDetails(tmp);
						}
					}
				});
				
				holder[index].one_buy_now.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(wineListViewInterface!=null){
							wineListViewInterface.buyOneNow(tmp);
						}
					}
				});
				
				
			} else {
				// Cells past the end of the list become INVISIBLE rather than GONE so they keep
				// their space in the row, and their texts are cleared so values from a recycled
				// row do not stay on screen.
				if(holder[index].one_item_linear.getVisibility()==View.VISIBLE){
					holder[index].one_item_linear.setVisibility(View.INVISIBLE);
				}
				holder[index].one_item_all_value.setText("");
				holder[index].one_item_buy_value.setText("");
				holder[index].one_item_name.setText("");
				holder[index].one_item_residue_value.setText("");
				holder[index].one_item_value.setText("");
				
			}
		}
		

		return convertView;
	}

	/**
	 * WineListView条目控件定义
	 * 
	 */
	static class ViewHolder {
		LinearLayout one_item_linear;
		ImageView one_item_image;
		ImageView one_item_value_image1;
		ImageView one_item_value_image2;
		TextView one_item_name;
		TextView one_item_value;
		TextView one_item_buy_value;
		TextView one_item_all_value;
		TextView one_item_residue_value;
		Button one_buy_now;
		
	}
	
	/** 外接的Gridview条目操作事件接口 */
	private WineListViewInterface wineListViewInterface;

	/**
	 * 设置Gridview条目操作事件接口
	 * 
	 * @param gridViewInterface
	 *            Gridview条目操作事件接口
	 */
	public void setGridViewInterface(WineListViewInterface gridViewInterface) {
		// Until this is called, the click handlers set in getView do nothing.
		this.wineListViewInterface = gridViewInterface;
	}

	/**
	 * Wine条目事件监听器接口方法封装器
	 * 
	 * 
	 */
	public interface WineListViewInterface {

		/**
		 * 显示Wine详细信息
		 * 
		 * @param wineListViewItem
		 *            Wine详细信息Item
		 */
		void showWineDetails(OneListViewItem wineListViewItem);

		/**
		 * Called when a cell's buy-now button is tapped, with that cell's item.
		 */
		void buyOneNow(OneListViewItem wineListViewItem);
	}
}
