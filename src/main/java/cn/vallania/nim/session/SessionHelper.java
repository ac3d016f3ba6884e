/*
 * Opens the UIKit chat screen for a one-to-one account or for a team id; the two differ only in
 * SessionTypeEnum and both pass null last.
 */
package cn.vallania.nim.session;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 打开会话 (chat) screens.
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, null);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startChatting(context, teamId, SessionTypeEnum.Team, null);
    }
}
