// Replacement server for the app's backend (a stand-in), in-memory: accounts, tokens, SMS/e-mail codes,
// third-party bindings, user info and head images, feedback, help/FAQ, emergency contacts and SOS,
// notices, scores and sign-ins.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.H;
import stubserver.StubServer.Req;

import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

final class Accounts {
    static final String DEFAULT_HEAD = "ProfilePhotos/default_head.png";
    private static final String[] PUBLIC = {"ID", "NAME", "MOBILE", "PHOTOPATH", "REALNAME", "EMAIL", "BIRTHDAY", "SEX"};
    private static final String[] OAUTH_TYPES = {"wx", "qq", "dd"};
    private static JsonArray sHelp;
    private static JsonArray sFaq;

    private Accounts() {
    }

    static void routes(Map<String, H> r) {
        r.put("login/mobileregister", Accounts::register);
        r.put("login/mobilelogin", Accounts::passwordLogin);
        r.put("login/phonenumberlogin", Accounts::codeLogin);
        r.put("login/getphonecode", q -> sendCode(q, 0));
        r.put("login/getphonemessage", q -> sendCode(q, 1));
        r.put("login/getcode", q -> sendCode(q, 2));
        r.put("login/checkloginstatus", q -> ok("登录有效", q.user()));
        r.put("login/refreshtoken", Accounts::refreshToken);
        r.put("login/loginoauthformobile", Accounts::oauthLogin);
        r.put("login/loginoauthformobilebyqq", Accounts::qqLogin);
        r.put("login/bindphonenumberformobile", Accounts::bindPhone);
        r.put("login/bindorcanceloauth", Accounts::unbind);
        r.put("login/smlogin", Accounts::scanLogin);
        r.put("login/forgetpwd", Accounts::forgetPassword);
        r.put("login/updatepwd", Accounts::updatePassword);
        r.put("login/verifymobileex", Accounts::verifyPhone);
        r.put("user/sendemailex", Accounts::verifyEmail);
        r.put("user/getuserinfoformobile", Accounts::userInfo);
        r.put("user/checkloginname", Accounts::checkName);
        r.put("user/saveuserinfo", Accounts::saveUserInfo);
        r.put("user/updateuserheadimg", Accounts::headImage);
        r.put("userquestion/getuserquestion", Accounts::feedbackList);
        r.put("userquestion/saveuserquestion", Accounts::saveFeedback);
        r.put("userquestion/getfaqinfotree", q -> sFaq.deepCopy());
        r.put("systemhelper/gethelperlist", q -> sHelp.deepCopy());
        r.put("emergencycontact/getemergencycontactlist", q -> Str.arr(Str.where(Store.contacts.values(), "USERID", q.user())));
        r.put("emergencycontact/saveemergencycontact", Accounts::addContact);
        r.put("emergencycontact/deleteemergencycontact", Accounts::deleteContact);
        r.put("emergencycontact/changefirstchoicecontact", Accounts::firstChoice);
        r.put("emergencycontact/sendemergencymessage", Accounts::sos);
        r.put("messagecenter/getmessagelist", q -> Str.of("DATA", Str.page(notices(q.p("userId")), q.p("pageSize"), q.p("pageIndex")),
                "TOTAL", notices(q.p("userId")).size()));
        r.put("messagecenter/getpendingmessagecount", q -> Str.where(notices(q.p("userId")), "STATE", "0").size());
        r.put("messagecenter/updatemessagestate", Accounts::readAll);
        r.put("messagecenter/deletemessageinfo", q -> Store.notices.remove(q.p("id")) == null ? fail("消息不存在") : ok("删除成功", null));
        r.put("messagecenter/deleteallmessageinfo", Accounts::clearNotices);
        r.put("userscore/getuserscorelist", Accounts::scoreList);
        r.put("userscore/tjtodayscoreinfo", Accounts::todayScores);
        r.put("userscore/tjallscoreinfo", Accounts::allScores);
        r.put("userscore/usersignin", q -> dailyScore(q.p("userId"), "QD", "每日签到", 5, "今日已签到"));
        r.put("userscore/usershareforscore", q -> dailyScore(q.p("userId"), "FX", "分享", 5, "今日分享积分已领取"));
    }

