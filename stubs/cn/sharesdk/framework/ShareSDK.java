// Stand-in for ShareSDK (not served here): there is no sharing service to start, so initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
