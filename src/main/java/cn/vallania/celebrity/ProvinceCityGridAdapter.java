/*
 * Shows ProvinceCity entries as radio buttons whose checked state and text colour follow each
 * entry's isChecked flag. Checking a button calls setOtherUncheck(int), which keeps only that
 * entry flagged and redraws the grid. It then passes the row view, the entry's ID parsed as an
 * int, and its name to the registered listener. setOtherUncheck() clears every flag and redraws
 * the grid.
 */
package cn.vallania.celebrity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.vallania.R;

import java.util.List;

public class ProvinceCityGridAdapter extends BaseAdapter {
	
	Context context;
	List<ProvinceCity> provinceCityList;
	
	public ProvinceCityGridAdapter(Context context,List<ProvinceCity> provinceCityList) {
		super();
		this.context = context;
		this.provinceCityList = provinceCityList;
	} 

	@Override
	public int getCount() {
		return provinceCityList != null ? provinceCityList.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return provinceCityList != null ? provinceCityList.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// Every item reports id 0, so ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		if(view == null){
			view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_radiobutton, null);
		}
		RadioButton tv_textview = (RadioButton) view.findViewById(R.id.rb_rb);
		
		// With a null or empty list getCount is 0, and this block binds nothing.
		if(provinceCityList != null && !provinceCityList.isEmpty()){
			ProvinceCity obj = provinceCityList.get(i);
			tv_textview.setText(obj.getName());
			// The old listener is cleared and the checked state set before the new listener is
			// attached, so this call cannot fire either listener.
			tv_textview.setOnCheckedChangeListener(null);
			tv_textview.setChecked(obj.isChecked);
			// Checked entries get white text, and all others get member_form_text_color.
			if (obj.isChecked) {
				tv_textview.setTextColor(context.getResources().getColor(
						android.R.color.white));
			} else {
				tv_textview.setTextColor(context.getResources().getColor(
						R.color.member_form_text_color));
			}
			
			// The row view is captured so the listener can pass it to onItemChecked.
			final View finalView = view;
			tv_textview.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
				 
	    	    @Override
	    	    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
	    	        if(b){
	    	        	// This flags only entry i and requests a redraw, so the button checked
	    	        	// before shows unchecked once the rows are rebound.
	    	        	setOtherUncheck(i);
	    	        	if(onItemCheckedListener != null ){
	    	        		// getID must be a decimal integer string, or Integer.parseInt throws
	    	        		// NumberFormatException.
	    	        		onItemCheckedListener.onItemChecked(finalView,Integer.parseInt(provinceCityList.get(i).getID()),provinceCityList.get(i).getName());
	    	        	}
	    	        }
	    	    }
	    	 
	    	});
		}
		
		return view;
	}
	
	public interface OnItemCheckedListener{
		void onItemChecked(View view,int positionId,String postionName);
	}
	
	OnItemCheckedListener onItemCheckedListener;
	public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener){
		this.onItemCheckedListener = onItemCheckedListener;
	}
	
	/**
	 * 取消所有选中
	 */
	public void setOtherUncheck(){
		// This clears every flag and redraws, without calling the listener.
		for (int i = 0; i < this.getCount(); i++) {
			provinceCityList.get(i).setIsChecked(false);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 只选中当前
	 */
	public void setOtherUncheck(int position){
		for (int i = 0; i < this.getCount(); i++) {
			if(i != position){
				provinceCityList.get(i).setIsChecked(false);
			}else{
				provinceCityList.get(i).setIsChecked(true);
			}
		}
		this.notifyDataSetChanged();
	}
}
