/*
 * Looks up the view with id gift_msg_list in the source, casts it and stores it in the target's
 * mGiftMsgList; unbind clears that field again so the target stops holding the view.
 */
package cn.vallania.gift;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.vallania.R;

public class GiftIntroFragment$$ViewBinder<T extends cn.vallania.gift.GiftIntroFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gift_msg_list, "field 'mGiftMsgList'");
    target.mGiftMsgList = finder.castView(view, R.id.gift_msg_list, "field 'mGiftMsgList'");
  }

  @Override public void unbind(T target) {
    target.mGiftMsgList = null;
  }
}
