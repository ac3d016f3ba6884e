package cn.vallania.nim;

import android.app.Activity;
import android.app.Application;

import cn.vallania.WineApplication;
import cn.vallania.nim.login.LoginHelper;

import com.netease.nim.uikit.NimUIKit;

/**
 * 云信 (IM) 初始化. The IM SDK and UIKit are a stand-in here: no cloud, so no messages arrive and no
 * status bar notification is raised; notifyEntry is the screen such a notification would open.
 */
public class NimApplication {

    public static void init(Application application, Class<? extends Activity> notifyEntry) {
        // 自动登录: an account saved by an earlier login is logged in again at start
        if (LoginHelper.canAutoLoginNim()) {
            NimUIKit.setAccount(WineApplication.getString(LoginHelper.KEY_NIM_ACCOUNT, null));
        }
    }
}
