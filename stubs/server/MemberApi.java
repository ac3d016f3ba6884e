// The replacement of the app's API server for this machine: the staff's members (MemberActivity,
// MemberInfoActivity). A staff member's members are the membermarks rows with its staffid; a
// membermarks row also holds what the staff noted of the member (amounts, uses, channel, wishes,
// appointment, remark). Talk records are the phonetalks rows. "Communicated" (state 1) means the
// member has a talk record; "logged in" (islogin 1) a chat status other than 0 (offline).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MemberApi implements ApiServer.Routes {

    static final List<String> INTENTIONS = Arrays.asList("0", "1", "2", "3", "4", "5");
    static final List<String> YEAR_AMOUNTS = Arrays.asList("14", "1", "2", "3", "4", "5", "6", "7");
    static final List<String> TREND_PRICES = Arrays.asList("13", "8", "9", "10", "11", "12");
    static final List<String> USES = Arrays.asList("自己喝", "送人", "收藏", "宴请");
    static final String[] MARKS = {"yearwineamount", "buywineused", "hobbies", "buychannel", "trendbrand", "trendprice",
            "appointmenttime", "satisfiedwine", "useteltype", "mark"};
    static final int PAGE_SIZE = 10;

    @Override
    public void register(final ApiServer s) {
        // A staff member's members, filtered (intention, userlevel, islogin 1 | -1, state 1 | 0,
        // key in the names or phone) and paged (page from 1; 0 is the first page too):
        // {res, mess, list:[{id, name, phone}]}.
        s.route("GET", "/user/list/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.seg("uid")) == null) {
                    return ApiServer.refuse("请先登录");
                }
                String intention = req.param("intention");
                String level = req.param("userlevel");
                String islogin = req.param("islogin");
                String state = req.param("state");
                String key = req.param("key", "").trim();
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject mark : s.where("membermarks", "staffid", req.seg("uid"))) {
                    JsonObject m = HomeApi.member(s, ApiServer.str(mark, "uid"));
                    if (m == null
                            || intention != null && !intention.equals(intention(m))
                            || level != null && !level.equals(ApiServer.str(m, "userlevel"))
                            || islogin != null && ("1".equals(islogin) != (ApiServer.num(m, "userstatus") != 0))
                            || state != null && ("1".equals(state) == s.where("phonetalks", "memberid", ApiServer.str(m, "id")).isEmpty())
                            || key.length() > 0 && !(name(m) + " " + ApiServer.str(m, "nickname") + " " + ApiServer.str(m, "phone")).contains(key)) {
                        continue;
                    }
                    JsonObject o = ApiServer.copyAsText(m, "id", "phone");
                    o.addProperty("name", name(m));
                    rows.add(o);
                }
                return ApiServer.okList(ApiServer.array(ApiServer.page(rows, Math.max(1, req.intParam("page", 1)), PAGE_SIZE)));
            }
        });

        // A member's profile with the staff's notes, every value as text: {res, mess, info:{...}}.
        s.route("GET", "/user/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.seg("id"));
                if (m == null) {
                    return ApiServer.refuse("会员不存在");
                }
                String id = ApiServer.str(m, "id");
                JsonObject mark = s.find("membermarks", "uid", id);
                JsonObject info = ApiServer.copyAsText(m, "id", "realname", "nickname", "status", "userlevel", "balance",
                        "redcosts", "gender", "regtime", "phone", "position", "wenxin", "provinceid", "province", "cityid",
                        "city", "areaid", "area", "address");
                info.addProperty("name", ApiServer.str(m, "username"));
                info.addProperty("telephone", ApiServer.str(mark, "telephone"));
                info.addProperty("lastlogindate", ApiServer.str(mark, "lastlogindate"));
                String last = "";
                for (JsonObject t : s.where("phonetalks", "memberid", id)) {
                    last = ApiServer.str(t, "talktime");
                }
                info.addProperty("lasttalktime", last);
                int orders = 0;
                double paid = 0;
                for (JsonObject o : s.where("orders", "uid", id)) {
                    orders++;
                    if (Arrays.asList("3", "4", "6").contains(ApiServer.str(o, "orderstate"))) {
                        paid += ApiServer.num(o, "price");
                    }
                }
                info.addProperty("ordercount", String.valueOf(orders));
                info.addProperty("paymoneys", paid == Math.floor(paid) ? String.valueOf((long) paid) : String.valueOf(paid));
                info.addProperty("invitationcount", String.valueOf(s.where("members", "inviteid", id).size()));
                info.addProperty("intention", intention(m));
                for (String f : MARKS) {
                    info.addProperty(f, ApiServer.str(mark, f));
                }
                if (info.get("yearwineamount").getAsString().isEmpty()) {
                    info.addProperty("yearwineamount", "14");
                }
                if (info.get("trendprice").getAsString().isEmpty()) {
                    info.addProperty("trendprice", "13");
                }
                JsonObject r = ApiServer.ok("");
                r.add("info", info);
                return r;
            }
        });

        // Saves a member's profile fields and the staff's notes: {res, mess}.
        s.route("POST", "/user/mark/edit", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.param("uid"));
                if (m == null) {
                    return ApiServer.refuse("会员不存在");
                }
                if (!INTENTIONS.contains(req.param("intention", "0")) || !YEAR_AMOUNTS.contains(req.param("yearwineamount", "14"))
                        || !TREND_PRICES.contains(req.param("trendprice", "13"))) {
                    return ApiServer.refuse("选项不正确");
                }
                for (String use : req.param("buywineused", "").split(",")) {
                    if (use.length() > 0 && !USES.contains(use)) {
                        return ApiServer.refuse("购酒用途不正确");
                    }
                }
                for (String f : new String[] {"position", "province", "city", "area", "address", "intention"}) {
                    if (req.param(f) != null) {
                        m.addProperty(f, req.param(f));
                    }
                }
                for (String f : new String[] {"provinceid", "cityid", "areaid"}) {
                    if (req.param(f) != null) {
                        m.addProperty(f, req.param(f).matches("\\d+") ? Integer.parseInt(req.param(f)) : 0);
                    }
                }
                if (req.param("weixin") != null) {
                    m.addProperty("wenxin", req.param("weixin"));
                }
                JsonObject mark = s.find("membermarks", "uid", ApiServer.str(m, "id"));
                if (mark == null) {
                    mark = new JsonObject();
                    mark.addProperty("uid", ApiServer.str(m, "id"));
                    mark.addProperty("staffid", "");
                    s.table("membermarks").add(mark);
                }
                for (String f : MARKS) {
                    if (req.param(f) != null) {
                        mark.addProperty(f, req.param(f));
                    }
                }
                return ApiServer.ok("保存成功");
            }
        });

        // A member's talk records, newest first: {res, mess, list:[{talkaim, result, employee, talktime, content}]}.
        s.route("GET", "/phonetalk/{id}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.seg("id")) == null) {
                    return ApiServer.refuse("会员不存在");
                }
                List<JsonObject> talks = s.where("phonetalks", "memberid", req.seg("id"));
                Collections.reverse(talks);
                JsonArray list = new JsonArray();
                for (JsonObject t : talks) {
                    JsonObject o = ApiServer.copyAsText(t, "talkaim", "result", "talktime", "content");
                    o.addProperty("employee", name(HomeApi.member(s, ApiServer.str(t, "staffid"))));
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // Adds a talk record of the staff member uid with member memberid: {res, mess}.
        s.route("POST", "/phonetalk/add", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.param("uid")) == null) {
                    return ApiServer.refuse("请先登录");
                }
                if (HomeApi.member(s, req.param("memberid")) == null) {
                    return ApiServer.refuse("会员不存在");
                }
                String aim = req.param("talkaim", "").replace("请选择", "").replace("null", "").trim();
                if (aim.isEmpty()) {
                    return ApiServer.refuse("请选择或填写沟通目的");
                }
                if (req.param("content", "").trim().isEmpty()) {
                    return ApiServer.refuse("请填写沟通内容");
                }
                JsonObject t = new JsonObject();
                t.addProperty("id", s.nextId("phonetalks"));
                t.addProperty("memberid", req.param("memberid"));
                t.addProperty("staffid", req.param("uid"));
                t.addProperty("talkaim", aim);
                t.addProperty("result", req.param("result", ""));
                t.addProperty("content", req.param("content").trim());
                t.addProperty("talktime", ApiServer.now("yyyy-MM-dd HH:mm"));
                s.table("phonetalks").add(t);
                return ApiServer.ok("添加成功");
            }
        });
    }

    /** A member's shown name: the real name, else the nickname, else the user name. */
    static String name(JsonObject m) {
        for (String f : new String[] {"realname", "nickname", "username"}) {
            if (ApiServer.str(m, f).length() > 0) {
                return ApiServer.str(m, f);
            }
        }
        return "";
    }

    /** A member's intention id ("0", not followed up, when none was set). */
    static String intention(JsonObject m) {
        String i = ApiServer.str(m, "intention");
        return i.isEmpty() ? "0" : i;
    }
}
