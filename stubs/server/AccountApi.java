// The replacement of the app's API server for this machine: the account endpoints (login,
// registration by SMS code, forgotten password, profile, album, settings, version and download,
// chat status, the customer service list).
//
// Passwords: a member row holds "password" (plain, as seeded, registered or reset) or, after
// /setting/v1/changepasswd (which receives only SHA1 hex), "passwdsha1". The /setting/v1/ calls
// carry no user id: they act for the user of the session that login or registration started
// (cookie "sid"); without one they fail with error 20119 (login expired).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

public class AccountApi implements ApiServer.Routes {

    static final String PHONE = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
    static final String PASSWORD = "^.{4,20}$";

    @Override
    public void register(final ApiServer s) {
        // Login by user name or phone with the plain password: {res, mess, id, token, ispartners}.
        s.route("POST", "/login/normal", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String name = req.param("loginname", "");
                JsonObject m = s.find("members", "phone", name);
                if (m == null) {
                    for (JsonObject row : s.table("members")) {
                        if (ApiServer.str(row, "username").equalsIgnoreCase(name)) {
                            m = row;
                        }
                    }
                }
                if (m == null || !passwordIs(m, req.param("password", ""))) {
                    return ApiServer.refuse("用户名或密码错误");
                }
                if ("冻结".equals(ApiServer.str(m, "status"))) {
                    return ApiServer.refuse("账号已冻结");
                }
                return loggedIn(s, req, m, "登录成功");
            }
        });

        // Sends a registration code by SMS (printed to the log): {res, mess}.
        s.route("POST", "/smsvalid/reg", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String tel = req.param("tel", "");
                JsonObject refused = refuseNewPhone(s, tel);
                if (refused != null) {
                    return refused;
                }
                sendCode(s, tel, "reg");
                return ApiServer.ok("验证码已发送，请查收短信");
            }
        });

        // Registers a phone with the code sent to it: {res, mess, id, token, ispartners}.
        s.route("POST", "/reg/tel", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String tel = req.param("tel", "");
                String password = req.param("password", "");
                String inviteid = req.param("inviteid", "").trim();
                JsonObject refused = refuseNewPhone(s, tel);
                if (refused != null) {
                    return refused;
                }
                if (!password.matches(PASSWORD)) {
                    return ApiServer.refuse("密码须为4到20个字符");
                }
                JsonObject inviter = null;
                if (inviteid.length() > 0) {
                    inviter = HomeApi.member(s, inviteid);
                    if (inviter == null) {
                        inviter = s.find("members", "phone", inviteid);
                    }
                    if (inviter == null) {
                        return ApiServer.refuse("邀请码不存在");
                    }
                }
                if (!useCode(s, tel, "reg", req.param("code", ""))) {
                    return ApiServer.refuse("验证码错误");
                }
                JsonObject m = new JsonObject();
                m.addProperty("id", s.nextId("members"));
                m.addProperty("username", tel);
                m.addProperty("phone", tel);
                m.addProperty("password", password);
                for (String f : new String[] {"nickname", "realname", "userphoto", "gender", "birthdate", "position",
                        "province", "city", "area", "address", "wenxin", "mark"}) {
                    m.addProperty(f, "");
                }
                m.addProperty("userlevel", "0");
                m.addProperty("usertype", "1");
                for (String f : new String[] {"balance", "jifen", "provinceid", "cityid", "areaid", "redcosts", "ispartners"}) {
                    m.addProperty(f, 0);
                }
                m.addProperty("status", "正常");
                m.addProperty("regtime", ApiServer.now(ApiServer.TIME));
                m.addProperty("userstatus", 2);
                m.addProperty("inviteid", inviter == null ? "" : ApiServer.str(inviter, "id"));
                m.addProperty("mark", inviter == null ? "" : ApiServer.str(inviter, "id"));
                s.table("members").add(m);
                return loggedIn(s, req, m, "注册成功");
            }
        });

        // Forgotten password: a code by SMS to a registered phone, then a new plain password.
        s.route("POST", "/login/findpass/sendcode", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String tel = req.param("tel", "");
                if (!tel.matches(PHONE)) {
                    return ApiServer.refuse("手机号码格式不正确");
                }
                if (s.find("members", "phone", tel) == null) {
                    return ApiServer.refuse("该手机号未注册");
                }
                sendCode(s, tel, "findpass");
                return ApiServer.ok("验证码已发送，请查收短信");
            }
        });
        s.route("POST", "/login/findpass/submit", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String tel = req.param("tel", "");
                String pass = req.param("pass", "");
                JsonObject m = s.find("members", "phone", tel);
                if (m == null) {
                    return ApiServer.refuse("该手机号未注册");
                }
                if (!pass.matches(PASSWORD)) {
                    return ApiServer.refuse("密码须为4到20个字符");
                }
                if (!useCode(s, tel, "findpass", req.param("code", ""))) {
                    return ApiServer.refuse("验证码错误");
                }
                m.remove("passwdsha1");
                m.addProperty("password", pass);
                return ApiServer.ok("密码已重置，请重新登录");
            }
        });

        // A member's profile: {res, mess, info:{...}} (ints as numbers).
        s.route("GET", "/user/Detail/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.seg("uid"));
                if (m == null) {
                    return ApiServer.refuse("用户不存在");
                }
                JsonObject r = ApiServer.ok("");
                r.add("info", profile(m));
                return r;
            }
        });

        // Edits the profile fields sent (uid plus any of PROFILE_TEXT / PROFILE_INT); a region id
        // sent without its name takes the name from the regions table: {res, mess, info}.
        s.route("POST", "/user/EditInfo", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.param("uid"));
                if (m == null) {
                    return ApiServer.refuse("用户不存在");
                }
                for (String f : PROFILE_INT) {
                    String v = req.param(f);
                    if (v != null && !v.trim().matches("\\d+")) {
                        return ApiServer.refuse("地区无效");
                    }
                }
                for (String f : PROFILE_TEXT) {
                    if (req.param(f) != null) {
                        m.addProperty(f, req.param(f));
                    }
                }
                for (String f : PROFILE_INT) {
                    if (req.param(f) != null) {
                        String id = req.param(f).trim();
                        m.addProperty(f, Integer.parseInt(id));
                        String nameField = f.substring(0, f.length() - 2);
                        if (req.param(nameField) == null) {
                            m.addProperty(nameField, ApiServer.str(s.find("regions", "id", id), "name"));
                        }
                    }
                }
                JsonObject r = ApiServer.ok("修改成功");
                r.add("info", profile(m));
                return r;
            }
        });

        // A member's album: {res, mess, list:[{id, fileName, fileType, IsVideo}]}.
        s.route("GET", "/user/Photo/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (HomeApi.member(s, req.seg("uid")) == null) {
                    return ApiServer.refuse("用户不存在");
                }
                JsonArray list = new JsonArray();
                for (JsonObject p : s.where("photos", "uid", req.seg("uid"))) {
                    JsonObject o = ApiServer.copyAsText(p, "id", "fileName", "fileType", "IsVideo");
                    if (ApiServer.str(p, "fileName").startsWith("/")) {
                        // a file this server keeps itself (see /album/{file}): its full address
                        o.addProperty("fileName", s.baseUrl() + ApiServer.str(p, "fileName"));
                    }
                    list.add(o);
                }
                return ApiServer.okList(list);
            }
        });

        // An album file kept by this server (a photos row whose fileName is "/album/<file>"): a
        // video is "size" bytes (default 262144) made from its id, a photo a small JPEG in one colour.
        s.route("GET", "/album/{file}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject p = s.find("photos", "fileName", "/album/" + req.seg("file"));
                if (p == null) {
                    return ApiServer.error(404, "404", "not found");
                }
                if ("True".equalsIgnoreCase(ApiServer.str(p, "IsVideo"))) {
                    int size = p.has("size") ? (int) ApiServer.num(p, "size") : 262144;
                    byte[] body = new byte[size];
                    java.util.Random random = new java.util.Random(ApiServer.str(p, "id").hashCode());
                    random.nextBytes(body);
                    return new ApiServer.Reply(200, "video/mp4", body);
                }
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64,
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                int rgb = ApiServer.str(p, "id").hashCode() & 0xffffff;
                for (int x = 0; x < 64; x++) {
                    for (int y = 0; y < 64; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                try {
                    javax.imageio.ImageIO.write(image, "jpg", out);
                } catch (java.io.IOException e) {
                    return ApiServer.error(500, "500", String.valueOf(e));
                }
                return new ApiServer.Reply(200, "image/jpeg", out.toByteArray());
            }
        });

        // Deletes a photo or video of the member's album (?photoid=): {res, mess}.
        s.route("POST", "/user/del/{uid}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                Iterator<JsonObject> it = s.table("photos").iterator();
                while (it.hasNext()) {
                    JsonObject p = it.next();
                    if (ApiServer.str(p, "id").equals(req.param("photoid"))
                            && ApiServer.str(p, "uid").equals(req.seg("uid"))) {
                        it.remove();
                        return ApiServer.ok("删除成功");
                    }
                }
                return ApiServer.refuse("照片不存在");
            }
        });

        // Chat status (2 online, 3 busy, 4 hidden): read, and set: {res, mess, userstatus}.
        s.route("GET", "/user/{uid}/status", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.seg("uid"));
                if (m == null) {
                    return ApiServer.refuse("用户不存在");
                }
                JsonObject r = ApiServer.ok("");
                r.addProperty("userstatus", (int) ApiServer.num(m, "userstatus"));
                return r;
            }
        });
        s.route("POST", "/user/status", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, req.param("uid"));
                if (m == null) {
                    return ApiServer.refuse("用户不存在");
                }
                int status = req.intParam("status", 0);
                if (status < 2 || status > 4) {
                    return ApiServer.refuse("状态无效");
                }
                m.addProperty("userstatus", status);
                JsonObject r = ApiServer.ok("状态已修改");
                r.addProperty("userstatus", status);
                return r;
            }
        });

        // The sales guides (usertype "12") to chat with, paged (pagesize, pageindex from 1).
        s.route("GET", "/userindex/sales", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonArray list = new JsonArray();
                List<JsonObject> guides = s.where("members", "usertype", "12");
                for (JsonObject m : ApiServer.page(guides, req.intParam("pageindex", 1), req.intParam("pagesize", 20))) {
                    list.add(ApiServer.copyAsText(m, "id", "username", "phone", "userphoto", "jifen", "position",
                            "userlevel", "nickname", "usertype"));
                }
                return ApiServer.okList(list);
            }
        });

        // Logout of the session: {res, mess, msg:"SUCCESS"}.
        s.route("POST", "/setting/v1/logout", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                if (s.sessionUser(req) == null) {
                    return expired();
                }
                s.endSession(req);
                return v1Success("已退出登录");
            }
        });

        // Changes the session user's password; both come as lowercase SHA1 hex. Errors: 20119 no
        // session, 20115 old password wrong, 20117 new password not SHA1 hex.
        s.route("POST", "/setting/v1/changepasswd", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject m = HomeApi.member(s, s.sessionUser(req));
                if (m == null) {
                    return expired();
                }
                String old = req.param("oldPasswd", "");
                String neu = req.param("newPasswd", "").toLowerCase();
                if (!sha1Is(m, old)) {
                    return ApiServer.error(400, "20115", "old password wrong");
                }
                if (!neu.matches("[0-9a-f]{40}")) {
                    return ApiServer.error(400, "20117", "new password invalid");
                }
                m.remove("password");
                m.addProperty("passwdsha1", neu);
                return v1Success("密码修改成功");
            }
        });

        // Keeps a feedback text (with the session user, if any): {res, mess, msg}.
        s.route("POST", "/setting/v1/feedback", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                String content = req.param("content", "").trim();
                if (content.length() == 0) {
                    JsonObject r = ApiServer.refuse("反馈内容不能为空");
                    r.addProperty("msg", "FAIL");
                    return r;
                }
                JsonObject f = new JsonObject();
                f.addProperty("id", s.nextId("feedback"));
                String uid = s.sessionUser(req);
                f.addProperty("uid", uid == null ? "" : uid);
                f.addProperty("content", content);
                f.addProperty("time", ApiServer.now(ApiServer.TIME));
                s.table("feedback").add(f);
                return v1Success("感谢您的反馈");
            }
        });

        // The newest app version: {res, mess, version}.
        s.route("GET", "/static/version", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return okStatic(s, "version", "version");
            }
        });

        // The about text, lines joined by '|': {res, mess, about}.
        s.route("GET", "/static/about", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                return okStatic(s, "about", "about");
            }
        });

        // The app's package for the update service: a small binary body (an empty zip archive
        // that names the version in its comment).
        s.route("GET", "/download/{file}", new ApiServer.Endpoint() {
            @Override
            public Object answer(ApiServer.Request req) {
                JsonObject st = s.first("static");
                if (!st.has("downloads") || !st.getAsJsonArray("downloads").toString().contains("\"" + req.seg("file") + "\"")) {
                    return ApiServer.error(404, "404", "not found");
                }
                byte[] comment = ("wineshop " + ApiServer.str(st, "version")).getBytes();
                byte[] zip = new byte[22 + comment.length];
                zip[0] = 'P';
                zip[1] = 'K';
                zip[2] = 5;
                zip[3] = 6;
                zip[20] = (byte) comment.length;
                System.arraycopy(comment, 0, zip, 22, comment.length);
                return new ApiServer.Reply(200, "application/vnd.android.package-archive", zip);
            }
        });
    }

    static final String[] PROFILE_TEXT = {"nickname", "realname", "gender", "birthdate", "position", "province",
            "city", "area", "address", "wenxin", "mark"};
    static final String[] PROFILE_INT = {"provinceid", "cityid", "areaid"};

    /** The profile fields /user/Detail answers (balance, jifen, region ids and redcosts as ints). */
    static JsonObject profile(JsonObject m) {
        JsonObject o = ApiServer.copyAsText(m, "id", "nickname", "username", "userphoto", "userlevel", "usertype",
                "realname", "gender", "birthdate", "position", "province", "city", "area", "address", "wenxin",
                "status", "regtime", "mark");
        for (String f : new String[] {"balance", "jifen", "provinceid", "cityid", "areaid", "redcosts"}) {
            o.addProperty(f, (int) ApiServer.num(m, f));
        }
        return o;
    }

    static boolean passwordIs(JsonObject m, String plain) {
        if (m.has("password")) {
            return ApiServer.str(m, "password").equals(plain);
        }
        return ApiServer.sha1(plain).equals(ApiServer.str(m, "passwdsha1"));
    }

    static boolean sha1Is(JsonObject m, String hex) {
        String mine = m.has("password") ? ApiServer.sha1(ApiServer.str(m, "password")) : ApiServer.str(m, "passwdsha1");
        return mine.equalsIgnoreCase(hex);
    }

    /** Starts the session and answers {res, mess, id, token, ispartners}; the token is new each time. */
    static JsonObject loggedIn(ApiServer s, ApiServer.Request req, JsonObject m, String mess) {
        String token = s.token();
        m.addProperty("token", token);
        m.addProperty("lastlogindate", ApiServer.now(ApiServer.TIME));
        s.startSession(req, ApiServer.str(m, "id"));
        JsonObject r = ApiServer.ok(mess);
        r.addProperty("id", ApiServer.str(m, "id"));
        r.addProperty("token", token);
        r.addProperty("ispartners", (int) ApiServer.num(m, "ispartners"));
        return r;
    }

    /** Makes a 6-digit code for the phone and purpose (replacing an older one) and prints "SMS phone code". */
    static void sendCode(ApiServer s, String tel, String purpose) {
        removeCodes(s, tel, purpose);
        String code = s.digits(6);
        JsonObject row = new JsonObject();
        row.addProperty("tel", tel);
        row.addProperty("purpose", purpose);
        row.addProperty("code", code);
        row.addProperty("time", ApiServer.now(ApiServer.TIME));
        s.table("smscodes").add(row);
        s.print("SMS " + tel + " " + code);
    }

    /** True, and the code is used up, when it is the one last sent to the phone for the purpose. */
    static boolean useCode(ApiServer s, String tel, String purpose, String code) {
        for (JsonObject row : s.where("smscodes", "tel", tel)) {
            if (ApiServer.str(row, "purpose").equals(purpose) && ApiServer.str(row, "code").equals(code)) {
                removeCodes(s, tel, purpose);
                return true;
            }
        }
        return false;
    }

    static void removeCodes(ApiServer s, String tel, String purpose) {
        Iterator<JsonObject> it = s.table("smscodes").iterator();
        while (it.hasNext()) {
            JsonObject row = it.next();
            if (ApiServer.str(row, "tel").equals(tel) && ApiServer.str(row, "purpose").equals(purpose)) {
                it.remove();
            }
        }
    }

    /** Why a phone is refused for registration (not a phone number, registered already), or null. */
    static JsonObject refuseNewPhone(ApiServer s, String tel) {
        if (!tel.matches(PHONE)) {
            return ApiServer.refuse("手机号码格式不正确");
        }
        if (s.find("members", "phone", tel) != null) {
            return ApiServer.refuse("该手机号已注册");
        }
        return null;
    }

    /** {res, mess, key: the static row's field}. */
    static JsonObject okStatic(ApiServer s, String key, String field) {
        JsonObject r = ApiServer.ok("");
        r.addProperty(key, ApiServer.str(s.first("static"), field));
        return r;
    }

    static JsonObject v1Success(String mess) {
        JsonObject r = ApiServer.ok(mess);
        r.addProperty("msg", "SUCCESS");
        return r;
    }

    static ApiServer.Reply expired() {
        return ApiServer.error(401, "20119", "login expired");
    }
}
