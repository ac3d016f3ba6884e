/*
 * Feeds MyAwardItem rows to a ListView using two row layouts: items flagged isIsnodata get a
 * single-text placeholder row showing getCommission, while the rest get a row showing commission,
 * payment state and order date. Each new row caches its text views in a ViewHolder set as the view
 * tag, so recycled rows skip findViewById. The list passed to the constructor is kept by
 * reference, so the owner's later changes to it show up after notifyDataSetChanged.
 */
package cn.vallania.myinvitation.award;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class MyAwardListAdapter extends BaseAdapter {
	private List<MyAwardItem> list = null;
	private LayoutInflater inflater;
	private WineListViewInterface wineListViewInterface;
	
	//定义两种 View  
    private interface ViewTypes{  
        int CONTAIN_DATA=0;        //有数据
        int WITHOUT_DATA=1;        //没有数据
    }  
	
	static class ViewHolder {
	
		TextView code_textview;
		TextView commission_textview;
		TextView ispaycommission_textview;
		TextView orderdate_textview;
	}
	
	public MyAwardListAdapter(Context parent, List<MyAwardItem> wineList) {
		this.list = wineList;
		this.inflater = LayoutInflater.from(parent);
	}
	
	public int getCount() {
		int count = 0;
		// A null or empty list reports zero rows, so the ListView does not call getItem or getView
		// in that case.
		if(this.list != null && this.list.size() > 0) {
			count = this.list.size();
		}
		return count;
	}
	
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override  
    public int getItemViewType(int position) {  
		MyAwardItem item = list.get(position);
        // A placeholder item maps to 1 and any other item to 0; both values must stay below
        // getViewTypeCount.
        if( item.isIsnodata() ){  
            return ViewTypes.WITHOUT_DATA;  
        }else{  
            return ViewTypes.CONTAIN_DATA;  
        }            
    }  
    
    @Override  
    public int getViewTypeCount(){  
        // With two types the ListView recycles views only within the same type, so a placeholder
        // layout is not handed back for a data item.
        return 2 ;  
    }  

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final MyAwardItem bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			int viewtype = getItemViewType(position);
			if( viewtype ==ViewTypes.WITHOUT_DATA ){
				convertView = inflater.inflate(R.layout.shopping_car_list_no_item, null);
				holder.commission_textview = (TextView) convertView.findViewById(R.id.shopping_no_item_textview);
				holder.commission_textview.setText(bean.getCommission());
				convertView.setTag(holder);
				// Returns early because the placeholder holder fills only commission_textview; the
				// binding below would reach its null fields.
				return convertView;
			}else{
				convertView = inflater.inflate(R.layout.my_award_list_item, null);
				holder.commission_textview = (TextView) convertView.findViewById(R.id.commission_textview);   
				holder.ispaycommission_textview = (TextView) convertView.findViewById(R.id.ispaycommission_textview); 
				holder.orderdate_textview = (TextView) convertView.findViewById(R.id.orderdate_textview);              
			    
				convertView.setTag(holder);
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的空数据视图只有一个文本框
			if (bean.isIsnodata()) {
				holder.commission_textview.setText(bean.getCommission());
				return convertView;
			}
		}
		
		// Reached by new and recycled data rows alike, so every field is rebound from the current
		// item.
		holder.commission_textview.setText(bean.getCommission());
		holder.ispaycommission_textview.setText(bean.getIspaycommission());
		holder.orderdate_textview.setText(bean.getOrderdate());
		
		return convertView;
	}
	
	public void setGridViewInterface(WineListViewInterface wineListViewInterface){
		this.wineListViewInterface = wineListViewInterface;
	}
	
	public interface WineListViewInterface{
		public void showWineDetails(MyAwardItem listViewItem);
	}
	
}