    static void seed() {
        Store.files.put(DEFAULT_HEAD, StubServer.png(96, 96, 0x90A4AE));
        Store.files.put("Help/new_project.png", StubServer.png(160, 90, 0x1E88E5));
        Store.files.put("Help/draw_shape.png", StubServer.png(160, 90, 0x43A047));
        Store.files.put("Help/team_work.png", StubServer.png(160, 90, 0xFB8C00));
        if (sHelp == null) {
            sHelp = JsonParser.parseString("[{\"ID\":1,\"NAME\":\"常见问题\",\"CHILDREN\":[],\"HELPCONTENT\":["
                    + "{\"ID\":\"101\",\"NAME\":\"如何新建任务\",\"CONTENT\":\"<p>在地图页点击任务名称，选择“新建任务”，填写名称后保存。</p><img src=\\\"/Help/new_project.png\\\"/>\"},"
                    + "{\"ID\":\"102\",\"NAME\":\"如何同步数据\",\"CONTENT\":\"<p>登录后在任务中点击“同步”，本地新增和修改的标绘会上传，服务器上的标绘会下载。</p>\"}]},"
                    + "{\"ID\":2,\"NAME\":\"入门指南\",\"CHILDREN\":[],\"HELPCONTENT\":["
                    + "{\"ID\":\"201\",\"NAME\":\"标绘点线面\",\"CONTENT\":\"<p>选择分类后在地图上点击即可添加点、线、面。</p><img src=\\\"/Help/draw_shape.png\\\"/>\"}]},"
                    + "{\"ID\":3,\"NAME\":\"新手指导\",\"HELPCONTENT\":[],\"CHILDREN\":[{\"ID\":4,\"NAME\":\"功能介绍\",\"CHILDREN\":["
                    + "{\"ID\":\"401\",\"TITLE\":\"地图标绘\",\"CONTENT\":\"<p>采集点、线、面及其属性和附件。</p>\",\"HELPCONTENT\":["
                    + "{\"ID\":\"4011\",\"NAME\":\"添加标绘\",\"CONTENT\":\"<p>长按地图或点击加号开始标绘。</p><img src=\\\"/Help/draw_shape.png\\\"/>\"}]},"
                    + "{\"ID\":\"402\",\"TITLE\":\"协同作业\",\"CONTENT\":\"<p>邀请好友加入任务，分组分配任务区域。</p>\",\"HELPCONTENT\":["
                    + "{\"ID\":\"4021\",\"NAME\":\"邀请成员\",\"CONTENT\":\"<p>在协同设置中选择分组并添加好友。</p><img src=\\\"/Help/team_work.png\\\"/>\"}]}]}]}]")
                    .getAsJsonArray();
            sFaq = JsonParser.parseString("[{\"ID\":\"1\",\"NAME\":\"账号问题\",\"CHILDREN\":["
                    + "{\"ID\":\"11\",\"NAME\":\"忘记密码怎么办？\",\"ANSWERINFO\":\"在登录页点击“忘记密码”，通过手机验证码重置密码。\"},"
                    + "{\"ID\":\"12\",\"NAME\":\"如何更换手机号？\",\"ANSWERINFO\":\"在个人信息中点击手机号，验证后绑定新手机号。\"}]},"
                    + "{\"ID\":\"2\",\"NAME\":\"数据问题\",\"CHILDREN\":["
                    + "{\"ID\":\"21\",\"NAME\":\"支持导入哪些格式？\",\"ANSWERINFO\":\"支持KML、KMZ以及zip打包的shp文件。\"},"
                    + "{\"ID\":\"22\",\"NAME\":\"可以导出哪些格式？\",\"ANSWERINFO\":\"可以导出KML、KMZ、shp以及Excel表格。\"}]}]").getAsJsonArray();
        }
    }

    static Object fail(String message) {
        throw new Fail(message);
    }

    // ---- users and tokens ----

