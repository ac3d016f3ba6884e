/*
 * Robolectric tests that drive the shopping cart screen over product data from the test server.
 * addToCart turns a server product row into a WineListViewItem and stores it through the
 * application's ShoppingCarDAO, the same store the launched ShopingCarActivity reads, so every
 * cart change must be made before Host.launch. cart() reads the stored rows back to check that
 * screen actions reach the table, row() builds a list row from the adapter, and text() reads a
 * label of the screen.
 */
package cn.vallania.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.pay.PayActivity;
import cn.vallania.query.WineListViewItem;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopingCarActivityTest {

    /** Puts a server product in the cart the way the product detail's buttons do. */
    public static void addToCart(String productId, int count) {
        // Looks the product up by id in the server's products table; title, desc, sellprice,
        // cardprice and img feed the item, and the remaining arguments are empty strings.
        JsonObject p = Host.server().find("products", "id", productId);
        WineListViewItem item = new WineListViewItem(productId, ApiServer.str(p, "title"), ApiServer.str(p, "desc"),
                ApiServer.num(p, "sellprice"), ApiServer.num(p, "cardprice"), "", "", ApiServer.str(p, "img"), "");
        // The count goes in as text because setBuyCount takes a String; the DAO tests show a newly
        // added row starts checked.
        item.setBuyCount(String.valueOf(count));
        WineApplication.getInstance().getShoppingCarDAO().add(item);
    }

    public static List<ShoppingCarItem> cart() {
        // Reads through the same application-wide DAO the activity uses, so a count, check or
        // delete made on screen shows up here.
        return WineApplication.getInstance().getShoppingCarDAO().findAll(new ArrayList<ShoppingCarItem>());
    }

    public static View row(ListView list, int i) {
        // Passing null as the recycled view makes the adapter build a fresh row bound to the data
        // at i, which is why the tests fetch the row again after each click instead of keeping
        // one.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(ShopingCarActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCartListsNewestFirstCountsTotalsAndDeletesAndChecksOutTheCheckedOnes() throws Exception {
        addToCart("4", 1);
        // A pause of more than a second gives product 7 a later add time, so newest-first order
        // puts it at row 0 and product 4 at row 1.
        Thread.sleep(1100);
        addToCart("7", 2);
        ShopingCarActivity car = Host.launch(ShopingCarActivity.class);
        ListView list = (ListView) car.findViewById(R.id.shopping_car_listView);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("南十字星 西拉 2015", ((TextView) row(list, 0).findViewById(R.id.shopping_item_name)).getText().toString());
        // old prices 498 + 2 × 198, new prices 368 + 2 × 139
        assertEquals("¥894.0", text(car, R.id.shopping_car_balance_total1));
        // The second total uses the new prices of checked rows only: 368 + 278 = 646.
        assertEquals("¥646.0", text(car, R.id.shopping_car_balance_total2));
        // The checkout label counts checked rows, not units: it shows 2 though three bottles are
        // in the cart.
        assertEquals("去结算(2)", text(car, R.id.shopping_car_balance));

        // plus, then minus three times: the count stops at 1
        row(list, 0).findViewById(R.id.shopping_item_add).performClick();
        // The plus raises product 7 from 2 to 3: 368 + 3 × 139 = 785.
        assertEquals("¥785.0", text(car, R.id.shopping_car_balance_total2));
        // Three minus clicks go 3, 2, 1 and then stay at 1, giving 368 + 139 = 507.
        for (int i = 0; i < 3; i++) {
            row(list, 0).findViewById(R.id.shopping_item_sub).performClick();
        }
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.shopping_item_count)).getText().toString());
        assertEquals("¥507.0", text(car, R.id.shopping_car_balance_total2));
        // Row 0 of the table is still product 7, and its stored count followed the clicks.
        assertEquals(1, cart().get(0).getBuycount());

        // uncheck the older wine: checkout passes only the checked one
        row(list, 1).findViewById(R.id.shopping_item_checkbox).performClick();
        // With product 4 unchecked only product 7 counts: one row, 1 × 139 = 139.
        assertEquals("去结算(1)", text(car, R.id.shopping_car_balance));
        assertEquals("¥139.0", text(car, R.id.shopping_car_balance_total2));
        car.findViewById(R.id.shopping_car_balance).performClick();
        Intent pay = Host.started();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ShoppingCarItem> passed = (ArrayList<ShoppingCarItem>) pay.getSerializableExtra("wineitem");
        assertEquals(1, passed.size());
        assertEquals("7", passed.get(0).getItemId());

        // delete the checked one after the confirm dialog
        car.findViewById(R.id.wine_right_text_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除选择的商品？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion reach the list before the list is read.
        Host.idle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, cart().size());
        assertEquals("4", cart().get(0).getItemId());
        // Product 4 was unchecked earlier, so nothing is left checked.
        assertEquals("去结算(0)", text(car, R.id.shopping_car_balance));
    }

    @Test
    public void nothingCheckedRefusesDeleteAndCheckoutAndAnEmptyCartShowsItsPlaceholder() {
        // No product was added in this test, so the cart starts empty.
        ShopingCarActivity empty = Host.launch(ShopingCarActivity.class);
        assertTrue(Host.shows(empty, "购物车为空,返回首页逛逛吧."));
        // The bottom bar is INVISIBLE, not GONE, while the cart is empty.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.shopping_bottom_relativeLayout).getVisibility());

        addToCart("5", 1);
        addToCart("8", 3);
        ShopingCarActivity car = Host.launch(ShopingCarActivity.class);
        // select-all unchecks both, in the list and in the cart table
        car.findViewById(R.id.shopping_car_img).performClick();
        assertEquals("去结算(0)", text(car, R.id.shopping_car_balance));
        assertEquals("¥0.0", text(car, R.id.shopping_car_balance_total2));
        // Select-all writes the check state to the cart table too, not only to the list.
        for (ShoppingCarItem item : cart()) {
            assertTrue(!item.isIschecked());
        }
        car.findViewById(R.id.wine_right_text_button).performClick();
        assertEquals("请选择要删除的商品.", Host.toast());
        car.findViewById(R.id.shopping_car_balance).performClick();
        assertEquals("请选择要结算的商品.", Host.toast());
        // Host.started() gives null because the refused checkout starts no screen.
        assertEquals(null, Host.started());

        // and select-all again checks both: 168 + 3 × 119
        car.findViewById(R.id.shopping_car_img).performClick();
        assertEquals("去结算(2)", text(car, R.id.shopping_car_balance));
        // 168 + 357 = 525, with both rows checked again.
        assertEquals("¥525.0", text(car, R.id.shopping_car_balance_total2));

        // unticked one by one, then select-all ticks both again
        ListView list = (ListView) car.findViewById(R.id.shopping_car_listView);
        row(list, 0).findViewById(R.id.shopping_item_checkbox).performClick();
        row(list, 1).findViewById(R.id.shopping_item_checkbox).performClick();
        assertEquals("去结算(0)", text(car, R.id.shopping_car_balance));
        // With every row unticked one by one, select-all ticks them all, as it did after the first
        // untick-all.
        car.findViewById(R.id.shopping_car_img).performClick();
        assertEquals("去结算(2)", text(car, R.id.shopping_car_balance));
    }
}
