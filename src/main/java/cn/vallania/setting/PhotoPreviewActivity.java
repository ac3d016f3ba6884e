/*
 * Shows one album entry at full size through a PhotoViewAttacher and, when opened for deletion,
 * offers a delete button that asks the server to remove it. start packs the entry and a deletable
 * flag into the Intent; onCreate reads them back, loads the image and refreshes the attacher once
 * loading completes. After a delete the server accepts, the entry is returned to the caller with
 * RESULT_OK, and getDelPhotoInfo unpacks it from the result Intent.
 */
package cn.vallania.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewActivity extends WineActivity {

  private static final String URL_KEY = "url";
  private static final String URL_CAN_DELETE = "delete";//是否可删除
  private PhotoViewAttacher mViewAttacher;
  @Bind(R.id.preview_image_view) ImageView mPreviewImageView;
  private ImageLoader mImageLoader = ImageLoader.getInstance();
  private DisplayImageOptions mImageOptions = WineApplication.getDefaultOptionsBuilder().build();
  private AlbumPhotoInfo mAlbumPhotoInfo;

  public static void start(Activity activity, AlbumPhotoInfo mAlbumPhotoInfo, int requestCode) {
    Intent intent = new Intent(activity, PhotoPreviewActivity.class);
    intent.putExtra(URL_KEY, mAlbumPhotoInfo);
    // A request code of 0 opens the screen view-only with the delete button hidden; any other code
    // shows it, and the same code comes back to the caller's onActivityResult.
    intent.putExtra(URL_CAN_DELETE, requestCode != 0);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseSetContentView(R.layout.activity_photo_preview);
    mDownButton.setVisibility(View.GONE);
    if (getIntent().getBooleanExtra(URL_CAN_DELETE, false)) {
      mRightTextButton.setText(R.string.shopping_car_item_delete);
      mRightTextButton.setVisibility(View.VISIBLE);
    }
    mViewAttacher = new PhotoViewAttacher(mPreviewImageView);
    mAlbumPhotoInfo = (AlbumPhotoInfo) getIntent().getSerializableExtra(URL_KEY);
    mImageLoader.displayImage(mAlbumPhotoInfo.fileName,
        mPreviewImageView, mImageOptions, new SimpleImageLoadingListener() {
          @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Called once the bitmap is in place, so the attacher works from the loaded image
            // rather than the empty view.
            mViewAttacher.update();
          }
        });
  }

  @OnClick(R.id.wine_right_text_button) void deletePhoto() {
    showProgress();
    // The user id and the photo ID go into the URL path and query string; no request params are
    // passed.
    WineHttpService.post2(
        String.format("/user/del/%s?photoid=%s",
            LoginInformation.getInstance().getId(), mAlbumPhotoInfo.ID), null,
        new WineJsonHttpResponseHandler(this) {

          @Override public void onSuccess(int statusCode, JSONObject response) {
            if (!isExist()) return;
            hideProgress();
            // Only a response that WineUtil.isSuccessResponse accepts closes the screen; otherwise
            // the dialog is hidden and the preview stays open.
            if (WineUtil.isSuccessResponse(response)) {
              Intent intent = new Intent();
              // Stored under the same "url" key that getDelPhotoInfo reads.
              intent.putExtra("url", mAlbumPhotoInfo);
              setResult(Activity.RESULT_OK, intent);
              finish();
              return;
            }
          }
        });
  }

  public static AlbumPhotoInfo getDelPhotoInfo(Intent data) {
    // Returns null when no result Intent came back, as when the screen is left without a delete,
    // since setResult is only called after a successful delete.
    return data != null ? (AlbumPhotoInfo) data.getSerializableExtra("url") : null;
  }
}
