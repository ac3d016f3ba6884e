/*
 * Binds communication-record items to a list view: items flagged as no-data get a one-text
 * placeholder row, the rest get a four-text row showing aim, result, employee with time, and
 * content. The two kinds are kept apart through the view type, so recycled views come back only
 * for their own kind, and the looked-up text views are cached in a ViewHolder tag. A tap on a
 * whole data row goes to the callback given to setGridViewInterface, if one is set.
 */
package cn.vallania.home.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.vallania.R;

import java.util.List;

public class MemberTalkListAdapter  extends BaseAdapter {
    private MemberTalkListViewInterface	wineListViewInterface;
    private List<MemberTalkItem> list = null;
    private LayoutInflater inflater;
    public MemberTalkListAdapter(Context context, List<MemberTalkItem> memberlist) {
        list = memberlist;
        inflater = LayoutInflater.from(context);
    }
    /**
     * A null list and an empty list both give 0 rows.
     */
    public int getCount() {
        int count = 0;
        if (list != null && list.size() > 0) {
            count = list.size();
        }
        return count;
    }
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Ids are positions, so they change when the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
    	MemberTalkItem item =  list.get(position);
    	return item.isIsnodata() ? ViewTypes.WITHOUT_DATA : ViewTypes.CONTAIN_DATA;
    }

    @Override
    public int getViewTypeCount() {
    	return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
	final MemberTalkItem wine_item = list.get(position);
	ViewHolder holder = null;
	if (convertView == null) {
		holder = new ViewHolder();			
		if (wine_item.isIsnodata()) {
			convertView = inflater.inflate(R.layout.shopping_car_list_no_item, null);
			holder.item_textview_talkaim = (TextView) convertView.findViewById(R.id.shopping_no_item_textview);
			// The placeholder shows the item's content and reuses the talk-aim holder slot for its
			// single text view.
			holder.item_textview_talkaim.setText(wine_item.getContent());  					
		    convertView.setTag(holder);
		    return convertView;
		}
		
		convertView = inflater.inflate(R.layout.home_member_talk_item_view, null);
					
		holder.item_textview_talkaim = (TextView) convertView.findViewById(R.id.item_textview_talkaim);
		holder.item_textview_result = (TextView) convertView.findViewById(R.id.item_textview_result);
		holder.item_textview_employee = (TextView) convertView.findViewById(R.id.item_textview_employee);	
		holder.item_textview_content = (TextView) convertView.findViewById(R.id.item_textview_content);
		
		convertView.setTag(holder);
	} else {
		// A recycled view here was inflated for the current item's kind, so the holder fields are
		// the ones its layout filled.
		holder = (ViewHolder) convertView.getTag();
		// a recycled "no data" row only holds its text view
		if (wine_item.isIsnodata()) {
			holder.item_textview_talkaim.setText(wine_item.getContent());
			return convertView;
		}
	}
	
	holder.item_textview_talkaim.setText("沟通目的: " + wine_item.getTalkaim());	
	holder.item_textview_result.setText("沟通结果: " + wine_item.getResult());
	// Wraps the employee in brackets and appends the time directly: employee "E" and time "T" give
	// "【E】T".
	holder.item_textview_employee.setText("【" + wine_item.getEmployee() + "】" + wine_item.getTalktime());
	holder.item_textview_content.setText(wine_item.getContent());

	// Replaced on each bind so the click reports this call's item; placeholder rows return earlier
	// and get no listener.
	convertView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (wineListViewInterface != null) {
				wineListViewInterface.showWineDetails(wine_item);
			}

		}

	});
		
	return convertView;
    }

    public void setGridViewInterface(MemberTalkListViewInterface inf) {
        this.wineListViewInterface = inf;
    }

    public interface MemberTalkListViewInterface {
    	public void showWineDetails(MemberTalkItem talkItem);	    	 	
    }

    /**
     * For a placeholder row only item_textview_talkaim is filled.
     */
    static class ViewHolder {
 	TextView item_textview_talkaim;
 	TextView item_textview_result;
 	TextView item_textview_employee;
 	TextView item_textview_content;
    }
    
 // 该常量为getViewTypeCount()的由来
 	private interface ViewTypes {
 		int CONTAIN_DATA = 0;
 		int WITHOUT_DATA = 1;
 	}
}
