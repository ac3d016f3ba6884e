/*
 * Connects WineDetialActivity's bound fields to the views in its inflated layout using Butter
 * Knife. bind looks up each of the thirteen ids in the source view tree and assigns the result to
 * the matching field on the target. unbind sets those same thirteen fields back to null, so the
 * activity no longer holds the views.
 */
package cn.vallania.query;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.vallania.R;
import cn.vallania.common.component.DragTopLayout;

import com.astuetz.PagerSlidingTabStrip;

// Generated code from Butter Knife. Do not modify!
public class WineDetialActivity$$ViewBinder<T extends cn.vallania.query.WineDetialActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when its id is missing from source and puts the quoted field
   * name in the error message. castView then converts the found view to the field's declared type.
   * A layout view of the wrong class therefore fails here, when binding, rather than when the
   * field is first used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wine_detail_view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.wine_detail_view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.wine_detail_pager_tabs, "field 'mTabStrip'");
    target.mTabStrip = finder.castView(view, R.id.wine_detail_pager_tabs, "field 'mTabStrip'");
    view = finder.findRequiredView(source, R.id.wine_detail_swipe_layout, "field 'mDragTopLayout'");
    target.mDragTopLayout = finder.castView(view, R.id.wine_detail_swipe_layout, "field 'mDragTopLayout'");
    view = finder.findRequiredView(source, R.id.flipper_layout, "field 'mFlipperLayout'");
    // mFlipperLayout is declared as a plain View, so it is assigned directly without a cast.
    target.mFlipperLayout = view;
    view = finder.findRequiredView(source, R.id.wine_item_name_value, "field 'itemNameView'");
    target.itemNameView = finder.castView(view, R.id.wine_item_name_value, "field 'itemNameView'");
    view = finder.findRequiredView(source, R.id.wine_item_right_newvalue, "field 'newValueView'");
    target.newValueView = finder.castView(view, R.id.wine_item_right_newvalue, "field 'newValueView'");
    view = finder.findRequiredView(source, R.id.wine_item_right_oldvalue, "field 'oldValueView'");
    target.oldValueView = finder.castView(view, R.id.wine_item_right_oldvalue, "field 'oldValueView'");
    view = finder.findRequiredView(source, R.id.wine_item_sale_count, "field 'saleCountView'");
    target.saleCountView = finder.castView(view, R.id.wine_item_sale_count, "field 'saleCountView'");
    view = finder.findRequiredView(source, R.id.wine_item_comment_count, "field 'commentCountView'");
    target.commentCountView = finder.castView(view, R.id.wine_item_comment_count, "field 'commentCountView'");
    view = finder.findRequiredView(source, R.id.wine_item_like_count, "field 'likeCountView'");
    target.likeCountView = finder.castView(view, R.id.wine_item_like_count, "field 'likeCountView'");
    view = finder.findRequiredView(source, R.id.wine_sale_fcl, "field 'saleFclView'");
    target.saleFclView = finder.castView(view, R.id.wine_sale_fcl, "field 'saleFclView'");
    view = finder.findRequiredView(source, R.id.wine_send_time, "field 'sendTime'");
    target.sendTime = finder.castView(view, R.id.wine_send_time, "field 'sendTime'");
    view = finder.findRequiredView(source, R.id.wine_item_name_desc, "field 'decsTextView'");
    target.decsTextView = finder.castView(view, R.id.wine_item_name_desc, "field 'decsTextView'");
  }

  /**
   * Must null every field that bind sets; a field left out would keep a reference to its view
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mTabStrip = null;
    target.mDragTopLayout = null;
    target.mFlipperLayout = null;
    target.itemNameView = null;
    target.newValueView = null;
    target.oldValueView = null;
    target.saleCountView = null;
    target.commentCountView = null;
    target.likeCountView = null;
    target.saleFclView = null;
    target.sendTime = null;
    target.decsTextView = null;
  }
}
