/*
 * Adapts a list of SelectValueItem to list rows showing each item's value, and forwards row taps
 * to a QueryInterface such as SelectValueActivity. Rows are recycled through a ViewHolder kept as
 * the view tag.
 */
package cn.vallania.common.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class SelectValueAdapter extends BaseAdapter{
	public static final String TAG = "cn.com.bsfit.UMO.arrears。ArrearsAdapter";
	
	private List<SelectValueItem> list;
	private LayoutInflater inflater;
	private QueryInterface doInterface;

	public SelectValueAdapter(Context context, List<SelectValueItem> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id.
		return arg0;
	}
	@Override
    public int getViewTypeCount() {
        return 2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SelectValueItem item = list.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.query_item_layout, null);
			holder = new ViewHolder();
			
			holder.show_title = (TextView) convertView
						.findViewById(R.id.brand_grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.show_title.setText(item.getValue());
		
		
		// A new listener is set on every bind, so a recycled row reports the item it shows now,
		// not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {  
			  
	        @Override  
	        public void onClick(View arg0) {  
	        	// With no QueryInterface registered, taps do nothing.
	        	if(doInterface !=null){
	        		doInterface.doQuery(item);
	        	}   
	        }  
	    });  
		
		
		return convertView;
	}
	public void setQueryInterface(QueryInterface inter){
		this.doInterface = inter;
	}

	static class ViewHolder {
		
		public TextView show_title;
	}
	public interface QueryInterface {
	    void     doQuery(SelectValueItem item);
	}
}
