package cn.vallania.nim.main.activity;

import android.content.Context;

import cn.vallania.wnim.WineNimMainActivity;

/**
 * The IM main screen is WineNimMainActivity; logout is done there.
 */
public class MainActivity {

    /**
     * 注销云信 (IM) account, see WineNimMainActivity.logout.
     */
    public static void logout(Context context, boolean quit) {
        WineNimMainActivity.logout(context, quit);
    }
}