    static JsonObject newUser(String name, String phone, String passwordMd5) {
        String id = StubServer.id();
        JsonObject u = Str.of("ID", id, "NAME", name, "PASSWORD", passwordMd5, "MOBILE", phone, "PHOTOPATH", DEFAULT_HEAD,
                "REALNAME", "", "EMAIL", "", "BIRTHDAY", "", "SEX", "1", "CREATETIME", now(), "OAUTH", new JsonObject());
        Store.users.put(id, u);
        String groupId = StubServer.id();
        Store.friendGroups.put(groupId, Str.of("ID", groupId, "USERID", id, "NAME", "我的好友", "IFDEFAULT", 1, "CREATETIME", now()));
        return u;
    }

    static JsonObject byField(String key, String value) {
        return value.isEmpty() ? null : Str.first(Store.users.values(), key, value);
    }

    static String name(String userId) {
        return Str.s(Store.users.get(userId), "NAME");
    }

    /** The public fields of a user, PHOTOPATH as an absolute URL. */
    static JsonObject pub(Req r, JsonObject u) {
        JsonObject o = Str.pick(u, PUBLIC);
        o.addProperty("PHOTOPATH", StubServer.fileUrl(r, Str.s(u, "PHOTOPATH")));
        return o;
    }

    /** The login answer: the user plus a fresh access/refresh token pair (tokens never expire). */
    static StubServer.Env loginResult(Req r, JsonObject u, String desc) {
        String uid = Str.s(u, "ID");
        String access = StubServer.id().replace("-", "");
        String refresh = StubServer.id().replace("-", "");
        Store.tokens.put(access, uid);
        Store.refreshTokens.put(refresh, uid);
        JsonObject o = pub(r, u);
        o.add("DOUBLETOKEN", Str.of("ACCESSTOKEN", Str.of("TOKENCONTENT", access), "REFRESHTOKEN", Str.of("TOKENCONTENT", refresh)));
        if (!scoredToday(uid, "DL")) {
            score(uid, "DL", "每日登录", 2, 1);
        }
        return ok(desc, o);
    }

    private static void checkCode(String key, String code) {
        if (code.isEmpty() || !code.equals(Store.codes.get(key))) {
            throw new Fail("验证码错误");
        }
        Store.codes.remove(key);
    }

    private static Object register(Req r) {
        JsonObject info = r.obj("info");
        String name = Str.s(info, "NAME").trim();
        String phone = Str.s(info, "MOBILE").trim();
        if (name.isEmpty()) {
            throw new Fail("用户名不能为空");
        }
        if (byField("NAME", name) != null) {
            throw new Fail("用户名已存在");
        }
        if (byField("MOBILE", phone) != null) {
            throw new Fail("该手机号已注册");
        }
        checkCode(phone, Str.s(info, "CODE"));
        return loginResult(r, newUser(name, phone, Str.s(info, "PASSWORD")), "注册成功");
    }

    private static Object passwordLogin(Req r) {
        String name = r.p("userName").trim();
        JsonObject u = byField("NAME", name);
        if (u == null) {
            u = byField("MOBILE", name);
        }
        if (u == null || !Str.s(u, "PASSWORD").equalsIgnoreCase(r.p("password"))) {
            throw new Fail("用户名或密码错误");
        }
        return loginResult(r, u, "登录成功");
    }

