/*
 * Connects GiftCommentFragment's view fields to views found by id in a source, and sends clicks on
 * the send button to sendComment. findRequiredView fails on a missing id rather than leaving a
 * field null, and castView converts the found view to the field's type. unbind clears every field,
 * so the fragment keeps no references to its views once they are torn down.
 */
package cn.vallania.gift;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;
import cn.vallania.common.component.CursorTouchEditTextView;

public class GiftCommentFragment$$ViewBinder<T extends GiftCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gift_comment_edit_text, "field 'mGiftCommentEditText'");
    target.mGiftCommentEditText = finder.castView(view, R.id.gift_comment_edit_text, "field 'mGiftCommentEditText'");
    view = finder.findRequiredView(source, R.id.gift_comment_list, "field 'mGiftCommentList'");
    target.mGiftCommentList = finder.castView(view, R.id.gift_comment_list, "field 'mGiftCommentList'");
    view = finder.findRequiredView(source, R.id.gift_no_comment, "field 'mGiftNoComment'");
    target.mGiftNoComment = finder.castView(view, R.id.gift_no_comment, "field 'mGiftNoComment'");
    view = finder.findRequiredView(source, R.id.gift_send_loading, "field 'mGiftSendLoading'");
    target.mGiftSendLoading = finder.castView(view, R.id.gift_send_loading, "field 'mGiftSendLoading'");
    view = finder.findRequiredView(source, R.id.gift_comment_send_btn, "field 'mGiftCommentSendBtn' and method 'sendComment'");
    target.mGiftCommentSendBtn = finder.castView(view, R.id.gift_comment_send_btn, "field 'mGiftCommentSendBtn'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap does not call sendComment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.sendComment();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mGiftCommentEditText = null;
    target.mGiftCommentList = null;
    target.mGiftNoComment = null;
    target.mGiftSendLoading = null;
    target.mGiftCommentSendBtn = null;
  }
}
