// The replacement of the app's API server for this machine: the home screen's endpoints
// (HomeActivity: call button label, top ads, the activity's products, top news, celebrities).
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
                JsonObject r = ApiServer.ok("");
                r.addProperty("key", ApiServer.str(s.first("static"), "phone"));
                return r;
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
                JsonObject r = ApiServer.ok("");
                r.add("list", list);
                return r;
            }
        });

        // An activity's products, group by group, for a user (0 = nobody logged in):
        // {res, mess, info:{id, title}, titlist:[{atitle, titledesc, prodlist:[product]}]}.
        s.route("GET", "/activity/user/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject activity = s.find("activities", "id", req.param("id"));
                if (activity == null) {
                    return ApiServer.refuse("活动不存在");
                }
                JsonArray titlist = new JsonArray();
                for (JsonElement t : activity.getAsJsonArray("titles")) {
                    JsonObject group = ApiServer.copyAsText(t.getAsJsonObject(), "atitle", "titledesc");
                    JsonArray prodlist = new JsonArray();
                    for (JsonElement id : t.getAsJsonObject().getAsJsonArray("productids")) {
                        JsonObject p = s.find("products", "id", id.getAsString());
                        if (p != null) {
                            prodlist.add(homeProduct(p));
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
                JsonObject r = ApiServer.ok("");
                r.add("list", list);
                return r;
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
        });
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
        JsonObject m = s.find("members", "id", ApiServer.str(f, "id"));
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
                        return new SimpleDateFormat("yyyy/M/d H:mm:ss").parse(v).getTime();
                    } catch (ParseException e2) {
                        return 0;
                    }
                }
            }
        });
    }
}
