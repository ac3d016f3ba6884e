/*
 * Lists every SliderLayout.Transformer constant in declaration order, one simple text row each, so
 * a list's position maps straight to a transformer.
 */
package cn.vallania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

/**
 * The slider's page transformers, one name per row (a TextView).
 */
public class TransformerAdapter extends BaseAdapter {
    private Context mContext;

    public TransformerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // One row per enum constant, so the count follows the library's list of transformers.
        return SliderLayout.Transformer.values().length;
    }

    @Override
    public Object getItem(int position) {
        // The constant's name string, which getView shows as the row text.
        return SliderLayout.Transformer.values()[position].toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView t = (TextView) convertView;
        if (t == null) {
            // Inflated against the parent for its layout params but not attached, since the list
            // view adds the row itself.
            t = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        t.setText(getItem(position).toString());
        return t;
    }
}
