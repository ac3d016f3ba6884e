/*
 * Fills a grid of square image cells from a list of album entries, showing at most MAX_PHOTO_COUNT
 * of them followed by one extra cell that shows a fixed add icon. getCount reports the capped
 * entry count plus one, getItemViewType marks the last position as that add cell, and getView
 * reuses or creates a SquareImageView and fills it to match. An entry whose file name has the
 * suffix jpg is drawn by the image loader; any other suffix goes to the video cover loader.
 */
package cn.vallania.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.vallania.R;
import cn.vallania.common.VideoCoverLoader;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.SquareImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumAdapter extends ArrayAdapter<AlbumPhotoInfo> {

  private static final int TYPE_GRID_PHOTO = 1;
  private static final int TYPE_ADD_PHOTO = 0;
  private static final int MAX_PHOTO_COUNT = 8;

  private ImageLoader mImageLoader;
  private DisplayImageOptions mImageOptions;
  private VideoCoverLoader videoCoverLoader;

  public AlbumAdapter(Context context, ImageLoader imageLoader,
      DisplayImageOptions imageOptions, VideoCoverLoader coverLoader) {
    // The -1 resource id is never inflated, because getView is overridden and builds its own
    // views.
    super(context, -1);
    mImageLoader = imageLoader;
    mImageOptions = imageOptions;
    videoCoverLoader = coverLoader;
  }

  @Override public int getViewTypeCount() {
    return 2;
  }

  @Override public int getCount() {
    int count = super.getCount();
    // With 3 entries this returns 4; with 12 it returns 9, so entries past the eighth are not
    // shown and the add cell stays at the last position.
    return Math.min(MAX_PHOTO_COUNT, count) + 1;
  }

  @Override public int getItemViewType(int position) {
    return (position == getCount() - 1) ? TYPE_ADD_PHOTO : TYPE_GRID_PHOTO;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    int itemType = getItemViewType(position);
    if (convertView == null) {
      convertView = new SquareImageView(getContext());
    }

    ImageView imageView = (ImageView) convertView;
    if (itemType == TYPE_ADD_PHOTO) {
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setImageResource(R.drawable.ic_action_add);
    } else {
      // Positions below the last one are always under the cap, so getItem here only sees indexes
      // of stored entries.
      AlbumPhotoInfo urlString = getItem(position);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      if (TextUtils.equals(WineUtil.getSuffix(urlString.fileName), "jpg")) {
        mImageLoader.displayImage(urlString.fileName, imageView, mImageOptions);
      } else {
        videoCoverLoader.DisplayImage(urlString.fileName, imageView);
      }
    }
    return convertView;
  }
}
