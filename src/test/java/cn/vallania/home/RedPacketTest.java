/*
 * Tests the red-packet wallet: listing a member's packets, claiming one by typed code and one by a
 * scanned QR code, and sharing a picked packet. It also covers the refusals: signed out, no pick,
 * unknown code, and a code already claimed. `unclaimed` seeds a packet with no owner, `packets`
 * waits for the list to hold exactly n rows, and `addByCode` fills and submits the add dialog.
 */
package cn.vallania.home;

import static cn.vallania.home.Steps.nextStarted;
import static cn.vallania.home.Steps.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.barcode2.CaptureActivity;
import cn.vallania.home.red.RedActivity;
import cn.vallania.home.red.RedItem;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /** A red packet nobody has yet, with a code of the test's own. */
    static String unclaimed(String code, int cost) {
        JsonObject red = new JsonObject();
        red.addProperty("id", Host.server().nextId("reds"));
        // The uid stays empty until a claim; a successful claim writes the member's id here, as
        // the later assertions check.
        red.addProperty("uid", "");
        red.addProperty("code", code);
        red.addProperty("cost", cost);
        red.addProperty("state", "未使用");
        Host.server().table("reds").add(red);
        return code;
    }

    static ListView packets(final RedActivity wallet, final int n) {
        final ListView list = (ListView) wallet.findViewById(R.id.one_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact count, so each call also checks how many packets the wallet
                // shows.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
        return list;
    }

    static void addByCode(RedActivity wallet, String code) {
        // The right text button opens the add dialog; the code goes in its name field and commit
        // submits it.
        wallet.findViewById(R.id.wine_right_text_button).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.address_name_edittext)).setText(code);
        add.findViewById(R.id.dialog_commit_Button).performClick();
    }

    @Test
    public void theWalletListsThePacketsAndAddsOneByCodeAndOneByScanningItsQrCode() throws Exception {
        Host.signIn("1001", "wineuser", "pass1234");
        String typed = unclaimed("T-TYPED-20", 20);
        String scanned = unclaimed("T-SCAN-50", 50);
        // Counted before the wallet opens. The two seeded packets have no owner yet, so they are
        // not included.
        int had = Host.server().where("reds", "uid", "1001").size();
        RedActivity wallet = Host.launch(RedActivity.class);
        // a packet is picked before a code is added
        ListView shown = packets(wallet, had);
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.my_order_image).performClick();

        addByCode(wallet, typed);
        packets(wallet, had + 1);
        assertEquals("领取成功，获得20元红包", Host.toast());
        // the reload unticks the picked packet: sharing asks for a pick again and sends nothing
        int asked = Host.requests("GET /red/sharetxt");
        wallet.findViewById(R.id.wx).performClick();
        Host.settle();
        assertEquals("请先选中一个红包。", Host.toast());
        assertEquals(asked, Host.requests("GET /red/sharetxt"));
        assertEquals("1001", Host.server().find("reds", "code", typed).get("uid").getAsString());

        // the scanner reads the frames the host camera hands it until one holds a QR code
        wallet.findViewById(R.id.menu).performClick();
        Intent scan = shadowOf(wallet).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // A frame with no QR code leaves the scanner open. The frame holding the scanned code
        // finishes it, and its result is then delivered back to the wallet.
        Host.showCamera(capture, null);
        assertFalse(capture.isFinishing());
        Host.showCamera(capture, scanned);
        assertTrue(capture.isFinishing());
        Host.deliver(capture, wallet);
        ListView list = packets(wallet, had + 2);
        assertEquals("1001", Host.server().find("reds", "code", scanned).get("uid").getAsString());
        // The scanned packet appears at index had + 1, after the typed one at index had.
        assertEquals(scanned, ((RedItem) list.getAdapter().getItem(had + 1)).getCode());
    }

    @Test
    public void sharingNeedsAPickedPacketAndAddingALoginAndAnUnclaimedCode() throws Exception {
        Host.signOut();
        final RedActivity none = Host.launch(RedActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.shows(none, "您还没有获得红包哦～");
            }
        });
        // The latest dialog is noted first; getting the same object back after the tap proves no
        // add dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        none.findViewById(R.id.wine_right_text_button).performClick();
        assertEquals("请先登录", Host.toast());
        assertTrue(before == ShadowDialog.getLatestDialog());

        Host.signIn("1002", "partner", "abcd1234");
        RedActivity wallet = Host.launch(RedActivity.class);
        // The wallet must show exactly as many packets as the server holds for member 1002.
        ListView list = packets(wallet, Host.server().where("reds", "uid", "1002").size());
        RedItem first = (RedItem) list.getAdapter().getItem(0);
        wallet.findViewById(R.id.wx).performClick();
        assertEquals("请先选中一个红包。", Host.toast());
        // pick one: the share bar shows; WeChat and SMS get the server's text with its code
        list.getAdapter().getView(0, null, list).findViewById(R.id.my_order_image).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.line_share).getVisibility());
        ShadowLog.clear();
        wallet.findViewById(R.id.wx).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("OnekeyShare").isEmpty();
            }
        });
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.endsWith(" to Wechat"));
        wallet.findViewById(R.id.sms).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is built from the first packet's cost and code.
        assertEquals("送你一个" + first.getCost() + "元悦品商城红包，红包口令 " + first.getCode() + "，在钱包里添加即可使用。",
                sms.getStringExtra("sms_body"));

        // An unknown code and a code another member owns are both refused. The owned packet stays
        // with member 1001.
        addByCode(wallet, "NO-SUCH-CODE");
        toastIs("红包口令不存在");
        addByCode(wallet, "HB1001A");
        toastIs("红包已被领取");
        assertEquals("1001", Host.server().find("reds", "code", "HB1001A").get("uid").getAsString());
    }
}
