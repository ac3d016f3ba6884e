/*
 * Checks the product detail screen against the server's product rows. It covers the title, price,
 * comment count, image pages and properties shown; the browsing record; the cart counts after
 * adding and buying; and the favourite and message buttons both signed out and signed in. open()
 * launches the screen with a WineListViewItem that carries only the id, and waits until the image
 * pager has an adapter. count() reads one product's quantity from the cart DAO. The rotation test
 * builds the screen through an ActivityController instead, so that it can recreate the screen.
 */
package cn.vallania.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.history.HistoryItem;
import cn.vallania.shopping.ShopingCarActivity;
import cn.vallania.shopping.ShoppingCarItem;
import cn.vallania.wnim.WineNimMainActivity;

@RunWith(RobolectricTestRunner.class)
public class WineDetailTest {

    /** Opens the detail of a product as a list row does, and waits for the server's answer. */
    static WineDetialActivity open(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WineDetialActivity.class);
        // Only the id is needed to load the product; the other fields are blank or zero.
        intent.putExtra("wineitem", new WineListViewItem(id, name, "", 0, 0, "0", "0", "", "0"));
        final WineDetialActivity detail = Host.launch(WineDetialActivity.class, intent);
        final ViewPager pages = (ViewPager) detail.findViewById(R.id.wine_detail_view_pager);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return pages.getAdapter() != null;
            }
        });
        return detail;
    }

    static String text(WineDetialActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** The detail shows the server's product, is recorded as browsed, and goes to the cart. */
    @Test
    public void theDetailShowsTheProductRecordsItAndFillsTheCart() {
        // Signed out, the favourite and message buttons must ask the user to log in.
        Host.signOut();
        WineDetialActivity detail = open("6", "");
        JsonObject p = Host.server().find("products", "id", "6");
        assertEquals(p.get("title").getAsString(), text(detail, R.id.wine_item_name_value));
        // The new-price text is the yuan sign followed by the price, 258 for product 6.
        assertEquals("\u00A5258", text(detail, R.id.wine_item_right_newvalue));
        assertEquals("评价：" + p.get("commentsum").getAsString(), text(detail, R.id.wine_item_comment_count));
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.wine_detail_view_pager)).getAdapter().getCount());
        assertTrue(Host.shows(detail, "意大利")); // the properties: the product's country
        // The history DAO now lists product 6 first, so opening the detail recorded it.
        assertEquals("6", WineApplication.getInstance().getHistoryDAO().findAll(new ArrayList<HistoryItem>()).get(0).getItemId());

        detail.findViewById(R.id.wine_detial_focus).performClick();
        assertEquals("请先登录.", Host.toast());
        detail.findViewById(R.id.wine_detial_message).performClick();
        assertEquals("请先登录.", Host.toast());

        // before is read first because the cart may already hold product 6; adding and buying each
        // add one bottle, hence before + 2.
        int before = count(6);
        detail.findViewById(R.id.wine_add_now).performClick();
        assertEquals("已添加 瓶 至购物车", Host.toast());
        detail.findViewById(R.id.wine_buy_now).performClick();
        assertEquals(before + 2, count(6));
        // Buying also opens the cart screen.
        assertEquals(ShopingCarActivity.class.getName(), Host.started().getComponent().getClassName());
        detail.findViewById(R.id.wine_detial_share).performClick(); // the share stand-in shares nothing
    }

    /** Turning the phone rebuilds the detail: its saved pages come back and load again. */
    @Test
    public void theDetailAndItsPagesSurviveARotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WineDetialActivity.class);
        intent.putExtra("wineitem", new WineListViewItem("6", "", "", 0, 0, "0", "0", "", "0"));
        ActivityController<WineDetialActivity> screen = Robolectric.buildActivity(WineDetialActivity.class, intent).setup();
        // settle lets the detail request and each page's request finish, both before and after
        // recreate, so the count comes from the rebuilt screen's restored pages.
        Host.settle(); // the detail and each page's own request are answered
        screen.recreate();
        Host.settle();
        assertEquals(3, ((ViewPager) screen.get().findViewById(R.id.wine_detail_view_pager)).getAdapter().getCount());
    }

    /**
     * Returns the buy count of the cart row whose item id equals id as a string, or 0 when no row
     * matches.
     */
    static int count(int id) {
        for (ShoppingCarItem item : WineApplication.getInstance().getShoppingCarDAO().findAll(new ArrayList<ShoppingCarItem>())) {
            if (item.getItemId().equals("" + id)) return item.getBuycount();
        }
        return 0;
    }

    /** Signed in: the favourite is stored once, then reported as already one; the message opens the IM screen. */
    @Test
    public void aSignedInUserFavouritesOnceAndCanMessage() {
        // Removes, through the iterator, any favourite that user 1002 already holds for product 9,
        // so the first click must store a new one.
        for (Iterator<JsonObject> it = Host.server().table("favorites").iterator(); it.hasNext();) {
            JsonObject f = it.next();
            if (f.get("uid").getAsString().equals("1002") && f.get("productid").getAsString().equals("9")) it.remove();
        }
        Host.signIn("1002", "partner", "abcd1234");
        WineDetialActivity detail = open("9", "");
        detail.findViewById(R.id.wine_detial_focus).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "关注成功".equals(Host.toast());
            }
        });
        int stored = 0;
        for (JsonObject f : Host.server().where("favorites", "uid", "1002")) {
            if (f.get("productid").getAsString().equals("9")) stored++;
        }
        // Exactly one matching row shows that the favourite was stored once.
        assertEquals(1, stored);

        // A fresh screen reads the favourite state again, and the toast is checked at once, with
        // no wait.
        detail = open("9", "");
        detail.findViewById(R.id.wine_detial_focus).performClick();
        assertEquals("已经添加关注", Host.toast());
        detail.findViewById(R.id.wine_detial_message).performClick();
        assertEquals(WineNimMainActivity.class.getName(), Host.started().getComponent().getClassName());
        // Signs out again, so the session does not carry over into other tests.
        Host.signOut();
    }
}
