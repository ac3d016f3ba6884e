/*
 * Binds a list of MoreItem entries to rows of a list widget, reusing inflated rows through a
 * ViewHolder kept as each row's tag. Each row shows the item's name at text size 16. It also picks
 * a pressed or normal checkbox drawable from the item's ischecked flag, but the image view is
 * hidden when the row is inflated. Tapping a row passes its MoreItem to the GridViewItemInterface
 * set through setGridViewInterface; with none set, taps do nothing.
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
import cn.vallania.category.MoreItem;

import java.util.List;

public class MoreListViewAdapter extends BaseAdapter{

	 private List<MoreItem> list = null;
     private LayoutInflater inflater;  
     private GridViewItemInterface gridViewIteminterface;
     
 static class ViewHolder {  
	     ImageView show_image;  
	     TextView show_text;  
	 } 
     public int getViewTypeCount() {  
         return 2;  
     }
     public MoreListViewAdapter(Context context, List<MoreItem> list) {  
         this.list = list;  
         inflater = LayoutInflater.from(context);  
     }
     
     public int getCount() {  
         // A null or empty list reports zero rows. getItem and getView call list.get directly, so
         // they rely on the widget asking only for positions below this count.
         return (list != null && list.size() > 0) ? list.size() : 0;  
     }  
     public Object getItem(int position) {  
         return list.get(position);  
     } 
     public long getItemId(int position) {  
         return position;  
     } 
     @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
         final MoreItem gridViewItem = list.get(position);
         ViewHolder viewHolder = null;
         if (convertView == null) {  
             viewHolder = new ViewHolder();  
             convertView = inflater.inflate(R.layout.more_dialog_listview_item_layout, null);  
             viewHolder.show_image = (ImageView) convertView.findViewById(R.id.share_image);  
             // Visibility is set only here, and nothing sets it back to visible. Recycled rows
             // therefore keep the image hidden, even though its drawable is updated on every bind.
             viewHolder.show_image.setVisibility(View.GONE);
             viewHolder.show_text = (TextView) convertView.findViewById(R.id.share_textview);   
             convertView.setTag(viewHolder);  
         } else {  
             viewHolder = (ViewHolder) convertView.getTag();  
         }  
         
        
       
        if(gridViewItem.ischecked==true){
        	viewHolder.show_image.setImageResource(R.drawable.checkbox_pressed); 
        }else{
        	viewHolder.show_image.setImageResource(R.drawable.checkbox_normal); 
        }
        viewHolder.show_text.setText(gridViewItem.getItemName());
        viewHolder.show_text.setTextSize(16);
         
         // A fresh listener is attached on every bind, so a recycled row reports the item at its
         // current position rather than the one it was first inflated for.
         convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(gridViewIteminterface!=null){
					gridViewIteminterface.showDetails(gridViewItem);
				}
				
			}
		});
         return convertView;  
     }
     public void setGridViewInterface(GridViewItemInterface gridViewIteminterface) {
			this.gridViewIteminterface = gridViewIteminterface;
	}
     public  interface GridViewItemInterface {
    		void showDetails(MoreItem item);
    	}

}
