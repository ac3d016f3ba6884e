/*
 * Adapter that renders CommentItem rows: five star images lit by the score, the comment text, its
 * date and the user's avatar loaded through the shared ImageLoader. It reads the caller's list
 * directly, so the caller refreshes rows by changing that list and calling notifyDataSetChanged.
 * Row taps go to an optional ArrearsInterface listener.
 */
package cn.vallania.comment;

import android.content.Context;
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

public class CommentAdapter extends BaseAdapter {
	/**
	 * The caller's list as passed in. getCount and getView read it live on every call.
	 */
	private List<CommentItem> list;
	private LayoutInflater inflater;
	/**
	 * Kept in the row view's tag so a recycled row reuses its child views without another
	 * findViewById.
	 */
	static class ViewHolder {
		public ImageView comment_user_avatar;
		public ImageView comment_score_image_1;
		public ImageView comment_score_image_2;
		public ImageView comment_score_image_3;
		public ImageView comment_score_image_4;
		public ImageView comment_score_image_5;
		public TextView comment_text;
		public TextView comment_date;
	}
	public CommentAdapter(Context context, List<CommentItem> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	/**
	 * The position doubles as the id, so an id follows the position, not the comment, when the
	 * list changes.
	 */
	public long getItemId(int i) {
		return i;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int i, View v, ViewGroup viewGroup) {
		final CommentItem commentItem = list.get(i);

		final ViewHolder holder;
		
		if (v == null) {
	        // Setup new view holder pattern.
	        holder = new ViewHolder();
	        v   = inflater.inflate(R.layout.comment_list_item_layout, null);
	        holder.comment_user_avatar = (ImageView) v.findViewById(R.id.comment_user_avatar);
	        holder.comment_score_image_1 = (ImageView) v.findViewById(R.id.comment_score_image_1);
	        holder.comment_score_image_2 = (ImageView) v.findViewById(R.id.comment_score_image_2);
	        holder.comment_score_image_3 = (ImageView) v.findViewById(R.id.comment_score_image_3);
	        holder.comment_score_image_4 = (ImageView) v.findViewById(R.id.comment_score_image_4);
	        holder.comment_score_image_5 = (ImageView) v.findViewById(R.id.comment_score_image_5);
	        holder.comment_text = (TextView) v.findViewById(R.id.comment_text);
	        holder.comment_date = (TextView) v.findViewById(R.id.comment_date);
	        v.setTag(holder);
	    } else {
	        // View is being recycled, retrieve the viewHolder object from tag
	        holder = (ViewHolder) v.getTag();
	    }
		// Star n is yellow when the score is at least n. A score of 3 lights stars 1 to 3 and
		// leaves 4 and 5 gray; 0 or less leaves all gray, and anything above 5 lights all five.
		holder.comment_score_image_1.setBackgroundResource(commentItem.getScore() < 1?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		holder.comment_score_image_2.setBackgroundResource(commentItem.getScore() < 2?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		holder.comment_score_image_3.setBackgroundResource(commentItem.getScore() < 3?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		holder.comment_score_image_4.setBackgroundResource(commentItem.getScore() < 4?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		holder.comment_score_image_5.setBackgroundResource(commentItem.getScore() >= 5?R.drawable.evaluation_yellow:R.drawable.evaluation_gray);
		holder.comment_text.setText(commentItem.getComment());
		holder.comment_date.setText(commentItem.getItemdate());



        // An empty uri or a failed load shows the setting_1_user drawable, per mImageOptions
        // below.
        mImageLoader.displayImage(commentItem.getUserphoto(), holder.comment_user_avatar, mImageOptions);

		// A new listener is set on every bind and captures this position's item, so a recycled row
		// reports the item it now shows.
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(commentInterface!=null){
					commentInterface.showDetails(commentItem);
				}
			}
		});
		return v;
	}
	
	/**
	 * Null until setArrearsInterface is called; until then row taps do nothing.
	 */
	private ArrearsInterface commentInterface;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mImageOptions = WineApplication.getDefaultOptionsBuilder()
            .showImageForEmptyUri(R.drawable.setting_1_user)
            .showImageOnFail(R.drawable.setting_1_user)
            .build();

	public interface ArrearsInterface{
		void showDetails(CommentItem commentItem);
	}
	public void setArrearsInterface(ArrearsInterface commentInterface){
		this.commentInterface= commentInterface;
	}

}
