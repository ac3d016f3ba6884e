/*
 * Robolectric test of the signed-in user's comments. It pages through user 1001's comments five at
 * a time with the next and previous buttons, checks the page label and row counts against the
 * server's comments table, and opens a product's detail from a row.
 */
package cn.vallania.mycomment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListViewItem;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {

    @Test
    public void myCommentsPageByPageWithPreviousAndNextAndARowOpensItsProduct() {
        Host.signIn("1001", "wineuser", "pass1234");
        List<JsonObject> mine = Host.server().where("comments", "uid", "1001");
        // Pages of five, rounded up: 12 comments give (12 + 4) / 5 = 3 pages.
        final int pages = (mine.size() + 4) / 5;
        MyCommentActivity screen = Host.launch(MyCommentActivity.class);
        final TextView cur = (TextView) screen.findViewById(R.id.comment_cur_text);
        final ListView rows = (ListView) screen.findViewById(R.id.comment_listView);
        waitFor(cur, "1/" + pages);
        // The first page must be full, so this user needs at least five comments.
        assertEquals(5, rows.getAdapter().getCount());
        // The table's last row is the newest comment, and it must be the first row of page one.
        JsonObject newest = mine.get(mine.size() - 1);
        assertEquals(ApiServer.str(newest, "content"), ((MyCommentItem) rows.getAdapter().getItem(0)).content);

        // Previous on page one stays on page one.
        screen.findViewById(R.id.comment_prev).performClick();
        assertEquals("1/" + pages, cur.getText().toString());
        for (int p = 2; p <= pages; p++) {
            screen.findViewById(R.id.comment_next).performClick();
            waitFor(cur, p + "/" + pages);
        }
        // The last page holds the remainder: 12 comments over 3 pages leave 12 - 2 * 5 = 2 rows.
        assertEquals(mine.size() - (pages - 1) * 5, rows.getAdapter().getCount());
        // Next on the last page stays on the last page.
        screen.findViewById(R.id.comment_next).performClick();
        assertEquals(pages + "/" + pages, cur.getText().toString());

        // Going back from the last page must add no server request, so an earlier page is shown
        // without being fetched again.
        int asked = Host.server().log().size();
        screen.findViewById(R.id.comment_prev).performClick();
        assertEquals((pages - 1) + "/" + pages, cur.getText().toString());
        assertEquals(asked, Host.server().log().size());

        MyCommentItem first = (MyCommentItem) rows.getAdapter().getItem(0);
        Host.row(rows, 0).performClick();
        Intent detail = Host.started();
        assertEquals(WineDetialActivity.class.getName(), detail.getComponent().getClassName());
        WineListViewItem item = (WineListViewItem) detail.getSerializableExtra("wineitem");
        // The first row of page pages-1 is the comment at index size-1-(pages-2)*5; with 3 pages
        // that is index size-6, the sixth newest comment.
        assertEquals(ApiServer.str(mine.get(mine.size() - 1 - (pages - 2) * 5), "productid"), item.getItemId());
        assertEquals(first.title, item.getItemName());
    }

    private static void waitFor(final TextView view, final String text) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
