/*
 * Wires up a WineNimMainActivity. bind casts two required views into radioGroup and segmented2. It
 * then gives five views, found by numeric id, debouncing click listeners that call
 * clickInviteMenu, clickStateMenu, clickRecent, clickCustomer and clickSubscription. Quick repeat
 * clicks are dropped, so a double tap opens the invite screen or the popup only once. unbind
 * clears just the two fields.
 */
package cn.vallania.wnim;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;

public class WineNimMainActivity$$ViewBinder<T extends cn.vallania.wnim.WineNimMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_tabs, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.home_tabs, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.segmented2, "field 'segmented2'");
    target.segmented2 = finder.castView(view, R.id.segmented2, "field 'segmented2'");
    view = finder.findRequiredView(source, 2131689691, "method 'clickInviteMenu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickInviteMenu();
        }
      });
    // clickStateMenu is the only handler that receives the clicked view, which it uses as the
    // anchor for its popup menu.
    view = finder.findRequiredView(source, 2131691177, "method 'clickStateMenu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickStateMenu(p0);
        }
      });
    // The last three listeners call methods that use mainFragment, so these clicks assume
    // showMainFragment has already created it.
    view = finder.findRequiredView(source, 2131691210, "method 'clickRecent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickRecent();
        }
      });
    view = finder.findRequiredView(source, 2131691211, "method 'clickCustomer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickCustomer();
        }
      });
    view = finder.findRequiredView(source, 2131691212, "method 'clickSubscription'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickSubscription();
        }
      });
  }

  /**
   * The click listeners stay on their views; only the two field references are dropped.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.segmented2 = null;
  }
}
