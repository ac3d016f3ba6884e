package cn.vallania.nim.login;

import cn.vallania.WineApplication;

import com.netease.nim.uikit.NimUIKit;

/**
 * 云信注销: forgets the saved account, so there is no auto login afterwards.
 */
public class LogoutHelper {

    public static void logout() {
        WineApplication.removeKey(LoginHelper.KEY_NIM_ACCOUNT);
        WineApplication.removeKey(LoginHelper.KEY_NIM_TOKEN);
        NimUIKit.setAccount(null);
    }
}
