package cn.vallania.nim.login;

import android.text.TextUtils;

import cn.vallania.WineApplication;

import com.netease.nim.uikit.NimUIKit;

/**
 * 云信登录. The IM account and token are those the app's server gives at login; they are saved so
 * that the next start logs in again.
 */
public class LoginHelper {

    public static final String KEY_NIM_ACCOUNT = "nim_account";
    public static final String KEY_NIM_TOKEN = "nim_token";

    public static void loginNim(String account, String token) {
        WineApplication.putString(KEY_NIM_ACCOUNT, account);
        WineApplication.putString(KEY_NIM_TOKEN, token);
        NimUIKit.setAccount(account);
    }

    /**
     * True when an account and a token are saved.
     */
    public static boolean canAutoLoginNim() {
        return !TextUtils.isEmpty(WineApplication.getString(KEY_NIM_ACCOUNT, null))
                && !TextUtils.isEmpty(WineApplication.getString(KEY_NIM_TOKEN, null));
    }
}
