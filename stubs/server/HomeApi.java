// The replacement of the app's API server for this machine: the home screen's endpoints
// (HomeActivity: call button label, top ads, the activity's products, top news, celebrities),
// invitations, red packets, one-yuan rounds ("yungou": a round is full at totalperson buys; a
// gift of the star exchange shows through the same detail and buyer calls) and the star
// exchange (a user's stars: hpstaraccounts.total less what the hpstarexchanges took), and the
// category screen's lists (picks, brands by country and kind, kinds, sub-kinds and price ranges).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeApi implements ApiServer.Routes {

    @Override
    public void register(final ApiServer s) {
        // The label of the home screen's call button: {res, mess, key}.
        s.route("GET", "/static/phone", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return AccountApi.okStatic(s, "key", "phone");
            }
        });

        // The ads of one type, by position: {res, mess, list:[{img, adtype, tableid, position, title}]}.
        s.route("GET", "/ad/{type}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> ads = s.where("ads", "type", req.seg("type"));
                Collections.sort(ads, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(ApiServer.num(a, "position"), ApiServer.num(b, "position"));
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject ad : ads) {
                    list.add(ApiServer.copyAsText(ad, "img", "adtype", "tableid", "position", "title"));
                }
                return ApiServer.okList(list);
            }
        });

        // An activity's products, group by group, for a user (0 = nobody logged in):
        // {res, mess, info:{id, title}, titlist:[{atitle, titledesc, prodlist:[product]}]}.
        s.route("GET", "/activity/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return ShopApi.activity(s, req.param("id"), true);
            }
        });

        // The news marked top, newest first: {res, mess, list:[{id, title, img, addedtime, brief}]}.
        s.route("GET", "/news/top", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> top = new ArrayList<JsonObject>();
                for (JsonObject n : s.table("news")) {
                    if ("true".equals(ApiServer.str(n, "top"))) {
                        top.add(n);
                    }
                }
                sortBy(top, "addedtime", false);
                JsonArray list = new JsonArray();
                for (JsonObject n : top) {
                    list.add(ApiServer.copyAsText(n, "id", "title", "img", "addedtime", "brief"));
                }
                return ApiServer.okList(list);
            }
        });

        // The celebrities, sorted (sort = care | userlevel | jifen | regtime, sc = asc | desc) and
        // paged (pagesize, pageindex from 1): {res, mess, userlist:[famous]}.
        s.route("GET", "/Famous/list", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> all = new ArrayList<JsonObject>();
                for (JsonObject f : s.table("famous")) {
                    all.add(famous(s, f));
                }
                return famousPage(req, all);
            }
        });
        registerMore(s);
        registerCategory(s);
    }

    /** The share text of a kind ("invitation" or "red") with its %s filled, the picture and the download url. */
    static JsonObject shareText(ApiServer s, String kind, Object... args) {
        JsonObject t = s.find("sharetexts", "kind", kind);
        JsonObject r = ApiServer.ok("");
        r.addProperty("txt", String.format(ApiServer.str(t, "txt"), args));
        r.addProperty("img", ApiServer.str(t, "img"));
        r.addProperty("downurl", s.baseUrl() + "/download/" + s.first("static").getAsJsonArray("downloads").get(0).getAsString());
        return r;
    }

    static final List<String> SHARE_TYPES = java.util.Arrays.asList("weixin", "qq", "weibo", "pengyou", "qzone", "sms");

    /** A registered member by id, or null (the app sends "null" or "" when nobody is logged in). */
    static JsonObject member(ApiServer s, String uid) {
        return s.find("members", "id", uid);
    }

    /** A user's stars: hpstaraccounts.total. */
    static int starsTotal(ApiServer s, String uid) {
        return (int) ApiServer.num(s.find("hpstaraccounts", "uid", uid), "total");
    }

    /** The stars of a user's exchanges. */
    static int starsUsed(ApiServer s, String uid) {
        int used = 0;
        for (JsonObject b : s.where("hpstarexchanges", "uid", uid)) {
            used += (int) ApiServer.num(b, "hpstar");
        }
        return used;
    }

    /** A user's stars left: the total less the stars of the user's exchanges. */
    static int starsLeft(ApiServer s, String uid) {
        return starsTotal(s, uid) - starsUsed(s, uid);
    }

    static void registerMore(final ApiServer s) {
        // The banner of the invite screen: {res, mess, img}.
        s.route("GET", "/invitation/InvitAdImg", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject r = ApiServer.ok("");
                r.addProperty("img", ApiServer.str(s.find("sharetexts", "kind", "invitead"), "img"));
                return r;
            }
        });

        // The invitation text of a member for a platform, carrying the member's id as the invite
        // code that registration takes: {res, mess, txt, img, downurl}.
        s.route("GET", "/invitation/txt", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = member(s, req.param("uid"));
                if (m == null) {
                    return ApiServer.refuse("请先登录");
                }
                if (!SHARE_TYPES.contains(req.param("type", ""))) {
                    return ApiServer.refuse("不支持的分享方式");
                }
                return shareText(s, "invitation", ApiServer.str(m, "id"));
            }
        });

        // A user's red packets: {res, mess, list:[{id, code, cost, state}]}.
        s.route("GET", "/red/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (member(s, req.seg("uid")) == null) {
                    return ApiServer.refuse("请先登录");
                }
                JsonArray list = new JsonArray();
                for (JsonObject red : s.where("reds", "uid", req.seg("uid"))) {
                    JsonObject o = ApiServer.copyAsText(red, "id", "code", "state");
                    o.addProperty("cost", (int) ApiServer.num(red, "cost"));
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // Claims the red packet of a code (typed or scanned) for a user: a packet of reds not yet
        // given to anybody (uid "") becomes the user's. {res, mess}.
        s.route("POST", "/red/add", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid");
                if (member(s, uid) == null) {
                    return ApiServer.refuse("请先登录");
                }
                JsonObject red = s.find("reds", "code", req.param("code", "").trim());
                if (red == null) {
                    return ApiServer.refuse("红包口令不存在");
                }
                if (ApiServer.str(red, "uid").length() > 0) {
                    return ApiServer.refuse(uid.equals(ApiServer.str(red, "uid")) ? "您已领取过这个红包" : "红包已被领取");
                }
                red.addProperty("uid", uid);
                return ApiServer.ok("领取成功，获得" + (int) ApiServer.num(red, "cost") + "元红包");
            }
        });

        // The text that shares a red packet's code: {res, mess, txt, img, downurl}.
        s.route("GET", "/red/sharetxt", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject red = s.find("reds", "code", req.param("password", ""));
                if (red == null) {
                    return ApiServer.refuse("请先选中一个红包");
                }
                if (!SHARE_TYPES.contains(req.param("type", ""))) {
                    return ApiServer.refuse("不支持的分享方式");
                }
                return shareText(s, "red", (int) ApiServer.num(red, "cost"), ApiServer.str(red, "code"));
            }
        });

        // The one-yuan rounds not yet drawn (isend 0), 10 a page: {res, mess, list:[{id, name, price, totalperson, hasperson, img}]}.
        s.route("GET", "/yungou/list", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                List<JsonObject> open = new ArrayList<JsonObject>();
                for (JsonObject y : s.table("yungou")) {
                    if (ApiServer.num(y, "isend") != 1) {
                        open.add(y);
                    }
                }
                for (JsonObject y : ApiServer.page(open, req.intParam("page", 1), 10)) {
                    list.add(round(y));
                }
                return ApiServer.okList(list);
            }
        });

        // A round (or a gift of the star exchange) and the previous round's draw:
        // {res, mess, info:{id, name, price, totalperson, hasperson, img, desc}, prev:{state, ...}}.
        // prev.state: 0 no previous round (no previd), 1 the previous round is not drawn yet
        // (isend 0), 2 drawn: its winner (a member by nickname), dates and numbers.
        s.route("GET", "/yungou/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject y = s.find("yungou", "id", req.seg("id"));
                JsonObject prev = new JsonObject();
                JsonObject info;
                if (y != null) {
                    info = round(y);
                    info.addProperty("desc", ApiServer.str(y, "desc"));
                    JsonObject p = s.find("yungou", "id", ApiServer.str(y, "previd"));
                    prev.addProperty("state", p == null ? 0 : ApiServer.num(p, "isend") == 1 ? 2 : 1);
                    if (p != null && ApiServer.num(p, "isend") == 1) {
                        JsonObject w = s.find("members", "nickname", ApiServer.str(p, "winner"));
                        if (w == null) {
                            w = s.find("members", "username", ApiServer.str(p, "winner"));
                        }
                        prev.addProperty("username", ApiServer.str(p, "winner"));
                        prev.addProperty("userpic", ApiServer.str(w, "userphoto"));
                        prev.addProperty("province", ApiServer.str(w, "province"));
                        prev.addProperty("announcetime", ApiServer.str(p, "windate"));
                        String buydate = "";
                        for (JsonObject b : s.where("yungoubuys", "yid", ApiServer.str(p, "id"))) {
                            if (ApiServer.str(b, "uid").equals(ApiServer.str(w, "id"))) {
                                buydate = ApiServer.str(b, "creationtime");
                            }
                        }
                        prev.addProperty("buydate", buydate);
                        // the lucky code: (winning number + 3D number) % totalperson + 1
                        JsonObject draw = y.getAsJsonObject("draw");
                        String win = ApiServer.str(draw, "winnunber");
                        String d3 = ApiServer.str(draw, "3dnumber");
                        long lucky = (Long.parseLong(win) + Long.parseLong(d3)) % (long) ApiServer.num(p, "totalperson") + 1;
                        prev.addProperty("winnunber", win);
                        prev.addProperty("3dnumber", d3);
                        prev.addProperty("formula", "(" + win + "+" + d3 + ")%" + ApiServer.str(p, "totalperson") + "+1=" + lucky);
                        prev.addProperty("lucycode", String.valueOf(10000000 + lucky));
                    }
                } else {
                    JsonObject g = s.find("hpstar", "id", req.seg("id"));
                    if (g == null) {
                        return ApiServer.refuse("商品不存在");
                    }
                    info = ApiServer.copyAsText(g, "id", "name", "img", "desc");
                    info.addProperty("price", (int) ApiServer.num(g, "price"));
                    info.addProperty("totalperson", (int) ApiServer.num(g, "stock"));
                    info.addProperty("hasperson", s.where("hpstarexchanges", "giftid", ApiServer.str(g, "id")).size());
                    prev.addProperty("state", 0);
                }
                JsonObject r = ApiServer.ok("");
                r.add("info", info);
                r.add("prev", prev);
                return r;
            }
        });

        // Buys one person-time of a round for a user: {res, mess}.
        s.route("POST", "/yungou/buy", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (member(s, req.param("uid")) == null) {
                    return ApiServer.refuse("请先登录");
                }
                JsonObject y = s.find("yungou", "id", req.param("id"));
                if (y == null) {
                    return ApiServer.refuse(s.find("hpstar", "id", req.param("id")) != null ? "请用欢乐星兑换" : "商品不存在");
                }
                if (ApiServer.num(y, "hasperson") >= ApiServer.num(y, "totalperson")) {
                    return ApiServer.refuse("本期已满员，请等待揭晓");
                }
                y.addProperty("hasperson", (int) ApiServer.num(y, "hasperson") + 1);
                JsonObject b = new JsonObject();
                b.addProperty("id", s.nextId("yungoubuys"));
                b.addProperty("yid", ApiServer.str(y, "id"));
                b.addProperty("uid", req.param("uid"));
                b.addProperty("persons", 1);
                b.addProperty("creationtime", ApiServer.now("yyyy-MM-dd HH:mm:ss"));
                s.table("yungoubuys").add(b);
                return ApiServer.ok("购买成功，已参与" + ApiServer.str(y, "name"));
            }
        });

        // The buyers of a round (or the exchangers of a gift), newest first, 10 a page:
        // {res, mess, list:[{persons, creationtime, username, userUri, province}]}.
        s.route("GET", "/yungou/buylist/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> buys = s.where("yungoubuys", "yid", req.seg("id"));
                if (s.find("yungou", "id", req.seg("id")) == null) {
                    buys = s.where("hpstarexchanges", "giftid", req.seg("id"));
                }
                Collections.reverse(buys);
                JsonArray list = new JsonArray();
                for (JsonObject b : ApiServer.page(buys, req.intParam("page", 1), 10)) {
                    JsonObject m = member(s, ApiServer.str(b, "uid"));
                    JsonObject o = new JsonObject();
                    o.addProperty("persons", b.has("persons") ? (int) ApiServer.num(b, "persons") : 1);
                    o.addProperty("creationtime", ApiServer.str(b, b.has("creationtime") ? "creationtime" : "time"));
                    o.addProperty("username", ApiServer.str(m, "nickname"));
                    o.addProperty("userUri", ApiServer.str(m, "userphoto"));
                    o.addProperty("province", ApiServer.str(m, "province"));
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // The gifts of the star exchange, 10 a page: {res, mess, list:[{id, name, price, hpstar, img}]}.
        s.route("GET", "/hpstar/list", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject g : ApiServer.page(s.table("hpstar"), req.intParam("page", 1), 10)) {
                    JsonObject o = ApiServer.copyAsText(g, "id", "name", "img");
                    o.addProperty("price", (int) ApiServer.num(g, "price"));
                    o.addProperty("hpstar", (int) ApiServer.num(g, "hpstar"));
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // Exchanges a gift for its stars: {res, mess}.
        s.route("POST", "/hpstar/exchange", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid");
                if (member(s, uid) == null) {
                    return ApiServer.refuse("请先登录");
                }
                JsonObject g = s.find("hpstar", "id", req.param("id"));
                if (g == null) {
                    return ApiServer.refuse("礼品不存在");
                }
                int cost = (int) ApiServer.num(g, "hpstar");
                if (s.where("hpstarexchanges", "giftid", ApiServer.str(g, "id")).size() >= ApiServer.num(g, "stock")) {
                    return ApiServer.refuse("礼品已兑完");
                }
                int left = starsLeft(s, uid);
                if (left < cost) {
                    return ApiServer.refuse("欢乐星不足，还差" + (cost - left) + "颗");
                }
                JsonObject b = new JsonObject();
                b.addProperty("id", s.nextId("hpstarexchanges"));
                b.addProperty("uid", uid);
                b.addProperty("giftid", ApiServer.str(g, "id"));
                b.addProperty("name", ApiServer.str(g, "name"));
                b.addProperty("img", ApiServer.str(g, "img"));
                b.addProperty("price", (int) ApiServer.num(g, "price"));
                b.addProperty("hpstar", cost);
                b.addProperty("time", ApiServer.now(ApiServer.TIME));
                s.table("hpstarexchanges").add(b);
                return ApiServer.ok("兑换成功，消耗" + cost + "颗欢乐星，剩余" + (left - cost) + "颗");
            }
        });
    }

    /** The type of a code (types.code, or its alias), or null. */
    static JsonObject typeOf(ApiServer s, String code) {
        JsonObject t = s.find("types", "code", code);
        return t != null ? t : s.find("types", "alias", code);
    }

    /** Brands as the category grid reads them: {res, mess, list:[{id, name, img}]}. */
    static JsonObject brands(ApiServer s, String stateid, String typecode) {
        JsonObject type = typecode == null ? null : typeOf(s, typecode);
        if (typecode != null && type == null) {
            return ApiServer.refuse("没有该品类");
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : s.table("brands")) {
            if ((stateid == null || stateid.equals(ApiServer.str(b, "stateid")))
                    && (type == null || ApiServer.str(type, "id").equals(ApiServer.str(b, "typeid")))) {
                list.add(ApiServer.copyAsText(b, "id", "name", "img"));
            }
        }
        return ApiServer.okList(list);
    }

    /** The kinds (cates) of a type: {res, mess, list:[{id, val}]}. */
    static JsonObject cates(ApiServer s, String typeid) {
        JsonArray list = new JsonArray();
        for (JsonObject c : s.where("cates", "typeid", typeid)) {
            list.add(ApiServer.copyAsText(c, "id", "val"));
        }
        return ApiServer.okList(list);
    }

    /** The price ranges (priceranges: id, val, min, max on sellprice) holding a product of the type. */
    static List<JsonObject> ranges(ApiServer s, JsonObject type) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject range : s.table("priceranges")) {
            for (JsonObject p : s.where("products", "typeid", ApiServer.str(type, "id"))) {
                if (inRange(p, range)) {
                    out.add(range);
                    break;
                }
            }
        }
        return out;
    }

    static boolean inRange(JsonObject p, JsonObject range) {
        double price = ApiServer.num(p, "sellprice");
        return price >= ApiServer.num(range, "min") && price < ApiServer.num(range, "max");
    }

    static void registerCategory(final ApiServer s) {
        // One-tap picks: the activities, {res, mess, list:[{id, title, img}]}.
        s.route("GET", "/activity/keyselect", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject a : s.table("activities")) {
                    list.add(ApiServer.copyAsText(a, "id", "title", "img"));
                }
                return ApiServer.okList(list);
            }
        });

        // All brands, the brands of a country, of a kind, of both.
        s.route("GET", "/brand/state", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return brands(s, null, null);
            }
        });
        s.route("GET", "/brand/state/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return brands(s, req.seg("id"), null);
            }
        });
        s.route("GET", "/brand/type/{code}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return brands(s, null, req.seg("code"));
            }
        });
        s.route("GET", "/Brand/search/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return brands(s, req.seg("id"), req.param("typecode", ""));
            }
        });

        // The countries: {res, mess, list:[{ID, Code, Name, dns}]}.
        s.route("GET", "/base/state/{level}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject st : s.table("states")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", ApiServer.str(st, "id"));
                    o.addProperty("Code", ApiServer.str(st, "code"));
                    o.addProperty("Name", ApiServer.str(st, "name"));
                    o.addProperty("dns", ApiServer.str(st, "dns"));
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // The kinds: {res, mess, list:[{id, code, name}]}.
        s.route("GET", "/cate/select", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject t : s.table("types")) {
                    list.add(ApiServer.copyAsText(t, "id", "code", "name"));
                }
                return ApiServer.okList(list);
            }
        });

        // The sub-kinds of a kind (cates): {res, mess, list:[{id, val}]}.
        s.route("GET", "/cate/Code/{code}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject type = typeOf(s, req.seg("code"));
                if (type == null) {
                    return ApiServer.refuse("没有该品类");
                }
                return cates(s, ApiServer.str(type, "id"));
            }
        });

        // The price ranges that hold a product of a kind: {res, mess, list:[{id, val}]}.
        s.route("GET", "/cate/Price/{code}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject type = typeOf(s, req.seg("code"));
                if (type == null) {
                    return ApiServer.refuse("没有该品类");
                }
                JsonArray list = new JsonArray();
                for (JsonObject range : ranges(s, type)) {
                    list.add(ApiServer.copyAsText(range, "id", "val"));
                }
                return ApiServer.okList(list);
            }
        });

        // The products of a kind (typecode), of a sub-kind (subtype, a cates id) and in a price
        // range (pricetype, a priceranges id); "0" or absent is any. The wine list's shape.
        s.route("GET", "/ProductService/typeprice", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject type = typeOf(s, req.param("typecode", ""));
                if (type == null) {
                    return ApiServer.refuse("没有该品类");
                }
                JsonObject cate = s.find("cates", "id", req.param("subtype", "0"));
                JsonObject range = s.find("priceranges", "id", req.param("pricetype", "0"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject p : s.where("products", "typeid", ApiServer.str(type, "id"))) {
                    if ((cate == null || cate.getAsJsonArray("productids").contains(p.get("id")))
                            && (range == null || inRange(p, range))) {
                        rows.add(p);
                    }
                }
                return ShopApi.list(req, rows);
            }
        });
    }

    /** A round as the lists read it (numbers as numbers). */
    static JsonObject round(JsonObject y) {
        JsonObject o = ApiServer.copyAsText(y, "id", "name", "img");
        o.addProperty("price", (int) ApiServer.num(y, "price"));
        o.addProperty("totalperson", (int) ApiServer.num(y, "totalperson"));
        o.addProperty("hasperson", (int) ApiServer.num(y, "hasperson"));
        return o;
    }

    /** A product as the home grid reads it (numbers as numbers; the visit count is "visiteSum"). */
    static JsonObject homeProduct(JsonObject p) {
        JsonObject o = ApiServer.copyAsText(p, "id", "title", "img");
        o.addProperty("cardprice", ApiServer.num(p, "cardprice"));
        o.addProperty("sellprice", ApiServer.num(p, "sellprice"));
        o.addProperty("visiteSum", (int) ApiServer.num(p, "visitesum"));
        o.addProperty("commentsum", (int) ApiServer.num(p, "commentsum"));
        o.addProperty("salesum", (int) ApiServer.num(p, "salesum"));
        o.addProperty("favoritesum", (int) ApiServer.num(p, "favoritesum"));
        return o;
    }

    /**
     * A celebrity (a famous row joined with its member): id, nickname, userphoto, position, caresum,
     * commentsum and productlist (each value text), plus userlevel, jifen and regtime for sorting.
     */
    static JsonObject famous(ApiServer s, JsonObject f) {
        JsonObject m = member(s, ApiServer.str(f, "id"));
        JsonObject o = ApiServer.copyAsText(m, "id", "nickname", "userphoto", "position", "userlevel", "jifen", "regtime");
        o.addProperty("id", ApiServer.str(f, "id"));
        o.addProperty("caresum", ApiServer.str(f, "caresum"));
        o.addProperty("commentsum", ApiServer.str(f, "commentsum"));
        JsonArray products = new JsonArray();
        if (f.has("productids")) {
            for (JsonElement id : f.getAsJsonArray("productids")) {
                JsonObject p = s.find("products", "id", id.getAsString());
                if (p != null) {
                    products.add(ApiServer.copyAsText(p, "id", "title", "img", "commentsum", "salesum",
                            "favoritesum", "cardprice", "sellprice"));
                }
            }
        }
        o.add("productlist", products);
        return o;
    }

    /**
     * Celebrities (rows of famous()) sorted (sort = care | userlevel | jifen | regtime, sc = asc |
     * desc; any other sort keeps their order) and paged (pagesize, pageindex from 1):
     * {res, mess, userlist:[famous]}, without the fields kept only for sorting.
     */
    static JsonObject famousPage(ApiServer.Request req, List<JsonObject> all) {
        String sort = req.param("sort", "");
        boolean asc = "asc".equalsIgnoreCase(req.param("sc"));
        if (sort.equals("care")) {
            sortBy(all, "caresum", asc);
        } else if (sort.equals("userlevel") || sort.equals("jifen") || sort.equals("regtime")) {
            sortBy(all, sort, asc);
        }
        JsonArray userlist = new JsonArray();
        for (JsonObject f : ApiServer.page(all, req.intParam("pageindex", 1), req.intParam("pagesize", 10))) {
            f.remove("userlevel");
            f.remove("jifen");
            f.remove("regtime");
            userlist.add(f);
        }
        JsonObject r = ApiServer.ok("");
        r.add("userlist", userlist);
        return r;
    }

    /** Sorts by a field: numerically, or as a "yyyy/M/d H:mm:ss" time when it holds one. */
    static void sortBy(List<JsonObject> rows, final String field, final boolean asc) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Double.compare(key(a), key(b));
                return asc ? c : -c;
            }

            double key(JsonObject o) {
                String v = ApiServer.str(o, field);
                try {
                    return Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    try {
                        return new SimpleDateFormat(ApiServer.TIME).parse(v).getTime();
                    } catch (ParseException e2) {
                        return 0;
                    }
                }
            }
        });
    }
}
