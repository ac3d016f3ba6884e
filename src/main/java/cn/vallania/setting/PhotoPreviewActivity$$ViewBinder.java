/*
 * Wires PhotoPreviewActivity's annotated members: bind finds the required preview image view and
 * stores it in the field, then puts a debouncing click listener on the right text button that
 * calls deletePhoto. unbind clears only the image field; the click listener stays on the button.
 */
package cn.vallania.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;

public class PhotoPreviewActivity$$ViewBinder<T extends PhotoPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_image_view, "field 'mPreviewImageView'");
    target.mPreviewImageView = finder.castView(view, R.id.preview_image_view, "field 'mPreviewImageView'");
    view = finder.findRequiredView(source, R.id.wine_right_text_button, "method 'deletePhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.deletePhoto();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPreviewImageView = null;
  }
}
