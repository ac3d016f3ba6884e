/*
 * Robolectric tests of checkout and its coupon screens. checkout launches PayActivity with an
 * explicit item list, while the cart test reaches it from ShopingCarActivity. open follows a
 * started child screen and giveBack replays that child's result into the opener, the same path a
 * returning screen takes. Each test then checks the amounts shown and what the server records: the
 * order made, packets marked used, codes assigned. Server rows a test changes are set back at its
 * end, because the tables are shared across tests.
 */
package cn.vallania.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.shopping.ShopingCarActivity;
import cn.vallania.shopping.ShopingCarActivityTest;
import cn.vallania.shopping.ShoppingCarItem;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen the app started for a result, and hands its result back to the opener. */
    static <T extends Activity> T open(Class<T> type) {
        // Only Host.follow is called here; the child's result reaches the opener separately,
        // through giveBack.
        return Host.follow(type);
    }

    /**
     * Feeds the child's stored result code and data to the opener through Robolectric's
     * receiveResult. The request intent names the child's class so it can be matched to what the
     * opener started.
     */
    static void giveBack(Activity opener, Activity child) {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), child.getClass());
        shadowOf(opener).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * The freight extra is written only when false, so passing true leaves it absent and the
     * screen's default applies.
     */
    static PayActivity checkout(ArrayList<ShoppingCarItem> items, boolean hasFreight) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("wineitem", items);
        if (!hasFreight) {
            intent.putExtra("wineitem_freight", false);
        }
        return Host.launch(PayActivity.class, intent);
    }

    /**
     * Builds a cart line from the products table, with its sell price, card price, image and the
     * given count.
     */
    static ShoppingCarItem item(String productId, int count) {
        JsonObject p = Host.server().find("products", "id", productId);
        return new ShoppingCarItem(productId, ApiServer.str(p, "title"), "", ApiServer.num(p, "sellprice"),
                ApiServer.num(p, "cardprice"), "", "", ApiServer.str(p, "img"), "", "", count, "1");
    }

    /** Makes the address the user's only default one on the server (other tests change defaults). */
    static void defaultAddress(String uid, String id) {
        // Sets isdefault to 1 on the matching address and 0 on every other address of the user, so
        // at most one is default; an unknown id leaves none.
        for (JsonObject a : Host.server().where("addresses", "uid", uid)) {
            a.addProperty("isdefault", id.equals(ApiServer.str(a, "id")) ? 1 : 0);
        }
    }

    /**
     * The address text stays empty until the default address has been loaded.
     */
    private static void waitForAddress(final PayActivity pay) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(pay, R.id.pay_reciever_address_text).length() > 0;
            }
        });
    }

    private static void waitForList(final ListView list) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
    }

    @Test
    public void checkoutOfTheCartWithRedPacketsAndInvoiceMakesTheOrderAndEmptiesTheCart() {
        Host.signIn("1001", "wineuser", "pass1234");
        // Address 1 as default gives the recipient and address asserted below. The cart then holds
        // product 4 once and product 7 twice, 646 in all.
        defaultAddress("1001", "1");
        ShopingCarActivityTest.addToCart("4", 1);
        ShopingCarActivityTest.addToCart("7", 2);
        ShopingCarActivity car = Host.launch(ShopingCarActivity.class);
        car.findViewById(R.id.shopping_car_balance).performClick();
        final PayActivity pay = open(PayActivity.class);
        waitForAddress(pay);
        assertEquals("张三  13800000001", text(pay, R.id.pay_reciever_address_name_phone));
        assertEquals("北京北京朝阳区建国路1号", text(pay, R.id.pay_reciever_address_text));
        assertEquals("¥646.0", text(pay, R.id.pay_total_value));
        // An order of 646 pays no freight.
        assertEquals(" + ¥0.0", text(pay, R.id.pay_freight_value));

        // red packets: the user's unused 10 and 20 (ratio 0.1 of 646 allows up to 64)
        pay.findViewById(R.id.pay_coupon_show).performClick();
        final PayRedActivity red = open(PayRedActivity.class);
        ListView packets = (ListView) red.findViewById(R.id.one_listView);
        waitForList(packets);
        // The first two packets are 10 and 20, which makes 30. The cap for 646 is 64, so both fit
        // and the amount due becomes 646 − 30 = 616.
        ShopingCarActivityTest.row(packets, 0).findViewById(R.id.my_order_image).performClick();
        ShopingCarActivityTest.row(packets, 1).findViewById(R.id.my_order_image).performClick();
        assertEquals("已选择总金额:30", text(red, R.id.red_total_textview));
        red.findViewById(R.id.commit_Button).performClick();
        // The coupon and balance lines change only after the packet screen's result is handed
        // back.
        giveBack(pay, red);
        assertEquals(" - ¥30.0", text(pay, R.id.pay_coupon_value));
        assertEquals("¥616.0", text(pay, R.id.pay_balance_value));

        // an invoice
        pay.findViewById(R.id.pay_bill_show).performClick();
        BillActivity bill = open(BillActivity.class);
        RadioGroup types = (RadioGroup) bill.findViewById(R.id.bill_type_radiogroup);
        // The first invoice type plus a title shows on checkout as an invoice line with that
        // title.
        types.check(types.getChildAt(0).getId());
        ((EditText) bill.findViewById(R.id.bill_edittext)).setText("张三酒业");
        bill.findViewById(R.id.bill_submit).performClick();
        giveBack(pay, bill);
        assertEquals("需要发票，抬头：张三酒业", text(pay, R.id.pay_bill_show_text));

        ((EditText) pay.findViewById(R.id.pay_reciever_leave_edittext)).setText("周末送");
        // Counting the orders before submit lets the new order be found as the table's last row,
        // one longer.
        int before = Host.server().table("orders").size();
        pay.findViewById(R.id.pay_submit).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return pay.isFinishing();
            }
        });
        List<JsonObject> orders = Host.server().table("orders");
        assertEquals(before + 1, orders.size());
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("1001", ApiServer.str(order, "uid"));
        assertEquals("1", ApiServer.str(order, "orderstate"));
        // ordermoney keeps the goods total of 646; price is the 616 left after the packets.
        assertEquals(646.0, ApiServer.num(order, "ordermoney"), 0.001);
        assertEquals(616.0, ApiServer.num(order, "price"), 0.001);
        assertEquals("张三酒业", ApiServer.str(order, "invoicetitle"));
        assertEquals("周末送", ApiServer.str(order, "orderremark"));
        assertEquals("[4×1, 7×2]", items(order));
        assertEquals("已使用", ApiServer.str(Host.server().find("reds", "id", "1"), "state"));
        assertEquals("已使用", ApiServer.str(Host.server().find("reds", "id", "2"), "state"));

        // Checkout starts the completion screen with the new order's id and leaves the cart empty.
        Intent complete = Host.started();
        assertEquals(PayComplteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(ApiServer.str(order, "id"), complete.getStringExtra("orderid"));
        assertTrue(ShopingCarActivityTest.cart().isEmpty());
        // the packets are used: give them back for the other tests
        Host.server().find("reds", "id", "1").addProperty("state", "未使用");
        Host.server().find("reds", "id", "2").addProperty("state", "未使用");
    }

    /**
     * Writes each order line as id×quantity and sorts the strings, so the comparison does not
     * depend on line order.
     */
    private static String items(JsonObject order) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < order.getAsJsonArray("items").size(); i++) {
            JsonObject it = order.getAsJsonArray("items").get(i).getAsJsonObject();
            out.add(ApiServer.str(it, "id") + "×" + (int) ApiServer.num(it, "quantity"));
        }
        java.util.Collections.sort(out);
        return out.toString();
    }

    @Test
    public void freightIsFreeFrom200AndInsuranceIsOneYuanBelow2000ElseOnePerThousand() {
        Host.signIn("1001", "wineuser", "pass1234");
        ArrayList<ShoppingCarItem> small = new ArrayList<ShoppingCarItem>();
        // Product 7 alone is under 200, so 20 freight is added and the insurance reads 1. Ticking
        // the insurance box raises the amount due from 159 to 160.
        small.add(item("7", 1));
        PayActivity pay = checkout(small, true);
        assertEquals(" + ¥20.0", text(pay, R.id.pay_freight_value));
        assertEquals("¥1元", text(pay, R.id.tv_ensure));
        assertEquals("¥159.0", text(pay, R.id.pay_balance_value));
        pay.findViewById(R.id.cb_ensure).performClick();
        assertEquals("¥160.0", text(pay, R.id.pay_balance_value));
        // a red packet of 10 picked afterwards keeps the insurance in the amount due
        pay.findViewById(R.id.pay_coupon_show).performClick();
        PayRedActivity red = open(PayRedActivity.class);
        ListView packets = (ListView) red.findViewById(R.id.one_listView);
        waitForList(packets);
        ShopingCarActivityTest.row(packets, 0).findViewById(R.id.my_order_image).performClick();
        red.findViewById(R.id.commit_Button).performClick();
        giveBack(pay, red);
        // The 10 packet comes off the insured amount: 160 − 10 = 150.
        assertEquals("¥150.0", text(pay, R.id.pay_balance_value));

        ArrayList<ShoppingCarItem> big = new ArrayList<ShoppingCarItem>();
        // Two of product 2 pass 200, so freight is free, and the insurance reads 2 instead of 1.
        big.add(item("2", 2));
        pay = checkout(big, true);
        assertEquals(" + ¥0.0", text(pay, R.id.pay_freight_value));
        assertEquals("¥2元", text(pay, R.id.tv_ensure));
        pay.findViewById(R.id.cb_ensure).performClick();
        assertEquals("¥2578.0", text(pay, R.id.pay_balance_value));

        // a gift's checkout (no free freight) pays it from 200 too
        pay = checkout(big, false);
        assertEquals(" + ¥20.0", text(pay, R.id.pay_freight_value));
    }

    @Test
    public void redPacketsStayBelowTheRatioAndOneIsAddedByItsCode() {
        Host.signIn("1002", "partner", "abcd1234");
        // The packet screen is opened directly with an order value of 368. Its cap is 368 × 0.1 =
        // 36.8, shown as 36 in the refusal toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayRedActivity.class);
        intent.putExtra("couponinfo", "");
        intent.putExtra("couponvalue", 368.0);
        PayRedActivity red = Host.launch(PayRedActivity.class, intent);
        final ListView packets = (ListView) red.findViewById(R.id.one_listView);
        waitForList(packets);
        // had is the count before a code is added; the reload after adding must show had + 1.
        final int had = packets.getAdapter().getCount();
        // packets ticked before a code is added: the reload unticks them and they no longer count
        for (int i = 0; i < had; i++) {
            ShopingCarActivityTest.row(packets, i).findViewById(R.id.my_order_image).performClick();
        }

        // a wrong code is refused; NEWYEAR50 becomes the user's
        red.findViewById(R.id.wine_right_text_button).performClick();
        // The add-by-code dialog is the latest dialog Robolectric has recorded.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.address_name_edittext)).setText("NOSUCHCODE");
        add.findViewById(R.id.dialog_commit_Button).performClick();
        // Waits for any toast, then checks that it is the unknown-code message.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.toast() != null;
            }
        });
        assertEquals("红包口令不存在", Host.toast());
        ((EditText) add.findViewById(R.id.address_name_edittext)).setText("NEWYEAR50");
        add.findViewById(R.id.dialog_commit_Button).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return packets.getAdapter().getCount() == had + 1;
            }
        });
        // The server now assigns that packet to user 1002.
        assertEquals("1002", ApiServer.str(Host.server().find("reds", "code", "NEWYEAR50"), "uid"));

        // 368 × 0.1: the 10 fits, the 50 does not
        for (int i = 0; i < packets.getAdapter().getCount(); i++) {
            // Ticks every row in order. Ticking a packet that would push the sum past 36 is
            // refused with the cap toast, which leaves 11 selected.
            ShopingCarActivityTest.row(packets, i).findViewById(R.id.my_order_image).performClick();
        }
        assertEquals("红包总额不能超过：36元", Host.toast());
        assertEquals("已选择总金额:11", text(red, R.id.red_total_textview));
        red.findViewById(R.id.commit_Button).performClick();
        // Commit sets the result code checked here and returns the chosen sum as an int extra. The
        // refused packet's id is not in couponinfo.
        assertEquals(4872, shadowOf(red).getResultCode());
        Intent result = shadowOf(red).getResultIntent();
        assertEquals(11, result.getIntExtra("couponvalue", 0));
        assertFalse(result.getStringExtra("couponinfo").contains(Host.server().find("reds", "code", "NEWYEAR50").get("id").getAsString()));
        // Clearing the packet's uid takes the code away from user 1002 again, for the other tests.
        Host.server().find("reds", "code", "NEWYEAR50").addProperty("uid", "");
    }

    @Test
    public void submitNeedsAnAddressAndAProductAndTheCouponScreensReturnTheirTicket() {
        // a user without a default address
        Host.signIn("1009", "invitee_wu", "x");
        ArrayList<ShoppingCarItem> items = new ArrayList<ShoppingCarItem>();
        items.add(item("6", 1));
        PayActivity pay = checkout(items, true);
        Host.idle(500);
        assertEquals("", text(pay, R.id.pay_reciever_address_text));
        pay.findViewById(R.id.pay_submit).performClick();
        assertEquals("请先填写收货地址。", Host.toast());

        // an address chosen in the address screen, and no product
        Host.signIn("1001", "wineuser", "pass1234");
        defaultAddress("1001", "1");
        pay = checkout(new ArrayList<ShoppingCarItem>(), true);
        waitForAddress(pay);
        // The right-hand arrow opens the address book. Picking row 1 sets that row's result code,
        // and once handed back, its address replaces the default one.
        pay.findViewById(R.id.pay_reciever_right_button_imageView).performClick();
        cn.vallania.address.AddressActivity book = open(cn.vallania.address.AddressActivity.class);
        ListView addresses = (ListView) book.findViewById(R.id.address_listView);
        waitForList(addresses);
        ShopingCarActivityTest.row(addresses, 1).performClick();
        assertEquals(4866, shadowOf(book).getResultCode());
        giveBack(pay, book);
        assertEquals("浙江杭州西湖区文三路99号", text(pay, R.id.pay_reciever_address_text));
        pay.findViewById(R.id.pay_submit).performClick();
        // An empty product list stops submit with a toast before any request is made.
        assertEquals("请选择购买商品。", Host.toast());
        // with the insurance box checked too, no order is sent
        int posted = Host.requests("POST /order/confirm ");
        pay.findViewById(R.id.cb_ensure).performClick();
        pay.findViewById(R.id.pay_submit).performClick();
        Host.settle();
        assertEquals("请选择购买商品。", Host.toast());
        assertEquals(posted, Host.requests("POST /order/confirm "));

        // coupons of the user (type 1): one needs 1000, one 300 of a 646 order
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        // The coupon screen is told the order is worth 646. The second coupon's threshold of 1000
        // refuses it, while the first coupon is accepted and sets the result code.
        intent.putExtra("couponvalue", 646.0);
        CouponActivity coupons = Host.launch(CouponActivity.class, intent);
        ListView list = (ListView) coupons.findViewById(R.id.address_listView);
        waitForList(list);
        assertEquals(2, list.getAdapter().getCount());
        ShopingCarActivityTest.row(list, 1).findViewById(R.id.coupon_item_top_user_now).performClick();
        assertEquals("您的消费金额不足1000，不能使用该优惠券.", Host.toast());
        ShopingCarActivityTest.row(list, 0).findViewById(R.id.coupon_item_top_user_now).performClick();
        assertEquals(4865, shadowOf(coupons).getResultCode());
        pay = checkout(new ArrayList<ShoppingCarItem>(java.util.Arrays.asList(item("4", 1), item("7", 2))), true);
        // nothing opens the coupon screen: its result is handed to the checkout as the system would
        pay.onActivityResult(0, 4865, shadowOf(coupons).getResultIntent());
        assertEquals(" - ¥30.0", text(pay, R.id.pay_coupon_value));
        assertEquals("¥616.0", text(pay, R.id.pay_balance_value));

        // a typed code comes back alone
        CouponAddActivity typed = Host.launch(CouponAddActivity.class);
        ((EditText) typed.findViewById(R.id.coupon_edittext)).setText("VIP2016");
        // A typed code comes back by itself under couponinfo, with the same result code as a
        // listed coupon.
        typed.findViewById(R.id.coupon_submit).performClick();
        assertEquals(4865, shadowOf(typed).getResultCode());
        assertEquals("VIP2016", shadowOf(typed).getResultIntent().getStringExtra("couponinfo"));
    }
}
