/*
 * Robolectric tests of the order list and order detail screens against the Host test server. The
 * static helpers launch a list filtered by status or a detail for one order id, and wait for them
 * to load. Other helpers read rows from the wrapped adapter and rebuild the expected newest-first
 * id list from the orders table. newOrder copies a seed order so that changing tests leave the
 * seed rows alone. The tests cover paging and refresh, the filter each status applies, cancelling
 * an order, the express page, and which buttons each state or viewer gets.
 */
package cn.vallania.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.pay.PayComplteActivityTest;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * Opens the list with the status in the orderstatus extra and waits through Host.loaded.
     * Status 0 lists every state.
     */
    static MyOrderActivity orders(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        intent.putExtra("orderstatus", status);
        final MyOrderActivity a = Host.launch(MyOrderActivity.class, intent);
        Host.loaded(a);
        return a;
    }

    /**
     * The cast assumes the list's adapter is wrapped in a HeaderViewListAdapter; if no adapter is
     * set yet, the helper returns null.
     */
    static BaseAdapter rows(MyOrderActivity a) {
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) ((ListView) a.findViewById(R.id.myorder_listView)).getAdapter();
        return wrapper == null ? null : (BaseAdapter) wrapper.getWrappedAdapter();
    }

    /**
     * Builds a fresh view for position i, with no view to reuse, so that its widgets can be read
     * and clicked outside any layout pass.
     */
    static View row(MyOrderActivity a, int i) {
        return rows(a).getView(i, null, (ListView) a.findViewById(R.id.myorder_listView));
    }

    static List<String> ids(MyOrderActivity a) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < rows(a).getCount(); i++) {
            out.add(((MyOrderItem) rows(a).getItem(i)).getOrderid());
        }
        return out;
    }

    static void waitForCount(final MyOrderActivity a, final int n) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a).getCount() == n;
            }
        });
    }

    /** The user's orders in the given states, newest first, as the server holds them. */
    static List<String> held(String uid, String... states) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject o : Host.server().where("orders", "uid", uid)) {
            if (java.util.Arrays.asList(states).contains(ApiServer.str(o, "orderstate"))) mine.add(o);
        }
        Collections.sort(mine, new java.util.Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                // Dates compare as strings, which orders them by time in this fixed-width form.
                // Orders from the same second fall back to the higher id, so ids 5010 and 5012 at
                // one time list 5012 first.
                int c = ApiServer.str(y, "orderdate").compareTo(ApiServer.str(x, "orderdate"));
                return c != 0 ? c : Double.compare(ApiServer.num(y, "id"), ApiServer.num(x, "id"));
            }
        });
        List<String> out = new ArrayList<String>();
        for (JsonObject o : mine) out.add(ApiServer.str(o, "id"));
        return out;
    }

    /** A new order of user 1001 in the given state, like seed order 5006 (two products). */
    static String newOrder(String state) {
        // deepCopy leaves seed order 5006 unchanged while the copy gets its own id, code and
        // state. Stamping it with the current time puts it at the top of a newest-first list.
        JsonObject o = Host.server().find("orders", "id", "5006").deepCopy();
        String id = Host.server().nextId("orders");
        o.addProperty("id", id);
        o.addProperty("code", "TEST" + id);
        o.addProperty("orderstate", state);
        o.addProperty("orderdate", ApiServer.now("yyyy-MM-dd HH:mm:ss"));
        Host.server().table("orders").add(o);
        return id;
    }

    static MyOrderDetailActivity detail(String orderid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        intent.putExtra("orderitem", orderid);
        final MyOrderDetailActivity a = Host.launch(MyOrderDetailActivity.class, intent);
        // The order number label stays empty until the detail has loaded.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.my_order_order_number).length() > 0;
            }
        });
        return a;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersPageRefreshAndOpenTheirDetail() {
        Host.signIn("1001", "wineuser", "pass1234");
        List<String> all = held("1001", "1", "2", "3", "4", "5", "6");
        // Between 11 and 20 orders means the first page holds the newest ten and one load-more
        // brings the rest.
        assertTrue(all.size() > 10 && all.size() <= 20);
        MyOrderActivity a = orders(0);
        assertEquals(all.subList(0, 10), ids(a));
        JsonObject newest = Host.server().find("orders", "id", all.get(0));
        assertEquals(ApiServer.str(newest, "code"), ((TextView) row(a, 0).findViewById(R.id.my_order_order_number)).getText().toString());

        a.onLoadMore();
        waitForCount(a, all.size());
        assertEquals(all, ids(a));

        // refresh starts again from the first page, and the next page follows it
        a.onRefresh();
        waitForCount(a, 10);
        a.onLoadMore();
        waitForCount(a, all.size());
        assertEquals(all, ids(a));

        // The detail screen receives the clicked order's id under orderitem.
        row(a, 2).performClick();
        Intent opened = Host.started();
        assertEquals(MyOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(all.get(2), opened.getStringExtra("orderitem"));
    }

    @Test
    public void eachStatusListsItsOrdersAndToPayRowsPayAsTheCompletionScreenDoes() {
        Host.signIn("1001", "wineuser", "pass1234");
        MyOrderActivity toPay = orders(1);
        // Status 1 lists state-1 orders, 2 lists states 2 and 3, 3 lists state 4 and 4 lists state
        // 6. State 5 shows only in the unfiltered list.
        assertEquals(held("1001", "1"), ids(toPay));
        Button pay = (Button) row(toPay, 0).findViewById(R.id.my_order_option_button);
        assertEquals("去付款", pay.getText().toString());
        assertEquals("待付款", ((TextView) row(toPay, 0).findViewById(R.id.my_order_order_status)).getText().toString());
        // Paying from a row goes through the same choice the completion screen offers; picking the
        // first option ends in the failure toast.
        pay.performClick();
        PayComplteActivityTest.choose(0);
        PayComplteActivityTest.waitForToast("支付失败");

        assertEquals(held("1001", "2", "3"), ids(orders(2)));
        MyOrderActivity shipped = orders(3);
        assertEquals(held("1001", "4"), ids(shipped));
        row(shipped, 0).findViewById(R.id.my_order_option_button).performClick();
        assertEquals("确认收货", Host.toast());
        assertEquals(held("1001", "6"), ids(orders(4)));

        // User 1003 holds no orders, so the unfiltered list reports no data.
        Host.signIn("1003", "guide_wang", "x");
        orders(0);
        assertEquals("没有数据", Host.toast());
    }

    @Test
    public void anOrderToDeliverIsCancelledAndTheListShowsItCancelled() {
        Host.signIn("1001", "wineuser", "pass1234");
        // Works on a fresh state-3 order, so cancelling it leaves the seed orders that other tests
        // read untouched.
        String id = newOrder("3");
        final MyOrderDetailActivity d = detail(id);
        assertEquals("TEST" + id, text(d, R.id.my_order_order_number));
        assertEquals("待发货", text(d, R.id.my_order_order_status));
        assertEquals("在线支付", text(d, R.id.my_order_pay_type));
        assertEquals(2, ((ListView) d.findViewById(R.id.shopping_listView)).getAdapter().getCount());
        assertEquals(View.GONE, d.findViewById(R.id.my_order_logistics_button).getVisibility());
        assertEquals("取消订单", text(d, R.id.my_order_commit));

        d.findViewById(R.id.my_order_commit).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "已取消".equals(text(d, R.id.my_order_commit));
            }
        });
        assertEquals("订单已取消", Host.toast());
        // Cancelling moves the server record to state 5. The list then labels that row as
        // cancelled.
        assertEquals("5", ApiServer.str(Host.server().find("orders", "id", id), "orderstate"));

        MyOrderActivity list = orders(0);
        int i = ids(list).indexOf(id);
        assertEquals("已取消", ((TextView) row(list, i).findViewById(R.id.my_order_order_status)).getText().toString());
    }

    @Test
    public void aShippedOrderShowsItsExpressPageAndOtherStatusesCannotBeCancelled() {
        Host.signIn("1001", "wineuser", "pass1234");
        MyOrderDetailActivity shipped = detail("5004");
        assertEquals("已发货", text(shipped, R.id.my_order_order_status));
        assertEquals("顺丰速运", text(shipped, R.id.my_order_delivery_type));
        shipped.findViewById(R.id.my_order_logistics_button).performClick();
        Intent express = Host.started();
        assertEquals(LogisticsInfoActivity.class.getName(), express.getComponent().getClassName());
        LogisticsInfoActivity page = Host.launch(LogisticsInfoActivity.class, express);
        WebView web = (WebView) page.findViewById(R.id.wine_webview);
        // The express page loads a URL ending in the order's express id and hides the bottom
        // buttons.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("express.aspx?id=SF1000000004"));
        assertEquals(View.GONE, page.findViewById(R.id.category_bottom_buttons).getVisibility());
        // a shipped order's button only says so
        shipped.findViewById(R.id.my_order_commit).performClick();
        assertEquals(text(shipped, R.id.my_order_commit), Host.toast());
        assertEquals("4", ApiServer.str(Host.server().find("orders", "id", "5004"), "orderstate"));

        // A completed order's button is a plain label with no click listener.
        MyOrderDetailActivity done = detail("5001");
        assertEquals("已完成", text(done, R.id.my_order_commit));
        assertFalse(done.findViewById(R.id.my_order_commit).hasOnClickListeners());

        // another user's order is not shown
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        intent.putExtra("orderitem", "5101");
        MyOrderDetailActivity other = Host.launch(MyOrderDetailActivity.class, intent);
        // There is no change to wait for here, so the test idles for a while and then checks that
        // the detail stays empty.
        Host.idle(500);
        assertEquals("", text(other, R.id.my_order_order_number));

        // a member's order seen from the member page: no button
        intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class);
        intent.putExtra("orderitem", "5101");
        // With memberuid set, the same order loads, but its button is made invisible.
        intent.putExtra("memberuid", "1002");
        final MyOrderDetailActivity member = Host.launch(MyOrderDetailActivity.class, intent);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(member, R.id.my_order_order_number).length() > 0;
            }
        });
        assertEquals(View.INVISIBLE, member.findViewById(R.id.my_order_commit).getVisibility());
    }
}
