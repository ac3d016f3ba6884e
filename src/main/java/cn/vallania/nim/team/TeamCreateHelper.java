package cn.vallania.nim.team;

import android.content.Context;
import android.widget.Toast;

import cn.vallania.R;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

import java.util.ArrayList;

/**
 * 建群. Teams are made by the IM cloud, which the stand-in IM does not have, so creating one fails:
 * the user is told, and the callback (may be null) gets the failure. isNeedBack (return to the
 * caller instead of opening the new team's chat) would apply only on success.
 */
public class TeamCreateHelper {

    /**
     * 创建讨论组
     */
    public static void createNormalTeam(Context context, ArrayList<String> memberAccounts, boolean isNeedBack, RequestCallback<Void> callback) {
        onCreateFailed(context, callback);
    }

    /**
     * 创建高级群
     */
    public static void createAdvancedTeam(Context context, ArrayList<String> memberAccounts) {
        onCreateFailed(context, null);
    }

    private static void onCreateFailed(Context context, RequestCallback<Void> callback) {
        Toast.makeText(context, R.string.team_create_failed, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onFailed(ResponseCode.RES_ECONNECTION);
        }
    }
}
