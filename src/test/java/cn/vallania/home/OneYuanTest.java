/*
 * Exercises the one-yuan round screens: the list cell, the detail screen with the previous round's
 * draw, buying until a round is full, the buyer list, the description page, the login check, and
 * the rule that drawn rounds are not listed. `round` seeds a row in the server's yungou table and
 * returns that same object, so the test can read the bought count the server updates.
 */
package cn.vallania.home;

import static cn.vallania.home.Steps.cell;
import static cn.vallania.home.Steps.confirm;
import static cn.vallania.home.Steps.listed;
import static cn.vallania.home.Steps.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.home.one.OneActivity;
import cn.vallania.home.one.OneBuyListActivity;
import cn.vallania.home.one.OneDetialActivity;
import cn.vallania.home.one.OneWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class OneYuanTest {

    /** An open round of the test's own: price 99, 2 person-times, 1 bought, after round 2 (drawn). */
    static JsonObject round(String id, String name) {
        // With totalperson 2 and hasperson 1, exactly one buy fills the round. isend 0 keeps it
        // open. previd points at round 2, whose winning numbers are given under draw.
        JsonObject y = JsonParser.parseString("{\"price\":99,\"totalperson\":2,\"hasperson\":1,\"img\":\"\",\"isend\":0,"
                + "\"desc\":\"满2人次揭晓\",\"previd\":\"2\",\"draw\":{\"winnunber\":\"12345678\",\"3dnumber\":\"234\"}}").getAsJsonObject();
        y.addProperty("id", id);
        y.addProperty("name", name);
        Host.server().table("yungou").add(y);
        return y;
    }

    @Test
    public void aRoundShowsItsValueDetailAndLastWinnerAndTheServerCountsABuyTillItIsFull() {
        Host.signIn("1001", "wineuser", "pass1234");
        JsonObject round = round("901", "测试一元购 干红");
        View cell = cell(Host.launch(OneActivity.class), R.id.one_listView, "测试一元购 干红");
        // the value is the round's price, beside the bought, total and left person-times
        assertTrue(Host.texts(cell).containsAll(Arrays.asList("价值: ¥99", "1", "2")));

        cell.performClick();
        final OneDetialActivity detail = Host.follow(OneDetialActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.shows(detail, "满2人次揭晓");
            }
        });
        // the previous round's winner and draw
        assertTrue(Host.shows(detail, "品酒客"));
        // Worked through: 12345678 + 234 = 12345912, and 12345912 % 199 = 151, so adding 1 gives
        // 152. The detail must show "(12345678+234)%199+1=152".
        assertTrue(Host.shows(detail, "(12345678+234)%199+1=" + ((12345678 + 234) % 199 + 1)));

        detail.findViewById(R.id.one_buy_now).performClick();
        confirm();
        toastIs("购买成功，已参与测试一元购 干红");
        // The first buy raises hasperson from 1 to 2 and records a buy row for uid 1001.
        assertEquals(2, round.get("hasperson").getAsInt());
        assertEquals("1001", Host.server().where("yungoubuys", "yid", "901").get(0).get("uid").getAsString());
        detail.findViewById(R.id.one_buy_now).performClick();
        confirm();
        toastIs("本期已满员，请等待揭晓");
        // The second buy is refused as full, so the count stays at 2.
        assertEquals(2, round.get("hasperson").getAsInt());

        // the buyers and the description page
        detail.findViewById(R.id.one_all_record_layout).performClick();
        ListView buyers = listed(Host.follow(OneBuyListActivity.class), R.id.one_buy_listView, 1);
        // Exactly one buyer is listed, the member from the successful buy.
        assertEquals(1, buyers.getAdapter().getCount());
        assertTrue(Host.texts(buyers.getAdapter().getView(0, null, buyers)).contains("品酒客"));
        detail.findViewById(R.id.one_pic_content_layout).performClick();
        Host.follow(OneWebViewActivity.class);
    }

    @Test
    public void aBuyNeedsALoginAndOnlyUndrawnRoundsAreListed() {
        Host.signOut();
        round("902", "测试一元购 未登录");
        OneActivity list = Host.launch(OneActivity.class);
        cell(list, R.id.one_listView, "测试一元购 未登录").findViewById(R.id.one_buy_now).performClick();
        confirm();
        toastIs("请先登录");
        // A signed-out buy adds no buy row for the round.
        assertEquals(0, Host.server().where("yungoubuys", "yid", "902").size());
        ListView grid = (ListView) list.findViewById(R.id.one_listView);
        // Round 2 is the drawn one, so its name must appear in none of the list cells.
        String drawn = Host.server().find("yungou", "id", "2").get("name").getAsString();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertFalse(Host.texts(grid.getAdapter().getView(i, null, grid)).contains(drawn));
        }
    }
}
