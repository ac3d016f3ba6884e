/*
 * Robolectric tests of my page, SelfInfoActivity, both signed in and signed out. signInAsNewMember
 * and openMyPage are shared with the other setting tests. The first signs in through the login
 * screen so the fake server holds a session; the second waits until my page shows a given text.
 * The signed-in test taps every entry and list row, using opens to check each recorded intent's
 * target class, then confirms a phone call and a sign-out. count reads the fake server's request
 * log to tell when the logout request has arrived.
 */
package cn.vallania.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.address.AddressActivity;
import cn.vallania.focus.FocusActivity;
import cn.vallania.history.HistoryActivity;
import cn.vallania.home.red.RedActivity;
import cn.vallania.login.LoginActivity;
import cn.vallania.login.LoginTest;
import cn.vallania.mycomment.MyCommentActivity;
import cn.vallania.myhpstar.MyHpStarTotalActivity;
import cn.vallania.myinvitation.MyInvitationActivity;
import cn.vallania.myorder.MyOrderActivity;
import cn.vallania.wnim.WineNimMainActivity;

/** The "my" tab: the profile from the server, the screens it opens, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /** Signs in through the login screen, so that the server holds a session too. */
    static JsonObject signInAsNewMember(String password) {
        // Clears any earlier session first.
        Host.signOut();
        JsonObject me = LoginTest.newMember(password);
        LoginActivity login = Host.launch(LoginActivity.class);
        // tapLogin returns the message the login produced; anything but the success text fails
        // here.
        assertEquals("登录成功", LoginTest.tapLogin(login, me.get("username").getAsString(), password));
        // Drains the intent the login started, so later Host.started calls see only intents from
        // the test's own taps.
        Host.started();
        return me;
    }

    /**
     * Launches my page and waits until shown appears, taken as the sign that the profile has
     * loaded.
     */
    static SelfInfoActivity openMyPage(final String shown) {
        final SelfInfoActivity my = Host.launch(SelfInfoActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.shows(my, shown);
            }
        });
        return my;
    }

    /**
     * Clicks a row of the given list as a user would, with a freshly built row view; position
     * counts from 0.
     */
    private static void row(SelfInfoActivity my, int list, int position) {
        ListView view = (ListView) my.findViewById(list);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /**
     * Asserts the next recorded intent targets screen. A missing intent compares as null, so the
     * failure names the expected class instead of throwing.
     */
    private static void opens(Class<?> screen) {
        Intent intent = Host.started();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    @Test
    public void signedInItShowsTheProfileOpensEachScreenAndSignsOut() {
        JsonObject me = signInAsNewMember("mypage1");
        // Set on the member's record before my page loads, so the shown points must come from the
        // server.
        me.addProperty("jifen", 321);
        me.addProperty("balance", 45);
        SelfInfoActivity my = openMyPage(me.get("nickname").getAsString());
        assertTrue(Host.shows(my, "ID:" + me.get("id").getAsString()));
        assertTrue(Host.shows(my, "321"));
        assertEquals(me.get("nickname").getAsString(), UserInformationManager.getInstance().get().nickname);

        // Each tap records one intent and opens consumes it right away, keeping taps and intents
        // in step.
        my.findViewById(R.id.wine_right_text_button).performClick();
        opens(SettingActivity.class);
        my.findViewById(R.id.category_wine_item_left).performClick();
        opens(SelfInfoEditActivity.class);
        my.findViewById(R.id.home_middle_my9huan_ll).performClick();
        opens(MyHpStarTotalActivity.class);
        my.findViewById(R.id.home_middle_wine_ll).performClick();
        opens(RedActivity.class);
        // The order buttons, in this order, must send orderstatus 0 to 4; the first, all orders,
        // sends 0.
        int[] orders = {R.id.all_order_view, R.id.order_to_pay, R.id.order_to_deliver, R.id.order_delivered, R.id.order_complete};
        for (int i = 0; i < orders.length; i++) {
            my.findViewById(orders[i]).performClick();
            Intent intent = Host.started();
            assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("orderstatus", -1));
        }
        // Rows 0 to 2 of the comment list open these screens, in this order.
        Class<?>[] comments = {RedActivity.class, MyCommentActivity.class, FocusActivity.class};
        for (int i = 0; i < comments.length; i++) {
            row(my, R.id.setting_comment_listview, i);
            opens(comments[i]);
        }
        Class<?>[] userInfo = {AddressActivity.class, HistoryActivity.class, MyInvitationActivity.class};
        for (int i = 0; i < userInfo.length; i++) {
            row(my, R.id.setting_userInfo_listview, i);
            opens(userInfo[i]);
        }
        // Row 1 of the about list opens about. Row 2 asks before calling, and its positive button
        // must start a CALL intent for the number in the app's strings.
        row(my, R.id.setting_about_listview, 1);
        opens(SettingAbortActivity.class);
        row(my, R.id.setting_about_listview, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(50);
        Intent call = Host.started();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:" + my.getString(R.string.home_phone_call), call.getDataString());

        // sign out: asked first, then the login screen, and the server ends the session
        ShadowToast.reset();
        // Logouts already in the log, so the wait below detects a new one and not an earlier one.
        int logouts = count("POST /setting/v1/logout 200");
        // The setting_clearcache view signs out here, after a confirmation dialog.
        my.findViewById(R.id.setting_clearcache).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(my.getString(R.string.setting_confirm_logout), org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(50);
        Intent login = Host.started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogout", false));
        // Signing out clears the stored password.
        assertNull(WineApplication.getString("password", null));
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return count("POST /setting/v1/logout 200") > logouts;
            }
        });
        // Extra idle so a toast from the logout answer would have shown; none may.
        Host.idle(300);
        assertNull(Host.toast());

        // online chat, offered while signed in, is the chat tab
        row(my, R.id.setting_about_listview, 0);
        opens(WineNimMainActivity.class);
    }

    /**
     * Number of server log lines starting with line, such as "POST /setting/v1/logout 200" for
     * successful logouts.
     */
    static int count(String line) {
        int n = 0;
        for (String l : Host.server().log()) {
            if (l.startsWith(line)) n++;
        }
        return n;
    }

    @Test
    public void signedOutItOffersSignInOnly() {
        // With no session, my page shows the sign-in header and hides the sign-out view and the
        // lists; the 300 ms idle lets loading settle first.
        Host.signOut();
        SelfInfoActivity my = Host.launch(SelfInfoActivity.class);
        Host.idle(300);
        assertEquals(View.VISIBLE, my.findViewById(R.id.setting_logout_top).getVisibility());
        assertFalse(my.findViewById(R.id.setting_clearcache).isShown());
        assertFalse(my.findViewById(R.id.setting_comment_listview).isShown());
        my.findViewById(R.id.setting_loginorregister_bt).performClick();
        opens(LoginActivity.class);
    }
}
