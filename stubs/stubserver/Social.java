// Replacement server for the app's backend (a stand-in), in-memory: friends and friend groups,
// friend applications (kept as STATE 0 waiting, 1 agreed, 2 refused; an incoming waiting one is
// listed as 4), remarks, chat, friend location shares and traces.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.H;
import stubserver.StubServer.Req;

import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

final class Social {
    private Social() {
    }

    static void routes(Map<String, H> r) {
        r.put("friend/getfriendlist", Social::friendList);
        r.put("friend/searchuserinfo", Social::search);
        r.put("friend/getfriendgrouplist", q -> Str.arr(groups(q.p("userId"))));
        r.put("friend/checkfrienduser", q -> {
            checkCanAdd(q.p("fromUserId"), q.p("toUserId"));
            return ok("可以添加", null);
        });
        r.put("friend/friendapplication", Social::apply);
        r.put("friend/getfriendapplicationlist", Social::applyList);
        r.put("friend/ispassfriendapplication", Social::reply);
        r.put("friend/savegroupinfo", Social::saveGroup);
        r.put("friend/deletefriendgroup", Social::deleteGroup);
        r.put("friend/modifyfriendremark", q -> {
            relation(q.p("fromUserId"), q.p("toUserId")).addProperty("ANOTHERNAME", q.p("anotherName"));
            return ok("修改成功", null);
        });
        r.put("friend/movefriendtogroup", Social::moveFriend);
        r.put("friend/deletefriend", Social::deleteFriend);
        r.put("getfriendchat", Social::chatList);
        r.put("sendfriendchat", Social::sendChat);
        r.put("friend/savepositionshare", Social::saveShare);
        r.put("friend/getuserposition", q -> shares(q.p("toUserId"), q.p("fromUserId"), false));
        r.put("friend/getnotendshare", q -> shares(q.p("fromUserId"), q.p("toUserId"), true));
        r.put("trace/savetraceinfo", Social::saveTrace);
        r.put("trace/updatetracename", Social::renameTrace);
        r.put("trace/deletetraceinfo", q -> Store.traces.remove(q.p("id")) == null ? Accounts.fail("轨迹不存在") : ok("删除成功", null));
        r.put("trace/gettracelist", Social::traceList);
        r.put("trace/updateuseronline", q -> {
            JsonObject u = Store.users.get(q.p("userId"));
            if (u == null) {
                throw new Fail("用户不存在");
            }
            u.addProperty("ONLINE", 1);
            u.addProperty("LASTONLINETIME", now());
            return ok("操作成功", null);
        });
    }

    // ---- friends ----

    static List<JsonObject> groups(String userId) {
        return Str.where(Store.friendGroups.values(), "USERID", userId);
    }

    static JsonObject defaultGroup(String userId) {
        return Str.first(Store.friendGroups.values(), "USERID", userId, "IFDEFAULT", "1");
    }

    /** The owner's relation row to a friend (fails when they are not friends). */
    static JsonObject relation(String owner, String friend) {
        JsonObject f = Str.first(Store.friends.values(), "FROMUSERID", owner, "TOUSERID", friend);
        if (f == null) {
            throw new Fail("对方不是您的好友");
        }
        return f;
    }

    static boolean areFriends(String a, String b) {
        return Str.first(Store.friends.values(), "FROMUSERID", a, "TOUSERID", b) != null;
    }

    /** Friend details as the lists show them (ID given by the caller). */
    static JsonObject person(Req r, String id, String userId) {
        JsonObject u = Store.users.get(userId);
        return Str.of("ID", id, "TOUSERID", userId, "TOUSERNAME", Str.s(u, "NAME"), "MOBILE", Str.s(u, "MOBILE"),
                "PHOTOPATH", StubServer.fileUrl(r, Str.s(u, "PHOTOPATH")), "EMAIL", Str.s(u, "EMAIL"),
                "AGE", age(Str.s(u, "BIRTHDAY")), "SEX", Str.s(u, "SEX"));
    }

