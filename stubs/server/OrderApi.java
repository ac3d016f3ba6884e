// The replacement of the app's API server for this machine: checkout and orders (PayActivity,
// PayRedActivity's ratio, CouponActivity, PayComplteActivity, MyOrderActivity,
// MyOrderDetailActivity): the default address, making an order from the products, quantities
// and red packets sent, the order's pay data for Alipay and WeChat, a user's orders by status,
// an order's detail and its cancelling. The red packets themselves are served by HomeApi.
// A product's salesum is the quantity of it in orders neither to pay (1) nor cancelled (5).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers checkout and order endpoints that read and change the server's in-memory tables.
 * /order/confirm prices each item at its sellprice, limits used red packets to money × redratio,
 * and marks them used. It stores the order with 20 freight under 200 and a safe value. A cash
 * order (paytype 2) adds its quantities to products' salesum through sold at once, and cancelling
 * any order not in state 1 takes them off again and frees its red packets. The pay endpoints
 * answer only for orders in state 1: a fixed Alipay partner signed with ApiServer.sha1, or a
 * WeChat object with a fixed appid, partnerid and random tokens.
 */
public class OrderApi implements ApiServer.Routes {

    /** Order states: 1 to pay, 2 unconfirmed, 3 to deliver, 4 shipped, 5 cancelled, 6 complete. */
    static final List<String> CANCELLABLE = Arrays.asList("1", "2", "3");

    /** The states each typeid of /order/user lists (0 all, 1 to pay, 2 to deliver, 3 shipped, 4 complete). */
    static final String[][] STATES_OF_TYPE = {
            {"1", "2", "3", "4", "5", "6"}, {"1"}, {"2", "3"}, {"4"}, {"6"}};

    /** Orders a page of /order/user holds. */
    static final int PAGE_SIZE = 10;

