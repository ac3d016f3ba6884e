/*
 * Binds MyCommentItem rows into a ListView. Each row shows a five-star score, the comment text and
 * time, the item's image loaded through the shared ImageLoader, and its title. Rows are recycled
 * through a ViewHolder kept in the view's tag. A tap on a row is forwarded to the ArrearsInterface
 * listener when one is set. setList replaces the whole list, so callers must call
 * notifyDataSetChanged afterwards.
 */
package cn.vallania.mycomment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		public ImageView comment_score_image_1;
		public ImageView comment_score_image_2;
		public ImageView comment_score_image_3;
		public ImageView comment_score_image_4;
		public ImageView comment_score_image_5;
		public TextView comment_text;
		public TextView comment_date;
		public ImageView comment_item_image;
		public TextView comment_item_name;
	}

	/**
	 * Null until setList is called; getCount then reports 0, so no rows are drawn.
	 */
	private List<MyCommentItem> list;
	private DisplayImageOptions options = null;
	private ImageLoader imageLoader = null;
	private ArrearsInterface commentInterface;
	private LayoutInflater inflater;

	public MyCommentAdapter(Context context, DisplayImageOptions makeOpts,
			ImageLoader makeImageLoader) {
		options = makeOpts;
		imageLoader = makeImageLoader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item across setList calls.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setList(List<MyCommentItem> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyCommentItem commentItem = list.get(position);
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; otherwise the holder stored
		// in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.my_comment_list_item_layout, null);
			holder.comment_score_image_1 = (ImageView) convertView
					.findViewById(R.id.comment_score_image_1);
			holder.comment_score_image_2 = (ImageView) convertView
					.findViewById(R.id.comment_score_image_2);
			holder.comment_score_image_3 = (ImageView) convertView
					.findViewById(R.id.comment_score_image_3);
			holder.comment_score_image_4 = (ImageView) convertView
					.findViewById(R.id.comment_score_image_4);
			holder.comment_score_image_5 = (ImageView) convertView
					.findViewById(R.id.comment_score_image_5);
			holder.comment_text = (TextView) convertView
					.findViewById(R.id.comment_text);
			holder.comment_date = (TextView) convertView
					.findViewById(R.id.comment_date);
			holder.comment_item_image = (ImageView) convertView
					.findViewById(R.id.comment_item_image);
			holder.comment_item_name = (TextView) convertView
					.findViewById(R.id.comment_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Star i is yellow when score is at least i. A score of 3 lights stars one to three and
		// leaves four and five gray; 0 or less is all gray, and 5 or more is all yellow.
		holder.comment_score_image_1
				.setBackgroundResource((commentItem.score < 1) ? R.drawable.evaluation_gray
						: R.drawable.evaluation_yellow);
		holder.comment_score_image_2
				.setBackgroundResource((commentItem.score < 2) ? R.drawable.evaluation_gray
						: R.drawable.evaluation_yellow);
		holder.comment_score_image_3
				.setBackgroundResource((commentItem.score < 3) ? R.drawable.evaluation_gray
						: R.drawable.evaluation_yellow);
		holder.comment_score_image_4
				.setBackgroundResource((commentItem.score < 4) ? R.drawable.evaluation_gray
						: R.drawable.evaluation_yellow);
		holder.comment_score_image_5
				.setBackgroundResource((commentItem.score < 5) ? R.drawable.evaluation_gray
						: R.drawable.evaluation_yellow);
		holder.comment_text.setText(commentItem.content);
		holder.comment_date.setText(commentItem.atime);
		// The options supply the holder image shown while loading, for an empty URL and on
		// failure.
		imageLoader.displayImage(commentItem.img, holder.comment_item_image,
				options);
		holder.comment_item_name.setText(commentItem.title);
		// The listener is set again on every bind so that a recycled row reports the item it now
		// shows, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentInterface != null) {
					commentInterface.showDetails(commentItem);
				}
			}
		});
		return convertView;
	}

	public void setArrearsInterface(ArrearsInterface arrearsInterface) {
		this.commentInterface = arrearsInterface;
	}

	/**
	 * Row-tap callback; MyCommentActivity implements it to open the item detail screen.
	 */
	public interface ArrearsInterface {
		void showDetails(MyCommentItem commentItem);
	}
}
