/*
 * Robolectric tests of the change-password and feedback screens, each run after signInAsNewMember
 * so the fake server has a session for a new member. tap clicks a button and waits until the
 * loading dialog is gone and a toast has appeared, then returns the toast text. change fills the
 * three password fields and taps through it. The tests compare toasts with the app's string
 * resources and read the member's record and the feedback table to check what was stored or left
 * unchanged.
 */
package cn.vallania.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.login.LoginActivity;
import cn.vallania.login.LoginTest;

/** Change password and feedback, both acting for the user of the server session. */
@RunWith(RobolectricTestRunner.class)
public class PasswordFeedbackTest {

    /**
     * Resets toasts first, so the wait ends on a toast from this tap and not an older one. Waiting
     * for the loading dialog to close too means the request has ended before the caller checks
     * server state.
     */
    private static String tap(final WineActivity screen, int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.getmLoadingDialog().isShowing() && Host.toast() != null;
            }
        });
        return Host.toast();
    }

    /**
     * Types the old, new and confirm values into their fields and returns the toast from tapping
     * change.
     */
    private static String change(ChangePasswordActivity screen, String old, String neu, String confirm) {
        LoginTest.type(screen, R.id.setting_selfinfo_oldpassword_edittext, old);
        LoginTest.type(screen, R.id.setting_selfinfo_newpassword_edittext, neu);
        LoginTest.type(screen, R.id.setting_selfinfo_confirmpassword_edittext, confirm);
        return tap(screen, R.id.setting_selfinfo_changepassword);
    }

    @Test
    public void changingThePasswordSignsOutAndOnlyTheNewOneSignsIn() {
        JsonObject me = MyPageTest.signInAsNewMember("before1");
        ChangePasswordActivity screen = Host.launch(ChangePasswordActivity.class);
        // After the success toast, the server must hold the SHA1 of the new password as
        // passwdsha1, computed here with the app's WineUtil.encode.
        assertEquals(screen.getString(R.string.setting_selfinfo_changepassword_success), change(screen, "before1", "after22", "after22"));
        assertEquals(cn.vallania.common.WineUtil.encode("SHA1", "after22"), me.get("passwdsha1").getAsString());
        // The screen sends the user to login, finishes, and forgets the saved password.
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(WineApplication.getString("password", null));

        LoginActivity login = Host.launch(LoginActivity.class);
        String name = me.get("username").getAsString();
        // The old password is now refused and the new one accepted.
        assertEquals("用户名或密码错误", LoginTest.tapLogin(login, name, "before1"));
        assertEquals("登录成功", LoginTest.tapLogin(login, name, "after22"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() {
        JsonObject me = MyPageTest.signInAsNewMember("before2");
        ChangePasswordActivity screen = Host.launch(ChangePasswordActivity.class);
        // Each case lists old, new and confirm values and the expected toast. The first is refused
        // for its old value, the second for empty new values, the third for a mismatched confirm,
        // and the last for a wrong old password.
        String[][] refused = {
                {"abc", "after22", "after22", screen.getString(R.string.password_invalid)},
                {"before2", "", "", screen.getString(R.string.password_invalid)},
                {"before2", "after22", "after23", screen.getString(R.string.password_different)},
                {"wrong-old", "after22", "after22", screen.getString(R.string.old_passwd_error)},
        };
        for (String[] c : refused) {
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], change(screen, c[0], c[1], c[2]));
            // A refused change leaves the screen open.
            assertFalse(screen.isFinishing());
        }
        // None of the refused cases changed the stored password.
        assertEquals("before2", me.get("password").getAsString());

        // without a session the server answers 20119, shown as an unknown error
        Host.signOut();
        // Posts to the logout endpoint directly, so the server session ends as well before the
        // next change.
        cn.vallania.common.http.WineHttpService.post("/setting/v1/logout", null,
                new cn.vallania.common.http.WineJsonHttpResponseHandler(screen));
        Host.idle(500);
        assertEquals(screen.getString(R.string.unknow_login_error), change(screen, "before2", "after22", "after22"));
        assertEquals("before2", me.get("password").getAsString());
    }

    @Test
    public void feedbackIsRefusedEmptyOrOver500AndOtherwiseKept() {
        JsonObject me = MyPageTest.signInAsNewMember("feedback1");
        FeedbackActivity screen = Host.launch(FeedbackActivity.class);
        // The feedback table itself; its size is compared before and after, and its last row is
        // read after the submit.
        List<JsonObject> kept = Host.server().table("feedback");
        int before = kept.size();
        StringBuilder tooLong = new StringBuilder();
        // 501 characters, one over the limit.
        for (int i = 0; i < 501; i++) tooLong.append('酒');
        for (String text : new String[] {"", tooLong.toString()}) {
            LoginTest.type(screen, R.id.feedback_content, text);
            screen.findViewById(R.id.feedback_button).performClick();
            // Checked right after the click without waiting, so both refusals must happen on the
            // click itself.
            assertEquals(screen.getString(text.isEmpty() ? R.string.feedback_no_content : R.string.feedback_too_long), Host.toast());
        }
        assertEquals(before, kept.size());

        // 501 minus 2 is 499, plus one character gives exactly 500, the longest text accepted.
        String text = tooLong.substring(2) + "好";
        LoginTest.type(screen, R.id.feedback_content, text);
        assertEquals(screen.getString(R.string.setting_feedback_submit_success), tap(screen, R.id.feedback_button));
        // The newest row holds the text and the session member's id.
        JsonObject row = kept.get(kept.size() - 1);
        assertEquals(text, row.get("content").getAsString());
        assertEquals(me.get("id").getAsString(), row.get("uid").getAsString());
        // A successful submit clears the input.
        assertEquals("", ((EditText) screen.findViewById(R.id.feedback_content)).getText().toString());
        assertTrue(screen instanceof Activity);
    }
}
