/*
 * Shows news items as rows of an image and a title, backed by ArrayAdapter's own item list, so
 * callers fill it through clear, addAll and notifyDataSetChanged.
 */
package cn.vallania.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.CommonViewHolder;
import cn.vallania.home.HomeNewsItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubscriptionAdapter extends ArrayAdapter<HomeNewsItem> {

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * A missing or failed image falls back to the subscription drawable.
     */
    private DisplayImageOptions mImageOptions = WineApplication.getDefaultOptionsBuilder().
            showImageForEmptyUri(R.drawable.subscription).
            showImageOnFail(R.drawable.subscription).
            build();

    private LayoutInflater mInflater;

    public SubscriptionAdapter(Context context) {
        // The resource id -1 is never inflated by the base class, because getView is overridden
        // and inflates its own layout.
        super(context, -1);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the list's layout params apply
            // to the row.
            convertView = mInflater.inflate(R.layout.subcription_list_item, parent, false);
        }

        HomeNewsItem item = getItem(position);


        // Child views are looked up through CommonViewHolder on the row view.
        ImageView imageView = CommonViewHolder.get(convertView, R.id.subcription_image_view);
        TextView textView = CommonViewHolder.get(convertView, R.id.subcription_text_view);

        mImageLoader.displayImage(item.img, imageView, mImageOptions);
        textView.setText(item.title);
        return convertView;
    }

}