    private static Object codeLogin(Req r) {
        JsonObject u = byField("MOBILE", r.p("phone"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        checkCode(r.p("phone"), r.p("code"));
        return loginResult(r, u, "登录成功");
    }

    /** kind 0: login / password reset (registered phone), 1: register (new phone), 2: bind phone. */
    private static Object sendCode(Req r, int kind) {
        String phone = r.p("phoneNumber").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        boolean registered = byField("MOBILE", phone) != null;
        if (kind == 0 && !registered) {
            throw new Fail("该手机号未注册");
        }
        if (kind == 1 && registered) {
            throw new Fail("该手机号已注册");
        }
        // The code is only stored for checkCode to match later; no SMS goes out, although the
        // answer says the code was sent.
        Store.codes.put(phone, StubServer.code());
        return ok("验证码已发送", null);
    }

    private static Object refreshToken(Req r) {
        List<String> candidates = new ArrayList<>(r.params.values());
        candidates.add(r.auth);
        for (String c : candidates) {
            String uid = Store.refreshTokens.get(c.replace("Bearer ", "").trim());
            if (uid != null && Store.users.containsKey(uid)) {
                return loginResult(r, Store.users.get(uid), "令牌已刷新");
            }
        }
        throw new Fail("刷新令牌无效");
    }

    // ---- third-party login (the OAuth code stands for the third-party account here) ----

    private static Object oauthLogin(Req r) {
        String code = r.p("code").trim();
        String type = r.p("oauthType").toLowerCase(Locale.ROOT);
        if (code.isEmpty()) {
            throw new Fail("授权失败");
        }
        String tail = code.length() > 4 ? code.substring(code.length() - 4) : code;
        return Str.of("OPENID", type + "_" + StubServer.md5(type + code).substring(0, 16),
                "NICKNAME", ("dd".equals(type) ? "钉钉用户" : "微信用户") + tail, "SEX", "1",
                "PICTURE", StubServer.fileUrl(r, DEFAULT_HEAD));
    }

    /** As for WeChat and DingTalk, the account goes on to the phone binding, which logs it in. */
    private static Object qqLogin(Req r) {
        if (Str.s(r.obj("userinfo"), "OPENID").isEmpty()) {
            throw new Fail("授权失败");
        }
        return ok("请绑定手机号", null);
    }

    private static Object bindPhone(Req r) {
        JsonObject info = r.obj("userinfo");
        String type = r.p("oauthType").toLowerCase(Locale.ROOT);
        String phone = r.p("phoneNumber").trim();
        String openId = Str.s(info, "OPENID");
        if (openId.isEmpty() || !phone.matches("1\\d{10}")) {
            throw new Fail("绑定信息不完整");
        }
        checkCode(phone, r.p("code"));
        JsonObject u = byField("MOBILE", phone);
        if (u == null) {
            String name = Str.s(info, "NICKNAME").isEmpty() ? "用户" + phone.substring(7) : Str.s(info, "NICKNAME");
            while (byField("NAME", name) != null) {
                name = name + phone.charAt(10);
            }
            u = newUser(name, phone, "");
            u.addProperty("SEX", Str.s(info, "SEX").isEmpty() ? "1" : Str.s(info, "SEX"));
            if (!Str.s(info, "PICTURE").isEmpty()) {
                u.addProperty("PHOTOPATH", Str.s(info, "PICTURE"));
            }
        }
        String bound = Store.oauth.get(type + ":" + openId);
        if (bound != null && !bound.equals(Str.s(u, "ID"))) {
            throw new Fail("该账号已绑定其他手机号");
        }
        Store.oauth.put(type + ":" + openId, Str.s(u, "ID"));
        Str.obj(u, "OAUTH").add(type, info);
        return loginResult(r, u, "绑定成功");
    }

    private static Object unbind(Req r) {
        JsonObject u = Store.users.get(r.p("userid"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        String type = r.p("oauthType").toLowerCase(Locale.ROOT);
        if ("delete".equalsIgnoreCase(r.p("operation"))) {
            JsonElement info = Str.obj(u, "OAUTH").remove(type);
            if (info == null) {
                throw new Fail("未绑定该账号");
            }
            Store.oauth.remove(type + ":" + Str.s(info.getAsJsonObject(), "OPENID"));
        }
        return ok("解绑成功", null);
    }

    private static Object userInfo(Req r) {
        JsonObject u = Store.users.get(r.user());
        JsonObject o = Str.of("RESULT", pub(r, u));
        for (String t : OAUTH_TYPES) {
            JsonElement e = Str.obj(u, "OAUTH").get(t);
            o.add("OAUTHTYPE_" + t.toUpperCase(Locale.ROOT), e == null ? JsonNull.INSTANCE : e.deepCopy());
        }
        return o;
    }

    private static Object scanLogin(Req r) {
        String uid = r.user();
        if (r.p("guid").trim().isEmpty()) {
            throw new Fail("二维码无效");
        }
        Store.scans.put(r.p("guid").trim(), uid);
        Hub.push(uid + "_SMDL", "扫码登录成功");
        return ok("扫码登录成功", null);
    }

    private static Object forgetPassword(Req r) {
        JsonObject u = byField("MOBILE", r.p("phone"));
        if (u == null) {
            throw new Fail("该手机号未注册");
        }
        checkCode(r.p("phone"), r.p("code"));
        u.addProperty("PASSWORD", r.p("newPwd"));
        return ok("密码重置成功", null);
    }

    private static Object updatePassword(Req r) {
        JsonObject u = byField("NAME", r.p("userName"));
        if (u == null || !Str.s(u, "PASSWORD").equalsIgnoreCase(r.p("oldPwd"))) {
            throw new Fail("原密码错误");
        }
        u.addProperty("PASSWORD", r.p("newPwd"));
        return ok("密码修改成功", null);
    }

    /** order 1: the user's current phone, 2: the new phone. The code goes back in RV; the app compares it. */
    private static Object verifyPhone(Req r) {
        String phone = r.p("phoneNumber").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        JsonObject owner = byField("MOBILE", phone);
        if ("1".equals(r.p("order")) && owner == null) {
            throw new Fail("该手机号未注册");
        }
        if ("2".equals(r.p("order")) && owner != null) {
            throw new Fail("该手机号已被使用");
        }
        String code = StubServer.code();
        Store.codes.put(phone, code);
        return ok("验证码已发送", code);
    }

    private static Object verifyEmail(Req r) {
        String email = r.p("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("邮箱格式不正确");
        }
        String code = StubServer.code();
        // No mail is sent: the code is only stored under the address and returned in the answer.
        Store.codes.put(email, code);
        return ok("验证码已发送至邮箱", code);
    }

    private static Object checkName(Req r) {
        JsonObject other = byField("NAME", r.p("name").trim());
        if (r.p("name").trim().isEmpty() || other != null && !Str.s(other, "ID").equals(r.user())) {
            throw new Fail("用户名已存在");
        }
        return ok("用户名可用", null);
    }

    private static Object saveUserInfo(Req r) {
        JsonObject data = r.obj("data");
        JsonObject u = Store.users.get(Str.s(data, "ID"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        for (String k : new String[]{"NAME", "REALNAME", "EMAIL", "SEX", "BIRTHDAY", "MOBILE"}) {
            if (!data.has(k)) {
                continue;
            }
            JsonObject other = "NAME".equals(k) || "MOBILE".equals(k) ? byField(k, Str.s(data, k)) : null;
            if (other != null && other != u) {
                throw new Fail("NAME".equals(k) ? "用户名已存在" : "该手机号已被使用");
            }
            u.addProperty(k, Str.s(data, k));
        }
        return ok("修改成功", null);
    }

    private static Object headImage(Req r) {
        JsonObject u = Store.users.get(r.p("userId"));
        if (u == null) {
            throw new Fail("用户不存在");
        }
        u.addProperty("PHOTOPATH", r.p("relativepath"));
        return ok("头像修改成功", null);
    }

    // ---- feedback ----

    private static Object feedbackList(Req r) {
        List<JsonObject> rows = Str.newest(Str.where(Store.feedbacks.values(), "USERID", r.user()), "RKSJ");
        JsonArray out = new JsonArray();
        for (JsonElement e : Str.page(rows, r.p("pageSize"), r.p("pageIndex"))) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonArray files = new JsonArray();
            for (JsonElement f : Str.arr(o, "FILES")) {
                files.add(Str.of("FILEPATH", StubServer.fileUrl(r, f.getAsString())));
            }
            o.add("FILES", files);
            out.add(o);
        }
        return Str.of("RESULT", out, "TOTAL", rows.size());
    }

    /** fjDtos: a JSON array of upload results/GUIDs/paths, or a comma list of GUIDs or paths. */
    private static Object saveFeedback(Req r) {
        String uid = r.user();
        JsonObject info = r.obj("info");
        if (Str.s(info, "QUESTIONEXPLAIN").trim().isEmpty()) {
            throw new Fail("反馈内容不能为空");
        }
        List<String> refs = new ArrayList<>();
        String fj = r.p("fjDtos").trim();
        try {
            for (JsonElement e : Str.up(JsonParser.parseString(fj)).getAsJsonArray()) {
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
                refs.add(o == null ? e.getAsString() : !Str.s(o, "GUID").isEmpty() ? Str.s(o, "GUID")
                        : !Str.s(o, "FILEPATH_EX").isEmpty() ? Str.s(o, "FILEPATH_EX") : Str.s(o, "FILEPATH"));
            }
        } catch (RuntimeException notJson) {
            for (String s : fj.split(",")) {
                refs.add(s.trim());
            }
        }
        JsonArray files = new JsonArray();
        for (String ref : refs) {
            JsonObject up = Store.uploads.get(ref);
            if (up != null) {
                files.add(Str.s(up, "FILEPATH_EX"));
            } else if (!ref.isEmpty()) {
                files.add(ref);
            }
        }
        String id = StubServer.id();
        Store.feedbacks.put(id, Str.of("ID", id, "USERID", uid, "QUESTIONEXPLAIN", Str.s(info, "QUESTIONEXPLAIN"),
                "QUESTIONTYPE", Str.s(info, "QUESTIONTYPE"), "PLATFORMTYPE", Str.s(info, "PLATFORMTYPE"),
                "UNITTYPE", Str.s(info, "UNITTYPE"), "RKSJ", now(), "FILES", files, "ANSWERS", new JsonArray()));
        return ok("反馈提交成功", id);
    }

    // ---- emergency contacts ----

    private static Object addContact(Req r) {
        String uid = r.user();
        JsonObject info = r.obj("info");
        if (Str.s(info, "PHONE").trim().isEmpty()) {
            throw new Fail("联系人电话不能为空");
        }
        boolean first = "1".equals(Str.s(info, "ISFIRSTCHOICE")) || Str.where(Store.contacts.values(), "USERID", uid).isEmpty();
        if (first) {
            for (JsonObject c : Str.where(Store.contacts.values(), "USERID", uid)) {
                c.addProperty("ISFIRSTCHOICE", 0);
            }
        }
        String id = StubServer.id();
        Store.contacts.put(id, Str.of("ID", id, "USERID", uid, "PEONAME", Str.s(info, "PEONAME"), "PHONE", Str.s(info, "PHONE"),
                "ISFIRSTCHOICE", first ? 1 : 0, "CREATETIME", now()));
        return ok(id, id); // the app takes the new contact's id from RESULTDESCRIPTION
    }

    private static Object deleteContact(Req r) {
        String uid = r.user();
        for (String id : r.p("ids").split(",")) {
            JsonObject c = Store.contacts.get(id.trim());
            if (c == null || !Str.s(c, "USERID").equals(uid)) {
                throw new Fail("联系人不存在");
            }
            Store.contacts.remove(id.trim());
            List<JsonObject> rest = Str.where(Store.contacts.values(), "USERID", uid);
            if (Str.i(c, "ISFIRSTCHOICE") == 1 && !rest.isEmpty()) {
                rest.get(0).addProperty("ISFIRSTCHOICE", 1);
            }
        }
        return ok("删除成功", null);
    }

    private static Object firstChoice(Req r) {
        String uid = r.user();
        JsonObject c = Store.contacts.get(r.p("id"));
        if (c == null || !Str.s(c, "USERID").equals(uid)) {
            throw new Fail("联系人不存在");
        }
        for (JsonObject o : Str.where(Store.contacts.values(), "USERID", uid)) {
            o.addProperty("ISFIRSTCHOICE", o == c ? 1 : 0);
        }
        return ok("设置成功", null);
    }

    private static Object sos(Req r) {
        String uid = r.user();
        List<JsonObject> list = Str.where(Store.contacts.values(), "USERID", uid);
        if (list.isEmpty()) {
            throw new Fail("请先添加紧急联系人");
        }
        JsonObject u = Store.users.get(uid);
        String text = String.format(Locale.ROOT, "【求救】%s(%s)在 经度%s, 纬度%s 发出求救信息，请尽快联系。",
                Str.s(u, "NAME"), Str.s(u, "MOBILE"), r.p("jd"), r.p("wd"));
        for (JsonObject c : list) {
            // Each message is only appended to Store.sos, and no SMS reaches the contacts,
            // although the answer says the message was sent.
            Store.sos.add(Str.s(c, "PHONE") + ": " + text);
        }
        return ok("求救信息已发送给" + list.size() + "位紧急联系人", null);
    }

    // ---- notices (message centre) ----

    /** A notice for a user; other = the user it is about (shown as TOUSERID/TOUSERNAME). Topic 0 friend application, 8 location share. */
    static void notice(String toUser, int topic, String topicName, String content, String otherUser, String dataId) {
        String id = StubServer.id();
        Store.notices.put(id, Str.of("ID", id, "DATAID", dataId, "USERID", toUser, "TOUSERID", otherUser, "TOUSERNAME", name(otherUser),
                "RKSJ", now(), "TYPE", 1, "TOPIC", topic, "TOPICNAME", topicName, "CONTENT", content, "REMARK", "",
                "STATE", 0, "HANDLETIME", "", "HANDLERESULT", ""));
    }

    private static List<JsonObject> notices(String userId) {
        return Str.newest(Str.where(Store.notices.values(), "USERID", userId), "RKSJ");
    }

    private static Object readAll(Req r) {
        for (JsonObject n : Str.where(Store.notices.values(), "USERID", r.p("userId"), "STATE", "0")) {
            n.addProperty("STATE", 1);
            n.addProperty("HANDLETIME", now());
            n.addProperty("HANDLERESULT", "已读");
        }
        return ok("操作成功", null);
    }

    private static Object clearNotices(Req r) {
        for (JsonObject n : Str.where(Store.notices.values(), "USERID", r.p("userId"))) {
            Store.notices.remove(Str.s(n, "ID"));
        }
        return ok("清空成功", null);
    }

    // ---- scores: DL login, QD sign-in, BZ new shapes, DR imports, FX shares; ISADD 1 income, -1 expense ----

    static void score(String userId, String kind, String remark, int score, int isAdd) {
        String id = StubServer.id();
        JsonObject s = Str.of("ID", id, "USERID", userId, "KIND", kind, "REMARK", remark, "CREATETIME", now(), "SCORE", score, "ISADD", isAdd);
        Store.scores.put(id, s);
        Hub.push(userId + "_score", s.toString());
    }

    private static boolean scoredToday(String userId, String kind) {
        for (JsonObject s : Str.where(Store.scores.values(), "USERID", userId, "KIND", kind)) {
            if (Str.s(s, "CREATETIME").startsWith(StubServer.today())) {
                return true;
            }
        }
        return false;
    }

    private static Object dailyScore(String userId, String kind, String remark, int score, String already) {
        if (!Store.users.containsKey(userId)) {
            throw new Fail("用户不存在");
        }
        if (scoredToday(userId, kind)) {
            throw new Fail(already);
        }
        score(userId, kind, remark, score, 1);
        return ok(remark + "成功，积分+" + score, score);
    }

    private static Object scoreList(Req r) {
        List<JsonObject> rows = Str.where(Store.scores.values(), "USERID", r.p("userId"));
        if (!r.p("isAdd").isEmpty()) {
            rows = Str.where(rows, "ISADD", r.p("isAdd"));
        }
        rows = Str.newest(rows, "CREATETIME");
        return Str.of("DATA", Str.page(rows, r.p("pageSize"), r.p("pageIndex")), "TOTAL", rows.size());
    }

    private static int sum(String userId, String kind, String isAdd, boolean today) {
        int total = 0;
        for (JsonObject s : Str.where(Store.scores.values(), "USERID", userId)) {
            if ((kind == null || Str.s(s, "KIND").equals(kind)) && (isAdd == null || Str.s(s, "ISADD").equals(isAdd))
                    && (!today || Str.s(s, "CREATETIME").startsWith(StubServer.today()))) {
                total += Str.i(s, "SCORE");
            }
        }
        return total;
    }

    private static Object todayScores(Req r) {
        String u = r.p("userId");
        return Str.of("TOTAL", sum(u, null, "1", false) - sum(u, null, "-1", false), "DLTOTAL", sum(u, "DL", null, true),
                "QDTOTAL", sum(u, "QD", null, true), "BZTOTAL", sum(u, "BZ", null, true),
                "DRTOTAL", sum(u, "DR", null, true), "FXTOTAL", sum(u, "FX", null, true));
    }

    private static Object allScores(Req r) {
        String u = r.p("userId");
        return Str.of("ADDTOTAL", sum(u, null, "1", false), "DHTOTAL", Str.where(Store.scores.values(), "USERID", u, "KIND", "DH").size(),
                "XHTOTAL", sum(u, null, "-1", false));
    }
}
