// Stand-in for Umeng's update check (not served here): the check finds no update, so nothing is shown.
// The app sets no update listener, so there is no one to tell.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void update(Context context) {
    }
}
