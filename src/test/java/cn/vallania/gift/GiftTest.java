/*
 * Robolectric tests drive the gift screens end to end against the in-process server reached
 * through Host: listing a member's gifts, opening a gift's detail, claiming it into the pay
 * screen, and posting comments. Each test signs in, launches activities, and then polls with
 * Host.until, because server answers arrive after the click that asks for them. It then checks
 * both what the views show and the rows left in the server's giftclaims, giftcodes and giftposts
 * tables. The static helpers at the bottom wait for a pager fragment to have a view, unwrap list
 * adapters that carry headers, count one user's claims of one gift, and search a view tree for a
 * view of a given type.
 */
package cn.vallania.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.login.LoginActivity;
import cn.vallania.pay.PayActivity;
import cn.vallania.shopping.ShoppingCarItem;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Test
    public void aGiftFromTheListIsClaimedIntoCheckoutAndTakesAComment() {
        // Member 1002 is the user whose list holds three gifts; the same id is later matched
        // against the claim row and the new post's UserID.
        Host.signIn("1002", "partner", "abcd1234");
        final GiftListActivity list = Host.launch(GiftListActivity.class);
        // find walks the decor view depth-first and returns the first HistoryListView, so there is
        // no need to know its id.
        final HistoryListView rows = find(list.getWindow().getDecorView(), HistoryListView.class);
        // The rows come from a server answer, so the count is polled rather than read right after
        // launch.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return count(rows) == 3;
            }
        });
        // wrapped strips the header adapter, so item 0 is the first gift and not a header row.
        assertEquals("小麦啤酒单瓶", ((GiftInfo) wrapped(rows).getItem(0)).name);

        // the oldest gift opens its detail: its intro, value and claim button
        rows.performItemClick(null, 3, 2);
        // Host.follow takes the detail activity that the row click started.
        final GiftDetailActivity detail = Host.follow(GiftDetailActivity.class);
        // The pager builds its fragments after the activity is set up, so fragment polls until the
        // intro fragment exists and has a view.
        final GiftIntroFragment intro = fragment(detail, GiftIntroFragment.class);
        assertTrue(Host.texts(intro.getView()).contains("187ml 小瓶装，适合初次品尝。"));
        // The expected text is formatted through the same gift_worth resource with 48.0, so the
        // check follows whatever format that resource uses.
        assertEquals(detail.getString(R.string.gift_worth, 48.0), intro.mGiftWorthText.getText().toString());
        // This gift is claimed without a code, so the code field stays hidden.
        assertEquals(View.GONE, intro.mCodeEditText.getVisibility());

        // claiming it directly: the server keeps the claim, checkout opens with its product
        intro.mGiftGetBtn.performClick();
        // The pay screen only starts after the server has answered the claim, so the test waits
        // for a started activity. It peeks rather than takes it, so that Host.started can still
        // return it next.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent pay = Host.started();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The extra holds a list of cart items; getSerializableExtra returns Serializable, so the
        // cast to the list type is unchecked.
        @SuppressWarnings("unchecked")
        ShoppingCarItem item = ((ArrayList<ShoppingCarItem>) pay.getSerializableExtra("wineitem")).get(0);
        assertEquals("5", item.getItemId());
        // The default passed is true, so a false result shows the screen put the flag as false for
        // a direct claim.
        assertFalse(pay.getBooleanExtra("wineitem_freight", true));
        // claims counts giftclaims rows for gift 1 whose uid is 1002; exactly one means the claim
        // was stored once.
        assertEquals(1, claims("1", "1002"));

        // the comments tab takes a new comment
        ((ViewPager) detail.findViewById(R.id.gift_detail_view_pager)).setCurrentItem(1);
        final GiftCommentFragment comments = fragment(detail, GiftCommentFragment.class);
        // The expected number of posts comes from the server table rather than a fixed number, so
        // it follows the seed data.
        final int before = Host.server().where("giftposts", "giftid", "1").size();
        // The list shows every stored post of gift 1.
        assertEquals(before, comments.mGiftCommentList.getAdapter().getCount());
        comments.mGiftCommentEditText.setText("酒杯很漂亮");
        Host.tap(comments.mGiftCommentSendBtn);
        // The new post is listed only after the server answers, so the test waits for exactly one
        // more row.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return comments.mGiftCommentList.getAdapter().getCount() == before + 1;
            }
        });
        assertEquals("评论成功", Host.toast());
        // The new post is expected at index before, appended after the existing posts in the order
        // where returns them.
        JsonObject post = Host.server().where("giftposts", "giftid", "1").get(before);
        assertEquals("酒杯很漂亮", ApiServer.str(post, "Message"));
        assertEquals("1002", ApiServer.str(post, "UserID"));

        // a claimed gift leaves the user's list
        list.onRefresh();
        // After a refresh the claimed gift is no longer offered, so the three rows become two.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return count(rows) == 2;
            }
        });
    }

    /**
     * Checks every way a claim or a comment is refused: missing, unknown and used codes, a second
     * direct claim, empty text and no login. Each is checked alongside the success case that goes
     * with it.
     */
    @Test
    public void aClaimNeedsAValidUnusedCodeOrIsOncePerMemberAndACommentNeedsALoginAndAText() {
        Host.signIn("1009", "invitee_wu", "pass1234");
        JsonObject code = new JsonObject();
        code.addProperty("giftid", "2");
        // The nanoTime suffix keeps the code distinct from any code already in the table.
        code.addProperty("code", "TEST" + System.nanoTime());
        code.addProperty("used", false);
        // The row is added straight to the server table so that the claim request can find it. The
        // same object is read again later to see its used flag change.
        Host.server().table("giftcodes").add(code);

        GiftDetailActivity detail = open("2");
        GiftIntroFragment intro = fragment(detail, GiftIntroFragment.class);
        // Gift 2 needs a code, so its button carries the gift_code_get text.
        assertEquals(detail.getString(R.string.gift_code_get), intro.mGiftGetBtn.getText().toString());
        intro.mGiftGetBtn.performClick();
        // An empty code is refused on the device before any request is made, so the toast is
        // checked without waiting.
        assertEquals("请输入兑换码", Host.toast());
        // Each pair is a code and the toast expected for it: one the server does not know, and one
        // it already holds as used.
        String[][] refused = {{"NOSUCHCODE", "兑换码无效"}, {"GLASS2015", "兑换码已使用"}};
        for (final String[] c : refused) {
            intro.mCodeEditText.setText(c[0]);
            intro.mGiftGetBtn.performClick();
            // Both refusals come back from the server, so the toast is polled until it shows the
            // expected text.
            Host.until(new Callable<Boolean>() {
                public Boolean call() {
                    return c[1].equals(Host.toast());
                }
            });
        }
        intro.mCodeEditText.setText(ApiServer.str(code, "code"));
        intro.mGiftGetBtn.performClick();
        Intent pay = waitStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The default passed here is false, so a true result shows that a claim made with a code
        // carries freight.
        assertTrue(pay.getBooleanExtra("wineitem_freight", false));
        // The server marks the very object added above as used; str reads the flag back as the
        // string "true".
        assertEquals("true", ApiServer.str(code, "used"));

        // a gift without a code: once per member
        GiftIntroFragment direct = fragment(open("3"), GiftIntroFragment.class);
        // The first direct claim of gift 3 opens the pay screen. The second claim is refused with
        // an already-claimed toast, and the stored count stays at one.
        direct.mGiftGetBtn.performClick();
        assertEquals(PayActivity.class.getName(), waitStarted().getComponent().getClassName());
        direct.mGiftGetBtn.performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "您已领取过该礼品".equals(Host.toast());
            }
        });
        assertEquals(1, claims("3", "1009"));

        // comments
        int posts = Host.server().table("giftposts").size();
        // This is the comments fragment of gift 2's detail, which was opened above.
        GiftCommentFragment comments = fragment(detail, GiftCommentFragment.class);
        // The user is still signed in here, so an empty text is refused with gift_empty_comment.
        Host.tap(comments.mGiftCommentSendBtn);
        assertEquals(detail.getString(R.string.gift_empty_comment), Host.toast());
        Host.signOut();
        comments.mGiftCommentEditText.setText("好");
        Host.tap(comments.mGiftCommentSendBtn);
        // Signed out, a non-empty comment is refused with gift_login, and the login screen is
        // started instead.
        assertEquals(detail.getString(R.string.gift_login), Host.toast());
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
        // Neither refused attempt adds a row to giftposts.
        assertEquals(posts, Host.server().table("giftposts").size());

        // signed in, the first comment on a gift without any is listed in place of the no-comment text
        Host.signIn("1009", "invitee_wu", "pass1234");
        // The text "好" is still in the field from before, so this send posts it.
        Host.tap(comments.mGiftCommentSendBtn);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "评论成功".equals(Host.toast());
            }
        });
        // Gift 2 had no comments, so the list replaces the no-comment text once its first post
        // arrives.
        assertEquals(View.VISIBLE, comments.mGiftCommentList.getVisibility());
        assertEquals(View.GONE, comments.mGiftNoComment.getVisibility());
        assertEquals(1, comments.mGiftCommentList.getAdapter().getCount());
    }

    /** Turning the phone rebuilds a gift's detail with its intro and its comments. */
    @Test
    public void aGiftDetailSurvivesARotation() {
        // The number of posts is read from the server first, so the rebuilt list can be compared
        // against it.
        int posts = Host.server().where("giftposts", "giftid", "1").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class);
        intent.putExtra(GiftDetailActivity.EXTRA_GIFT_INFO_ID, "1");
        // setup runs the activity through create, start and resume, as a real launch does.
        ActivityController<GiftDetailActivity> screen = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup();
        // The test waits for the comments fragment to be built before the activity is recreated.
        fragment(screen.get(), GiftCommentFragment.class);
        // recreate destroys the activity and builds it again, as happens when the phone is turned.
        screen.recreate();
        // screen.get() now returns the rebuilt activity, so its fragments are looked up afresh.
        GiftIntroFragment intro = fragment(screen.get(), GiftIntroFragment.class);
        assertEquals(screen.get().getString(R.string.gift_worth, 48.0), intro.mGiftWorthText.getText().toString());
        GiftCommentFragment comments = fragment(screen.get(), GiftCommentFragment.class);
        assertEquals(View.GONE, comments.mGiftNoComment.getVisibility());
        assertEquals(posts, comments.mGiftCommentList.getAdapter().getCount());
    }

    /** A gift's detail as the list or a home ad opens it. */
    static GiftDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class);
        intent.putExtra("extra_gift_info_id", id);
        return Host.launch(GiftDetailActivity.class, intent);
    }

    /**
     * Polls until some activity has been started, without taking it, and then takes it through
     * Host.started.
     */
    static Intent waitStarted() {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return Host.started();
    }

    /**
     * Counts the giftclaims rows of one gift whose uid matches, and returns 0 when there are none.
     */
    static int claims(String giftid, String uid) {
        int n = 0;
        for (JsonObject c : Host.server().where("giftclaims", "giftid", giftid)) {
            if (uid.equals(ApiServer.str(c, "uid"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls until the detail has a fragment of the given type whose view exists. The anonymous
     * Callable can only hand its match out through a final container, so it adds the match to out,
     * and out holds it once until returns.
     */
    static <T extends Fragment> T fragment(final GiftDetailActivity detail, final Class<T> type) {
        final List<T> out = new ArrayList<T>();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        out.add(type.cast(f));
                        return true;
                    }
                }
                return false;
            }
        });
        return out.get(0);
    }

    /**
     * When a list has header or footer views, its adapter is a HeaderViewListAdapter whose count
     * includes them; unwrapping it leaves only the data rows.
     */
    static ListAdapter wrapped(HistoryListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(HistoryListView list) {
        return wrapped(list).getCount();
    }

    /**
     * A depth-first, pre-order search: root itself is checked first, then each child in order. It
     * returns null when no view in the tree matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
