/*
 * Binds a list of Famous entries to rows with avatar, nickname, profession and up to two product
 * images, recycling row views through a FamousHolder kept in each view's tag. Images load through
 * the ImageLoader passed to the constructor, using the application's default display options.
 * Tapping an avatar opens FamousViewActivity with that row's Famous as a parcelable extra. A null
 * list is shown as an empty one.
 */
package cn.vallania.celebrity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FamousAdapter extends BaseAdapter {

	private Context context;
	private List<Famous> famousList;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it is not tied to any
	 * one row.
	 */
	private FamousHolder famousHolder;
	private ImageLoader imageLoader = null;
	/**
	 * Built once per adapter from the application-wide default builder.
	 */
	private DisplayImageOptions options = WineApplication.getDefaultOptionsBuilder().build();

	public FamousAdapter(Context context, List<Famous> famousList, ImageLoader imageLoader) {
		this.context = context;
		this.famousList = famousList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return (null == famousList) ? 0 : famousList.size();
	}

	@Override
	public Object getItem(int position) {
		return (null == famousList) ? null : famousList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return (null == famousList) ? 0 : position;
	}

	@Override
	public View getView(final int position, View fView, ViewGroup parent) {
		if (fView == null) {
			fView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_famous, null);
			famousHolder = new FamousHolder();
			famousHolder.iv_avatar = (ImageView) fView.findViewById(R.id.iv_avatar);
			famousHolder.iv_win1 = (ImageView) fView.findViewById(R.id.iv_win1);
			famousHolder.iv_win2 = (ImageView) fView.findViewById(R.id.iv_win2);
			famousHolder.tv_noList = (TextView) fView.findViewById(R.id.tv_noList);
			famousHolder.tv_nick = (TextView) fView.findViewById(R.id.tv_nick);
			famousHolder.tv_level = (TextView) fView.findViewById(R.id.tv_level);
			fView.setTag(famousHolder);
		} else {
			famousHolder = (FamousHolder) fView.getTag();
		}

		// The default avatar is set first, so a recycled row never shows the previous entry's
		// photo while a new one loads or when the photo URL ends up empty.
		famousHolder.iv_avatar.setImageResource(R.drawable.avatar_def);
		if (famousList != null) {
			try {
				final Famous famous = famousList.get(position);

				String userPhoto = famous.getUserphoto();
				// Drop the image host prefix when the photo is only the prefix or carries a second full URL
				if (userPhoto != null && (userPhoto.length() == 20
						|| (userPhoto.length() >= 24 && TextUtils.equals(userPhoto.substring(20, 24), "http")))) {
					userPhoto = userPhoto.replace("http://imgs.example/", "");
				}

				if (!TextUtils.isEmpty(userPhoto))
					imageLoader.displayImage(userPhoto, famousHolder.iv_avatar, options);
				famousHolder.tv_nick.setText(famous.getNickname());

				String profession = famous.getPosition();
				// An empty profession hides the label rather than showing a blank one.
				if (TextUtils.isEmpty(profession)) {
					famousHolder.tv_level.setVisibility(View.GONE);
				} else {
					famousHolder.tv_level.setText(profession);
					famousHolder.tv_level.setVisibility(View.VISIBLE);
				}
				List<Product> productList = famous.getProductlist();
				// Zero products hides both images and shows the no_winlist text. One product shows
				// the first image and the no_more text. Two or more show two images and hide the
				// text, and any products past the second are not displayed.
				if (productList != null && !productList.isEmpty()) {
					famousHolder.iv_win1.setVisibility(View.VISIBLE);
					Product p1 = productList.get(0);
					String c1 = p1.getImg();
					if (!TextUtils.isEmpty(c1))
						imageLoader.displayImage(c1, famousHolder.iv_win1, options);
					else {
						// Cancelling first keeps a load started for this recycled view's earlier
						// row from filling it later; the view is then blanked.
						imageLoader.cancelDisplayTask(famousHolder.iv_win1);
						famousHolder.iv_win1.setImageDrawable(null);
					}
					if (productList.size() >= 2) {
						Product p2 = productList.get(1);
						String c2 = p2.getImg();
						if (!TextUtils.isEmpty(c2))
							imageLoader.displayImage(c2, famousHolder.iv_win2, options);
						else {
							imageLoader.cancelDisplayTask(famousHolder.iv_win2);
							famousHolder.iv_win2.setImageDrawable(null);
						}
						famousHolder.iv_win2.setVisibility(View.VISIBLE);
						famousHolder.tv_noList.setVisibility(View.GONE);
					} else {
						famousHolder.iv_win2.setVisibility(View.GONE);
						famousHolder.tv_noList.setVisibility(View.VISIBLE);
						famousHolder.tv_noList.setText(context.getResources().getString(R.string.no_more));
					}
				} else {
					famousHolder.iv_win1.setVisibility(View.GONE);
					famousHolder.iv_win2.setVisibility(View.GONE);
					famousHolder.tv_noList.setVisibility(View.VISIBLE);
					famousHolder.tv_noList.setText(context.getResources().getString(R.string.no_winlist));
				}
			} catch (Exception ex) {
			}
			// The listener captures the position and reads the Famous from famousList at click
			// time.
			famousHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Famous famous = famousList.get(position);
					Intent intent = new Intent(context, FamousViewActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("famous", famous);
					intent.putExtras(mBundle);
					context.startActivity(intent);
				}
			});
		}
		return fView;
	}

	/**
	 * Row views looked up once at inflation and reused while the row is recycled.
	 */
	public static class FamousHolder {
		ImageView iv_avatar;
		ImageView iv_win1;
		ImageView iv_win2;
		TextView tv_nick;
		TextView tv_level;
		TextView tv_noList;
	}

}
