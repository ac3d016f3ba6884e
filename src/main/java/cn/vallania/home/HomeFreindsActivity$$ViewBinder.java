/*
 * Butter Knife binder for HomeFreindsActivity. bind looks up the view with id
 * category_wine_item_left_image in the source as a required view, then casts it and assigns it to
 * mImageView. unbind sets that field back to null.
 */
package cn.vallania.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.vallania.R;

public class HomeFreindsActivity$$ViewBinder<T extends HomeFreindsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_wine_item_left_image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.category_wine_item_left_image, "field 'mImageView'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
  }
}
