/*
 * Drives the celebrity page under Robolectric against the API server that Host exposes, and
 * compares what the page shows and sends with that server's tables. Each test opens the page
 * through open, which builds the Famous extra from the celebrity's famous and members rows. It
 * then waits with Host.until for the asynchronous replies before asserting. The helpers head, grid
 * and pull reach views inside the list header and rows, and fire the swipe listener directly.
 * Tests that change shared state, such as the base URL or a member's status, put it back in
 * finally blocks.
 */
package cn.vallania.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.http.WineURL;
import cn.vallania.login.LoginActivity;
import cn.vallania.setting.AlbumPhotoInfo;
import cn.vallania.setting.PhotoPreviewActivity;
import cn.vallania.setting.VideoPlayerActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FamousViewTest {

    /** The page as the celebrity list opens it: the Famous of the list's reply as the extra "famous". */
    static FamousViewActivity open(String id) {
        // One id keys both tables: nickname, photo and position come from the members row and the
        // like and comment counts from the famous row, each added as text before Gson maps the
        // object onto Famous.
        JsonObject f = Host.server().find("famous", "id", id);
        JsonObject m = Host.server().find("members", "id", id);
        JsonObject o = ApiServer.copyAsText(m, "id", "nickname", "userphoto", "position");
        o.addProperty("caresum", ApiServer.str(f, "caresum"));
        o.addProperty("commentsum", ApiServer.str(f, "commentsum"));
        Famous famous = new Gson().fromJson(o, Famous.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamousViewActivity.class);
        intent.putExtra("famous", famous);
        return Host.launch(FamousViewActivity.class, intent);
    }

    @Test
    public void thePageShowsWinesDetailsAlbumAndCommentsAndASignedInUserLikesCommentsAndChats() throws Exception {
        // Member 1001 is signed in first, since the comment, like and chat steps below are refused
        // without a login, as the second test shows.
        Host.signIn("1001", "wineuser", "pass1234");
        final FamousViewActivity page = open("1005");
        // Both the product list and the city come from replies, so the assertions wait until the
        // adapter exists and the city text is non-empty.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.productAdapter != null && page.tv_city.getText().length() > 0;
            }
        });
        assertEquals(3, page.productAdapter.getCount());
        assertEquals("北京北京西城区", page.tv_city.getText().toString());

        // the album tab: the photo opens the preview, the video the player
        ((RadioButton) head(page, R.id.rb_albumList)).setChecked(true);
        GridView album = grid(page, "相册");
        // performItemClick with a null view at position 0 runs the grid's item listener for its
        // first cell without a laid-out grid.
        album.performItemClick(null, 0, 0);
        Intent photo = Host.started();
        assertEquals(PhotoPreviewActivity.class.getName(), photo.getComponent().getClassName());
        // The tapped photo travels as an AlbumPhotoInfo under the extra "url", and its fileName
        // must be the first album photo of 1005.
        assertEquals("http://img.invalid/album1005a.jpg", ((AlbumPhotoInfo) photo.getSerializableExtra("url")).fileName);
        grid(page, "视频").performItemClick(null, 0, 0);
        assertEquals(VideoPlayerActivity.class.getName(), Host.started().getComponent().getClassName());

        // the comments: page 1 of 10, the rest when the list stops on its last row, page 1 again on a pull
        final int total = Host.server().where("famousposts", "famousid", "1005").size();
        ((RadioButton) head(page, R.id.rb_commentList)).setChecked(true);
        // Opening the comments tab loads page 1, which must hold exactly 10 rows, so 1005 needs
        // more than 10 posts on the server for the next step to add any.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.famousCommentList.size() == 10;
            }
        });
        // The count shown is the server's total for 1005, not the 10 rows loaded so far.
        assertEquals(String.valueOf(total), page.tv_commentnum.getText().toString());
        AbsListView list = (AbsListView) page.findViewById(R.id.replylist);
        // First visible 1, 10 visible and 11 items put the last visible index at 1 + 10 - 1 = 10,
        // the final item; the idle state that follows is what asks for the next page.
        page.onScroll(list, 1, 10, 11);
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The wait ends only once every post for 1005 is in the list, so one more page must carry
        // all the rest.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.famousCommentList.size() == total;
            }
        });
        // A pull loads page 1 again and replaces the list instead of adding to it, which brings
        // the size back to 10.
        pull((SwipeRefreshLayout) page.findViewById(R.id.id_swipe_ly));
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.famousCommentList.size() == 10;
            }
        });

        // a comment: sent, kept by the server and shown on top
        EditText reply = (EditText) page.findViewById(R.id.et_reply);
        // Pending work settles first, then the field gets focus and the activity is told it is the
        // focused view, as a tapped field would be.
        Host.idle(100);
        reply.requestFocus();
        org.robolectric.Shadows.shadowOf(page).setCurrentFocus(reply);
        // The surrounding spaces check that the message is sent trimmed, as the assertion on row 0
        // expects.
        reply.setText("  单宁柔顺  ");
        page.findViewById(R.id.btn_send).performClick();
        // The wait is on the server's row count; the idle after it gives the page time to put the
        // new post at index 0.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.server().where("famousposts", "famousid", "1005").size() == total + 1;
            }
        });
        Host.idle(200);
        assertEquals("单宁柔顺", page.famousCommentList.get(0).getMessage());
        // The stored post carries the signed-in user's id 1001.
        assertEquals("1001", ApiServer.str(Host.server().find("famousposts", "message", "单宁柔顺"), "userid"));

        // a like: the count goes up on the page and on the server
        final int care = Integer.parseInt(page.tv_lovenum.getText().toString());
        // The count is read from the page before the click, so the wait and the server check both
        // expect exactly one more like.
        page.tv_lovenum.performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.tv_lovenum.getText().toString().equals(String.valueOf(care + 1));
            }
        });
        assertEquals(String.valueOf(care + 1), ApiServer.str(Host.server().find("famous", "id", "1005"), "caresum"));

        // the chat: allowed by /Famous/call, opened through the IM stand-in with the celebrity
        head(page, R.id.btn_chat).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // The chat opens only after the page's request is answered, hence the poll;
                // peekStarted looks without taking the intent, so Host.started below still gets
                // it.
                return RuntimeEnvironment.getApplication() != null && peekStarted() != null;
            }
        });
        Intent chat = Host.started();
        assertEquals("com.netease.nim.uikit.session.activity.MessageActivity", chat.getComponent().getClassName());
        // The chat session id is the celebrity's own id.
        assertEquals("1005", chat.getStringExtra("session_id"));
    }

    @Test
    public void likeCommentAndChatNeedALoginAndAChatThatIsNotAllowedSaysWhy() {
        // Signed out, each of the three actions must stop at the login toast and start the login
        // screen.
        Host.signOut();
        FamousViewActivity page = open("1008");
        int[] buttons = {R.id.tv_lovenum, R.id.btn_send, R.id.btn_chat};
        // The send button is found on the page; the like count and chat button sit in the list
        // header and are reached through head.
        for (int id : buttons) {
            (id == R.id.btn_send ? page.findViewById(id) : head(page, id)).performClick();
            assertEquals(page.getString(R.string.gift_login), Host.toast());
            assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
        }

        Host.signIn("1001", "wineuser", "pass1234");
        final FamousViewActivity signedIn = open("1008");
        // Neither the blank comment nor the refused chat below may add a row to this table.
        int before = Host.server().table("famousposts").size();
        ((EditText) signedIn.findViewById(R.id.et_reply)).setText("   ");
        // Three spaces count as an empty comment, so the check runs on the trimmed text.
        signedIn.findViewById(R.id.btn_send).performClick();
        assertEquals("评论不能为空!", Host.toast());

        JsonObject celebrity = Host.server().find("members", "id", "1008");
        // Status 3 on the celebrity's member row makes the chat request come back refused with the
        // busy message awaited below.
        celebrity.addProperty("userstatus", 3);
        try {
            head(signedIn, R.id.btn_chat).performClick();
            Host.until(new Callable<Boolean>() {
                public Boolean call() {
                    return "该用户正忙，可以文字留言!".equals(Host.toast());
                }
            });
        } finally {
            // Runs whether or not the wait passes, so later tests find status 2 again.
            celebrity.addProperty("userstatus", 2);
        }
        // A refused chat starts no activity.
        assertEquals(null, Host.started());
        assertEquals(before, Host.server().table("famousposts").size());
    }

    @Test
    public void aLikeOrCommentThatCannotReachTheServerOnlySaysSoAndAFirstCommentReplacesTheNoCommentText() throws Exception {
        Host.signIn("1001", "wineuser", "pass1234");
        // Celebrity 1008 has no posts, so the no-result text shows once the comments tab has
        // loaded.
        final FamousViewActivity page = open("1008");
        final View noComment = page.findViewById(R.id.tv_noResult);
        ((RadioButton) head(page, R.id.rb_commentList)).setChecked(true);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return noComment.getVisibility() == View.VISIBLE;
            }
        });
        String likes = page.tv_lovenum.getText().toString();
        EditText reply = (EditText) page.findViewById(R.id.et_reply);
        reply.requestFocus();
        org.robolectric.Shadows.shadowOf(page).setCurrentFocus(reply);
        String server = WineURL.kBaseURL;
        // Port 0 lets the system pick a free loopback port; closing the socket at once leaves
        // nothing listening there, so requests to it fail to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // Requests built from kBaseURL go to that dead port until the finally block restores the
        // saved address.
        WineURL.kBaseURL = "http://127.0.0.1:" + closed.getLocalPort();
        try {
            head(page, R.id.tv_lovenum).performClick();
            reply.setText("好酒");
            page.findViewById(R.id.btn_send).performClick();
            // Only the comment's failure toast is awaited; the failed like must leave the count as
            // it was read before.
            Host.until(new Callable<Boolean>() {
                public Boolean call() {
                    return "添加评论失败!".equals(Host.toast());
                }
            });
        } finally {
            WineURL.kBaseURL = server;
        }
        assertEquals(likes, page.tv_lovenum.getText().toString());

        // With the real base URL back, the same text posts as the first comment for 1008.
        reply.setText("好酒");
        page.findViewById(R.id.btn_send).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.famousCommentList.size() == 1;
            }
        });
        // The first post hides the no-result text and sets the shown count to 1.
        assertEquals(View.GONE, noComment.getVisibility());
        assertEquals("1", page.tv_commentnum.getText().toString());
    }

    /** A view of the page's list header. */
    static android.view.View head(FamousViewActivity page, int id) {
        // Starts at the like count, which lives in the header, and climbs parents until the next
        // one is the list itself or not a view, so findViewById searches only the header.
        android.view.View v = page.tv_lovenum;
        while (v.getParent() instanceof android.view.View && !(v.getParent() instanceof AbsListView)) {
            v = (android.view.View) v.getParent();
        }
        return v.findViewById(id);
    }

    /**
     * Returns the next started activity's intent without removing it, so a later Host.started can
     * still take it.
     */
    static Intent peekStarted() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The album or video grid of the details view, by its row's title. */
    static GridView grid(FamousViewActivity page, String title) {
        // Each row is built afresh with no recycled view, then kept only if it has an album grid
        // and a tv_key label whose content equals the title.
        ListAdapter rows = ((AbsListView) page.findViewById(R.id.replylist)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            android.view.View row = rows.getView(i, null, (AbsListView) page.findViewById(R.id.replylist));
            GridView grid = (GridView) row.findViewById(R.id.album_grid_view);
            TextView key = (TextView) row.findViewById(R.id.tv_key);
            if (grid != null && key != null && title.contentEquals(key.getText())) {
                return grid;
            }
        }
        // No row with that title fails the test.
        throw new AssertionError(title + " not shown");
    }

    /** A pull on the refresh layout, as its gesture ends: its listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The layout keeps its refresh listener in the private field mListener, read by
        // reflection; calling onRefresh runs what a finished pull would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }
}
