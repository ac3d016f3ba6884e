/*
 * Binds FamousComment entries to reply rows showing avatar, name, message and post time, recycling
 * views through a FamousCommentHolder stored in the view tag. addItem inserts a comment at a given
 * index and refreshes the list, so the list passed in must be non-null and modifiable for it to
 * work. An exception while binding a row is logged, and the row is returned partly bound.
 */
package cn.vallania.celebrity;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FamousCommentAdapter extends BaseAdapter {

	private Context context;
	private List<FamousComment> famousCommentList;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private FamousCommentHolder famousCommentHolder;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = WineApplication.getDefaultOptionsBuilder().build();

	public FamousCommentAdapter(Context context, List<FamousComment> famousCommentList, ImageLoader imageLoader) {
		this.context = context;
		this.famousCommentList = famousCommentList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return (null == famousCommentList) ? 0 : famousCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return (null == famousCommentList) ? null : famousCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (null == famousCommentList) ? 0 : position;
	}

	@Override
	public View getView(final int position, View fView, ViewGroup parent) {
		if (fView == null) {
			fView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_reply, null);
			famousCommentHolder = new FamousCommentHolder();
			famousCommentHolder.iv_avatar = (ImageView) fView.findViewById(R.id.iv_avatar);
			famousCommentHolder.tv_name = (TextView) fView.findViewById(R.id.tv_name);
			famousCommentHolder.tv_content = (TextView) fView.findViewById(R.id.tv_content);
			famousCommentHolder.tv_time = (TextView) fView.findViewById(R.id.tv_time);
			fView.setTag(famousCommentHolder);
		} else {
			famousCommentHolder = (FamousCommentHolder) fView.getTag();
		}

		// The default avatar is reset first, so a recycled row does not keep the previous
		// comment's photo.
		famousCommentHolder.iv_avatar.setImageResource(R.drawable.avatar_def);

		if (famousCommentList != null) {
			try {
				final FamousComment famousComment = famousCommentList.get(position);

				String userPhoto = famousComment.getUserphoto();
				// Drop the image host prefix when the photo is only the prefix or carries a second full URL
				if (!TextUtils.isEmpty(userPhoto) && (userPhoto.length() == 20 || userPhoto.startsWith("http", 20))) {
					userPhoto = userPhoto.replace("http://imgs.example/", "");
				}

				if (!TextUtils.isEmpty(userPhoto))
					imageLoader.displayImage(userPhoto, famousCommentHolder.iv_avatar, options);
				famousCommentHolder.tv_name.setText(famousComment.getNickname());
				famousCommentHolder.tv_content.setText(famousComment.getMessage());
				famousCommentHolder.tv_time.setText(famousComment.getPosttime());
				famousCommentHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			} catch (Exception ex) {
				Log.e("FamousAdapter", "getView error:" + ex.toString());
			}
		}
		return fView;
	}

	/**
	 * position must be between 0 and the current size, or List.add throws. The comment must be
	 * non-null, because its message is logged before insertion. For example, addItem(0, c) places
	 * c at the top of the list.
	 */
	public void addItem(int position, FamousComment famousComment) {
		Log.d("FamousAdapter", "add userComment:" + famousComment.getMessage());
		famousCommentList.add(position, famousComment);
		notifyDataSetChanged();
	}

	public static class FamousCommentHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
	}

}
