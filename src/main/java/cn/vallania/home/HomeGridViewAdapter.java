/*
 * Shows a caller-owned list of HomeProductItem as full-width product cards. Each card has an image
 * loaded by the supplied ImageLoader, a title, a sell price and a card price. Views are reused
 * when the grid offers one, and child views are found through CommonViewHolder. Clicks pass the
 * item to an optional GridViewItemInterface set with setGridViewInterface.
 */
package cn.vallania.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.CommonViewHolder;
import cn.vallania.common.UIUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {
	private List<HomeProductItem> list = null;			

	private DisplayImageOptions options = null;		
	private ImageLoader imageLoader = null;	
	
	private LayoutInflater inflater;
		
	private int screenWidth;
	
	private GridViewItemInterface gridViewIteminterface;
	
	public HomeGridViewAdapter(Context context,List<HomeProductItem> list,DisplayImageOptions options,ImageLoader imageLoader) {
		// Only the reference is kept, so the caller's later changes to the list show after
		// notifyDataSetChanged.
		this.list = list;
		this.options = options;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
		screenWidth = UIUtils.getScreennWidth(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (list != null && list.size() > 0) {
			count = list.size();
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

	@Override
	public int getViewTypeCount() {
		// Every cell uses the same layout, so one view type is enough.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_gridview_item_layout, null);
		}

		final HomeProductItem item = list.get(position);
		
		ImageView show_image = (ImageView) CommonViewHolder.get(convertView, R.id.home_gridview_imageView);
		show_image.getLayoutParams().width = screenWidth;
		// Keeps a 615:400 width-to-height ratio using integer division. A 1080-pixel screen gives
		// 1080*400=432000, and 432000/615 = 702 pixels high.
		show_image.getLayoutParams().height = screenWidth * 400 / 615;
		
		imageLoader.displayImage(item.img, show_image, options);
		
		TextView title = (TextView) CommonViewHolder.get(convertView, R.id.home_gridview_title);
		title.setText(item.title);
		
		TextView sellprice = (TextView) CommonViewHolder.get(convertView, R.id.home_gridview_sellprice);
		// The price values are appended as they are after the currency sign, so any number
		// formatting comes from the item itself.
		sellprice.setText("￥" + item.sellprice);
		
		TextView cardprice = (TextView) CommonViewHolder.get(convertView, R.id.home_gridview_cardprice);
		cardprice.setText("￥"+item.cardprice);
		
		// A fresh listener is attached on every bind so that it captures this position's item, not
		// the item the recycled view showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(gridViewIteminterface != null){
					gridViewIteminterface.showDetails(item);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Passing null turns off click forwarding, because onClick checks for a listener first.
	 */
	public void setGridViewInterface(GridViewItemInterface GridViewIteminterface){
		this.gridViewIteminterface = GridViewIteminterface;
	}
	

	public interface GridViewItemInterface{
		void showDetails(HomeProductItem item);
	}
}
