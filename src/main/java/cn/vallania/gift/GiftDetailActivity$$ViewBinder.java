/*
 * Looks up the drag layout by id in the source and stores it in mDragTopLayout, failing if the id
 * is absent; unbind clears that field again.
 */
package cn.vallania.gift;

import android.view.View;

import butterknife.ButterKnife;

import cn.vallania.R;
import cn.vallania.common.component.DragTopLayout;

public class GiftDetailActivity$$ViewBinder<T extends GiftDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gift_detail_drag_layout, "field 'mDragTopLayout'");
    target.mDragTopLayout = finder.castView(view, R.id.gift_detail_drag_layout, "field 'mDragTopLayout'");
  }

  @Override public void unbind(T target) {
    target.mDragTopLayout = null;
  }
}
