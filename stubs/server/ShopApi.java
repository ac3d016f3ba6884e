// The replacement of the app's API server for this machine: the shop's catalogue endpoints
// (category screen, brand and kind picker, search and hot keywords, wine lists in their sorts,
// product detail, brand detail, favourites, comments, promotions).
//
// Tables: products, brands, types, states (seeded before); cates (a type's kinds, each with its
// productids), hotkeys (key, value, hits: a search adds a hit), comments (uid, productid,
// content, score, atime), favorites (uid, productid, atime), activities (title, titles). A
// product's commentsum and favoritesum are the numbers of its comments and favourites.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers catalogue endpoints over the server's tables: product lists by type, by brand narrowed
 * by a cate's productids, by alias and by keyword, plus hot keywords, a type's brands and kinds,
 * activities, product and brand pages, favourites and comments. Most lists go through list, which
 * copies the rows, sorts them and pages them with pageindex or page. The sort key is addedtime
 * (newest first; a time that does not parse counts as 0) or sellprice, favoritesum or salesum, and
 * sc=desc reverses it. Only a first-page search in the default sort counts a keyword hit. Adding a
 * favourite or a comment raises the product's favoritesum or commentsum. Product detail fills
 * pricetype and commission with "0", a send date three days ahead and one image.
 */
public class ShopApi implements ApiServer.Routes {

    static final int COMMENT_PAGE = 10;

