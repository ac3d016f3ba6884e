/*
 * Looks up the image list and the progress bar in a WineBrandFragment layout by id and stores them
 * in the fragment's fields. unbind sets both fields back to null.
 */
package cn.vallania.query.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import cn.vallania.R;

public class WineBrandFragment$$ViewBinder<T extends cn.vallania.query.fragment.WineBrandFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wine_image_list, "field 'mWineImageList'");
    target.mWineImageList = finder.castView(view, R.id.wine_image_list, "field 'mWineImageList'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.loading_layout, "field 'mLoadingLayout'");
  }

  @Override
  public void unbind(T target) {
    // After unbind the fragment's view fields are null, which is why WineBrandFragment null-checks
    // them inside its asynchronous callbacks.
    target.mWineImageList = null;
    target.mLoadingLayout = null;
  }
}
