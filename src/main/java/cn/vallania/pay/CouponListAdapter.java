/*
 * Adapts a list of CouponItem to a ListView with two row layouts: a full coupon card, or a
 * one-text message row for items flagged isnodata. The list reference is held as given, so changes
 * made by the owning activity show after notifyDataSetChanged. Taps on a card's use-now view are
 * reported through WineListViewInterface, which the owner registers with setGridViewInterface.
 */
package cn.vallania.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById; message rows
     * fill only coupon_item_top_name.
     */
    static class ViewHolder {
    	TextView coupon_item_top_value;
    	TextView coupon_item_top_user_now;
    	TextView coupon_item_top_name;
    	TextView coupon_item_remark;
    	TextView coupon_item_date;
    }
    
    private List<CouponItem> list = null;
    private LayoutInflater inflater;
    private WineListViewInterface wineListViewInterface;
    
    public CouponListAdapter(Context context, List<CouponItem> wineList) {
    	this.list = wineList;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
    	int size = 0;
    	// A null list yields 0 rows instead of failing.
    	if(list != null && list.size() > 0) {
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
        return position;
    }

    /**
     * Example: a list holding only the no-coupon row gives type 1 at position 0, selecting the
     * message layout.
     */
    @Override
    public int getItemViewType(int position) {
    	CouponItem item = list.get(position);
    	int type;
        if (item.isIsnodata()) {
            type = ViewTypes.WITHOUT_DATA;
        } else {
            type = ViewTypes.CONTAIN_DATA;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, 0 and 1; getItemViewType must stay below this count, and the ListView hands
        // back recycled rows only of the same type, so a holder always matches its layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	CouponItem wineListViewItem = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	if (wineListViewItem.isIsnodata()) {
        		// Message rows return early since they have none of the card views bound below.
        		convertView = inflater.inflate(R.layout.shopping_car_list_no_item, null);
        		viewHolder.coupon_item_top_name = (TextView)convertView.findViewById(R.id.shopping_no_item_textview);
        		viewHolder.coupon_item_top_name.setText(wineListViewItem.getCardname());
                convertView.setTag(viewHolder);
                return convertView;
        	} else {
                convertView = inflater.inflate(R.layout.pay_coupon_list_item, null);
                viewHolder.coupon_item_top_value = (TextView)convertView.findViewById(R.id.coupon_item_top_value);
                viewHolder.coupon_item_top_user_now = (TextView)convertView.findViewById(R.id.coupon_item_top_user_now);
                viewHolder.coupon_item_top_name = (TextView)convertView.findViewById(R.id.coupon_item_top_name);
                viewHolder.coupon_item_remark = (TextView)convertView.findViewById(R.id.coupon_item_remark);
                viewHolder.coupon_item_date = (TextView)convertView.findViewById(R.id.coupon_item_date);
                convertView.setTag(viewHolder);
        	}
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        	// a recycled "no data" row only has the name view
        	if (wineListViewItem.isIsnodata()) {
        		viewHolder.coupon_item_top_name.setText(wineListViewItem.getCardname());
        		return convertView;
        	}
        }
        // Card rows are filled here for both new and recycled views.
        viewHolder.coupon_item_top_value.setText(wineListViewItem.getCardspec());
        viewHolder.coupon_item_top_name.setText(wineListViewItem.getCardname());
        viewHolder.coupon_item_remark.setText("备注:"+wineListViewItem.getCarddesc());
        viewHolder.coupon_item_date.setText("期限:"+wineListViewItem.getCardstart()+" 至 "+wineListViewItem.getCardclose());
        final CouponItem tmp = wineListViewItem;
        // The listener is replaced on every bind so a recycled row reports its current item, not
        // the one it first showed.
        viewHolder.coupon_item_top_user_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a callback is registered.
                if (wineListViewInterface != null) {
                	wineListViewInterface.showWineDetails(tmp);
                }
            }
        });
        return convertView;
    }
       
    /**
     * 设置回调
     */
    public void setGridViewInterface(WineListViewInterface wineListViewInterface) {
        this.wineListViewInterface = wineListViewInterface;
    }

    private interface ViewTypes {
        int CONTAIN_DATA = 0;
        int WITHOUT_DATA = 1;
    }

    public interface WineListViewInterface {
        void showWineDetails(CouponItem item);
    }
}