    @Override
    public void register(final ApiServer s) {
        // A type's products (CategoryActivity: page; WineListActivity: pageindex, pageSize, sort, sc).
        s.route("GET", "/product/type/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return list(req, s.where("products", "typeid", req.seg("id")));
            }
        });

        // A brand's products ("0" = every brand), narrowed to a kind by pid ("0" or absent = any).
        s.route("GET", "/product/brand/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String brand = req.seg("id");
                List<JsonObject> rows = "0".equals(brand) ? new ArrayList<JsonObject>(s.table("products"))
                        : s.where("products", "brandid", brand);
                String pid = req.param("pid", "0");
                if (!"0".equals(pid) && !"".equals(pid)) {
                    JsonObject cate = s.find("cates", "id", pid);
                    List<String> ids = cate == null ? new ArrayList<String>() : ids(cate.getAsJsonArray("productids"));
                    List<JsonObject> kept = new ArrayList<JsonObject>();
                    for (JsonObject p : rows) {
                        if (ids.contains(ApiServer.str(p, "id"))) {
                            kept.add(p);
                        }
                    }
                    rows = kept;
                }
                return list(req, rows);
            }
        });

        // The same for the filter screen's brand rows.
        s.route("GET", "/ProductService/brand/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return list(req, s.where("products", "brandid", req.seg("id")));
            }
        });

        // The products of a type named by its alias (classname = Spirit | RedWine | yangjiu | Champagne | Beer).
        s.route("GET", "/Productlist/GetProductByCat", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject type = s.find("types", "alias", req.param("classname"));
                if (type == null) {
                    return ApiServer.refuse("没有该类别");
                }
                return list(req, s.where("products", "typeid", ApiServer.str(type, "id")));
            }
        });

        // Search: the keyword in a product's title, descriptions or brand name. Each search (its
        // first page in the default sort) adds a hit to the keyword's hot row (made on the first).
        s.route("GET", "/ProductService/search/{kw}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String kw = req.seg("kw").trim();
                if (kw.isEmpty()) {
                    return ApiServer.refuse("请输入关键字");
                }
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject p : s.table("products")) {
                    JsonObject brand = s.find("brands", "id", ApiServer.str(p, "brandid"));
                    String text = ApiServer.str(p, "title") + " " + ApiServer.str(p, "titledesc") + " "
                            + ApiServer.str(p, "desc") + " " + ApiServer.str(brand, "name");
                    if (text.toLowerCase().contains(kw.toLowerCase())) {
                        found.add(p);
                    }
                }
                if (req.intParam("pageindex", 1) == 1 && "sortindex".equals(req.param("sort", "sortindex"))) {
                    JsonObject hot = s.find("hotkeys", "value", kw);
                    if (hot == null) {
                        hot = new JsonObject();
                        hot.addProperty("key", s.nextId("hotkeys"));
                        hot.addProperty("id", hot.get("key").getAsString());
                        hot.addProperty("value", kw);
                        hot.addProperty("hits", 0);
                        s.table("hotkeys").add(hot);
                    }
                    hot.addProperty("hits", (int) ApiServer.num(hot, "hits") + 1);
                }
                return list(req, found);
            }
        });

        // The most searched keywords, at most 10: {res, count, list:[{key, value}]}.
        s.route("GET", "/query/v1/hotkeylist", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> hot = new ArrayList<JsonObject>(s.table("hotkeys"));
                HomeApi.sortBy(hot, "hits", false);
                JsonArray list = new JsonArray();
                for (JsonObject h : ApiServer.page(hot, 1, 10)) {
                    list.add(ApiServer.copyAsText(h, "key", "value"));
                }
                return ApiServer.okList(list.size(), list);
            }
        });

        // A type's brands: {res, count, list:[{id, name}]}.
        s.route("GET", "/brand/list/{typeid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                for (JsonObject b : s.where("brands", "typeid", req.seg("typeid"))) {
                    list.add(ApiServer.copyAsText(b, "id", "name"));
                }
                return ApiServer.okList(list.size(), list);
            }
        });

        // A type's kinds: {res, list:[{id, val}]}.
        s.route("GET", "/cate/list/{typeid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return HomeApi.cates(s, req.seg("typeid"));
            }
        });

        // A promotion (also the wine list of a OneSelect row): {res, info:{id, title},
        // titlist:[{atitle, titledesc, prodlist:[product]}]}.
        s.route("GET", "/activity/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return activity(s, req.seg("id"), false);
            }
        });

        // A product for a user (uid, "0" = nobody): {res, info:{..}, prolist, Msglist, imglist}.
        s.route("GET", "/ProductService/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject p = s.find("products", "id", req.seg("id"));
                if (p == null) {
                    return ApiServer.refuse("商品不存在");
                }
                JsonObject brand = s.find("brands", "id", ApiServer.str(p, "brandid"));
                JsonObject type = s.find("types", "id", ApiServer.str(p, "typeid"));
                JsonObject state = s.find("states", "id", ApiServer.str(p, "stateid"));
                JsonObject info = ApiServer.copyAsText(p, "brandid", "cardprice", "pack", "visitesum", "salesum",
                        "favoritesum", "commentsum", "minorder", "title", "spec");
                info.addProperty("myprice", ApiServer.str(p, "sellprice"));
                info.addProperty("sellfcl", ApiServer.str(p, "sellprice"));
                info.addProperty("massfcl", ApiServer.str(p, "cardprice"));
                info.addProperty("pricetype", "0");
                info.addProperty("commission", "0");
                info.addProperty("brandname", ApiServer.str(brand, "name"));
                info.addProperty("producttxt", ApiServer.str(p, "desc"));
                info.addProperty("titleDesc", ApiServer.str(p, "titledesc"));
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, 3);
                info.addProperty("sendtime", new SimpleDateFormat("M月d日").format(c.getTime()));
                info.addProperty("isfavorite", favorite(s, req.param("uid", "0"), req.seg("id")) == null ? "0" : "1");

                JsonArray prolist = new JsonArray();
                prolist.add(pro("品牌", ApiServer.str(brand, "name")));
                prolist.add(pro("类别", ApiServer.str(type, "name")));
                prolist.add(pro("产地", ApiServer.str(state, "name")));
                prolist.add(pro("规格", ApiServer.str(p, "spec")));
                JsonArray msglist = new JsonArray();
                msglist.add(msg(ApiServer.str(p, "id"), "pic", ApiServer.str(p, "img"), ApiServer.str(p, "desc"),
                        ApiServer.str(p, "title")));
                JsonArray imglist = new JsonArray();
                JsonObject img = new JsonObject();
                img.addProperty("id", ApiServer.str(p, "id"));
                img.addProperty("img", ApiServer.str(p, "img"));
                img.addProperty("isdefaut", "1");
                imglist.add(img);

                JsonObject r = ApiServer.ok("");
                r.add("info", info);
                r.add("prolist", prolist);
                r.add("Msglist", msglist);
                r.add("imglist", imglist);
                return r;
            }
        });

        // A brand's page: {res, Msglist:[{id, MsgType, FileType, FileName, Describe, Title}]}.
        s.route("GET", "/Brand/Detail/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject b = s.find("brands", "id", req.seg("id"));
                if (b == null) {
                    return ApiServer.refuse("品牌不存在");
                }
                JsonArray msglist = new JsonArray();
                msglist.add(msg(ApiServer.str(b, "id"), "pic", ApiServer.str(b, "img"), ApiServer.str(b, "brief"),
                        ApiServer.str(b, "name")));
                JsonObject r = ApiServer.ok("");
                r.add("Msglist", msglist);
                return r;
            }
        });

        // Marks a product (id) as a favourite of a user (uid): {res, mess}.
        s.route("POST", "/favorite/add", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid", "");
                JsonObject p = s.find("products", "id", req.param("id"));
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.error(401, "20119", "请先登录");
                }
                if (p == null) {
                    return ApiServer.refuse("商品不存在");
                }
                if (favorite(s, uid, req.param("id")) != null) {
                    return ApiServer.refuse("已经添加关注");
                }
                JsonObject f = new JsonObject();
                f.addProperty("id", s.nextId("favorites"));
                f.addProperty("uid", uid);
                f.addProperty("productid", req.param("id"));
                f.addProperty("atime", ApiServer.now(ApiServer.TIME));
                s.table("favorites").add(f);
                p.addProperty("favoritesum", (int) ApiServer.num(p, "favoritesum") + 1);
                return ApiServer.ok("关注成功");
            }
        });

        // A product's comments, newest first, page (from 1) of 10:
        // {res, count, list:[{id, content, score, atime, username, userphoto, img, answer}]};
        // res "0" when it has none.
        s.route("GET", "/Comment/product/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                List<JsonObject> all = s.where("comments", "productid", req.seg("id"));
                if (all.isEmpty()) {
                    return ApiServer.refuse("该商品无评论");
                }
                Collections.reverse(all);
                JsonArray list = new JsonArray();
                for (JsonObject c : ApiServer.page(all, req.intParam("page", 1), COMMENT_PAGE)) {
                    JsonObject m = HomeApi.member(s, ApiServer.str(c, "uid"));
                    JsonObject o = ApiServer.copyAsText(c, "id", "content", "atime", "answer");
                    o.addProperty("score", (int) ApiServer.num(c, "score"));
                    o.addProperty("username", ApiServer.str(m, "nickname"));
                    o.addProperty("userphoto", ApiServer.str(m, "userphoto"));
                    o.addProperty("img", ApiServer.str(m, "userphoto"));
                    list.add(o);
                }
                return ApiServer.okList(all.size(), list);
            }
        });

        // Adds a comment (uid, id = product, content of at most 200 characters, score 1-5): {res, mess}.
        s.route("POST", "/comment/add", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String uid = req.param("uid", "");
                JsonObject p = s.find("products", "id", req.param("id"));
                int score = req.intParam("score", 0);
                String content = req.param("content", "");
                if (HomeApi.member(s, uid) == null) {
                    return ApiServer.refuse("请先登录");
                }
                if (p == null) {
                    return ApiServer.refuse("商品不存在");
                }
                if (score < 1 || score > 5 || content.length() > 200) {
                    return ApiServer.refuse("评分或内容不正确");
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", s.nextId("comments"));
                c.addProperty("uid", uid);
                c.addProperty("productid", req.param("id"));
                c.addProperty("content", content);
                c.addProperty("score", score);
                c.addProperty("atime", ApiServer.now(ApiServer.TIME));
                c.addProperty("answer", "");
                s.table("comments").add(c);
                p.addProperty("commentsum", (int) ApiServer.num(p, "commentsum") + 1);
                return ApiServer.ok("评论成功");
            }
        });
    }

    /**
     * An activity's products, group by group: {res, mess, info:{id, title}, titlist:[{atitle,
     * titledesc, prodlist:[product]}]}, each product as the home grid (homeGrid) or the lists read it.
     */
    static JsonObject activity(ApiServer s, String id, boolean homeGrid) {
        JsonObject activity = s.find("activities", "id", id);
        if (activity == null) {
            return ApiServer.refuse("活动不存在");
        }
        JsonArray titlist = new JsonArray();
        for (JsonElement t : activity.getAsJsonArray("titles")) {
            JsonObject group = ApiServer.copyAsText(t.getAsJsonObject(), "atitle", "titledesc");
            JsonArray prodlist = new JsonArray();
            for (String pid : ids(t.getAsJsonObject().getAsJsonArray("productids"))) {
                JsonObject p = s.find("products", "id", pid);
                if (p != null) {
                    prodlist.add(homeGrid ? HomeApi.homeProduct(p) : item(p));
                }
            }
            group.add("prodlist", prodlist);
            titlist.add(group);
        }
        JsonObject r = ApiServer.ok("");
        r.add("info", ApiServer.copyAsText(activity, "id", "title"));
        r.add("titlist", titlist);
        return r;
    }

    /** A user's favourite row for a product, or null. */
    static JsonObject favorite(ApiServer s, String uid, String productid) {
        for (JsonObject f : s.where("favorites", "uid", uid)) {
            if (ApiServer.str(f, "productid").equals(productid)) {
                return f;
            }
        }
        return null;
    }

    /**
     * A list of products sorted (sort = sortindex (newest first) | price | favorite | volume,
     * sc = asc | desc) and paged (pageindex or page from 1, pageSize, 10 by default):
     * {res, mess, count, list:[product]}.
     */
    static JsonObject list(ApiServer.Request req, List<JsonObject> rows) {
        rows = new ArrayList<JsonObject>(rows);
        String sort = req.param("sort", "sortindex");
        final boolean desc = "desc".equalsIgnoreCase(req.param("sc"));
        final String field = "price".equals(sort) ? "sellprice" : "favorite".equals(sort) ? "favoritesum"
                : "volume".equals(sort) ? "salesum" : "addedtime";
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c;
                if (field.equals("addedtime")) {
                    c = -Long.compare(time(a), time(b));
                } else {
                    c = Double.compare(ApiServer.num(a, field), ApiServer.num(b, field));
                }
                return desc ? -c : c;
            }
        });
        int index = req.intParam("pageindex", req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (JsonObject p : ApiServer.page(rows, index, req.intParam("pageSize", 10))) {
            list.add(item(p));
        }
        return ApiServer.okList(rows.size(), list);
    }

    /** A product as the lists read it (prices as numbers). */
    static JsonObject item(JsonObject p) {
        JsonObject o = ApiServer.copyAsText(p, "id", "title", "desc", "img", "visitesum", "salesum", "commentsum");
        o.addProperty("sellprice", ApiServer.num(p, "sellprice"));
        o.addProperty("cardprice", ApiServer.num(p, "cardprice"));
        return o;
    }

    static long time(JsonObject o) {
        try {
            return new SimpleDateFormat(ApiServer.TIME).parse(ApiServer.str(o, "addedtime")).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static List<String> ids(JsonArray a) {
        List<String> out = new ArrayList<String>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static JsonObject pro(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("proname", name);
        o.addProperty("provalue", value);
        return o;
    }

    static JsonObject msg(String id, String type, String file, String describe, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("MsgType", type);
        o.addProperty("FileType", ".jpg");
        o.addProperty("FileName", file);
        o.addProperty("Describe", describe);
        o.addProperty("Title", title);
        return o;
    }
}
