/*
 * Binds a list of reply entries to rows that show an avatar, the user name, the message and the
 * post time. Each row view is inflated once, and its child views are cached in a
 * ReplyCommentHolder stored as the view's tag, then reused when the list recycles that view. The
 * constructor keeps a reference to the given list, so addItem inserts into that same list and then
 * redraws the rows.
 */
package cn.vallania.subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.entity.SubscribeReply;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SubscribeReplyAdapter extends BaseAdapter {

    /**
     * Holder of the row bound most recently; it is reassigned on every getView call, so it only
     * describes the current row within one call.
     */
    private ReplyCommentHolder replyCommentHolder;

    private ImageLoader imageLoader = null;
    /**
     * Display options shared by every avatar load, built from the application's default builder.
     */
    private DisplayImageOptions options = WineApplication.getDefaultOptionsBuilder().build();
    private Context context;
    private List<SubscribeReply> replyList;

    public SubscribeReplyAdapter(Context context, List<SubscribeReply> list, ImageLoader imageLoader) {
        this.context = context;
        this.replyList = list;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return replyList == null ? 0 : replyList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return replyList == null ? null : replyList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is the position, or 0 when the list is null.
        return replyList == null ? 0 : arg0;
    }

    @Override
    public View getView(int position, View fView, ViewGroup parent) {

        if (fView == null) {
            fView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_reply, null);
            replyCommentHolder = new ReplyCommentHolder();
            replyCommentHolder.iv_avatar = (ImageView) fView.findViewById(R.id.iv_avatar);
            replyCommentHolder.tv_name = (TextView) fView.findViewById(R.id.tv_name);
            replyCommentHolder.tv_content = (TextView) fView.findViewById(R.id.tv_content);
            replyCommentHolder.tv_time = (TextView) fView.findViewById(R.id.tv_time);
            // The holder is stored as the tag so that a recycled view skips the findViewById
            // lookups.
            fView.setTag(replyCommentHolder);
        } else {
            replyCommentHolder = (ReplyCommentHolder) fView.getTag();
        }

        // The avatar is reset first, so a recycled row doesn't keep the previous user's photo when
        // this reply has none or its load hasn't finished.
        replyCommentHolder.iv_avatar.setImageResource(R.drawable.avatar_def);

        //初始化数据
        if (replyCommentHolder != null) {
            try {
                SubscribeReply reply = replyList.get(position);
                String userPhoto = reply.getUserphoto();
                // The prefix is removed only when the photo string is non-empty and is either
                // exactly 20 characters long or has "http" starting at index 20; any other value
                // goes to the loader unchanged.
                if (!userPhoto.isEmpty() && (userPhoto.length() == 20
                        || userPhoto.startsWith("http", 20))) {
                    userPhoto = userPhoto.replace("http://img.photos.example/", "");
                }

                // An empty photo string loads nothing and leaves the default avatar.
                if (!TextUtils.isEmpty(userPhoto))
                    imageLoader.displayImage(userPhoto, replyCommentHolder.iv_avatar, options);

                replyCommentHolder.tv_name.setText(reply.getUsername());
                replyCommentHolder.tv_content.setText(reply.getMessage());
                replyCommentHolder.tv_time.setText(reply.getPostTime());
                replyCommentHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

            } catch (Exception e) {
                // Any exception while binding, such as a null photo string or a position past the
                // list end, is only logged, and the row is returned with the default avatar.
                Log.e("FamousAdapter", "getView error:" + e.toString());
            }
        }
        return fView;
    }

    /**
     * Caches one row's child views; it is static, so it holds no reference to the adapter.
     */
    public static class ReplyCommentHolder {
        ImageView iv_avatar;
        TextView tv_name, tv_content, tv_time;
    }

    /**
     * The index must lie between 0 and the list size, and userComment must be non-null because its
     * message is logged before the insert.
     */
    public void addItem(int index, SubscribeReply userComment) {
        Log.d("FamousAdapter", "add userComment:" + userComment.getMessage());
        replyList.add(index, userComment);
        notifyDataSetChanged();
    }
}
