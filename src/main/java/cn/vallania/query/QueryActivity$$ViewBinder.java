/*
 * Wires the view R.id.home_list_item_text in a QueryActivity to its logoClick method through a
 * debouncing click listener, as ButterKnife.bind on that activity would; unbind releases nothing.
 */
package cn.vallania.query;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;

public class QueryActivity$$ViewBinder<T extends QueryActivity> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.home_list_item_text, "method 'logoClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoClick();
      }
    });
  }

  public void unbind(T target) {
  }
}
