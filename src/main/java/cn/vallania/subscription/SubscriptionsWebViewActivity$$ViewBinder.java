/*
 * Wires up a SubscriptionsWebViewActivity. bind finds three required views in the source and casts
 * them into the activity's mWebview, mSendLoading and mCommentEditText fields. It then gives three
 * more views, found by numeric id, debouncing click listeners that call doComment, doShare and
 * doBack. unbind clears only the three field references.
 */
package cn.vallania.subscription;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;

public class SubscriptionsWebViewActivity$$ViewBinder<T extends cn.vallania.subscription.SubscriptionsWebViewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each quoted description names the field or method the view is meant for, so the Finder can say
   * what was wanted if a required view cannot be found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subscriptions_webview, "field 'mWebview'");
    target.mWebview = finder.castView(view, R.id.subscriptions_webview, "field 'mWebview'");
    view = finder.findRequiredView(source, R.id.subscriptions_send_loading, "field 'mSendLoading'");
    target.mSendLoading = finder.castView(view, R.id.subscriptions_send_loading, "field 'mSendLoading'");
    view = finder.findRequiredView(source, R.id.subscriptions_comment_edit_text, "field 'mCommentEditText'");
    target.mCommentEditText = finder.castView(view, R.id.subscriptions_comment_edit_text, "field 'mCommentEditText'");
    // The click targets are looked up by literal numeric id. DebouncingOnClickListener lets
    // through only the first of several quick clicks, so a double tap on the send control reaches
    // doComment once.
    view = finder.findRequiredView(source, 2131689697, "method 'doComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doComment();
        }
      });
    view = finder.findRequiredView(source, 2131691179, "method 'doShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doShare();
        }
      });
    view = finder.findRequiredView(source, 2131689691, "method 'doBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doBack();
        }
      });
  }

  /**
   * The click listeners set in bind stay on their views; only the three field references are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.mWebview = null;
    target.mSendLoading = null;
    target.mCommentEditText = null;
  }
}
