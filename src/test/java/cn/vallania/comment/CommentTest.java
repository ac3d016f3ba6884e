/*
 * Checks the wine comment screens against the server's comments table: the comments tab of the
 * wine detail page, the standalone comment list and the screen that writes a comment. When a
 * product needs more than one page, the tests add rows straight to the table. They then compare
 * the "n/m" page labels and the row counts with that table. A written comment goes through
 * CommentAddActivity, which finishes once the server accepts it. Its result is then handed back to
 * the calling screen, which reloads and shows the new comment first.
 */
package cn.vallania.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListViewItem;
import cn.vallania.query.fragment.WineCommentFragment;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Launches the detail page with a WineListViewItem as "wineitem" that carries the product id
     * and blank or zero values for every other field.
     */
    static WineDetialActivity detail(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WineDetialActivity.class);
        intent.putExtra("wineitem", new WineListViewItem(productId, "", "", 0, 0, "0", "0", "", "0"));
        return Host.launch(WineDetialActivity.class, intent);
    }

    /** The comments tab's view once its first reply has filled the list. */
    static View tab(final WineDetialActivity detail) {
        // A one-element array lets the anonymous Callable hand back the view it finds.
        final View[] view = new View[1];
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Fragments can be added after the page starts, so the search repeats on each poll
                // until the comment fragment has a view and its list an adapter.
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    if (f instanceof WineCommentFragment && f.getView() != null) view[0] = f.getView();
                }
                return view[0] != null && ((ListView) view[0].findViewById(R.id.comment_listView)).getAdapter() != null;
            }
        });
        return view[0];
    }

    static ListAdapter rows(View tab) {
        // The list's adapter wraps the comment adapter together with its extra views, so comment
        // rows are read from the wrapped one.
        return ((WrapperListAdapter) ((ListView) tab.findViewById(R.id.comment_listView)).getAdapter()).getWrappedAdapter();
    }

    static View footer(View tab) {
        ListView list = (ListView) tab.findViewById(R.id.comment_listView);
        // The last position of the wrapping adapter is the footer holding the page label and next
        // button; getView with no recycled view returns it.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    static void until(final Callable<Boolean> c) {
        Host.until(c);
    }

    /** A signed-in user writes a comment with a score; the server keeps it and the tab shows it first. */
    @Test
    public void aWrittenCommentIsStoredAndShownFirst() {
        // Writing needs a login; product 4's comment count now is the baseline for the single new
        // row.
        Host.signIn("1001", "wineuser", "pass1234");
        final WineDetialActivity detail = detail("4");
        View tab = tab(detail);
        int before = Host.server().where("comments", "productid", "4").size();

        // The create button starts CommentAddActivity; that intent is launched here and kept to
        // send the result back later.
        tab.findViewById(R.id.comment_create).performClick();
        Intent write = Host.started();
        CommentAddActivity add = Host.launch(CommentAddActivity.class, write);
        StringBuilder tooLong = new StringBuilder();
        // 201 characters is over the content limit, so the send stops at the too-long toast, and
        // the later count check confirms nothing was posted.
        for (int i = 0; i < 201; i++) tooLong.append('x');
        ((TextView) add.findViewById(R.id.feedback_content)).setText(tooLong);
        add.findViewById(R.id.feedback_button).performClick();
        assertEquals(add.getString(R.string.feedback_too_long), Host.toast());

        // nanoTime makes the text unique, so the stored row can be found by its content.
        final String text = "单宁柔顺 " + System.nanoTime();
        // The third score image sets the score to 3, which is checked on the stored row and on the
        // listed item.
        add.findViewById(R.id.comment_score_image_3).performClick();
        ((TextView) add.findViewById(R.id.feedback_content)).setText(text);
        add.findViewById(R.id.feedback_button).performClick();
        final CommentAddActivity adding = add;
        // The writer finishes once the server has answered, so the server checks after this wait
        // see the new row.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return adding.isFinishing();
            }
        });
        assertEquals("评论成功", Host.toast());
        assertEquals(before + 1, Host.server().where("comments", "productid", "4").size());
        JsonObject stored = Host.server().find("comments", "content", text);
        assertEquals("1001", stored.get("uid").getAsString());
        assertEquals(3, stored.get("score").getAsInt());

        // RESULT_OK for the write intent is what makes the tab reload; the wait allows for the
        // reply.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, null);
        final View shown = tab;
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(shown).getCount() > 0 && text.equals(((CommentItem) rows(shown).getItem(0)).getComment());
            }
        });
        assertEquals(3, ((CommentItem) rows(shown).getItem(0)).getScore());
    }

    /** The tab pages by ten: "1/2", then the next page; a product without comments says so. */
    @Test
    public void theCommentsTabPagesAndSaysWhenThereAreNone() {
        // Product 15 needs at least 11 comments for a second page; rows with fresh ids are added
        // until it has them.
        while (Host.server().where("comments", "productid", "15").size() < 11) {
            JsonObject c = new JsonObject();
            c.addProperty("id", Host.server().nextId("comments"));
            c.addProperty("uid", "1002");
            c.addProperty("productid", "15");
            c.addProperty("content", "醒酒器不错");
            c.addProperty("score", 4);
            c.addProperty("atime", "2016/4/1 12:00:00");
            Host.server().table("comments").add(c);
        }
        final int all = Host.server().where("comments", "productid", "15").size();
        final View tab = tab(detail("15"));
        assertEquals(10, rows(tab).getCount());
        // Adding 9 before dividing rounds up: 11 comments give 20 / 10 = 2 pages, so the footer
        // reads "1/2".
        final int pages = (all + 9) / 10;
        assertEquals("1/" + pages, ((TextView) footer(tab).findViewById(R.id.comment_cur_text)).getText().toString());
        footer(tab).findViewById(R.id.comment_next).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return ("2/" + pages).equals(((TextView) footer(tab).findViewById(R.id.comment_cur_text)).getText().toString());
            }
        });
        // The second page holds a full ten or the remainder: with 11 comments, 11 - 10 = 1 row.
        assertEquals(all > 20 ? 10 : all - 10, rows(tab).getCount());

        // product 13 has no comments: the tab says so
        final WineDetialActivity none = detail("13");
        final View[] view = new View[1];
        // The fragment is searched as tab does, but tab is not used because it waits for an
        // adapter the empty tab may never get.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : none.getSupportFragmentManager().getFragments()) {
                    if (f instanceof WineCommentFragment && f.getView() != null) view[0] = f.getView();
                }
                return view[0] != null && view[0].findViewById(R.id.wine_no_comment).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(Host.server().where("comments", "productid", "13").isEmpty());

        // a first comment written there is listed and the no-comment text goes
        Host.signIn("1001", "wineuser", "pass1234");
        // Signed in now, the create button of this same tab opens the writer.
        view[0].findViewById(R.id.comment_create).performClick();
        Intent write = Host.started();
        final CommentAddActivity add = Host.launch(CommentAddActivity.class, write);
        ((TextView) add.findViewById(R.id.feedback_content)).setText("果香浓郁");
        add.findViewById(R.id.feedback_button).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        shadowOf(none).receiveResult(write, Activity.RESULT_OK, null);
        // The empty tab may have no adapter yet, so the wait checks for one before counting the
        // single row.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) view[0].findViewById(R.id.comment_listView)).getAdapter() != null && rows(view[0]).getCount() == 1;
            }
        });
        assertEquals(View.GONE, view[0].findViewById(R.id.wine_no_comment).getVisibility());
    }

    /** CommentActivity pages forward and back by ten, and a comment written from it comes first on page 1. */
    @Test
    public void theCommentScreenPagesBackAndForthAndShowsAWrittenComment() {
        Host.signIn("1001", "wineuser", "pass1234");
        // Each seeded row's content holds the product's comment count at the time, so every row
        // differs and pages can be told apart by their first comment.
        while (Host.server().where("comments", "productid", "14").size() < 11) {
            JsonObject c = new JsonObject();
            c.addProperty("id", Host.server().nextId("comments"));
            c.addProperty("uid", "1002");
            c.addProperty("productid", "14");
            c.addProperty("content", "第" + Host.server().where("comments", "productid", "14").size() + "条");
            c.addProperty("score", 4);
            c.addProperty("atime", "2016/4/1 12:00:00");
            Host.server().table("comments").add(c);
        }
        final int all = Host.server().where("comments", "productid", "14").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("wineitem", new WineListViewItem("14", "醒酒器", "", 0, 0, "0", "0", "", "0"));
        final CommentActivity screen = Host.launch(CommentActivity.class, intent);
        final ListView list = (ListView) screen.findViewById(R.id.comment_listView);
        final TextView page = (TextView) screen.findViewById(R.id.comment_cur_text);
        // Same rounding up as the tab test: 11 comments give 2 pages.
        final int pages = (all + 9) / 10;
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return ("1/" + pages).equals(page.getText().toString());
            }
        });
        String first = ((CommentItem) list.getAdapter().getItem(0)).getComment();
        assertEquals(10, list.getAdapter().getCount());

        screen.findViewById(R.id.comment_next).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return ("2/" + pages).equals(page.getText().toString());
            }
        });
        assertEquals(all > 20 ? 10 : all - 10, list.getAdapter().getCount());
        assertTrue(!first.equals(((CommentItem) list.getAdapter().getItem(0)).getComment()));
        // Going back is asserted with no wait, so page 1 must show at once with the same first
        // comment.
        screen.findViewById(R.id.comment_prev).performClick();
        assertEquals("1/" + pages, page.getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(first, ((CommentItem) list.getAdapter().getItem(0)).getComment());

        screen.findViewById(R.id.wine_right_text_button).performClick();
        // The title bar's right button opens the writer, which Host.follow returns.
        CommentAddActivity add = Host.follow(CommentAddActivity.class);
        final String text = "回味悠长 " + System.nanoTime();
        ((TextView) add.findViewById(R.id.feedback_content)).setText(text);
        add.findViewById(R.id.feedback_button).performClick();
        final CommentAddActivity adding = add;
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return adding.isFinishing();
            }
        });
        assertEquals(all + 1, Host.server().where("comments", "productid", "14").size());
        assertEquals("1001", Host.server().find("comments", "content", text).get("uid").getAsString());
        // The writer's result goes to this screen, which then reloads page 1.
        Host.deliver(add, screen);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((CommentItem) list.getAdapter().getItem(0)).getComment());
            }
        });
        // The total is recomputed for all + 1 comments: (all + 1 + 9) / 10 = (all + 10) / 10, e.g.
        // 21 comments give 30 / 10 = 3 pages.
        assertEquals("1/" + (all + 10) / 10, page.getText().toString());
    }
}
