/*
 * Turns gift comments into list rows, each showing a rounded avatar, the user name, the message
 * and the post time. Rows come from ArrayAdapter's own item list, which callers fill with add or
 * addAll, and are recycled through convertView. Avatars load asynchronously through the shared
 * Universal Image Loader instance, using one options object built in the constructor.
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
import cn.vallania.common.UIUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class GiftCommentAdapter extends ArrayAdapter<GiftCommentInfo> {
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public GiftCommentAdapter(Context context) {
        // The resource id of -1 is never used to inflate anything, because getView below builds
        // every row itself.
        super(context, -1);
        mInflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        // A null, empty or unloadable photo URL shows the default user icon. The corner radius is
        // half of 50dp, which draws an image 50dp across as a circle (at density 2: 100px wide,
        // radius 50px).
        mImageOptions = WineApplication.getDefaultOptionsBuilder()
                .showImageOnFail(R.drawable.setting_1_user)
                .showImageForEmptyUri(R.drawable.setting_1_user)
                .displayer(new RoundedBitmapDisplayer(UIUtils.dp2Px(context, 50.0F) / 2))
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and only has its contents rebound below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gift_comment_list_item, parent, false);
        }

        ImageView avatar = CommonViewHolder.get(convertView, R.id.gift_user_avatar);
        TextView userName = CommonViewHolder.get(convertView, R.id.gift_user_name);
        TextView commentText = CommonViewHolder.get(convertView, R.id.gift_comment);
        TextView commentTime = CommonViewHolder.get(convertView, R.id.gift_comment_time);

        GiftCommentInfo commentInfo = getItem(position);
        mImageLoader.displayImage(commentInfo.userPhoto, avatar, mImageOptions);
        userName.setText(commentInfo.userName);
        commentText.setText(commentInfo.message);
        // postTime is shown exactly as stored, with no parsing or reformatting here.
        commentTime.setText(commentInfo.postTime);
        return convertView;
    }
}
