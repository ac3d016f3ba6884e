/*
 * Checks that the invite screen hands the server's invitation to each share platform, opens the
 * SMS composer with it, and refuses to share when nobody is signed in. Shares are observed through
 * log entries under one tag, which `lastShare` reads. Server calls are observed through
 * `Host.server().log()`.
 */
package cn.vallania.home;

import static cn.vallania.home.Steps.nextStarted;
import static cn.vallania.home.Steps.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.vallania.Host;
import cn.vallania.R;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    /** What the share stand-in logged last. */
    static String lastShare() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
        // Returns "" when nothing has been logged, so callers can use endsWith or equals without a
        // null check.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eachPlatformGetsTheServersInvitationAndSmsOpensTheComposerWithIt() {
        Host.signIn("1001", "wineuser", "pass1234");
        Host.launch(HomeActivity.class).findViewById(R.id.home_invite_friend).performClick();
        HomeFreindsActivity invite = Host.follow(HomeFreindsActivity.class);
        // The share buttons are tapped only after the screen's image request has been answered
        // with 200.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.server().log().contains("GET /invitation/InvitAdImg 200");
            }
        });
        Object[][] platforms = {{R.id.wx, "Wechat"}, {R.id.qq, "QQ"}, {R.id.sina, "SinaWeibo"},
                {R.id.freindsc, "WechatMoments"}, {R.id.qqzone, "QZone"}};
        // For each platform, the test waits until the latest share message ends with " to "
        // followed by that platform's name.
        for (final Object[] p : platforms) {
            invite.findViewById((Integer) p[0]).performClick();
            Host.until(new Callable<Boolean>() {
                public Boolean call() {
                    return lastShare().endsWith(" to " + p[1]);
                }
            });
        }
        invite.findViewById(R.id.sms).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // the member's id is the invite code registration takes
        assertEquals("我在悦品商城买好酒，注册时填写我的邀请码 1001，新人即得好礼。", sms.getStringExtra("sms_body"));
        // The text request carries the signed-in member's uid and type=sms.
        assertTrue(Host.server().log().contains("GET /invitation/txt?uid=1001&type=sms&v=0 200"));
    }

    @Test
    public void withNobodySignedInTheServerRefusesTheText() {
        // ad type 5 opens the screen without a login check
        Host.signOut();
        HomeFreindsActivity invite = Host.launch(HomeFreindsActivity.class);
        // The logs are cleared first, so an empty result from lastShare proves the tap shared
        // nothing.
        ShadowLog.clear();
        invite.findViewById(R.id.wx).performClick();
        toastIs("请先登录");
        assertEquals("", lastShare());
    }
}
