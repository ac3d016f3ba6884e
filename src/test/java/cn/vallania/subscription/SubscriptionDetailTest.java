/*
 * Robolectric tests of the news article screen and the news web page against the test server.
 * item(id) builds the HomeNewsItem a list row passes from a few text fields of a server news row,
 * and open() launches SubscriptionsDetailViewActivity with it and waits until the article and its
 * replies have loaded, since both arrive asynchronously. The tests sign in or out through Host and
 * check likes, comments, the product block and the back paths by what the server tables and the
 * started intents show.
 */
package cn.vallania.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.home.HomeNewsItem;
import cn.vallania.login.LoginActivity;
import cn.vallania.nim.login.LoginHelper;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListViewItem;
import cn.vallania.wnim.WineNimMainActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionDetailTest {

    /** The item a news list row (or the home slider) passes as "item". */
    static HomeNewsItem item(String id) {
        // copyAsText keeps only id, title, img, addedtime and brief as text, and Gson maps that
        // object onto HomeNewsItem.
        return new Gson().fromJson(ApiServer.copyAsText(Host.server().find("news", "id", id), "id", "title", "img",
                "addedtime", "brief"), HomeNewsItem.class);
    }

    static SubscriptionsDetailViewActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionsDetailViewActivity.class);
        intent.putExtra("item", item(id));
        final SubscriptionsDetailViewActivity page = Host.launch(SubscriptionsDetailViewActivity.class, intent);
        // Polls until the title is filled and the reply adapter exists; asserting earlier would
        // read a page that has not loaded.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.tv_title.getText().length() > 0 && page.subscribeReplyAdapter != null;
            }
        });
        return page;
    }

    @Test
    public void theArticleShowsItsTextPicturesAndProductAndASignedInUserLikesAndComments() {
        Host.signIn("1001", "wineuser", "pass1234");
        final SubscriptionsDetailViewActivity page = open("1");
        assertEquals("波尔多新年份品鉴会", page.tv_title.getText().toString());
        // The body paragraph is shown with six leading spaces of indent.
        assertTrue(Host.texts(page.ll_desc).contains("      二十家酒庄带来新年份酒款。"));
        // The comment count comes from the server's posts for news 1; the button and the reply
        // list must both match it.
        final int posts = Host.server().where("newsposts", "newsid", "1").size();
        assertEquals(String.valueOf(posts), page.btn_comment.getText().toString());
        assertEquals(posts, page.replyList.size());

        // the product block shows the product's price and opens its detail
        assertTrue(Host.texts(page.ll_desc).contains(ApiServer.str(Host.server().find("products", "id", "5"), "sellprice")));
        page.ll_desc.findViewById(R.id.btn_prodDetail).performClick();
        Intent product = Host.started();
        assertEquals(WineDetialActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("5", ((WineListViewItem) product.getSerializableExtra("wineitem")).getItemId());

        // like
        final int likes = Integer.parseInt(page.btn_like.getText().toString());
        page.btn_like.performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.btn_like.getText().toString().equals(String.valueOf(likes + 1));
            }
        });
        assertEquals("点赞成功!", Host.toast());
        // The new praise is the row after the earlier ones for news 1 and carries the signed-in
        // uid.
        assertEquals("1001", ApiServer.str(Host.server().where("newspraises", "newsid", "1").get(likes), "uid"));

        // comment
        ((EditText) page.findViewById(R.id.subscriptions_comment_edit_text)).setText("明年还去");
        Host.tap(page.findViewById(R.id.subscriptions_comment_send_btn));
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return page.btn_comment.getText().toString().equals(String.valueOf(posts + 1));
            }
        });
        assertEquals("评论成功", Host.toast());
        // The new comment is appended at index posts, both on screen and on the server.
        assertEquals("明年还去", page.replyList.get(posts).getMessage());
        assertEquals("明年还去", ApiServer.str(Host.server().where("newsposts", "newsid", "1").get(posts), "Message"));

        // share (the stand-in shares nothing) and back
        page.btn_share.performClick();
        // Sharing is only tapped; the back menu after it must still finish the page.
        Host.tap(page.findViewById(R.id.menu));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCommentNeedsALoginAndATextAndALikeOfNobodyIsRefusedByTheServer() {
        Host.signOut();
        SubscriptionsDetailViewActivity page = open("2");
        // Counts posts across all news, so a post added by any refused comment would show.
        int posts = Host.server().table("newsposts").size();
        Host.tap(page.findViewById(R.id.subscriptions_comment_send_btn));
        // Signed out, sending a comment asks for a login and opens LoginActivity without posting.
        assertEquals(page.getString(R.string.gift_login), Host.toast());
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());

        final String likes = page.btn_like.getText().toString();
        page.btn_like.performClick();
        // The refusal of a like arrives as a toast after the server answers, hence the wait rather
        // than an immediate check.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "请登录后再点赞".equals(Host.toast());
            }
        });
        // The like count is unchanged by the refused like.
        assertEquals(likes, page.btn_like.getText().toString());

        Host.signIn("1001", "wineuser", "pass1234");
        Host.tap(page.findViewById(R.id.subscriptions_comment_send_btn));
        // Signed in but with an empty edit box, the comment is refused before any post reaches the
        // server.
        assertEquals(page.getString(R.string.gift_empty_comment), Host.toast());
        assertEquals(posts, Host.server().table("newsposts").size());
    }

    @Test
    public void theWebPageCommentsSharesAndGoesBackToTheNewsTab() {
        Host.signIn("1001", "wineuser", "pass1234");
        LoginHelper.loginNim("1001", "token-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionsWebViewActivity.class);
        // The web page gets the news item under "url", and "url_from_home" marks that it was
        // opened from the home screen.
        intent.putExtra("url", item("3"));
        intent.putExtra("url_from_home", true);
        SubscriptionsWebViewActivity page = Host.launch(SubscriptionsWebViewActivity.class, intent);
        // The page loads an address built from the news id.
        assertEquals("http://app.example/news.aspx?ID=3",
                org.robolectric.Shadows.shadowOf(page.mWebview).getLastLoadedUrl());

        final int posts = Host.server().where("newsposts", "newsid", "3").size();
        page.mCommentEditText.setText("桶陈讲得好");
        Host.tap(page.findViewById(R.id.subscriptions_comment_send_btn));
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits on the server table because the success toast and the cleared edit box
                // come after the reply.
                return Host.server().where("newsposts", "newsid", "3").size() == posts + 1;
            }
        });
        Host.idle(200);
        assertEquals("评论成功", Host.toast());
        // A successful comment clears the edit box.
        assertEquals("", page.mCommentEditText.getText().toString());

        Host.tap(page.findViewById(R.id.wine_right_text_button));
        Host.tap(page.findViewById(R.id.menu));
        assertTrue(page.isFinishing());
        Intent back = Host.started();
        // Leaving a page opened from home starts WineNimMainActivity at page 2, the news tab.
        assertEquals(WineNimMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra(WineNimMainActivity.DEFAULT_PAGE, -1));

        // the back key, with no earlier web page, opens the news tab once
        page = Host.launch(SubscriptionsWebViewActivity.class, intent);
        // A back key is sent as both a down and an up event.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        int opened = 0;
        // Host.started() is read until it gives null, so every intent started by the back key is
        // counted; down and up together must open the main screen exactly once.
        for (Intent i = Host.started(); i != null; i = Host.started()) {
            if (WineNimMainActivity.class.getName().equals(i.getComponent().getClassName())) opened++;
        }
        assertEquals(1, opened);
    }
}
