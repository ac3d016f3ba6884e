/*
 * Binds WineCommentFragment's comment list, empty-state text and progress bar to its fields, and
 * routes clicks on the comment_create view to doCreate. unbind clears only the three view fields;
 * the click listener stays on its view.
 */
package cn.vallania.query.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.vallania.R;

public class WineCommentFragment$$ViewBinder<T extends cn.vallania.query.fragment.WineCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_listView, "field 'mCommentListView'");
    target.mCommentListView = finder.castView(view, R.id.comment_listView, "field 'mCommentListView'");
    view = finder.findRequiredView(source, R.id.wine_no_comment, "field 'mWineNoComment'");
    target.mWineNoComment = finder.castView(view, R.id.wine_no_comment, "field 'mWineNoComment'");
    view = finder.findRequiredView(source, R.id.comment_loading, "field 'mCommentLoading'");
    target.mCommentLoading = finder.castView(view, R.id.comment_loading, "field 'mCommentLoading'");
    // The create button is not kept in a field; only its click is wired. ButterKnife's debouncing
    // listener filters rapid repeat clicks, so a double tap does not launch two comment screens.
    view = finder.findRequiredView(source, R.id.comment_create, "method 'doCreate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is declared final in bind so that this anonymous listener can capture it.
        target.doCreate();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCommentListView = null;
    target.mWineNoComment = null;
    target.mCommentLoading = null;
  }
}
