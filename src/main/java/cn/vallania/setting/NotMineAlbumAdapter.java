/*
 * Shows up to MAX_PHOTO_COUNT album entries as square, centre-cropped cells, with no extra add
 * cell. Each getView call reuses or creates a SquareImageView, then draws an entry whose file name
 * has the suffix jpg through the image loader and any other suffix through the video cover loader.
 */
package cn.vallania.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.vallania.common.VideoCoverLoader;
import cn.vallania.common.WineUtil;
import cn.vallania.common.component.SquareImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NotMineAlbumAdapter extends ArrayAdapter<AlbumPhotoInfo> {

  private static final int MAX_PHOTO_COUNT = 8;
  private ImageLoader mImageLoader;
  private DisplayImageOptions mImageOptions;
  private VideoCoverLoader videoCoverLoader;

  public NotMineAlbumAdapter(Context context, ImageLoader imageLoader,
      DisplayImageOptions imageOptions, VideoCoverLoader coverLoader) {
    // The -1 resource id is never inflated, because getView builds its own views.
    super(context, -1);
    mImageLoader = imageLoader;
    mImageOptions = imageOptions;
    videoCoverLoader = coverLoader;
  }

  @Override public int getCount() {
    int count = super.getCount();
    // With 12 entries only the first 8 are shown; with 0 the grid is empty.
    return Math.min(MAX_PHOTO_COUNT, count);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    int itemType = getItemViewType(position);
    if (convertView == null) {
      convertView = new SquareImageView(getContext());
    }

    ImageView imageView = (ImageView) convertView;
    // Any exception while binding an entry is caught and dropped, and the view is returned with
    // whatever it already displayed.
    try {
      AlbumPhotoInfo urlString = getItem(position);
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      if (TextUtils.equals(WineUtil.getSuffix(urlString.fileName), "jpg")) {
        mImageLoader.displayImage(urlString.fileName, imageView, mImageOptions);
      } else {
        videoCoverLoader.DisplayImage(urlString.fileName, imageView);
      }
    } catch (Exception e) {
    }
    return convertView;
  }

}
