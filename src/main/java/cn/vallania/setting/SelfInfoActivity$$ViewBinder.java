/*
 * Finds the required view by id in the source, casts it and stores it in the target's mExpTextView
 * during bind, then sets that field back to null during unbind.
 */
package cn.vallania.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vallania.R;

public class SelfInfoActivity$$ViewBinder<T extends SelfInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_setting_login_jifen_value_textview, "field 'mExpTextView'");
    target.mExpTextView = finder.castView(view, R.id.home_setting_login_jifen_value_textview, "field 'mExpTextView'");
  }

  @Override public void unbind(final T target) {
    target.mExpTextView = null;
  }
}
