// Stand-in for NIM UIKit's NimUIKit (the real UIKit and its IM cloud are not served here).
// It records the logged-in account and opens the stand-in chat screen; it calls no NIM SDK service.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.activity.MessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class NimUIKit {

    private static String account;

    private NimUIKit() {
    }

    /**
     * Records the account that is logged in; null after logout.
     */
    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Opens the chat screen of a session. The stand-in shows no customization, so that argument is
     * not used.
     */
    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, Object customization) {
        MessageActivity.start(context, id, sessionType);
    }
}
