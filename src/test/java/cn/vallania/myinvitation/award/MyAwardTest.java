/*
 * Robolectric tests of the partner award flow: the commission summary and its tabs, binding a bank
 * card, asking to withdraw the open commissions, and the withdrawal list. newPartner writes a
 * fresh partner and its commissions straight into Host.server()'s tables and stores its login, so
 * each test starts from its own data. waitFor and finished wrap Host.until, for a label's exact
 * text and for a screen finishing. Some steps hold the server's monitor so they can act before an
 * answer arrives, and Host.deliver carries a child screen's result back to its opener.
 */
package cn.vallania.myinvitation.award;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.WineUtil;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyAwardTest {

    @Test
    public void aPartnerBindsACardWithdrawsItsOpenCommissionsAndSeesTheWithdrawal() {
        // Commissions of 12.5 and 30.0 stay open and the third, 8.0, gets the other state. The
        // first tab therefore shows two rows totalling 42.5, and the second tab shows 8.0.
        String uid = newPartner(12.5, 30.0, 8.0);
        final MyAwardActivity awards = Host.launch(MyAwardActivity.class);
        final TextView total = (TextView) awards.findViewById(R.id.commissions_textview);
        final ListView rows = (ListView) awards.findViewById(R.id.query_listView);
        waitFor(total, "42.5元");
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("未提现", ((TextView) Host.row(rows, 0).findViewById(R.id.ispaycommission_textview)).getText().toString());
        RadioGroup tabs = (RadioGroup) awards.findViewById(R.id.qeury_radiogroup);
        tabs.getChildAt(1).performClick();
        waitFor(total, "8.0元");
        tabs.getChildAt(0).performClick();
        waitFor(total, "42.5元");

        // The withdrawal screen opens with the open total; one section is visible, and the other
        // stays hidden until a card is bound, as asserted further down.
        awards.findViewById(R.id.award_button_pay).performClick();
        final PayCommissionActivity pay = Host.follow(PayCommissionActivity.class);
        waitFor((TextView) pay.findViewById(R.id.commissions_textview), "42.5");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.linearLayout4).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.linearLayout1).getVisibility());

        pay.findViewById(R.id.band_write_textview).performClick();
        final BindBankActivity bind = Host.follow(BindBankActivity.class);
        final Spinner banks = (Spinner) bind.findViewById(R.id.spinner_bank_name);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return banks.getAdapter() != null;
            }
        });
        // The bank spinner lists every row of the banks table. Left at its first entry, that
        // entry's paramval is what the server stores as bankname.
        assertEquals(Host.server().table("banks").size(), banks.getAdapter().getCount());
        ((EditText) bind.findViewById(R.id.edittext_bank_card)).setText("6222020200112233445");
        ((EditText) bind.findViewById(R.id.editext_real_name)).setText("李四");
        bind.findViewById(R.id.button_commit).performClick();
        finished(bind);
        // The bind is checked on the server's userbanks record for this member, not just on
        // screen.
        JsonObject card = Host.server().find("userbanks", "uid", uid);
        assertEquals("6222020200112233445", ApiServer.str(card, "bankcode"));
        assertEquals(ApiServer.str(Host.server().table("banks").get(0), "paramval"), ApiServer.str(card, "bankname"));
        Host.deliver(bind, pay);
        waitFor((TextView) pay.findViewById(R.id.band_card_textview), "6222020200112233445");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.linearLayout1).getVisibility());

        // Submitting files exactly one withdrawal request for the whole 42.5, finishes the screen
        // and shows the success toast.
        pay.findViewById(R.id.coupon_submit).performClick();
        finished(pay);
        assertEquals("申请成功.", Host.toast());
        List<JsonObject> asked = Host.server().where("commissionreplays", "uid", uid);
        assertEquals(1, asked.size());
        assertEquals(42.5, ApiServer.num(asked.get(0), "paymoney"), 0.001);
        Host.deliver(pay, awards);
        // Back on the awards screen the open total drops to 0.0元. A second withdraw then only
        // toasts and starts no screen.
        waitFor(total, "0.0元");
        awards.findViewById(R.id.award_button_pay).performClick();
        assertEquals("您没有奖励可以提现。", Host.toast());
        assertNull(Host.started());

        // The withdrawal list shows the single request as awaiting review, with the amount as
        // stored on the server.
        awards.findViewById(R.id.award_button_pay_show).performClick();
        PayCommissionListActivity list = Host.follow(PayCommissionListActivity.class);
        final ListView withdrawals = (ListView) list.findViewById(R.id.query_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return withdrawals.getAdapter() != null;
            }
        });
        assertEquals(1, withdrawals.getAdapter().getCount());
        List<String> shown = Host.texts(Host.row(withdrawals, 0));
        assertEquals(true, shown.contains("等待审核") && shown.contains(ApiServer.str(asked.get(0), "paymoney")));
    }

    @Test
    public void bindingNeedsCardAndNameAndWithdrawingNeedsACard() {
        String uid = newPartner(5.0);
        BindBankActivity bind;
        // commit before the bank list has come (the server answers only after this block)
        synchronized (Host.server()) {
            bind = Host.launch(BindBankActivity.class);
            bind.findViewById(R.id.button_commit).performClick();
            assertEquals("银行列表尚未加载，请稍后再试。", Host.toast());
        }
        final Spinner banks = (Spinner) bind.findViewById(R.id.spinner_bank_name);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return banks.getAdapter() != null;
            }
        });
        bind.findViewById(R.id.button_commit).performClick();
        assertEquals("请先填写银行卡号。", Host.toast());
        ((EditText) bind.findViewById(R.id.edittext_bank_card)).setText("6222020200112233445");
        bind.findViewById(R.id.button_commit).performClick();
        assertEquals("请先填写真实姓名。", Host.toast());
        // Gives any stray bind request time to reach the server before checking that no card
        // record was written.
        Host.idle(300);
        assertNull(Host.server().find("userbanks", "uid", uid));

        // With 5.0 open but no card bound, submitting only toasts and files no request.
        PayCommissionActivity pay = Host.launch(PayCommissionActivity.class);
        waitFor((TextView) pay.findViewById(R.id.commissions_textview), "5.0");
        pay.findViewById(R.id.coupon_submit).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "请先绑定银行卡。".equals(Host.toast());
            }
        });
        assertEquals(0, Host.server().where("commissionreplays", "uid", uid).size());
    }

    @Test
    public void aNonPartnerIsRefusedItsAwardsAndSeesThePlaceholder() {
        Host.signIn("1003", "guide_wang", "guide123");
        MyAwardActivity awards = Host.launch(MyAwardActivity.class);
        Host.loaded(awards);
        assertEquals("您还不是合伙人", Host.toast());
        ListView rows = (ListView) awards.findViewById(R.id.query_listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(true, Host.texts(Host.row(rows, 0)).toString().contains("您没有奖励记录～"));
        assertEquals("0.0元", ((TextView) awards.findViewById(R.id.commissions_textview)).getText().toString());
    }

    /** A new partner, signed in, with one commission per amount; the last is paid when there are three. */
    private static String newPartner(double... amounts) {
        // Ids come from the server's nextId, so each call adds a new member, and ispartners set to
        // 1 is what the award screens test.
        String uid = Host.server().nextId("members");
        JsonObject m = new JsonObject();
        m.addProperty("id", uid);
        m.addProperty("username", "partner" + uid);
        m.addProperty("ispartners", 1);
        Host.server().table("members").add(m);
        for (int i = 0; i < amounts.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", Host.server().nextId("commissions"));
            c.addProperty("uid", uid);
            c.addProperty("code", "DD" + uid + i);
            c.addProperty("orderdate", "2016-04-0" + (i + 1) + " 10:00:00");
            c.addProperty("commission", amounts[i]);
            // Only index 2 gets state "2"; every other index gets "0". So newPartner(5.0) gives a
            // single open commission of 5.0, and a list of two amounts gives nothing on the second
            // tab.
            c.addProperty("ispaycommission", i == 2 ? "2" : "0");
            Host.server().table("commissions").add(c);
        }
        // The login is stored directly, with "token-" plus the member id as its token.
        WineUtil.saveLoginInformation(uid, "partner" + uid, "pw", "token-" + uid, true);
        return uid;
    }

    /**
     * Matches the whole text exactly, so "42.5元" never matches "42.5"; callers pass the text with
     * or without the unit, as each screen shows it.
     */
    private static void waitFor(final TextView view, final String text) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /**
     * Condition for Host.until that the screen has called finish, which the bind and withdraw
     * screens do after a successful submit.
     */
    private static void finished(final Activity a) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }
}
