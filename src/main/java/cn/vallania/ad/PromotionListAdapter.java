/*
 * Binds PromotionItem rows to a ListView as two layouts. Items with viewType 0 become title rows
 * that show only the name, and other items become product rows with image, name, description,
 * prices and a focus/pay line. Product views cache their child views in a ViewHolder stored as the
 * view tag for reuse, while title views are inflated each time. Only product rows get a click
 * listener, which forwards the item to the registered WineListViewInterface. The list is held by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
package cn.vallania.ad;

import android.content.Context;
import android.graphics.Paint;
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

public class PromotionListAdapter extends BaseAdapter {
	private List<PromotionItem> list = null;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private LayoutInflater inflater;
	private WineListViewInterface wineListViewInterface;
	
	public PromotionListAdapter(Context context, List<PromotionItem> list, DisplayImageOptions options, ImageLoader imageLoader) {
		this.list     = list;
		this.options  = options;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		int size = 0;
		// A null or empty list reports 0 rows.
		if(list != null && list.size() > 0) {
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public int getItemViewType(int position) {
		// Maps the item's viewType into ListView's range of 0 to 1: a title item (0) reports 1,
		// while a product item (1) or any other value reports 0.
		PromotionItem item = list.get(position);
		return item.getViewType() == ViewTypes.CONTAIN_DATA ? ViewTypes.WITHOUT_DATA : ViewTypes.CONTAIN_DATA;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		final PromotionItem wineListViewItem = list.get(i);  
		ViewHolder viewHolder = null;  
		// A new view is built when nothing is recycled, when the recycled view has no holder tag
		// (as title views have none), or when the item is a title.
		if (convertView == null || convertView.getTag() == null || wineListViewItem.getViewType() == ViewTypes.CONTAIN_DATA) {
	          viewHolder = new ViewHolder();
	          if(wineListViewItem.getViewType() == ViewTypes.CONTAIN_DATA) {
	              // Title rows are always inflated fresh and carry no holder tag.
	              convertView = inflater.inflate(R.layout.ad_promotion_title_item, null);
	              viewHolder.category_wine_item_right_name 		 = (TextView)  convertView.findViewById(R.id.promotion_title);
	              viewHolder.category_wine_item_right_name.setText(wineListViewItem.getItemName());
	              viewHolder.viewType = wineListViewItem.getViewType();
	              // The null tag keeps a recycled title view from being read as a product holder.
	              convertView.setTag(null);
	              // Returning here also skips the click listener, so title rows are not clickable.
	              return convertView;
	          } else {
	              convertView = inflater.inflate(R.layout.category_wine_list_item, null);
	              viewHolder.category_wine_item_left_image       = (ImageView) convertView.findViewById(R.id.category_wine_item_left_image);
	   	          viewHolder.category_wine_item_right_name 		 = (TextView)  convertView.findViewById(R.id.category_wine_item_right_name);
	   	          viewHolder.category_wine_item_right_desc 		 = (TextView)  convertView.findViewById(R.id.category_wine_item_right_desc);
	   	          viewHolder.category_wine_item_right_newvalue   = (TextView)  convertView.findViewById(R.id.category_wine_item_right_newvalue);
	   	          viewHolder.category_wine_item_right_oldvalue 	 = (TextView)  convertView.findViewById(R.id.category_wine_item_right_oldvalue);
	   	          // Adds strike-through to the old price while keeping the paint's existing flags.
	   	          viewHolder.category_wine_item_right_oldvalue.getPaint().setFlags(viewHolder.category_wine_item_right_oldvalue.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	   	          viewHolder.category_wine_item_right_focus_pay  = (TextView)  convertView.findViewById(R.id.category_wine_item_right_focus_pay);
	   	          viewHolder.viewType = wineListViewItem.getViewType();
	   	          convertView.setTag(viewHolder);
	   	       }
	      } else {
				viewHolder = (ViewHolder)convertView.getTag();				 	              
	      }
          if(viewHolder.category_wine_item_left_image != null) {
        	  imageLoader.displayImage(wineListViewItem.getPicUri(), viewHolder.category_wine_item_left_image, options); 
          }
   	      viewHolder.category_wine_item_right_name      .setText(wineListViewItem.getItemName());
   	      viewHolder.category_wine_item_right_desc      .setText(wineListViewItem.getItemDesc());
   	      // The new price shows the raw double, such as 88.0, and the old price gets a ¥ prefix,
   	      // such as ¥128.0.
   	      viewHolder.category_wine_item_right_newvalue  .setText("" + wineListViewItem.getNewValue());
   	      viewHolder.category_wine_item_right_oldvalue  .setText("¥" + wineListViewItem.getOldValue());
   	      // An empty pay count shows as 0, so focus 12 with pay "" gives 关注:12        0支付.
   	      viewHolder.category_wine_item_right_focus_pay .setText("关注:" + wineListViewItem.getFocusCount() + "        " 
   	    		                                                           + ("".equals(wineListViewItem.getPayCount()) ? "0" : wineListViewItem.getPayCount()) + "支付");
          // The listener is set on every bind so that a recycled view reports the item it now
          // shows, not the one it was first built for.
          convertView.setOnClickListener(new View.OnClickListener(){  
    		 public void onClick(View v){
    			 if(wineListViewInterface != null ) {
                     wineListViewInterface.showWineDetails(wineListViewItem); 
    			 }
    		   }}
   		);
		return convertView;
	}
	
	/**
	 * CONTAIN_DATA (0) is the value getView treats as a title row.
	 */
	private interface ViewTypes {
		int CONTAIN_DATA = 0;
		int WITHOUT_DATA = 1;
	}
	
	/**
	 * Cached child views of a product row, kept as that row's tag.
	 */
	static class ViewHolder {  
		ImageView category_wine_item_left_image;
		TextView  category_wine_item_right_name;
		TextView  category_wine_item_right_desc;
		TextView  category_wine_item_right_newvalue;
		TextView  category_wine_item_right_oldvalue;
		TextView  category_wine_item_right_focus_pay;
		int       viewType;
    }
	
	public interface WineListViewInterface {
		void showWineDetails(PromotionItem listViewItem);
	}
	
	/**
	 * Without a callback, product clicks do nothing.
	 */
	public void setGridViewInterface(WineListViewInterface wineListViewInterface){  
	    this.wineListViewInterface=wineListViewInterface;  
	} 
}
