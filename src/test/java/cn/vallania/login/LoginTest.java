/*
 * Robolectric tests of sign-in, registration by SMS code and the forgotten password, driven
 * through the login, register, code and reset screens against the server from Host.server().
 * Members are seeded with newMember under a fresh phone from newPhone. tapLogin and tapCaptcha
 * type the input, tap, and wait until the loading dialog has closed and a toast is present. The
 * tests check what the screens show and also what the server's tables and WineApplication's stored
 * values hold afterwards, including the kept credentials that let the next start sign in without
 * typing.
 */
package cn.vallania.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.home.HomeActivity;

/** Sign in, registration by SMS code and the forgotten password, through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Seeded from System.nanoTime() modulo 1,000,000; each newPhone call increments it.
     */
    private static int phones = (int) (System.nanoTime() % 1000000);

    /** A phone no other test uses. */
    public static String newPhone() {
        // 139 followed by the counter modulo 100,000,000, zero-padded to eight digits: a counter
        // that becomes 42 gives 13900000042, eleven digits in all.
        return String.format("139%08d", ++phones % 100000000);
    }

    /** A member of our own with a plain password, as registration leaves it. */
    public static JsonObject newMember(String password) {
        JsonObject m = new JsonObject();
        String phone = newPhone();
        // The id comes from the server's next members id, and the phone doubles as the username,
        // which is what the tests sign in with.
        m.addProperty("id", Host.server().nextId("members"));
        m.addProperty("username", phone);
        m.addProperty("phone", phone);
        m.addProperty("password", password);
        // 测试 plus the phone's last four digits, since substring(7) of an eleven-digit phone leaves
        // four.
        m.addProperty("nickname", "测试" + phone.substring(7));
        m.addProperty("status", "正常");
        Host.server().table("members").add(m);
        return m;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps login with the name and password; answers the toast shown (the app's or the server's). */
    public static String tapLogin(final LoginActivity login, String name, String password) {
        // Clearing the toasts first means the wait below can only be satisfied by a toast from
        // this tap, not one left by an earlier step.
        ShadowToast.reset();
        type(login, R.id.login_username_edittext, name);
        type(login, R.id.login_password_edittext, password);
        login.findViewById(R.id.login_button).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: a toast can appear while the request is still
                // loading, and the dialog can be closed before anything has been shown.
                return !login.getmLoadingDialog().isShowing() && Host.toast() != null;
            }
        });
        return Host.toast();
    }

    @Test
    public void aRegisteredNameSignsInIsKeptAndTheNextStartSignsInByItself() {
        Host.signOut();
        JsonObject me = newMember("secret99");
        LoginActivity login = Host.launch(LoginActivity.class);
        // Expects the success toast, the home screen started, the member's id in LoginInformation,
        // and the password and token kept in WineApplication.
        assertEquals("登录成功", tapLogin(login, me.get("username").getAsString(), "secret99"));
        assertEquals(HomeActivity.class.getName(), Host.started().getComponent().getClassName());
        assertEquals(me.get("id").getAsString(), LoginInformation.getInstance().getId());
        assertEquals("secret99", WineApplication.getString("password", null));
        // The kept token must equal the token field of the member object.
        assertEquals(me.get("token").getAsString(), WineApplication.getString("token", null));

        // the next start of the login screen signs in with what was kept, without typing
        final LoginActivity again = Host.launch(LoginActivity.class);
        // A kept login fills the password box with ten zeros instead of the real password, and the
        // screen then signs in by itself once loaded.
        assertEquals("0000000000", ((EditText) again.findViewById(R.id.login_password_edittext)).getText().toString());
        Host.loaded(again);
        assertEquals(HomeActivity.class.getName(), Host.started().getComponent().getClassName());
        // The automatic sign-in leaves the kept token equal to the member's token.
        assertEquals(me.get("token").getAsString(), WineApplication.getString("token", null));
    }

    @Test
    public void signInRefusesEmptyOrIllFormedInputAndShowsTheServersMessageForAWrongPassword() {
        Host.signOut();
        LoginActivity login = Host.launch(LoginActivity.class);
        // Each case is a name, a password and the expected toast. These are refused without a
        // request, so the toast is read straight after the click and the loading dialog must stay
        // hidden: ab is too short, wine user contains a space and abc is too short as a password.
        String[][] cases = {
                {"", "pass1234", login.getString(R.string.username_empty)},
                {"wineuser", "", login.getString(R.string.password_empty)},
                {"ab", "pass1234", login.getString(R.string.username_invalid)},
                {"wine user", "pass1234", login.getString(R.string.username_invalid)},
                {"wineuser", "abc", login.getString(R.string.password_invalid)},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(login, R.id.login_username_edittext, c[0]);
            type(login, R.id.login_password_edittext, c[1]);
            login.findViewById(R.id.login_button).performClick();
            assertEquals(c[0] + "/" + c[1], c[2], Host.toast());
            assertFalse(login.getmLoadingDialog().isShowing());
        }
        // A well-formed but wrong password reaches the server, whose message is shown; no screen
        // is started and no password is kept.
        assertEquals("用户名或密码错误", tapLogin(login, "wineuser", "wrong-pass"));
        assertNull(Host.started());
        assertNull(WineApplication.getString("password", null));
    }

    @Test
    public void registeringWithTheSmsCodeSignsInAndOpensHome() {
        Host.signOut();
        LoginActivity login = Host.launch(LoginActivity.class);
        login.findViewById(R.id.wine_right_text_button).performClick();
        final RegisterActivity register = Host.follow(RegisterActivity.class);
        String tel = newPhone();
        type(register, R.id.register_telephone_edittext, tel);
        type(register, R.id.register_password_edittext, "newpass1");
        type(register, R.id.register_confirmpassword_edittext, "newpass1");
        register.findViewById(R.id.register_register_button).performClick();

        // no invite code: the app asks first; going on without it asks the server for a code
        Dialog ask = ShadowDialog.getLatestDialog();
        // With no invite code a dialog asks first; its cancel button continues without a code, and
        // that requests the SMS code.
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_cancel).performClick();
        Host.loaded(register);
        assertEquals("验证码已发送，请查收短信", Host.toast());
        // Host.lastCode gives the code recorded for this phone, which must have six characters.
        String code = Host.lastCode(tel);
        assertEquals(6, code.length());

        final CaptchaActivity captcha = Host.follow(CaptchaActivity.class);
        assertTrue(Host.shows(captcha, "您的手机 " + tel));
        Button resend = (Button) captcha.findViewById(R.id.captcha_reget_button);
        assertFalse(resend.isEnabled());
        // The resend button starts disabled and shows a 60-second countdown.
        assertEquals("60秒后重发", resend.getText().toString());

        // a wrong code is refused by the server, the right one registers
        String wrong = code.equals("000000") ? "111111" : "000000";
        tapCaptcha(captcha, wrong);
        assertEquals("验证码错误", Host.toast());
        // No member exists for the phone after the wrong code, so registration happens only when
        // the code is right.
        assertNull(Host.server().find("members", "phone", tel));
        tapCaptcha(captcha, code);
        JsonObject me = Host.server().find("members", "phone", tel);
        // The new member's password is stored exactly as it was typed.
        assertEquals("newpass1", me.get("password").getAsString());
        assertEquals("注册成功", Host.toast());
        assertEquals(HomeActivity.class.getName(), Host.started().getComponent().getClassName());
        assertEquals(me.get("id").getAsString(), LoginInformation.getInstance().getId());
        assertEquals(tel, WineApplication.getString("username", null));
        // Both the code screen and the registration screen are finishing after the success.
        assertTrue(captcha.isFinishing() && register.isFinishing());
    }

    /**
     * Uses the same reset-and-wait pattern as tapLogin but leaves reading the toast to the caller.
     */
    private static void tapCaptcha(final CaptchaActivity captcha, String code) {
        ShadowToast.reset();
        type(captcha, R.id.captcha_edittext, code);
        captcha.findViewById(R.id.captcha_ok_button).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return !captcha.getmLoadingDialog().isShowing() && Host.toast() != null;
            }
        });
    }

    @Test
    public void registrationChecksPhoneAndPasswordAndTheCodeAndResendsAfterTheCountdown() {
        Host.signOut();
        final RegisterActivity register = Host.launch(RegisterActivity.class);
        // The confirm box gets the same password and the invite id 1001 is filled in, so only the
        // phone or the password causes each refusal: an empty field, the three-character abc, an
        // eleven-digit phone with the prefix 148, and a ten-digit phone.
        String[][] cases = {
                {"", "newpass1", register.getString(R.string.register_empty)},
                {"13912345678", "", register.getString(R.string.register_empty)},
                {"13912345678", "abc", register.getString(R.string.password_invalid)},
                {"14812345678", "newpass1", register.getString(R.string.telephone_invalid)},
                {"1391234567", "newpass1", register.getString(R.string.telephone_invalid)},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(register, R.id.register_telephone_edittext, c[0]);
            type(register, R.id.register_password_edittext, c[1]);
            type(register, R.id.register_confirmpassword_edittext, c[1]);
            type(register, R.id.register_inviteid_edittext, "1001");
            register.findViewById(R.id.register_register_button).performClick();
            assertEquals(c[0] + "/" + c[1], c[2], Host.toast());
            assertFalse(register.getmLoadingDialog().isShowing());
        }
        // a confirm that differs from the password: refused before the server is asked
        type(register, R.id.register_telephone_edittext, "13800000001");
        type(register, R.id.register_confirmpassword_edittext, "newpass2");
        register.findViewById(R.id.register_register_button).performClick();
        assertEquals(register.getString(R.string.confirmpassword_invalid), Host.toast());
        assertFalse(register.getmLoadingDialog().isShowing());
        // a registered phone: the server's message, no code screen
        type(register, R.id.register_confirmpassword_edittext, "newpass1");
        register.findViewById(R.id.register_register_button).performClick();
        Host.loaded(register);
        assertEquals("该手机号已注册", Host.toast());
        assertNull(Host.started());

        // the code screen: empty or not six characters is refused; resend waits out the countdown
        String tel = newPhone();
        // Opens the code screen directly with the extras that registration passes: the phone, the
        // password and an empty invite id.
        Intent intent = new Intent(register, CaptchaActivity.class).putExtra("telephone", tel)
                .putExtra("password", "newpass1").putExtra("inviteid", "");
        CaptchaActivity captcha = Host.launch(CaptchaActivity.class, intent);
        // An empty code gives captcha_empty, and the five-character 12345 gives captcha_invalid.
        for (String code : new String[] {"", "12345"}) {
            type(captcha, R.id.captcha_edittext, code);
            captcha.findViewById(R.id.captcha_ok_button).performClick();
            assertEquals(captcha.getString(code.isEmpty() ? R.string.captcha_empty : R.string.captcha_invalid), Host.toast());
        }
        Button resend = (Button) captcha.findViewById(R.id.captcha_reget_button);
        // Moves the main looper's clock on by 30 seconds so the countdown reads 30; 31 more
        // seconds pass the full 60 and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertEquals("30秒后重发", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        // No code is recorded for this phone before the resend, because the screen was opened
        // directly and not through registration.
        assertNull(Host.lastCode(tel));
        resend.performClick();
        Host.loaded(captcha);
        assertEquals("验证码已发送，请查收短信", Host.toast());
        assertEquals(6, Host.lastCode(tel).length());
    }

    @Test
    public void aForgottenPasswordIsResetByTheSmsCodeAndOnlyTheNewOneSignsIn() {
        Host.signOut();
        JsonObject me = newMember("oldpass1");
        String tel = me.get("phone").getAsString();
        LoginActivity login = Host.launch(LoginActivity.class);
        login.findViewById(R.id.login_forgetpassword).performClick();
        final ForgetPasswordActivity forget = Host.follow(ForgetPasswordActivity.class);
        // 13800 is too short and is refused before any request is sent.
        type(forget, R.id.login_telephoneedittext, "13800");
        forget.findViewById(R.id.login_btcode).performClick();
        assertEquals(forget.getString(R.string.telephone_invalid), Host.toast());

        type(forget, R.id.login_telephoneedittext, tel);
        forget.findViewById(R.id.login_btcode).performClick();
        Host.loaded(forget);
        assertEquals("验证码已发送，请查收短信", Host.toast());
        String code = Host.lastCode(tel);

        type(forget, R.id.login_code, code);
        // A three-character new password is refused with the screen's own message, even though the
        // code is right.
        type(forget, R.id.login_password, "abc");
        forget.findViewById(R.id.find_ok_button).performClick();
        assertEquals("密码输入不正确，请重新输入。", Host.toast());
        type(forget, R.id.login_password, "newpass2");
        forget.findViewById(R.id.find_ok_button).performClick();
        Host.loaded(forget);
        assertEquals("密码已重置，请重新登录", Host.toast());
        // Reads me itself, the object added to the members table in newMember, and expects the new
        // password in it.
        assertEquals("newpass2", me.get("password").getAsString());

        // The login screen is still open underneath; the old password is refused and the new one
        // signs in.
        assertEquals("用户名或密码错误", tapLogin(login, tel, "oldpass1"));
        assertEquals("登录成功", tapLogin(login, tel, "newpass2"));
        assertEquals(me.get("id").getAsString(), LoginInformation.getInstance().getId());
    }
}
