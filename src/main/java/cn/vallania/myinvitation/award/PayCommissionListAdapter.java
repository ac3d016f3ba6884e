/*
 * Feeds PayCommissionListItem rows to a ListView with two row layouts: items flagged isIsnodata
 * get a single-text placeholder row, and the rest get a row with creation time, amount and status
 * label. New rows cache their text views in a ViewHolder stored as the view tag. The list is held
 * by reference, so appended items appear after notifyDataSetChanged.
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

public class PayCommissionListAdapter extends BaseAdapter {
	private List<PayCommissionListItem> list = null;
	private LayoutInflater inflater;
	private WineListViewInterface wineListViewInterface;
	
	//定义两种 View  
    private interface ViewTypes{  
        int CONTAIN_DATA=0;        //有数据
        int WITHOUT_DATA=1;        //没有数据
    }  
	
	static class ViewHolder {
		TextView commission_textview;
		TextView ispaycommission_textview;
		TextView orderdate_textview;
	}
	
	public PayCommissionListAdapter(Context parent, List<PayCommissionListItem> wineList) {
		this.list = wineList;
		this.inflater = LayoutInflater.from(parent);
	}
	
	public int getCount() {
		int count = 0;
		// A null or empty list gives zero rows, so getView and getItem are not reached.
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
		PayCommissionListItem item = list.get(position);
        if( item.isIsnodata() ){  
            return ViewTypes.WITHOUT_DATA;  
        }else{  
            return ViewTypes.CONTAIN_DATA;  
        }            
    }  
    
    @Override  
    public int getViewTypeCount(){  
        // Two view types keep recycling within a type, so a recycled view's holder always matches
        // the item's layout.
        return 2 ;  
    }  

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final PayCommissionListItem bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			int viewtype = getItemViewType(position);
			if( viewtype ==ViewTypes.WITHOUT_DATA ){
				convertView = inflater.inflate(R.layout.shopping_car_list_no_item, null);
				// The placeholder layout reuses the orderdate_textview slot for its single text
				// view, and the message is read from getPaymoney, where the activity stores it.
				holder.orderdate_textview = (TextView) convertView.findViewById(R.id.shopping_no_item_textview);
				holder.orderdate_textview.setText(bean.getPaymoney());
				convertView.setTag(holder);
				// Early return: commission_textview and ispaycommission_textview stay null in this
				// holder.
				return convertView;
			}else{
				convertView = inflater.inflate(R.layout.my_award_commission_list_item, null);
				holder.orderdate_textview = (TextView) convertView.findViewById(R.id.orderdate_textview);              
			    holder.commission_textview = (TextView) convertView.findViewById(R.id.commission_textview);   
			    holder.ispaycommission_textview = (TextView) convertView.findViewById(R.id.ispaycommission_textview); 
			    
				
				convertView.setTag(holder);
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的空数据视图只有一个文本框
			if (bean.isIsnodata()) {
				holder.orderdate_textview.setText(bean.getPaymoney());
				return convertView;
			}
		}

		holder.orderdate_textview.setText(bean.getCreationtime());
		holder.commission_textview.setText(bean.getPaymoney());
		// getStatus returns a label for "0" or "1" and the raw string otherwise.
		holder.ispaycommission_textview.setText(bean.getStatus());
		
		return convertView;
	}
	
	public void setGridViewInterface(WineListViewInterface wineListViewInterface){
		this.wineListViewInterface = wineListViewInterface;
	}
	
	public interface WineListViewInterface{
		public void showWineDetails(PayCommissionListItem listViewItem);
	}
	
}