    private static String age(String birthday) {
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        String md = String.format(Locale.ROOT, "%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        return String.valueOf(md.compareTo(birthday.substring(5, 10)) < 0 ? years - 1 : years);
    }

    private static Object friendList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject g : groups(r.p("userId"))) {
            JsonArray list = new JsonArray();
            for (JsonObject f : Str.where(Store.friends.values(), "FROMUSERID", r.p("userId"), "GROUPID", Str.s(g, "ID"))) {
                JsonObject o = person(r, Str.s(f, "ID"), Str.s(f, "TOUSERID"));
                o.addProperty("ANOTHERNAME", Str.s(f, "ANOTHERNAME"));
                list.add(o);
            }
            JsonObject o = Str.pick(g, "ID", "NAME", "IFDEFAULT");
            o.add("FRIENDLIST", list);
            out.add(o);
        }
        return out;
    }

    private static Object search(Req r) {
        String me = r.user();
        String key = r.p("keyWords").trim();
        JsonArray out = new JsonArray();
        for (JsonObject u : Store.users.values()) {
            String id = Str.s(u, "ID");
            if (!key.isEmpty() && !id.equals(me) && (Str.s(u, "NAME").contains(key) || Str.s(u, "MOBILE").contains(key)
                    || Str.s(u, "REALNAME").contains(key))) {
                JsonObject o = person(r, id, id);
                o.addProperty("NAME", Str.s(u, "NAME"));
                o.addProperty("ISEXIST", areFriends(me, id) ? "1" : "0");
                out.add(o);
            }
        }
        return Str.of("DATA", out, "TOTAL", out.size());
    }

    private static void checkCanAdd(String from, String to) {
        if (!Store.users.containsKey(to) || !Store.users.containsKey(from)) {
            throw new Fail("用户不存在");
        }
        if (from.equals(to)) {
            throw new Fail("不能添加自己为好友");
        }
        if (areFriends(from, to)) {
            throw new Fail("对方已经是您的好友");
        }
    }

    private static Object apply(Req r) {
        JsonObject j = r.obj("json");
        String from = Str.s(j, "FROMUSERID");
        String to = Str.s(j, "TOUSERID");
        checkCanAdd(from, to);
        JsonObject a = Str.first(Store.applies.values(), "FROMUSERID", from, "TOUSERID", to, "STATE", "0");
        if (a == null) {
            a = Str.of("ID", StubServer.id(), "FROMUSERID", from, "TOUSERID", to);
            Store.applies.put(Str.s(a, "ID"), a);
        }
        Str.merge(a, Str.of("ANOTHERNAME", Str.s(j, "ANOTHERNAME"), "GROUPID", Str.s(j, "GROUPID"), "REMARK", Str.s(j, "REMARK"),
                "STATE", 0, "RKSJ", now()));
        Accounts.notice(to, 0, "好友申请", "请求添加您为好友", from, Str.s(a, "ID"));
        Hub.push(to + "_friendapplication", Str.s(a, "ID"));
        return ok("好友申请已发送", Str.s(a, "ID"));
    }

    private static Object applyList(Req r) {
        String me = r.p("userId");
        JsonArray out = new JsonArray();
        for (JsonObject a : Str.newest(Str.where(Store.applies.values()), "RKSJ")) {
            boolean mine = Str.s(a, "FROMUSERID").equals(me);
            if (!mine && !Str.s(a, "TOUSERID").equals(me)) {
                continue;
            }
            int state = Str.i(a, "STATE");
            JsonObject o = person(r, Str.s(a, "ID"), Str.s(a, mine ? "TOUSERID" : "FROMUSERID"));
            o.remove("ID");
            o.addProperty("FRIENDID", Str.s(a, "ID"));
            o.addProperty("RKSJ", Str.s(a, "RKSJ"));
            o.addProperty("REMARK", Str.s(a, "REMARK"));
            o.addProperty("STATE", state == 0 && !mine ? 4 : state);
            o.addProperty("IFFROMUSER", mine ? 1 : 0);
            out.add(o);
        }
        return Str.of("DATA", out, "TOTAL", out.size());
    }

    private static void link(String owner, String friend, String groupId, String anotherName) {
        if (areFriends(owner, friend)) {
            return;
        }
        JsonObject g = Store.friendGroups.get(groupId);
        if (g == null || !Str.s(g, "USERID").equals(owner)) {
            g = defaultGroup(owner);
        }
        String id = StubServer.id();
        Store.friends.put(id, Str.of("ID", id, "FROMUSERID", owner, "TOUSERID", friend, "GROUPID", Str.s(g, "ID"),
                "ANOTHERNAME", anotherName, "CREATETIME", now()));
    }

    private static Object reply(Req r) {
        JsonObject j = r.obj("json");
        JsonObject a = Store.applies.get(Str.s(j, "ID"));
        if (a == null || Str.i(a, "STATE") != 0) {
            throw new Fail("申请不存在或已处理");
        }
        String me = Str.s(a, "TOUSERID");
        String applicant = Str.s(a, "FROMUSERID");
        boolean pass = Str.i(j, "IFPASS") == 1;
        a.addProperty("STATE", pass ? 1 : 2);
        a.addProperty("HANDLETIME", now());
        if (pass) {
            link(me, applicant, Str.s(j, "GROUPID"), Str.s(j, "ANOTHERNAME"));
            link(applicant, me, Str.s(a, "GROUPID"), Str.s(a, "ANOTHERNAME"));
        }
        Accounts.notice(applicant, 1, "好友申请结果", pass ? "同意了您的好友申请" : "拒绝了您的好友申请", me, Str.s(a, "ID"));
        Hub.push(applicant + "_friendapplication_reply", Str.s(a, "ID"));
        return ok(pass ? "已同意" : "已拒绝", null);
    }

    private static Object saveGroup(Req r) {
        JsonObject j = r.obj("json");
        String owner = Str.s(j, "USERID");
        String name = Str.s(j, "NAME").trim();
        if (name.isEmpty()) {
            throw new Fail("分组名称不能为空");
        }
        JsonObject same = Str.first(groups(owner), "NAME", name);
        if (same != null && !Str.s(same, "ID").equals(Str.s(j, "ID"))) {
            throw new Fail("分组名称已存在");
        }
        if (!Str.s(j, "ID").isEmpty()) {
            JsonObject g = Store.friendGroups.get(Str.s(j, "ID"));
            if (g == null) {
                throw new Fail("分组不存在");
            }
            g.addProperty("NAME", name);
            return ok("修改成功", Str.s(g, "ID"));
        }
        String id = StubServer.id();
        Store.friendGroups.put(id, Str.of("ID", id, "USERID", owner, "NAME", name, "IFDEFAULT", 0, "CREATETIME", now()));
        return ok("添加成功", id);
    }

    private static Object deleteGroup(Req r) {
        JsonObject g = Store.friendGroups.get(r.p("groupId"));
        if (g == null || !Str.s(g, "USERID").equals(r.p("userId"))) {
            throw new Fail("分组不存在");
        }
        if (Str.i(g, "IFDEFAULT") == 1) {
            throw new Fail("默认分组不能删除");
        }
        String target = Str.s(defaultGroup(r.p("userId")), "ID");
        for (JsonObject f : Str.where(Store.friends.values(), "GROUPID", Str.s(g, "ID"))) {
            f.addProperty("GROUPID", target);
        }
        Store.friendGroups.remove(Str.s(g, "ID"));
        return ok("删除成功", null);
    }

    private static Object moveFriend(Req r) {
        JsonObject f = relation(r.p("fromuserId"), r.p("touserId"));
        JsonObject g = Store.friendGroups.get(r.p("groupId"));
        if (g == null || !Str.s(g, "USERID").equals(r.p("fromuserId"))) {
            throw new Fail("分组不存在");
        }
        f.addProperty("GROUPID", Str.s(g, "ID"));
        return ok("移动成功", null);
    }

    private static Object deleteFriend(Req r) {
        JsonObject a = relation(r.p("fromUserId"), r.p("toUserId"));
        Store.friends.remove(Str.s(a, "ID"));
        JsonObject b = Str.first(Store.friends.values(), "FROMUSERID", r.p("toUserId"), "TOUSERID", r.p("fromUserId"));
        if (b != null) {
            Store.friends.remove(Str.s(b, "ID"));
        }
        return ok("删除成功", null);
    }

    // ---- chat: the messages between the user and the friend, either way, oldest first ----

    private static Object chatList(Req r) {
        String me = r.p("userId");
        String friend = r.p("friendId");
        JsonArray list = new JsonArray();
        for (JsonObject c : Store.chats) {
            if (Str.s(c, "userId").equals(me) && Str.s(c, "friendId").equals(friend)
                    || Str.s(c, "userId").equals(friend) && Str.s(c, "friendId").equals(me)) {
                list.add(c);
            }
        }
        return Str.of("chatList", list);
    }

    private static Object sendChat(Req r) {
        if (!Store.users.containsKey(r.p("userId")) || !Store.users.containsKey(r.p("friendId"))) {
            throw new Fail("用户不存在");
        }
        if (r.p("friendChat").isEmpty()) {
            throw new Fail("消息不能为空");
        }
        Store.chats.add(Str.of("time", now(), "content", r.p("friendChat"), "userId", r.p("userId"), "friendId", r.p("friendId")));
        return ok("发送成功", null);
    }

    // ---- friend location share: one record per sharer and receiver; STATE 0 started, 1 sharing, 2 ended ----

    private static Object saveShare(Req r) {
        JsonObject j = r.obj("json");
        int state = Str.i(r.p("state"), 0);
        String from = Str.s(j, "FROMUSERID");
        String to = Str.s(j, "TOUSERID");
        JsonObject s;
        if (state == 0) {
            if (!Store.users.containsKey(to)) {
                throw new Fail("用户不存在");
            }
            s = Str.of("ID", StubServer.id(), "FROMUSERID", from, "TOUSERID", to, "CREATETIME", now());
            Store.shares.put(Str.s(s, "ID"), s);
            Accounts.notice(to, 8, "位置共享", "向您共享了位置", from, Str.s(s, "ID"));
            Hub.push(to + "_positionshare", Str.s(s, "ID"));
        } else {
            s = Store.shares.get(Str.s(j, "ID"));
            if (s == null) {
                throw new Fail("共享记录不存在");
            }
            if (state == 2) {
                s.addProperty("ENDUSERID", Str.s(j, "ENDUSERID"));
                s.addProperty("ENDTIME", now());
            }
        }
        s.add("LON", j.get("LON"));
        s.add("LAT", j.get("LAT"));
        s.addProperty("STATE", state);
        s.addProperty("LASTTIME", now());
        return ok("操作成功", Str.s(s, "ID"));
    }

    private static Object shares(String from, String to, boolean notEnded) {
        JsonArray out = new JsonArray();
        List<JsonObject> rows = Str.where(Store.shares.values(), "FROMUSERID", from, "TOUSERID", to);
        if (notEnded) {
            Str.newest(rows, "CREATETIME");
        }
        for (JsonObject s : rows) {
            if (!notEnded || Str.i(s, "STATE") != 2) {
                out.add(Str.pick(s, "ID", "FROMUSERID", "TOUSERID", "STATE", "LON", "LAT", "CREATETIME", "LASTTIME"));
            }
        }
        return out;
    }

    // ---- traces ----

    private static Object saveTrace(Req r) {
        JsonObject j = r.obj("json");
        if (Str.s(j, "ID").isEmpty()) {
            j.addProperty("ID", StubServer.id());
        }
        JsonObject t = Store.traces.get(Str.s(j, "ID"));
        if (t == null) {
            Store.traces.put(Str.s(j, "ID"), j);
        } else {
            Str.merge(t, j);
        }
        return ok("轨迹上传成功", Str.s(j, "ID"));
    }

    private static Object renameTrace(Req r) {
        JsonObject t = Store.traces.get(r.p("id"));
        if (t == null) {
            throw new Fail("轨迹不存在");
        }
        t.addProperty("NAME", r.p("name"));
        return ok("修改成功", null);
    }

    private static Object traceList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Store.traces.values()) {
            if (!Str.s(t, "USERID").equals(r.p("userId")) || !r.p("projectId").isEmpty() && !Str.s(t, "PROJECTID").equals(r.p("projectId"))) {
                continue;
            }
            JsonObject o = Str.pick(t, "USERID", "PROJECTID", "STARTTIME", "ENDTIME", "DISTANCE", "DURATION", "LINEWIDTH",
                    "LINECOLOR", "NAME", "CREATETIME");
            o.addProperty("KEY", Str.s(t, "ID"));
            JsonArray points = new JsonArray();
            for (JsonElement p : Str.arr(t, "TRACERECORD")) {
                JsonObject pt = p.getAsJsonObject();
                points.add(Str.of("ID", Str.s(pt, "ID"), "LAT", Str.d(pt, "LAT"), "LNG", Str.d(pt, "LNG"), "ALTITUDE", Str.d(pt, "ALTITUDE"),
                        "CREATETIME", Str.s(pt, "CREATETIME")));
            }
            o.add("TRACERECORD", points);
            out.add(o);
        }
        return out;
    }
}
