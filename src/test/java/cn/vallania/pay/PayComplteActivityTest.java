/*
 * Drives the payment-complete screen under Robolectric against the test ApiServer. It checks the
 * order number, amount, pay type and button label the screen shows, and what its button does for
 * online and cash-on-delivery orders. The static helpers launch the screen for an order id and
 * wait until the screen's number is filled in. They also pick a row of the latest dialog's list,
 * hand a WeChat PayResp to WXPayEntryActivity, and wait for a toast text. The tests combine them
 * in that order: launch, click the submit button, choose, then await the answer.
 */
package cn.vallania.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.myorder.MyOrderDetailActivity;
import cn.vallania.wxapi.WXPayEntryActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayComplteActivityTest {

    /**
     * Puts the order id in the "orderid" extra and returns only once pay_comp_number has text, so
     * callers can read the order fields right away.
     */
    static PayComplteActivity complete(String orderid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayComplteActivity.class);
        intent.putExtra("orderid", orderid);
        final PayComplteActivity a = Host.launch(PayComplteActivity.class, intent);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return PayActivityTest.text(a, R.id.pay_comp_number).length() > 0;
            }
        });
        return a;
    }

    /** Picks an item of the pay chooser (0 Alipay, 1 WeChat). */
    public static void choose(int which) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser's ListView sits somewhere under the dialog's decor view, so a depth-first
        // search finds it; if find returns null, the next line throws.
        ListView items = find(chooser.getWindow().getDecorView());
        // performItemClick needs a row view, so the adapter builds one with no recycled view; the
        // position is passed again as the id.
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    /**
     * Returns the first ListView met in depth-first child order, or null when the tree holds none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** WeChat's answer delivered to the app's callback screen, the way the stand-in delivers it. */
    public static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the PayResp fields as extras, so WXPayEntryActivity reads them from its
        // intent the way it reads a real answer.
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtras(extras);
        Activity callback = Host.launch(WXPayEntryActivity.class, intent);
        // The callback screen must finish itself once it has handled the answer.
        assertTrue(callback.isFinishing());
    }

    public static void waitForToast(final String text) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Only an exact match ends the wait; a toast with other text keeps it going.
                return text.equals(Host.toast());
            }
        });
    }

    @Test
    public void anOnlineOrderOffersAlipayAndWechatAndOncePaidOpensTheOrder() {
        Host.signIn("1001", "wineuser", "pass1234");
        final PayComplteActivity a = complete("5011");
        // The shown number must equal the order's code field on the server, not its id 5011.
        assertEquals(ApiServer.str(Host.server().find("orders", "id", "5011"), "code"), PayActivityTest.text(a, R.id.pay_comp_number));
        assertEquals("¥1181", PayActivityTest.text(a, R.id.pay_comp_value));
        assertEquals("在线支付", PayActivityTest.text(a, R.id.pay_comp_paytype));
        assertEquals("立即支付", PayActivityTest.text(a, R.id.coupon_submit));

        // Alipay: the server signs, the stand-in answers unpaid
        a.findViewById(R.id.coupon_submit).performClick();
        choose(0);
        waitForToast("支付失败");
        // The last request in the server log must be the signing call for this order, so the
        // failure toast followed a real sign request.
        assertTrue(Host.server().log().get(Host.server().log().size() - 1).contains("/alipay/sign.aspx?orderid=5011"));

        // WeChat: the stand-in's unpaid answer reaches the callback screen and closes the waiting dialog
        a.findViewById(R.id.coupon_submit).performClick();
        choose(1);
        // A one-slot array lets the anonymous Callable store the intent it captures.
        final Intent[] answer = new Intent[1];
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Because && short-circuits, Host.started() is only read once the loading dialog
                // is showing.
                return a.getmLoadingDialog().isShowing() && (answer[0] = Host.started()) != null;
            }
        });
        // Asking for the WeChat payment stored a prepay id starting with "wx" on the order.
        assertTrue(ApiServer.str(Host.server().find("orders", "id", "5011"), "prepayid").startsWith("wx"));
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // Running the captured intent by hand delivers the unpaid answer; as the next lines check,
        // this closes the dialog and leaves the label unchanged.
        assertTrue(Host.launch(WXPayEntryActivity.class, answer[0]).isFinishing());
        assertFalse(a.getmLoadingDialog().isShowing());
        assertEquals("立即支付", PayActivityTest.text(a, R.id.coupon_submit));

        // paid (an answer made here): the button now opens the order
        a.findViewById(R.id.coupon_submit).performClick();
        choose(1);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return a.getmLoadingDialog().isShowing();
            }
        });
        // errCode 0 counts as paid, so the label switches to view-order.
        wechatAnswers(0);
        assertEquals("查看订单", PayActivityTest.text(a, R.id.coupon_submit));
        // Takes away any intent started earlier, so that the next Host.started() returns the one
        // this click starts.
        Host.started();
        a.findViewById(R.id.coupon_submit).performClick();
        Intent detail = Host.started();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the order id in the "orderitem" extra.
        assertEquals("5011", detail.getStringExtra("orderitem"));
    }

    @Test
    public void cashOnDeliveryOpensTheOrderAndAnOrderNotToPayIsNotSigned() {
        Host.signIn("1001", "wineuser", "pass1234");
        PayComplteActivity a = complete("5007");
        assertEquals("货到付款", PayActivityTest.text(a, R.id.pay_comp_paytype));
        assertEquals("查看订单", PayActivityTest.text(a, R.id.coupon_submit));
        a.findViewById(R.id.coupon_submit).performClick();
        assertEquals("5007", Host.started().getStringExtra("orderitem"));
        // For cash on delivery, the button opens the order and also finishes this screen.
        assertTrue(a.isFinishing());

        // a shipped online order: the server refuses to sign it
        a = complete("5004");
        a.findViewById(R.id.coupon_submit).performClick();
        choose(0);
        // The server's refusal to sign order 5004 reaches the user as this toast.
        waitForToast("该订单不需要支付");
    }
}
