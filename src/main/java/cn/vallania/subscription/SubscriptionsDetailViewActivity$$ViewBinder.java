/*
 * Connects a SubscriptionsDetailViewActivity to its layout. bind looks up each required view in
 * the source, stores the progress bar and comment editor in the target's package-visible fields,
 * and attaches click listeners that forward to doComment, doShare and doBack. unbind clears the
 * two stored fields.
 */
package cn.vallania.subscription;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;
import cn.vallania.common.component.CursorTouchEditTextView;

public class SubscriptionsDetailViewActivity$$ViewBinder<T extends SubscriptionsDetailViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field or method in that error.
    view = (View) finder.findRequiredView(source, R.id.subscriptions_send_loading, "field 'mSendLoading'");
    target.mSendLoading = (ProgressBar) finder.castView(view, R.id.subscriptions_send_loading, "field 'mSendLoading'");
    view = (View) finder.findRequiredView(source, R.id.subscriptions_comment_edit_text, "field 'mCommentEditText'");
    target.mCommentEditText = (CursorTouchEditTextView) finder.castView(view, R.id.subscriptions_comment_edit_text, "field 'mCommentEditText'");
    view = (View) finder.findRequiredView(source, R.id.subscriptions_comment_send_btn, "method 'doComment'");
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // taps that come together call the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doComment();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.wine_right_text_button, "method 'doShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doShare();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.menu, "method 'doBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.doBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared here; the click listeners set in bind stay on their views.
    target.mSendLoading = null;
    target.mCommentEditText = null;
  }
}
