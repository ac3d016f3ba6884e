/*
 * Binds a list of member rows to an Android list view, inflating either a placeholder row for
 * items flagged as no-data or a contact row with name, phone, checkbox and message, SMS and call
 * icons. getItemViewType and getViewTypeCount split rows into these two kinds, so a recycled view
 * is only handed back for an item of its own kind, and getView caches child views in a ViewHolder
 * stored as the view's tag. Taps on a row, an icon or the checkbox are forwarded to the callback
 * set through setGridViewInterface. Every list element must be a MemberItem, since getView and
 * getItemViewType cast to it.
 */
package cn.vallania.home.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.component.paging.PagingItemInterface;

import java.util.List;

public class MemberListAdapter  extends BaseAdapter {
    /**
     * Receives row taps and stays null until setGridViewInterface is called; each listener checks
     * it at click time, so a callback set after rows are shown still takes effect.
     */
    private MemberListViewInterface	wineListViewInterface;
    /**
     * The caller's own list is kept, not a copy, so later edits the caller makes to it are what
     * the adapter shows.
     */
    private List<PagingItemInterface> list = null;
    private LayoutInflater inflater;
    public MemberListAdapter(Context context, List<PagingItemInterface> memberlist) {
        list = memberlist;
        inflater = LayoutInflater.from(context);
    }
    /**
     * A null list and an empty list both give 0, so the list view asks for no rows.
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
     * The position doubles as the id, so ids shift whenever items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Throws ClassCastException if an element is not a MemberItem.
    	MemberItem item = (MemberItem) list.get(position);
    	return item.isIsnodata() ? ViewTypes.WITHOUT_DATA : ViewTypes.CONTAIN_DATA;
    }

    @Override
    public int getViewTypeCount() {
    	// Must match the number of distinct values getItemViewType returns, 0 and 1 here.
    	return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
	final MemberItem wine_item = (MemberItem) list.get(position);
	ViewHolder holder = null;
	if (convertView == null) {
		holder = new ViewHolder();			
		if (wine_item.isIsnodata()) {
			convertView = inflater.inflate(R.layout.shopping_car_list_no_item, null);
			holder.item_name = (TextView) convertView.findViewById(R.id.shopping_no_item_textview);
			holder.item_name.setText(wine_item.getName());  					
		    convertView.setTag(holder);
		    // Returns early because a placeholder row has no icons or checkbox, so the binding
		    // below would hit null holder fields.
		    return convertView;
		}
		
		convertView = inflater.inflate(
				R.layout.home_member_list_item, null);
		holder.message_image = (ImageView) convertView
				.findViewById(R.id.fragment_contacts_list_item_message);
		holder.sms_image = (ImageView) convertView
				.findViewById(R.id.fragment_contacts_list_item_sms);
		holder.phone_image = (ImageView) convertView
				.findViewById(R.id.fragment_contacts_list_item_call);		
		holder.item_checkbox = (CheckBox) convertView.findViewById(R.id.shopping_item_checkbox);
		holder.item_name = (TextView) convertView.findViewById(R.id.fragment_contacts_list_item_name);
		holder.item_code = (TextView) convertView.findViewById(R.id.fragment_contacts_list_item_phone);	
		holder.item_checkbox_layout = (LinearLayout) convertView.findViewById(R.id.fragment_contacts_list_item_layout);
		
		convertView.setTag(holder);
	} else {
		// Because rows are split by view type, a recycled view reaching this branch was inflated
		// for the same kind as the current item, so the holder's fields match its layout.
		holder = (ViewHolder) convertView.getTag();
		// a recycled "no data" row only holds its text view
		if (wine_item.isIsnodata()) {
			holder.item_name.setText(wine_item.getName());
			return convertView;
		}
	}
	
	// Reset from the model on every bind, since a recycled row's checkbox still shows the previous
	// item's state.
	holder.item_checkbox.setChecked(wine_item.isIschecked());	
	holder.item_name.setText(wine_item.getName());
	holder.item_code.setText(wine_item.getPhone());
	
	// Listeners are replaced on every bind so they capture this call's item rather than the one
	// the recycled row showed before.
	holder.item_checkbox_layout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (wineListViewInterface != null) {
				wineListViewInterface.showWineDetails(wine_item);
			}

		}

	});
	
	holder.message_image.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (wineListViewInterface != null) {
				wineListViewInterface.doMessage(wine_item);
			}
		}
	});
	holder.sms_image.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (wineListViewInterface != null) {
				wineListViewInterface.doSms(wine_item);
			}
		}
	});
	holder.phone_image.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (wineListViewInterface != null) {
				wineListViewInterface.doPhone(wine_item);
			}
		}
	});
	
	holder.item_checkbox.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (wineListViewInterface != null) {
				CheckBox checkBox = (CheckBox) v;					  
			    // Copies the checkbox's new state into the item before the callback, so the
			    // callback sees it and later rebinds restore it.
			    wine_item.setIschecked(checkBox.isChecked());
				wineListViewInterface.doItemChecked(wine_item);
			}
		}
	});

	return convertView;
    }

    public void setGridViewInterface(MemberListViewInterface inf) {
        this.wineListViewInterface = inf;
    }

    public interface MemberListViewInterface {
    	public void showWineDetails(MemberItem item);
    	public void doMessage(MemberItem item);
    	public void doSms(MemberItem item);
    	public void doPhone(MemberItem item);
    	public void doItemChecked(MemberItem item);   	
    }

    /**
     * Holds child views looked up once at inflate time; for a placeholder row only item_name is
     * set.
     */
    static class ViewHolder {
 	ImageView message_image;
 	ImageView sms_image;
 	ImageView phone_image;
 	TextView item_name;
    TextView item_code;
    CheckBox item_checkbox;
    LinearLayout item_checkbox_layout;
    }
    // 该常量为getViewTypeCount()的由来
 	private interface ViewTypes {
 		int CONTAIN_DATA 	= 0;
 		int WITHOUT_DATA	= 1;
 	}
}
