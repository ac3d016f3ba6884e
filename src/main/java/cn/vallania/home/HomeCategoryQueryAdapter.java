/*
 * Shows a list of HomeCategoryQueryItem that callers fill with addItem and empty with
 * clearAllItems. Each item appears as a square image, loaded by Universal Image Loader, with its
 * name as text. The side of the square is fixed once in the constructor from the screen width, and
 * views are reused when the list view offers one.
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

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryQueryAdapter extends BaseAdapter{

	private List<HomeCategoryQueryItem> list = null;			
	private DisplayImageOptions options = null;		
	private ImageLoader imageLoader = null;	
	
	private LayoutInflater inflater;
	private int itemSize;
	
	public HomeCategoryQueryAdapter(Context context,DisplayImageOptions op) {
		list = new ArrayList<HomeCategoryQueryItem>();
		inflater = LayoutInflater.from(context);
		options = op;
		imageLoader = ImageLoader.getInstance();
		int screenWidth = UIUtils.getScreennWidth(context);
		// Integer arithmetic runs left to right. On a 1080-pixel-wide screen: 1080*2=2160, then
		// /3=720, then /2=360, so each image is 360 pixels square.
		itemSize = screenWidth*2/3/2;
	}
	
	/**
	 * Passing false skips the refresh, for example when clearing before a batch of addItem calls;
	 * the caller must then call notifyDataSetChanged itself.
	 */
	public void clearAllItems(boolean notify){
		list.clear();
		if(notify){
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Does not notify the view; the caller refreshes once after adding.
	 */
	public void addItem(HomeCategoryQueryItem gvitem) {
		list.add(gvitem);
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
	public HomeCategoryQueryItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		
		HomeCategoryQueryItem gridViewItem = getItem(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_category_list_item_layout, viewGroup, false);
		}
		
		ImageView imgView = (ImageView) CommonViewHolder.get(convertView, R.id.item_image);
		// The chained assignment gives width and height the same itemSize, which makes the image
		// square.
		imgView.getLayoutParams().width = imgView.getLayoutParams().height = itemSize;

		TextView textView = (TextView) CommonViewHolder.get(convertView, R.id.item_text);
		textView.setText(gridViewItem.itemName);

		imageLoader.displayImage(gridViewItem.itemImg, imgView, options);
 
		return convertView;
	}
}