    @Override
    public void register(final ApiServer s) {
        // A user's default address: {res, mess, info:{id, fullname, phone, postcode, province, city,
        // town, address, isdefault, provinceid, cityid, townid}}.
        s.route("GET", "/address/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                for (JsonObject a : s.where("addresses", "uid", req.seg("uid"))) {
                    if ((int) ApiServer.num(a, "isdefault") == 1) {
                        JsonObject r = ApiServer.ok("");
                        r.add("info", MineApi.address(s, a));
                        return r;
                    }
                }
                return ApiServer.refuse("没有默认收货地址");
            }
        });

        // The share of the goods total red packets may pay: {res, mess, redratio}.
        s.route("GET", "/static/redratio", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject r = ApiServer.ok("");
                r.addProperty("redratio", ApiServer.num(s.first("payconfig"), "redratio"));
                return r;
            }
        });

        // Makes an order (uid, addressid, paytype 2 cash | 3 online, stime, safevalue, needinvoice,
        // invoice, mark, ticketid, redids, ids, qs) at the products' prices: {res, mess, orderid}.
        s.route("POST", "/order/confirm", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid");
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.refuse("请先登录");
                }
                JsonObject address = s.find("addresses", "id", req.param("addressid"));
                if (address == null || !uid.equals(ApiServer.str(address, "uid"))) {
                    return ApiServer.refuse("请先填写收货地址。");
                }
                String paytype = req.param("paytype", "");
                if (!paytype.equals("2") && !paytype.equals("3")) {
                    return ApiServer.refuse("请选择支付方式");
                }
                String[] ids = req.param("ids", "").split(",");
                String[] qs = req.param("qs", "").split(",");
                if (req.param("ids", "").length() == 0 || ids.length != qs.length) {
                    return ApiServer.refuse("请选择购买商品。");
                }
                JsonArray items = new JsonArray();
                double money = 0;
                for (int i = 0; i < ids.length; i++) {
                    JsonObject p = s.find("products", "id", ids[i].trim());
                    int q;
                    try {
                        q = Integer.parseInt(qs[i].trim());
                    } catch (NumberFormatException e) {
                        q = 0;
                    }
                    if (p == null || q < 1) {
                        return ApiServer.refuse("商品不存在或数量有误");
                    }
                    JsonObject item = ApiServer.copyAsText(p, "id", "title", "img");
                    item.addProperty("ounitprice", ApiServer.num(p, "sellprice"));
                    item.addProperty("quantity", q);
                    items.add(item);
                    money += ApiServer.num(p, "sellprice") * q;
                }
                List<JsonObject> reds = new ArrayList<JsonObject>();
                int redcosts = 0;
                for (String id : req.param("redids", "").split(",")) {
                    if (id.trim().length() == 0) {
                        continue;
                    }
                    JsonObject red = s.find("reds", "id", id.trim());
                    if (red == null || !uid.equals(ApiServer.str(red, "uid")) || !"未使用".equals(ApiServer.str(red, "state"))) {
                        return ApiServer.refuse("红包不可用");
                    }
                    reds.add(red);
                    redcosts += (int) ApiServer.num(red, "cost");
                }
                double ratio = ApiServer.num(s.first("payconfig"), "redratio");
                if (redcosts > 0 && money * ratio < redcosts) {
                    return ApiServer.refuse("红包总额不能超过：" + (int) Math.floor(money * ratio) + "元");
                }
                for (JsonObject red : reds) {
                    red.addProperty("state", "已使用");
                }
                double freight = money < 200 ? 20 : 0;
                int safe = !"1".equals(req.param("safevalue")) ? 0 : money < 2000 ? 1 : (int) (money / 1000);
                boolean invoice = "1".equals(req.param("needinvoice"));

                String id = s.nextId("orders");
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("uid", uid);
                o.addProperty("code", ApiServer.now("yyyyMMdd") + String.format("%04d", Integer.parseInt(id) % 10000));
                o.addProperty("orderstate", paytype.equals("3") ? "1" : "2");
                o.addProperty("paytype", Integer.parseInt(paytype));
                o.addProperty("addressid", ApiServer.str(address, "id"));
                JsonObject a = MineApi.address(s, address);
                o.addProperty("receiver", ApiServer.str(a, "fullname"));
                o.addProperty("phone", ApiServer.str(a, "phone"));
                o.addProperty("address", ApiServer.str(a, "province") + ApiServer.str(a, "city") + ApiServer.str(a, "town")
                        + ApiServer.str(a, "address"));
                o.addProperty("stime", req.intParam("stime", 0));
                o.addProperty("ordermoney", money);
                o.addProperty("freight", freight);
                o.addProperty("redcosts", redcosts);
                o.addProperty("redids", req.param("redids", ""));
                o.addProperty("safevalue", safe);
                o.addProperty("price", money + freight + safe - redcosts);
                o.addProperty("needinvoice", invoice ? "1" : "0");
                o.addProperty("invoicetitle", invoice ? req.param("invoice", "") : "");
                o.addProperty("orderremark", req.param("mark", ""));
                o.addProperty("expressname", "");
                o.addProperty("expressnumber", "");
                o.addProperty("orderdate", ApiServer.now("yyyy-MM-dd HH:mm:ss"));
                o.add("items", items);
                s.table("orders").add(o);
                if (paytype.equals("2")) {
                    sold(s, o, 1);
                }
                JsonObject r = ApiServer.ok("下单成功");
                r.addProperty("orderid", id);
                return r;
            }
        });

        // What the completion screen shows: {res, mess, info:{code, price, paytype}}.
        s.route("GET", "/order/complete/{orderid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject o = userOrder(s, req.seg("orderid"), req.param("uid"));
                if (o == null) {
                    return ApiServer.refuse("订单不存在");
                }
                JsonObject info = ApiServer.copyAsText(o, "code", "price");
                info.addProperty("paytype", (int) ApiServer.num(o, "paytype"));
                JsonObject r = ApiServer.ok("");
                r.add("info", info);
                return r;
            }
        });

        // A user's orders of one typeid, newest first, 10 a page:
        // {res, mess, list:[{orderid, title, ounitprice, quantity, img, orderstate, code, oprice, orderdate}]}.
        s.route("GET", "/order/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.seg("uid")) == null) {
                    return ApiServer.refuse("请先登录");
                }
                int type = req.intParam("typeid", 0);
                if (type < 0 || type >= STATES_OF_TYPE.length) {
                    return ApiServer.refuse("订单类型有误");
                }
                List<String> states = Arrays.asList(STATES_OF_TYPE[type]);
                List<JsonObject> orders = new ArrayList<JsonObject>();
                for (JsonObject o : s.where("orders", "uid", req.seg("uid"))) {
                    if (states.contains(ApiServer.str(o, "orderstate"))) {
                        orders.add(o);
                    }
                }
                Collections.sort(orders, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int c = ApiServer.str(b, "orderdate").compareTo(ApiServer.str(a, "orderdate"));
                        return c != 0 ? c : Double.compare(ApiServer.num(b, "id"), ApiServer.num(a, "id"));
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject o : ApiServer.page(orders, req.intParam("page", 1), PAGE_SIZE)) {
                    JsonArray items = o.getAsJsonArray("items");
                    JsonObject first = items.get(0).getAsJsonObject();
                    int quantity = 0;
                    for (JsonElement i : items) {
                        quantity += (int) ApiServer.num(i.getAsJsonObject(), "quantity");
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("orderid", ApiServer.str(o, "id"));
                    row.addProperty("title", ApiServer.str(first, "title") + (items.size() > 1 ? " 等" + items.size() + "种商品" : ""));
                    row.addProperty("ounitprice", ApiServer.num(first, "ounitprice"));
                    row.addProperty("quantity", quantity);
                    row.addProperty("img", ApiServer.str(first, "img"));
                    row.addProperty("orderstate", ApiServer.str(o, "orderstate"));
                    row.addProperty("code", ApiServer.str(o, "code"));
                    row.addProperty("oprice", ApiServer.num(o, "price"));
                    row.addProperty("orderdate", ApiServer.str(o, "orderdate"));
                    list.add(row);
                }
                return ApiServer.okList(list);
            }
        });

        // One order of a user and its products: {res, mess, info:{id, orderstate, code, ordermoney,
        // redcosts, freight, receiver, phone, address, paytype, expressname, needinvoice,
        // invoicetitle, billContent, orderDate, expressnumber, orderremark},
        // list:[{id, title, ounitprice, img, quantity}]}. paytype and needinvoice as the screen shows them.
        s.route("GET", "/order/{orderid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject o = userOrder(s, req.seg("orderid"), req.param("uid"));
                if (o == null) {
                    return ApiServer.refuse("订单不存在");
                }
                JsonObject info = ApiServer.copyAsText(o, "id", "orderstate", "code", "receiver", "phone", "address",
                        "expressname", "invoicetitle", "expressnumber", "orderremark");
                info.addProperty("ordermoney", ApiServer.num(o, "ordermoney"));
                info.addProperty("redcosts", ApiServer.num(o, "redcosts"));
                info.addProperty("freight", ApiServer.num(o, "freight"));
                info.addProperty("paytype", (int) ApiServer.num(o, "paytype") == 2 ? "货到付款" : "在线支付");
                boolean invoice = "1".equals(ApiServer.str(o, "needinvoice"));
                info.addProperty("needinvoice", invoice ? "需要" : "不需要");
                info.addProperty("billContent", invoice ? "酒水" : "");
                info.addProperty("orderDate", ApiServer.str(o, "orderdate"));
                JsonArray list = new JsonArray();
                for (JsonElement i : o.getAsJsonArray("items")) {
                    list.add(i.deepCopy());
                }
                JsonObject r = ApiServer.ok("");
                r.add("info", info);
                r.add("list", list);
                return r;
            }
        });

        // Cancels a user's order while it is to pay, unconfirmed or to deliver; its red packets
        // become usable again: {res, mess}.
        s.route("POST", "/order/cancel", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject o = userOrder(s, req.param("id"), req.param("uid"));
                if (o == null) {
                    return ApiServer.refuse("订单不存在");
                }
                if (!CANCELLABLE.contains(ApiServer.str(o, "orderstate"))) {
                    return ApiServer.refuse("该订单不能取消");
                }
                if (!"1".equals(ApiServer.str(o, "orderstate"))) {
                    sold(s, o, -1);
                }
                o.addProperty("orderstate", "5");
                for (String id : ApiServer.str(o, "redids").split(",")) {
                    JsonObject red = s.find("reds", "id", id.trim());
                    if (red != null) {
                        red.addProperty("state", "未使用");
                    }
                }
                return ApiServer.ok("订单已取消");
            }
        });

        // Alipay's signed order string for an order to pay: {res, mess, payinfo}.
        s.route("GET", "/alipay/sign.aspx", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject o = toPay(s, req.param("orderid"));
                if (o == null) {
                    return ApiServer.refuse("该订单不需要支付");
                }
                String order = "partner=\"2088000000000000\"&out_trade_no=\"" + ApiServer.str(o, "code")
                        + "\"&subject=\"" + ApiServer.str(o.getAsJsonArray("items").get(0).getAsJsonObject(), "title")
                        + "\"&total_fee=\"" + String.format("%.2f", ApiServer.num(o, "price")) + "\"";
                JsonObject r = ApiServer.ok("");
                r.addProperty("payinfo", order + "&sign=\"" + ApiServer.sha1(order) + "\"&sign_type=\"RSA\"");
                return r;
            }
        });

        // WeChat's prepay order for an order to pay (a flat object, as the app reads it):
        // {appid, partnerid, prepayid, noncestr, timestamp, package}.
        s.route("GET", "/weipay/weipay.aspx", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject o = toPay(s, req.param("orderid"));
                if (o == null) {
                    return ApiServer.refuse("该订单不需要支付");
                }
                String prepay = "wx" + s.token();
                o.addProperty("prepayid", prepay);
                JsonObject r = new JsonObject();
                r.addProperty("appid", "YOUR_WECHAT_APP_ID");
                r.addProperty("partnerid", "1900000109");
                r.addProperty("prepayid", prepay);
                r.addProperty("noncestr", s.token());
                r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                r.addProperty("package", "Sign=WXPay");
                return r;
            }
        });

        // A user's coupons of a type, 10 a page: {res, mess, list:[{ticketid, cardname, carddesc,
        // cardstart, cardclose, cardspec, costprice}]}.
        s.route("GET", "/ticket/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject t : s.where("tickets", "uid", req.seg("uid"))) {
                    if (ApiServer.str(t, "type").equals(req.param("type", "1"))) {
                        mine.add(t);
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject t : ApiServer.page(mine, req.intParam("page", 1), 10)) {
                    list.add(ApiServer.copyAsText(t, "ticketid", "cardname", "carddesc", "cardstart", "cardclose", "cardspec", "costprice"));
                }
                return ApiServer.okList(list);
            }
        });
    }

    /** Adds an order's quantities to its products' salesum (sign 1), or takes them off (sign -1). */
    static void sold(ApiServer s, JsonObject o, int sign) {
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = s.find("products", "id", ApiServer.str(item, "id"));
            if (p != null) {
                p.addProperty("salesum", (int) (ApiServer.num(p, "salesum") + sign * ApiServer.num(item, "quantity")));
            }
        }
    }

    /** An order still to pay (orderstate 1), or null. */
    static JsonObject toPay(ApiServer s, String orderid) {
        JsonObject o = s.find("orders", "id", orderid);
        return o != null && "1".equals(ApiServer.str(o, "orderstate")) ? o : null;
    }

    /** An order of the user, or null. */
    static JsonObject userOrder(ApiServer s, String orderid, String uid) {
        JsonObject o = s.find("orders", "id", orderid);
        return o != null && ApiServer.str(o, "uid").equals(uid) ? o : null;
    }
}
