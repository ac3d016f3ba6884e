/*
 * Binds each GiftInfo to a row that shows its photo, loaded through the shared ImageLoader with
 * the application's default display options. The row also shows a timeline text built from the
 * gift's start and close time strings.
 */
package cn.vallania.gift;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GiftListAdapter extends ArrayAdapter<GiftInfo> {

    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private Context mContext;
    private DisplayImageOptions mImageOptions;

    public GiftListAdapter(Context context) {
        // getView is overridden and inflates its own row layout, so resource 0 is never inflated.
        super(context, 0);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        mImageOptions = WineApplication.getDefaultOptionsBuilder().build();
    }


    /**
     * The id equals the position within this adapter. GiftListActivity.onItemClick relies on this,
     * using the id as the index into the items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is bound in place. Only a missing row is inflated.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.activity_gift_list_item, parent, false);
        GiftInfo giftInfo = getItem(position);
        ImageView giftBanner = CommonViewHolder.get(convertView,R.id.gift_banner);
        TextView giftText = CommonViewHolder.get(convertView,R.id.gift_banner_text);
        mImageLoader.displayImage(giftInfo.photo,giftBanner,mImageOptions);
        // The gift_timeline string takes the start text and then the close text as its two
        // arguments.
        giftText.setText(mContext.getString(R.string.gift_timeline, giftInfo.getStartTimeText(), giftInfo.getCloseTimeText()));
        return convertView;
    }
}
