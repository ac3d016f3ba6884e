// The replacement of the app's API server for this machine: the "my" pages' endpoints (addresses,
// favourites, my comments, invitations and their follow-up, a partner's commissions, withdrawals
// and bank card, happy stars, my one-yuan buys).
//
// Tables: addresses {id, uid, fullname, phone, postcode, townid, address, isdefault} (province and
// city come from the region table by townid); favorites and comments (shared with ShopApi);
// members.inviteid / intention / follownote; intentions {ID, Name}; commissions {id, uid, code,
// orderdate, commission, ispaycommission "0" open | "1" asked | "2" paid}; commissionreplays {id,
// uid, creationtime, paymoney, status "0" waiting | "1" paid}; banks {id, paramval}; userbanks
// {uid, bankid, bankname, bankcode, realname}; hpstaraccounts {uid, total}; hpstarexchanges {id,
// uid, name, img, price, hpstar, time}; yungou {id, name, price, totalperson, hasperson, img,
// isend, winner, windate}; yungoubuys {id, yid, uid, persons, creationtime}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MineApi implements ApiServer.Routes {

    static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String IMG_HOST = "http://img.shop.example/";

    @Override
    public void register(final ApiServer s) {
        // A user's addresses: {res, mess, list:[{id, fullname, phone, postcode, province, city, town,
        // address, isdefault:int, provinceid, cityid, townid}]}.
        s.route("GET", "/address/list/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject a : s.where("addresses", "uid", req.seg("uid"))) {
                    list.add(address(s, a));
                }
                return ApiServer.okList(list);
            }
        });

        // Adds an address {uid, name, tel, townid (may be empty), address, isdefault}: {res, mess, id}.
        s.route("POST", "/address/add", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid", "");
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.error(401, "20119", "请先登录");
                }
                String refused = checkAddress(s, req);
                if (refused != null) {
                    return ApiServer.refuse(refused);
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", s.nextId("addresses"));
                a.addProperty("uid", uid);
                a.addProperty("postcode", "");
                fillAddress(s, req, a);
                s.table("addresses").add(a);
                JsonObject r = ApiServer.ok("添加成功");
                r.addProperty("id", ApiServer.str(a, "id"));
                return r;
            }
        });

        // Changes one of the user's addresses {id, uid, name, tel, townid, address, isdefault}: {res, mess}.
        s.route("POST", "/address/update", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject a = ownAddress(s, req);
                if (a == null) {
                    return ApiServer.refuse("地址不存在");
                }
                String refused = checkAddress(s, req);
                if (refused != null) {
                    return ApiServer.refuse(refused);
                }
                fillAddress(s, req, a);
                return ApiServer.ok("修改成功");
            }
        });

        // Deletes one of the user's addresses {id, uid}: {res, mess}.
        s.route("POST", "/address/delete", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject a = ownAddress(s, req);
                if (a == null) {
                    return ApiServer.refuse("地址不存在");
                }
                s.table("addresses").remove(a);
                return ApiServer.ok("删除成功");
            }
        });

        // A user's favourite products, newest first, page (from 1) of 20:
        // {res, mess, list:[{id, productid, title, sellprice, img, atime}]}.
        s.route("GET", "/favorite/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> all = s.where("favorites", "uid", req.seg("uid"));
                Collections.reverse(all);
                JsonArray list = new JsonArray();
                for (JsonObject f : ApiServer.page(all, req.intParam("page", 1), 20)) {
                    JsonObject p = s.find("products", "id", ApiServer.str(f, "productid"));
                    if (p == null) {
                        continue;
                    }
                    JsonObject o = ApiServer.copyAsText(f, "id", "productid", "atime");
                    o.addProperty("title", ApiServer.str(p, "title"));
                    o.addProperty("sellprice", ApiServer.num(p, "sellprice"));
                    o.addProperty("img", ApiServer.str(p, "img"));
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // Ends a user's favourite of a product {id = product, uid}: {res, mess}.
        s.route("POST", "/favorite/cancel", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject f = ShopApi.favorite(s, req.param("uid", ""), req.param("id", ""));
                if (f == null) {
                    return ApiServer.refuse("您未关注该商品");
                }
                s.table("favorites").remove(f);
                JsonObject p = s.find("products", "id", req.param("id"));
                if (p != null && ApiServer.num(p, "favoritesum") > 0) {
                    p.addProperty("favoritesum", (int) ApiServer.num(p, "favoritesum") - 1);
                }
                return ApiServer.ok("已取消关注");
            }
        });

        // A user's comments, newest first, page (from 1) of 5: {res, mess, count, list:[{id (the
        // product's), userphoto, username, province, city, score:int, content, atime, title, img}]}.
        s.route("GET", "/Comment/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.seg("uid"));
                List<JsonObject> all = s.where("comments", "uid", req.seg("uid"));
                Collections.reverse(all);
                JsonArray list = new JsonArray();
                for (JsonObject c : ApiServer.page(all, req.intParam("page", 1), 5)) {
                    JsonObject p = s.find("products", "id", ApiServer.str(c, "productid"));
                    JsonObject o = new JsonObject();
                    o.addProperty("id", ApiServer.str(c, "productid"));
                    o.addProperty("userphoto", ApiServer.str(m, "userphoto"));
                    o.addProperty("username", ApiServer.str(m, "nickname"));
                    o.addProperty("province", ApiServer.str(m, "province"));
                    o.addProperty("city", ApiServer.str(m, "city"));
                    o.addProperty("score", (int) ApiServer.num(c, "score"));
                    o.addProperty("content", ApiServer.str(c, "content"));
                    o.addProperty("atime", ApiServer.str(c, "atime"));
                    o.addProperty("title", ApiServer.str(p, "title"));
                    o.addProperty("img", ApiServer.str(p, "img"));
                    list.add(o);
                }
                return ApiServer.okList(all.size(), list);
            }
        });

        // The users a user invited, newest first, page (from 1) of 20:
        // {res, mess, list:[{id, username, regtime, level? "V1".."V5", intention}]}.
        s.route("GET", "/invitation/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> all = s.where("members", "inviteid", req.seg("uid"));
                HomeApi.sortBy(all, "regtime", false);
                JsonArray list = new JsonArray();
                for (JsonObject m : ApiServer.page(all, req.intParam("page", 1), 20)) {
                    JsonObject o = ApiServer.copyAsText(m, "id", "username", "regtime");
                    int level = (int) ApiServer.num(m, "userlevel");
                    if (level >= 1 && level <= 5) {
                        o.addProperty("level", "V" + level);
                    }
                    String intention = ApiServer.str(m, "intention");
                    o.addProperty("intention", intention.isEmpty() ? "0" : intention);
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // The follow-up intentions, in order: {res, mess, list:[{ID, Name}]}.
        s.route("GET", "/user/Intention", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return ApiServer.okList(ApiServer.array(s.table("intentions")));
            }
        });

        // Records the follow-up of an invited user {uid (the invited one), intention (ID), followNote}: {res, mess}.
        s.route("POST", "/user/EditFollow", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.param("uid"));
                if (m == null || ApiServer.str(m, "inviteid").isEmpty()) {
                    return ApiServer.refuse("该用户不是您邀请的好友");
                }
                if (s.find("intentions", "ID", req.param("intention")) == null) {
                    return ApiServer.refuse("请选择意向");
                }
                m.addProperty("intention", req.param("intention"));
                m.addProperty("follownote", req.param("followNote", ""));
                return ApiServer.ok("保存成功");
            }
        });

        // A partner's commissions, open (kind 0) or asked for and paid (kind 1), newest first, with
        // their sum: {res, mess, commissions, list:[{orderdate, commission, ispaycommission, code}]}.
        s.route("GET", "/order/partners/{uid}/commission/{kind}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.seg("uid"));
                if (m == null || ApiServer.num(m, "ispartners") != 1) {
                    return ApiServer.refuse("您还不是合伙人");
                }
                boolean open = "0".equals(req.seg("kind"));
                List<JsonObject> rows = new ArrayList<JsonObject>();
                double sum = 0;
                for (JsonObject c : s.where("commissions", "uid", req.seg("uid"))) {
                    if (open == "0".equals(ApiServer.str(c, "ispaycommission"))) {
                        rows.add(c);
                        sum += ApiServer.num(c, "commission");
                    }
                }
                Collections.reverse(rows);
                JsonArray list = new JsonArray();
                for (JsonObject c : rows) {
                    list.add(ApiServer.copyAsText(c, "orderdate", "commission", "ispaycommission", "code"));
                }
                JsonObject r = ApiServer.ok("");
                r.addProperty("commissions", sum);
                r.add("list", list);
                return r;
            }
        });

        // What a partner can withdraw and the bank card it goes to:
        // {commissions, bank:{bankname, bankcode, realname, hasbank "0"|"1"}}.
        s.route("GET", "/order/partners/{uid}/replay", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject bank = s.find("userbanks", "uid", req.seg("uid"));
                JsonObject b = ApiServer.copyAsText(bank, "bankname", "bankcode", "realname");
                b.addProperty("hasbank", bank == null ? "0" : "1");
                JsonObject r = ApiServer.ok("");
                r.addProperty("commissions", openCommission(s, req.seg("uid")));
                r.add("bank", b);
                return r;
            }
        });

        // Asks to withdraw all open commissions of a partner {uid} to its bank card: {res, mess}.
        s.route("POST", "/commissionreplay/add", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid", "");
                double sum = openCommission(s, uid);
                if (sum <= 0) {
                    return ApiServer.refuse("您没有奖励可以提现。");
                }
                if (s.find("userbanks", "uid", uid) == null) {
                    return ApiServer.refuse("请先绑定银行卡。");
                }
                for (JsonObject c : s.where("commissions", "uid", uid)) {
                    if ("0".equals(ApiServer.str(c, "ispaycommission"))) {
                        c.addProperty("ispaycommission", "1");
                    }
                }
                JsonObject w = new JsonObject();
                w.addProperty("id", s.nextId("commissionreplays"));
                w.addProperty("uid", uid);
                w.addProperty("creationtime", ApiServer.now(DAY_TIME));
                w.addProperty("paymoney", sum);
                w.addProperty("status", "0");
                s.table("commissionreplays").add(w);
                return ApiServer.ok("申请成功");
            }
        });

        // A partner's withdrawals, newest first: {res, mess, list:[{creationtime, paymoney, status}]}.
        s.route("GET", "/commissionreplay/list/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> rows = s.where("commissionreplays", "uid", req.seg("uid"));
                Collections.reverse(rows);
                JsonArray list = new JsonArray();
                for (JsonObject w : rows) {
                    list.add(ApiServer.copyAsText(w, "creationtime", "paymoney", "status"));
                }
                return ApiServer.okList(list);
            }
        });

        // The banks a card may belong to: {res, mess, list:[{id, paramval}]}.
        s.route("GET", "/paramlist/bank", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return ApiServer.okList(ApiServer.array(s.table("banks")));
            }
        });

        // Binds (or rebinds) a user's bank card {uid, bankid, bankname, bankcode (digits), realname}: {res, mess}.
        s.route("POST", "/userbank/add", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid", "");
                JsonObject bank = s.find("banks", "id", req.param("bankid"));
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.error(401, "20119", "请先登录");
                }
                if (bank == null) {
                    return ApiServer.refuse("请选择银行");
                }
                if (!req.param("bankcode", "").matches("\\d{12,19}")) {
                    return ApiServer.refuse("银行卡号格式不正确");
                }
                if (req.param("realname", "").trim().isEmpty()) {
                    return ApiServer.refuse("请先填写真实姓名。");
                }
                s.table("userbanks").remove(s.find("userbanks", "uid", uid));
                JsonObject b = new JsonObject();
                b.addProperty("uid", uid);
                b.addProperty("bankid", ApiServer.str(bank, "id"));
                b.addProperty("bankname", ApiServer.str(bank, "paramval"));
                b.addProperty("bankcode", req.param("bankcode"));
                b.addProperty("realname", req.param("realname").trim());
                s.table("userbanks").add(b);
                return ApiServer.ok("绑定成功");
            }
        });

        // A user's happy stars: {res, mess, total, used (by exchanges), surplus}.
        s.route("GET", "/hpstar/tongji", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid", "");
                int total = HomeApi.starsTotal(s, uid);
                int used = HomeApi.starsUsed(s, uid);
                JsonObject r = ApiServer.ok("");
                r.addProperty("total", String.valueOf(total));
                r.addProperty("used", String.valueOf(used));
                r.addProperty("surplus", String.valueOf(total - used));
                return r;
            }
        });

        // A user's star exchanges, newest first, page (from 1) of 10:
        // {res:"1", mess, list:[{id, name, img, price, hpstar}]}; error 20119 for no such user.
        s.route("GET", "/hpstar/mylist", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.param("uid")) == null) {
                    return ApiServer.error(401, "20119", "请先登录");
                }
                List<JsonObject> all = s.where("hpstarexchanges", "uid", req.param("uid"));
                Collections.reverse(all);
                JsonArray list = new JsonArray();
                for (JsonObject e : ApiServer.page(all, req.intParam("page", 1), 10)) {
                    list.add(ApiServer.copyAsText(e, "id", "name", "img", "price", "hpstar"));
                }
                return ApiServer.okList(list);
            }
        });

        // The one-yuan rounds a user bought into, latest buy first, all or only ongoing (isend 0) or
        // ended (isend 1), page pageindex (from 1) of pageSize: a top-level array [{id, title,
        // value:int, allcount:int, buycount:int, img_url (path on the image host), winner, winDate, isEnd:int}];
        // error 20119 for no such user.
        s.route("GET", "/my/MyOneList", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.param("userid")) == null) {
                    return ApiServer.error(401, "20119", "请先登录");
                }
                List<JsonObject> buys = s.where("yungoubuys", "uid", req.param("userid"));
                Collections.reverse(buys);
                List<JsonObject> rounds = new ArrayList<JsonObject>();
                List<String> seen = new ArrayList<String>();
                int isend = req.intParam("isend", -1);
                for (JsonObject b : buys) {
                    JsonObject y = s.find("yungou", "id", ApiServer.str(b, "yid"));
                    if (y == null || seen.contains(ApiServer.str(y, "id"))) {
                        continue;
                    }
                    if (isend >= 0 && (int) ApiServer.num(y, "isend") != isend) {
                        continue;
                    }
                    seen.add(ApiServer.str(y, "id"));
                    rounds.add(y);
                }
                JsonArray out = new JsonArray();
                for (JsonObject y : ApiServer.page(rounds, req.intParam("pageindex", 1), req.intParam("pageSize", 10))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", ApiServer.str(y, "id"));
                    o.addProperty("title", ApiServer.str(y, "name"));
                    o.addProperty("value", (int) ApiServer.num(y, "price"));
                    o.addProperty("allcount", (int) ApiServer.num(y, "totalperson"));
                    o.addProperty("buycount", (int) ApiServer.num(y, "hasperson"));
                    String img = ApiServer.str(y, "img");
                    o.addProperty("img_url", img.startsWith(IMG_HOST) ? img.substring(IMG_HOST.length()) : img);
                    o.addProperty("winner", ApiServer.str(y, "winner"));
                    o.addProperty("winDate", ApiServer.str(y, "windate"));
                    o.addProperty("isEnd", (int) ApiServer.num(y, "isend"));
                    out.add(o);
                }
                return out;
            }
        });
    }

    /** An address row as the list reads it, with its region names and ids found from townid. */
    static JsonObject address(ApiServer s, JsonObject a) {
        JsonObject o = ApiServer.copyAsText(a, "id", "fullname", "phone", "postcode", "address", "townid");
        o.addProperty("isdefault", (int) ApiServer.num(a, "isdefault"));
        JsonObject town = s.find("regions", "id", ApiServer.str(a, "townid"));
        JsonObject city = town == null ? null : s.find("regions", "id", ApiServer.str(town, "parentid"));
        JsonObject province = city == null ? null : s.find("regions", "id", ApiServer.str(city, "parentid"));
        o.addProperty("town", ApiServer.str(town, "name"));
        o.addProperty("city", ApiServer.str(city, "name"));
        o.addProperty("cityid", ApiServer.str(city, "id"));
        o.addProperty("province", ApiServer.str(province, "name"));
        o.addProperty("provinceid", ApiServer.str(province, "id"));
        return o;
    }

    /** Why an address post is refused, or null. */
    static String checkAddress(ApiServer s, ApiServer.Request req) {
        if (req.param("name", "").trim().isEmpty()) {
            return "收货人姓名不能为空。";
        }
        if (req.param("tel", "").trim().isEmpty()) {
            return "手机号码不能为空。";
        }
        if (req.param("address", "").trim().isEmpty()) {
            return "详细地址不能为空。";
        }
        String townid = req.param("townid", "");
        if (!townid.isEmpty()) {
            JsonObject town = s.find("regions", "id", townid);
            JsonObject city = town == null ? null : s.find("regions", "id", ApiServer.str(town, "parentid"));
            if (city == null || "0".equals(ApiServer.str(city, "parentid"))) {
                return "所在地区不正确";
            }
        }
        return null;
    }

    /** Writes the posted fields into an address; a new default clears the user's other defaults. */
    static void fillAddress(ApiServer s, ApiServer.Request req, JsonObject a) {
        a.addProperty("fullname", req.param("name"));
        a.addProperty("phone", req.param("tel"));
        a.addProperty("townid", req.param("townid", ""));
        a.addProperty("address", req.param("address"));
        int isdefault = "1".equals(req.param("isdefault")) ? 1 : 0;
        a.addProperty("isdefault", isdefault);
        if (isdefault == 1) {
            for (JsonObject other : s.where("addresses", "uid", ApiServer.str(a, "uid"))) {
                if (other != a) {
                    other.addProperty("isdefault", 0);
                }
            }
        }
    }

    /** The address {id} of the user {uid}, or null. */
    static JsonObject ownAddress(ApiServer s, ApiServer.Request req) {
        JsonObject a = s.find("addresses", "id", req.param("id"));
        return a != null && ApiServer.str(a, "uid").equals(req.param("uid")) ? a : null;
    }

    /** The sum of a partner's open commissions. */
    static double openCommission(ApiServer s, String uid) {
        double sum = 0;
        for (JsonObject c : s.where("commissions", "uid", uid)) {
            if ("0".equals(ApiServer.str(c, "ispaycommission"))) {
                sum += ApiServer.num(c, "commission");
            }
        }
        return sum;
    }
}
