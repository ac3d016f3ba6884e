/*
 * Connects the category screen's view with id home_list_item_text to its logoClick method. Each
 * tap reaches logoClick through a debouncing click listener, so a burst of rapid taps triggers
 * only one call.
 */
package cn.vallania.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;

public class HomeCategoryActivity$$ViewBinder<T extends cn.vallania.home.HomeCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the layout lacks this view.
    view = (View) finder.findRequiredView(source, R.id.home_list_item_text, "method 'logoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.logoClick(
        );
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
