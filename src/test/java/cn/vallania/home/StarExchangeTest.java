/*
 * Robolectric tests of exchanging stars for gifts. Each test seeds gifts into the server's hpstar
 * table through gift and reads the user's balance through stars. It then drives the gift list, the
 * confirm dialog and the toasts through the shared Steps helpers and checks what the store holds
 * afterwards. The first test goes from the star total screen to the list, exchanges a gift, and
 * follows its cell to the detail, the buyer list and the web page. The second test checks the
 * refusals for a signed-out user, a balance that is too small and an empty stock.
 */
package cn.vallania.home;

import static cn.vallania.home.Steps.cell;
import static cn.vallania.home.Steps.confirm;
import static cn.vallania.home.Steps.listed;
import static cn.vallania.home.Steps.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.home.hpstar.HpstarActivity;
import cn.vallania.home.hpstar.HpstarBuyListActivity;
import cn.vallania.home.hpstar.HpstarDetialActivity;
import cn.vallania.home.hpstar.HpstarWebViewActivity;
import cn.vallania.login.LoginActivity;
import cn.vallania.myhpstar.MyHpStarTotalActivity;

@RunWith(RobolectricTestRunner.class)
public class StarExchangeTest {

    /**
     * Adds one gift row with a fixed price of 88, which gives the 价值: ¥88 text the cell is checked
     * for; desc is the name plus 的介绍, the text the detail screen is later awaited with.
     */
    static void gift(String id, String name, int stars, int stock) {
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("price", 88);
        g.addProperty("hpstar", stars);
        g.addProperty("stock", stock);
        g.addProperty("img", "");
        g.addProperty("desc", name + "的介绍");
        Host.server().table("hpstar").add(g);
    }

    /** The user's stars left, as the store holds them. */
    static int stars(String uid) {
        // The balance starts from the account's recorded total and each of the uid's exchange rows
        // lowers it, so a total of 100 with one 30-star exchange answers 70.
        int left = Host.server().find("hpstaraccounts", "uid", uid).get("total").getAsInt();
        for (JsonObject e : Host.server().where("hpstarexchanges", "uid", uid)) left -= e.get("hpstar").getAsInt();
        return left;
    }

    @Test
    public void aGiftIsExchangedForStarsAndOpensItsDetailBuyersAndPage() {
        Host.signIn("1001", "wineuser", "pass1234");
        gift("191", "测试礼品 醒酒器", 30, 5);
        // Read after seeding but before the tap, so both the toast and the store check expect
        // exactly 30 fewer stars.
        int before = stars("1001");
        // Reaches the list the way a user would, through the button on the star total screen,
        // rather than launching HpstarActivity directly.
        Host.launch(MyHpStarTotalActivity.class).findViewById(R.id.myhpstar_go).performClick();
        View cell = cell(Host.follow(HpstarActivity.class), R.id.one_listView, "测试礼品 醒酒器");
        assertTrue(Host.texts(cell).containsAll(Arrays.asList("欢乐星:30", "价值: ¥88")));

        // The buy button is looked up inside the cell found by name, so the tap reaches this gift
        // and not another cell of the grid.
        cell.findViewById(R.id.one_buy_now).performClick();
        confirm();
        // With a balance of 120, the expected toast ends in 剩余90颗; the next line checks that the
        // store holds the same number.
        toastIs("兑换成功，消耗30颗欢乐星，剩余" + (before - 30) + "颗");
        assertEquals(before - 30, stars("1001"));
        // Exactly one exchange row for gift 191, so one confirm must write one exchange.
        assertEquals(1, Host.server().where("hpstarexchanges", "giftid", "191").size());

        // the cell opens the gift's detail, whose buyers show the exchange
        cell.performClick();
        final HpstarDetialActivity detail = Host.follow(HpstarDetialActivity.class);
        // The detail fills in after it opens; waiting for the desc text means the layouts tapped
        // below belong to a loaded screen.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.shows(detail, "测试礼品 醒酒器的介绍");
            }
        });
        detail.findViewById(R.id.one_all_record_layout).performClick();
        // Waits for at least one buyer row, then requires exactly one, the exchange just made,
        // whose row shows 品酒客.
        ListView buyers = listed(Host.follow(HpstarBuyListActivity.class), R.id.one_buy_listView, 1);
        assertEquals(1, buyers.getAdapter().getCount());
        assertTrue(Host.texts(buyers.getAdapter().getView(0, null, buyers)).contains("品酒客"));
        detail.findViewById(R.id.one_pic_content_layout).performClick();
        // Only checks that tapping the picture layout starts the web page screen.
        Host.follow(HpstarWebViewActivity.class);
    }

    @Test
    public void anExchangeNeedsALoginEnoughStarsAndStock() {
        // Gift 192 costs 100000 stars, more than this test expects the user to hold, and gift 193
        // has stock 0, so each one triggers its own refusal.
        gift("192", "测试礼品 贵", 100000, 5);
        gift("193", "测试礼品 兑完", 1, 0);
        // While signed out, the buy tap must start LoginActivity with isLogin set to true, and no
        // dialog is confirmed.
        Host.signOut();
        cell(Host.launch(HpstarActivity.class), R.id.one_listView, "测试礼品 贵").findViewById(R.id.one_buy_now).performClick();
        Intent login = Host.started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogin", false));

        Host.signIn("1002", "partner", "abcd1234");
        // The shortfall in the toast is computed from this balance: with 250 stars it reads
        // 还差99750颗.
        int before = stars("1002");
        HpstarActivity list = Host.launch(HpstarActivity.class);
        cell(list, R.id.one_listView, "测试礼品 贵").findViewById(R.id.one_buy_now).performClick();
        confirm();
        toastIs("欢乐星不足，还差" + (100000 - before) + "颗");
        cell(list, R.id.one_listView, "测试礼品 兑完").findViewById(R.id.one_buy_now).performClick();
        confirm();
        toastIs("礼品已兑完");
        // Neither refusal may change the balance.
        assertEquals(before, stars("1002"));
    }
}
