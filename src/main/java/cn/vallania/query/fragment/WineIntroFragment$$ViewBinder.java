/*
 * Binds the wine_image_list ListView of a WineIntroFragment layout into its mWineImageList field,
 * and sets that field back to null on unbind.
 */
package cn.vallania.query.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.vallania.R;

public class WineIntroFragment$$ViewBinder<T extends cn.vallania.query.fragment.WineIntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wine_image_list, "field 'mWineImageList'");
    target.mWineImageList = finder.castView(view, R.id.wine_image_list, "field 'mWineImageList'");
  }

  @Override
  public void unbind(T target) {
    target.mWineImageList = null;
  }
}
