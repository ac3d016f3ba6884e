// The replacement of the app's API server for this machine: the social endpoints (celebrities:
// search, page, wines, album, comments, likes, chat check; the professions and the province and
// city lists of the filter; news: typed lists, search, detail, likes, comments; gifts: list,
// detail, comments, claims; stores of a city and their staff).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialApi implements ApiServer.Routes {


    @Override
    public void register(final ApiServer s) {
        // ------------------------------------------------------------ celebrities

        // Celebrities filtered by key (nickname or user name), cityid and position (a profession
        // name), sorted (care | userlevel | jifen | regtime; distance keeps the table order, no
        // position is sent) and paged: {res, mess, userlist:[famous]}.
        s.route("GET", "/Famous/Search", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String key = req.param("key", "").trim();
                String cityid = req.param("cityid", "").trim();
                String position = req.param("position", "").trim();
                List<JsonObject> all = new ArrayList<JsonObject>();
                for (JsonObject f : s.table("famous")) {
                    JsonObject m = HomeApi.member(s, ApiServer.str(f, "id"));
                    if (m == null) {
                        continue;
                    }
                    if (key.length() > 0 && !ApiServer.str(m, "nickname").contains(key)
                            && !ApiServer.str(m, "username").contains(key)) {
                        continue;
                    }
                    if (cityid.length() > 0 && !cityid.equals(ApiServer.str(m, "cityid"))) {
                        continue;
                    }
                    if (position.length() > 0 && !position.equals(ApiServer.str(m, "position"))) {
                        continue;
                    }
                    all.add(HomeApi.famous(s, f));
                }
                return HomeApi.famousPage(req, all);
            }
        });

        // A celebrity's wines: {res, mess, list:[product, each value text]}.
        s.route("GET", "/Famous/User/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject f = s.find("famous", "id", req.seg("id"));
                if (f == null) {
                    return ApiServer.refuse("名人不存在");
                }
                return ApiServer.okList(HomeApi.famous(s, f).get("productlist"));
            }
        });

        // A celebrity's details and album: {res, info:{birthdate, gender, position, province, city,
        // area, mark}, imglist:[{id, fileName, fileType, IsVideo}]}.
        s.route("GET", "/Famous/Detail/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.seg("id"));
                if (m == null || s.find("famous", "id", req.seg("id")) == null) {
                    return ApiServer.refuse("名人不存在");
                }
                JsonObject r = ApiServer.ok("");
                r.add("info", ApiServer.copyAsText(m, "birthdate", "gender", "position", "province", "city", "area", "mark"));
                JsonArray imglist = new JsonArray();
                for (JsonObject p : s.where("photos", "uid", req.seg("id"))) {
                    imglist.add(ApiServer.copyAsText(p, "id", "fileName", "fileType", "IsVideo"));
                }
                r.add("imglist", imglist);
                return r;
            }
        });

        // The comments on a celebrity, newest first, paged: {res, mess, count, list:[comment]}.
        s.route("GET", "/Famous/post/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> posts = s.where("famousposts", "famousid", req.seg("id"));
                HomeApi.sortBy(posts, "id", false);
                JsonArray list = new JsonArray();
                for (JsonObject p : ApiServer.page(posts, req.intParam("pageindex", 1), req.intParam("pagesize", 10))) {
                    JsonObject m = HomeApi.member(s, ApiServer.str(p, "userid"));
                    JsonObject c = ApiServer.copyAsText(m, "username", "nickname", "position", "userphoto", "usertype",
                            "userlevel", "jifen");
                    c.addProperty("id", ApiServer.str(p, "id"));
                    c.addProperty("message", ApiServer.str(p, "message"));
                    c.addProperty("posttime", ApiServer.str(p, "posttime"));
                    c.addProperty("userid", ApiServer.str(p, "userid"));
                    list.add(c);
                }
                JsonObject r = ApiServer.ok("");
                r.addProperty("count", String.valueOf(posts.size()));
                r.add("list", list);
                return r;
            }
        });

        // A like: kept once per user and celebrity, and counted in the celebrity's caresum.
        s.route("POST", "/Famous/AddPraise", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject f = s.find("famous", "id", req.param("famousid"));
                String uid = req.param("uid", "");
                if (f == null) {
                    return ApiServer.refuse("名人不存在");
                }
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.refuse("请先登录");
                }
                JsonObject refused = praise(s, "famouspraises", "famousid", ApiServer.str(f, "id"), uid);
                if (refused != null) {
                    return refused;
                }
                f.addProperty("caresum", String.valueOf((int) ApiServer.num(f, "caresum") + 1));
                return ApiServer.ok("点赞成功");
            }
        });

        // A comment on a celebrity (uid, famousid, message), counted in its commentsum.
        s.route("POST", "/Famous/AddPost", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject f = s.find("famous", "id", req.param("famousid"));
                String uid = req.param("uid", "");
                String message = req.param("message", "").trim();
                if (f == null) {
                    return ApiServer.refuse("名人不存在");
                }
                JsonObject refused = refusePost(s, uid, message);
                if (refused != null) {
                    return refused;
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", s.nextId("famousposts"));
                p.addProperty("famousid", ApiServer.str(f, "id"));
                p.addProperty("userid", uid);
                p.addProperty("message", message);
                p.addProperty("posttime", ApiServer.now(ApiServer.TIME));
                s.table("famousposts").add(p);
                f.addProperty("commentsum", String.valueOf((int) ApiServer.num(f, "commentsum") + 1));
                return ApiServer.ok("评论成功");
            }
        });

        // May the user chat with the celebrity (to_uid)? res 1 yes; 0 no such user; 2 chat closed;
        // 3 busy; 4 hidden (refuses); 5 the caller's userlevel is below the celebrity's chatlevel.
        s.route("GET", "/Famous/call/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject me = HomeApi.member(s, req.seg("uid"));
                JsonObject to = HomeApi.member(s, req.param("to_uid"));
                JsonObject f = s.find("famous", "id", req.param("to_uid"));
                if (me == null || to == null || f == null) {
                    return code(0, "用户不存在");
                }
                if ("true".equals(ApiServer.str(f, "chatclosed"))) {
                    return code(2, "会话已关闭");
                }
                int status = (int) ApiServer.num(to, "userstatus");
                if (status == 3) {
                    return code(3, "对方忙碌");
                }
                if (status == 4) {
                    return code(4, "对方拒绝会话");
                }
                if (ApiServer.num(me, "userlevel") < ApiServer.num(f, "chatlevel")) {
                    return code(5, "级别不够");
                }
                return ApiServer.ok("");
            }
        });

        // The professions of the filter: {res, mess, list:[{ID, Name}]}.
        s.route("GET", "/user/position", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject p : s.table("positions")) {
                    list.add(ApiServer.copyAsText(p, "ID", "Name"));
                }
                return ApiServer.okList(list);
            }
        });

        // The provinces of a country (1: all top-level regions) and the cities of a province:
        // {res, mess, list:[{ID, Name}]}.
        s.route("GET", "/Base/Province/{country}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (!"1".equals(req.seg("country"))) {
                    return regionList(new ArrayList<JsonObject>());
                }
                return regionList(s.where("regions", "parentid", "0"));
            }
        });
        s.route("GET", "/Base/City/{province}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return regionList(s.where("regions", "parentid", req.seg("province")));
            }
        });

        // ------------------------------------------------------------ news

        // The news of a type, newest first, paged (type, size, index): {res, mess, list:[item]}.
        s.route("GET", "/news/list", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> rows = s.where("news", "type", req.param("type", "1"));
                return newsPage(rows, req);
            }
        });

        // The news whose title, brief or keyword holds key, newest first, paged (size, index).
        s.route("GET", "/news/search", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String key = req.param("key", "").trim();
                if (key.length() == 0) {
                    return ApiServer.refuse("请输入关键词");
                }
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject n : s.table("news")) {
                    if (ApiServer.str(n, "title").contains(key) || ApiServer.str(n, "brief").contains(key)
                            || ApiServer.str(n, "keyword").contains(key)) {
                        rows.add(n);
                    }
                }
                return newsPage(rows, req);
            }
        });

        // A news article: {res, mess, info:{...counters as text}, msglist:[message], plist:[reply]}.
        s.route("GET", "/news/Detail/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject n = s.find("news", "id", req.seg("id"));
                if (n == null) {
                    return ApiServer.refuse("头条不存在");
                }
                String id = req.seg("id");
                List<JsonObject> posts = s.where("newsposts", "newsid", id);
                JsonObject info = new JsonObject();
                info.addProperty("id", id);
                info.addProperty("Title", ApiServer.str(n, "title"));
                info.addProperty("Brief", ApiServer.str(n, "brief"));
                info.addProperty("Img", ApiServer.str(n, "img"));
                info.addProperty("Source", ApiServer.str(n, "source"));
                info.addProperty("Keyword", ApiServer.str(n, "keyword"));
                info.addProperty("VisiteSum", String.valueOf((int) ApiServer.num(n, "visitesum")));
                info.addProperty("PostSum", String.valueOf(posts.size()));
                info.addProperty("ShareSum", String.valueOf((int) ApiServer.num(n, "sharesum")));
                info.addProperty("FavoriteSum", String.valueOf(s.where("newspraises", "newsid", id).size()));
                info.addProperty("PraiseSum", String.valueOf(s.where("newspraises", "newsid", id).size()));
                info.addProperty("AddedTime", ApiServer.str(n, "addedtime"));
                info.addProperty("UpdateTime", n.has("updatetime") ? ApiServer.str(n, "updatetime") : ApiServer.str(n, "addedtime"));
                n.addProperty("visitesum", (int) ApiServer.num(n, "visitesum") + 1);
                JsonArray msglist = new JsonArray();
                for (JsonObject m : s.where("newsmsgs", "newsid", id)) {
                    JsonObject o = ApiServer.copyAsText(m, "Title", "Describe", "FileName", "FileType", "MsgType");
                    JsonObject p = s.find("products", "id", ApiServer.str(m, "productid"));
                    o.addProperty("id", p == null ? ApiServer.str(m, "id") : ApiServer.str(p, "id"));
                    o.addProperty("IsProduct", p == null ? "0" : "1");
                    o.addProperty("SellPrice", p == null ? "" : ApiServer.str(p, "sellprice"));
                    o.addProperty("FavoriteSum", p == null ? "" : ApiServer.str(p, "favoritesum"));
                    msglist.add(o);
                }
                JsonArray plist = new JsonArray();
                for (JsonObject p : posts) {
                    plist.add(reply(s, p));
                }
                JsonObject r = ApiServer.ok("");
                r.add("info", info);
                r.add("msglist", msglist);
                r.add("plist", plist);
                return r;
            }
        });

        // A like of a news article (newsid, uid): once per member; {res, mess}.
        s.route("POST", "/news/AddPraise", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String id = req.param("newsid", "");
                String uid = req.param("uid", "");
                if (s.find("news", "id", id) == null) {
                    return ApiServer.refuse("头条不存在");
                }
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.refuse("请登录后再点赞");
                }
                JsonObject refused = praise(s, "newspraises", "newsid", id, uid);
                if (refused != null) {
                    return refused;
                }
                return ApiServer.ok("点赞成功");
            }
        });

        // A comment on a news article (newsid, uid, Message): {res, mess, id}.
        s.route("POST", "/news/AddPost", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String id = req.param("newsid", "");
                String uid = req.param("uid", "");
                String message = req.param("Message", "").trim();
                if (s.find("news", "id", id) == null) {
                    return ApiServer.refuse("头条不存在");
                }
                JsonObject refused = refusePost(s, uid, message);
                if (refused != null) {
                    return refused;
                }
                JsonObject p = post(s, "newsposts", "newsid", id, uid, message);
                JsonObject r = ApiServer.ok("评论成功");
                r.addProperty("id", ApiServer.str(p, "id"));
                return r;
            }
        });

        // ------------------------------------------------------------ gifts

        // The gifts open now (Status 1, between StartTime and CloseTime), newest first, 10 a page
        // (pageIndex): {res, mess, list:[gift]}. Each gift the user already claimed is left out.
        s.route("GET", "/Gift/list/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.seg("uid")) == null) {
                    return ApiServer.refuse("请先登录");
                }
                List<JsonObject> open = new ArrayList<JsonObject>();
                for (JsonObject g : s.table("gifts")) {
                    if (isOpen(g) && claim(s, ApiServer.str(g, "id"), req.seg("uid")) == null) {
                        open.add(g);
                    }
                }
                HomeApi.sortBy(open, "AddedTime", false);
                JsonArray list = new JsonArray();
                for (JsonObject g : ApiServer.page(open, req.intParam("pageIndex", 1), 10)) {
                    list.add(gift(g));
                }
                return ApiServer.okList(list);
            }
        });

        // A gift with its intro messages and comments: {res, mess, info, Msglist, Plist}.
        s.route("GET", "/Gift/Detail/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject g = s.find("gifts", "id", req.seg("id"));
                if (g == null) {
                    return ApiServer.refuse("礼品不存在");
                }
                JsonArray msglist = new JsonArray();
                for (JsonObject m : s.where("giftmsgs", "giftid", req.seg("id"))) {
                    msglist.add(ApiServer.copyAsText(m, "id", "MsgType", "FileType", "FileName", "Describe", "Title"));
                }
                JsonArray plist = new JsonArray();
                for (JsonObject p : s.where("giftposts", "giftid", req.seg("id"))) {
                    JsonObject m = HomeApi.member(s, ApiServer.str(p, "UserID"));
                    JsonObject c = ApiServer.copyAsText(m, "nickname", "username", "userphoto");
                    c.addProperty("ID", ApiServer.str(p, "id"));
                    c.addProperty("Message", ApiServer.str(p, "Message"));
                    c.addProperty("PostTime", ApiServer.str(p, "PostTime"));
                    c.addProperty("UserID", ApiServer.str(p, "UserID"));
                    plist.add(c);
                }
                JsonObject r = ApiServer.ok("");
                r.add("info", gift(g));
                r.add("Msglist", msglist);
                r.add("Plist", plist);
                return r;
            }
        });

        // A comment on a gift (uid, giftid, Message): {res, mess}.
        s.route("POST", "/Gift/Post", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String giftid = req.param("giftid", "");
                String uid = req.param("uid", "");
                String message = req.param("Message", "").trim();
                if (s.find("gifts", "id", giftid) == null) {
                    return ApiServer.refuse("礼品不存在");
                }
                JsonObject refused = refusePost(s, uid, message);
                if (refused != null) {
                    return refused;
                }
                post(s, "giftposts", "giftid", giftid, uid, message);
                return ApiServer.ok("评论成功");
            }
        });

        // Claims a gift that needs no code (uid, giftid), once per member: {res, mess, info:product}.
        s.route("POST", "/Gift/ExchangeByDirect", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject g = s.find("gifts", "id", req.param("giftid"));
                String uid = req.param("uid", "");
                if (g == null || !isOpen(g)) {
                    return ApiServer.refuse("礼品不存在或已结束");
                }
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.refuse("请先登录");
                }
                if ("true".equals(ApiServer.str(g, "NeedCode"))) {
                    return ApiServer.refuse("该礼品需要兑换码");
                }
                if (claim(s, ApiServer.str(g, "id"), uid) != null) {
                    return ApiServer.refuse("您已领取过该礼品");
                }
                return claimed(s, g, uid, "");
            }
        });

        // Claims a gift with an unused code of it (giftid, ticketcode; uid when sent, else the
        // session's user): {res, mess, info}.
        s.route("POST", "/Gift/ExchangeByCode", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject g = s.find("gifts", "id", req.param("giftid"));
                String code = req.param("ticketcode", "").trim();
                if (g == null || !isOpen(g)) {
                    return ApiServer.refuse("礼品不存在或已结束");
                }
                JsonObject ticket = null;
                for (JsonObject c : s.where("giftcodes", "giftid", ApiServer.str(g, "id"))) {
                    if (code.equalsIgnoreCase(ApiServer.str(c, "code"))) {
                        ticket = c;
                    }
                }
                if (ticket == null) {
                    return ApiServer.refuse("兑换码无效");
                }
                if ("true".equals(ApiServer.str(ticket, "used"))) {
                    return ApiServer.refuse("兑换码已使用");
                }
                ticket.addProperty("used", true);
                String session = s.sessionUser(req);
                return claimed(s, g, req.param("uid", session == null ? "" : session), ApiServer.str(ticket, "code"));
            }
        });

        // ------------------------------------------------------------ stores

        // The stores of a city (by its AMap city code) with their staff: {res, mess, list:[store]}.
        s.route("GET", "/Store/citycode={code}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> stores = s.where("stores", "citycode", req.seg("code"));
                if (stores.isEmpty()) {
                    return ApiServer.refuse("该城市暂无门店");
                }
                JsonArray list = new JsonArray();
                for (JsonObject st : stores) {
                    JsonObject o = ApiServer.copy(st, "id", "Type", "Name", "Lat", "Lng", "ProvinceID", "Province",
                            "CityID", "City", "TownID", "Town", "Address", "Memo");
                    o.add("userlist", staff(s, st));
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // The staff of a store: {res, mess, list:[user]}.
        s.route("GET", "/Store/user/storeid={id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject st = s.find("stores", "id", req.seg("id"));
                if (st == null) {
                    return ApiServer.refuse("门店不存在");
                }
                return ApiServer.okList(staff(s, st));
            }
        });
    }

    /** Keeps a like of uid in table (field = id) once: null, or the refusal when uid liked it before. */
    static JsonObject praise(ApiServer s, String table, String field, String id, String uid) {
        for (JsonObject p : s.where(table, field, id)) {
            if (uid.equals(ApiServer.str(p, "uid"))) {
                return ApiServer.refuse("您已经赞过了");
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty(field, id);
        p.addProperty("uid", uid);
        p.addProperty("time", ApiServer.now(ApiServer.TIME));
        s.table(table).add(p);
        return null;
    }

    /** Why a comment is refused (nobody signed in, nothing written), or null. */
    static JsonObject refusePost(ApiServer s, String uid, String message) {
        if (HomeApi.member(s, uid) == null) {
            return ApiServer.refuse("请先登录");
        }
        if (message.length() == 0) {
            return ApiServer.refuse("评论不能为空");
        }
        return null;
    }

    /** Keeps a comment {id, field: id, UserID, Message, PostTime} in table and returns it. */
    static JsonObject post(ApiServer s, String table, String field, String id, String uid, String message) {
        JsonObject p = new JsonObject();
        p.addProperty("id", s.nextId(table));
        p.addProperty(field, id);
        p.addProperty("UserID", uid);
        p.addProperty("Message", message);
        p.addProperty("PostTime", ApiServer.now(ApiServer.TIME));
        s.table(table).add(p);
        return p;
    }

    static JsonObject code(int res, String mess) {
        JsonObject o = new JsonObject();
        o.addProperty("res", String.valueOf(res));
        o.addProperty("mess", mess);
        return o;
    }

    static JsonObject regionList(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", ApiServer.str(row, "id"));
            o.addProperty("Name", ApiServer.str(row, "name"));
            list.add(o);
        }
        return ApiServer.okList(list);
    }

    static JsonObject newsPage(List<JsonObject> rows, ApiServer.Request req) {
        HomeApi.sortBy(rows, "addedtime", false);
        JsonArray list = new JsonArray();
        for (JsonObject n : ApiServer.page(rows, req.intParam("index", 1), req.intParam("size", 20))) {
            list.add(ApiServer.copyAsText(n, "id", "title", "img", "addedtime", "brief"));
        }
        return ApiServer.okList(list);
    }

    /** A news comment as the app reads it: {id, Message, UserID, username, PostTime, userphoto}. */
    static JsonObject reply(ApiServer s, JsonObject p) {
        JsonObject m = HomeApi.member(s, ApiServer.str(p, "UserID"));
        JsonObject o = ApiServer.copyAsText(p, "id", "Message", "UserID", "PostTime");
        o.addProperty("username", ApiServer.str(m, "username"));
        o.addProperty("userphoto", ApiServer.str(m, "userphoto"));
        return o;
    }

    static JsonObject gift(JsonObject g) {
        JsonObject o = ApiServer.copy(g, "id", "name", "photo", "Intro", "ProductID", "Price", "Worth", "Status",
                "StartTime", "CloseTime", "AddedTime", "HasFreight", "IsFree", "NeedCode");
        return o;
    }

    static boolean isOpen(JsonObject g) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(ApiServer.TIME);
            Date now = new Date();
            return (int) ApiServer.num(g, "Status") == 1 && !now.before(f.parse(ApiServer.str(g, "StartTime")))
                    && now.before(f.parse(ApiServer.str(g, "CloseTime")));
        } catch (ParseException e) {
            return false;
        }
    }

    static JsonObject claim(ApiServer s, String giftid, String uid) {
        for (JsonObject c : s.where("giftclaims", "giftid", giftid)) {
            if (uid.length() > 0 && uid.equals(ApiServer.str(c, "uid"))) {
                return c;
            }
        }
        return null;
    }

    /** Keeps the claim and answers with the gift's product as the checkout reads it. */
    static JsonObject claimed(ApiServer s, JsonObject g, String uid, String code) {
        JsonObject c = new JsonObject();
        c.addProperty("giftid", ApiServer.str(g, "id"));
        c.addProperty("uid", uid);
        c.addProperty("code", code);
        c.addProperty("time", ApiServer.now(ApiServer.TIME));
        s.table("giftclaims").add(c);
        JsonObject p = s.find("products", "id", ApiServer.str(g, "ProductID"));
        JsonObject info = HomeApi.homeProduct(p == null ? new JsonObject() : p);
        info.addProperty("titledesc", ApiServer.str(p, "titledesc"));
        info.addProperty("sellprice", ApiServer.num(g, "Price"));
        JsonObject r = ApiServer.ok("领取成功");
        r.add("info", info);
        return r;
    }

    static JsonArray staff(ApiServer s, JsonObject store) {
        JsonArray list = new JsonArray();
        if (store.has("userids")) {
            for (JsonElement id : store.getAsJsonArray("userids")) {
                JsonObject m = HomeApi.member(s, id.getAsString());
                if (m != null) {
                    list.add(ApiServer.copyAsText(m, "id", "nickname", "phone", "position", "username", "userphoto",
                            "userlevel", "usertype", "userstatus"));
                }
            }
        }
        return list;
    }
}
