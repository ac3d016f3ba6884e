package cn.vallania.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.CommonViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The store list: one group per store (name and address), with the store's staff as its children
 * (photo, name, role and phone). The stores are held as an ArrayAdapter, so callers fill it with
 * clear and addAll; a store's staff is its userList, which may be null.
 */
public class StoreLocationAdapter extends ArrayAdapter<StoreInfo> implements ExpandableListAdapter {

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public StoreLocationAdapter(Context context) {
        // Resource 0 is never inflated: the list asks for group and child views only.
        super(context, 0);
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = WineApplication.getDefaultOptionsBuilder()
                .showImageOnFail(R.drawable.setting_1_user)
                .showImageForEmptyUri(R.drawable.setting_1_user)
                .build();
    }

    /**
     * Sets the staff of the store at groupPosition, as loaded from /Store/user/storeid=, and
     * redraws.
     */
    public void addChildData(int groupPosition, List<StoreUserInfo> children) {
        getGroup(groupPosition).userList = children;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return getCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<StoreUserInfo> userList = getGroup(groupPosition).userList;
        return userList == null ? 0 : userList.size();
    }

    @Override
    public StoreInfo getGroup(int groupPosition) {
        return getItem(groupPosition);
    }

    @Override
    public StoreUserInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).userList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.store_location_group_item, parent, false);
        }
        StoreInfo storeInfo = getGroup(groupPosition);
        TextView name = CommonViewHolder.get(convertView, R.id.store_group_name);
        TextView address = CommonViewHolder.get(convertView, R.id.store_group_address);
        name.setText(storeInfo.name);
        address.setText(storeInfo.address);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.store_location_child_item, parent, false);
        }
        StoreUserInfo userInfo = getChild(groupPosition, childPosition);
        ImageView photo = CommonViewHolder.get(convertView, R.id.store_user_photo);
        TextView name = CommonViewHolder.get(convertView, R.id.store_user_name);
        TextView type = CommonViewHolder.get(convertView, R.id.store_user_type);
        TextView phone = CommonViewHolder.get(convertView, R.id.store_user_phone);
        mImageLoader.displayImage(userInfo.userPhoto, photo, mImageOptions);
        name.setText(TextUtils.isEmpty(userInfo.nickName) ? userInfo.userName : userInfo.nickName);
        type.setText(userInfo.getUseTypeString());
        phone.setText(userInfo.telePhone);
        return convertView;
    }

    /**
     * A staff row opens a chat with that person.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // The same packing as BaseExpandableListAdapter: the top bit marks a child.
        return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFF);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return (groupId & 0x7FFFFFFF) << 32;
    }
}
