package cn.vallania.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.vallania.common.component.SelectValueItem;

import java.util.List;

/**
 * Rows of the city popup (provinces or cities). Each row is the given layout, whose root is a
 * TextView showing the item's value. The selected row gets the selected background, the others the
 * normal one; -1 selects none.
 */
public class PopupAdapter extends ArrayAdapter<SelectValueItem> {

    private int mResource;
    private int mNormalBg;
    private int mSelectedBg;
    private int mSelectedPosition = -1;
    private LayoutInflater mInflater;

    public PopupAdapter(Context context, int resource, List<SelectValueItem> objects, int normalBg, int selectedBg) {
        super(context, resource, objects);
        mResource = resource;
        mNormalBg = normalBg;
        mSelectedBg = selectedBg;
        mInflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getSelectionPosition() {
        return mSelectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(getItem(position).getValue());
        textView.setBackgroundResource(position == mSelectedPosition ? mSelectedBg : mNormalBg);
        return convertView;
    }
}
