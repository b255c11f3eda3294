// Replacement server for the app's backend (a stand-in), in-memory: team work on a project - groups
// with their allowed categories, task areas and shared map layers, members and leaders, custom task
// areas, administrative areas, partner locations, location and visibility configs, member tags.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.H;
import stubserver.StubServer.Req;

import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

final class Team {
    private Team() {
    }

    static void routes(Map<String, H> r) {
        r.put("teamwork/getprojectgrouplist", Team::groupList);
        r.put("teamwork/getprojectuserlist", Team::userList);
        r.put("teamwork/getprojectgroupinfo", q -> groupInfo(group(q.p("groupId"))));
        r.put("teamwork/saveprojectgroupinfo", Team::saveGroup);
        r.put("teamwork/deleteuserprojectgroup", Team::deleteGroup);
        r.put("teamwork/saveuserproject", Team::addMembers);
        r.put("teamwork/updateuserprojectleader", q -> {
            member(q.p("id")).addProperty("IFLEADER", "1".equals(q.p("ifLeader")) ? "1" : "0");
            return ok("设置成功", null);
        });
        r.put("teamwork/removeuserproject", Team::removeMembers);
        r.put("teamwork/updateprojectdataspaceuser", Team::moveMember);
        r.put("teamwork/checkusertag", Team::checkTags);
        r.put("teamwork/getdefaultgroupvisible", Team::visible);
        r.put("teamwork/saveuservisibleingroup", Team::saveVisible);
        r.put("teamwork/getprojectarealist", q -> Str.arr(Str.where(Store.areas.values(), "PROJECTID", q.p("projectId"))));
        r.put("teamwork/saveprojectarea", Team::saveArea);
        r.put("teamwork/deleteprojectarea", q -> {
            for (String id : q.p("ids").split(",")) {
                if (Store.areas.remove(id.trim()) == null) {
                    throw new Fail("任务区域不存在");
                }
            }
            return ok("删除成功", null);
        });
        r.put("teamwork/getxzqhbycode", q -> Geo.divisions(q.p("code")));
        r.put("project/getuserprojectdetail", Team::memberDetail);
        r.put("project/findprojectareabyareaid", Team::areaGeoJson);
        r.put("teamwork/getlocationshare", Team::partnerLocations);
        r.put("teamwork/savelocationshare", Team::saveLocation);
        r.put("projectmobile/getdefaultconfig", q -> {
            JsonObject c = Store.configs.get(q.p("projectId") + "/" + q.p("userId"));
            return c == null ? ok("暂无配置", JsonNull.INSTANCE) : c;
        });
        r.put("projectmobile/savedefaultconfig", Team::saveConfig);
    }

    static JsonObject defaultGroup(String projectId) {
        JsonObject g = Str.first(Store.teamGroups.values(), "PROJECTID", projectId, "IFDEFAULT", "1");
        if (g == null) {
            String id = StubServer.id();
            g = Str.of("ID", id, "NAME", "默认分组", "PROJECTID", projectId, "CREATRTIME", now(), "IFDEFAULT", "1", "IFVISIBLEINGROUP", "1",
                    "TYPES", new JsonArray(), "AREAS", new JsonArray(), "MAPS", new JsonArray());
            Store.teamGroups.put(id, g);
        }
        return g;
    }

    private static JsonObject group(String id) {
        JsonObject g = Store.teamGroups.get(id);
        if (g == null) {
            throw new Fail("分组不存在");
        }
        return g;
    }

    private static JsonObject member(String id) {
        JsonObject m = Store.members.get(id);
        if (m == null) {
            throw new Fail("成员不存在");
        }
        return m;
    }

    private static JsonObject plain(JsonObject g) {
        return Str.pick(g, "ID", "NAME", "PROJECTID", "CREATRTIME", "IFDEFAULT", "IFVISIBLEINGROUP");
    }

    private static Object groupList(Req r) {
        Projects.project(r.p("projectId"));
        JsonArray out = new JsonArray();
        for (JsonObject g : Str.where(Store.teamGroups.values(), "PROJECTID", r.p("projectId"))) {
            out.add(plain(g));
        }
        return out;
    }

    private static Object userList(Req r) {
        JsonObject p = Projects.project(r.p("projectId"));
        JsonArray out = new JsonArray();
        for (JsonObject m : Str.where(Store.members.values(), "PROJECTID", r.p("projectId"))) {
            JsonObject u = Store.users.get(Str.s(m, "USERID"));
            JsonObject o = m.deepCopy();
            JsonObject f = Str.first(Store.friends.values(), "FROMUSERID", Str.s(p, "USERID"), "TOUSERID", Str.s(m, "USERID"));
            Str.merge(o, Str.of("GROUPNAME", Str.s(Store.teamGroups.get(Str.s(m, "GROUPID")), "NAME"),
                    "NAME", Str.s(u, "REALNAME").isEmpty() ? Str.s(u, "NAME") : Str.s(u, "REALNAME"), "MOBILE", Str.s(u, "MOBILE"),
                    "PHOTOPATH", StubServer.fileUrl(r, Str.s(u, "PHOTOPATH")), "ANOTHERNAME", Str.s(f, "ANOTHERNAME")));
            out.add(o);
        }
        return Str.of("TOTAL", out.size(), "DATA", out);
    }

    private static JsonObject groupInfo(JsonObject g) {
        return Str.of("GROUP", plain(g), "USERPROJECTAREALIST", Str.arr(g, "AREAS"), "USERPROJECTMAPLIST", Str.arr(g, "MAPS"),
                "USERPROJECTTYPELIST", Str.arr(g, "TYPES"));
    }

    /** No group ID creates a group; the three lists replace the group's lists. */
    private static Object saveGroup(Req r) {
        JsonObject j = r.obj("json");
        JsonObject in = Str.obj(j, "USERPROJECTGROUP");
        Projects.project(Str.s(in, "PROJECTID"));
        if (Str.s(in, "NAME").trim().isEmpty()) {
            throw new Fail("分组名称不能为空");
        }
        JsonObject g = Store.teamGroups.get(Str.s(in, "ID"));
        if (g == null) {
            String id = StubServer.id();
            g = Str.of("ID", id, "PROJECTID", Str.s(in, "PROJECTID"), "CREATRTIME", now(), "IFDEFAULT", "0", "IFVISIBLEINGROUP", "1");
            Store.teamGroups.put(id, g);
        }
        g.addProperty("NAME", Str.s(in, "NAME"));
        if (in.has("IFVISIBLEINGROUP")) {
            g.addProperty("IFVISIBLEINGROUP", Str.s(in, "IFVISIBLEINGROUP"));
        }
        String[][] lists = {{"USERPROJECTTYPELIST", "TYPES"}, {"USERPROJECTAREALIST", "AREAS"}, {"USERPROJECTMAPLIST", "MAPS"}};
        for (String[] l : lists) {
            JsonArray items = new JsonArray();
            for (JsonElement e : Str.arr(j, l[0])) {
                JsonObject o = e.getAsJsonObject();
                Str.merge(o, Str.of("GROUPID", Str.s(g, "ID"), "PROJECTID", Str.s(g, "PROJECTID")));
                if (Str.s(o, "ID").isEmpty()) {
                    o.addProperty("ID", StubServer.id());
                }
                if (Str.s(o, "CREATETIME").isEmpty()) {
                    o.addProperty("CREATETIME", now());
                }
                items.add(o);
            }
            g.add(l[1], items);
        }
        return ok("保存成功", Str.s(g, "ID"));
    }

    private static Object deleteGroup(Req r) {
        JsonObject g = group(r.p("groupId"));
        if ("1".equals(Str.s(g, "IFDEFAULT"))) {
            throw new Fail("默认分组不能删除");
        }
        String target = Str.s(defaultGroup(Str.s(g, "PROJECTID")), "ID");
        for (JsonObject m : Str.where(Store.members.values(), "GROUPID", Str.s(g, "ID"))) {
            m.addProperty("GROUPID", target);
        }
        Store.teamGroups.remove(Str.s(g, "ID"));
        return ok("删除成功", null);
    }

    private static Object addMembers(Req r) {
        for (JsonElement e : r.arr("json")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject p = Projects.project(Str.s(in, "PROJECTID"));
            String uid = Str.s(in, "USERID");
            if (!Store.users.containsKey(uid)) {
                throw new Fail("用户不存在");
            }
            String groupId = Store.teamGroups.containsKey(Str.s(in, "GROUPID")) ? Str.s(in, "GROUPID") : Str.s(defaultGroup(Str.s(p, "ID")), "ID");
            JsonObject m = Str.first(Store.members.values(), "PROJECTID", Str.s(p, "ID"), "USERID", uid);
            if (m != null) {
                m.addProperty("GROUPID", groupId);
                continue;
            }
            String id = StubServer.id();
            Store.members.put(id, Str.of("ID", id, "PROJECTID", Str.s(p, "ID"), "USERID", uid, "USERNAME", Accounts.name(uid),
                    "GROUPID", groupId, "IFLEADER", "1".equals(Str.s(in, "IFLEADER")) ? "1" : "0", "FRIENDID", Str.s(in, "FRIENDID"),
                    "CREATETIME", now(), "RKSJ", now()));
            Accounts.notice(uid, 2, "协同邀请", "邀请您参与协同任务“" + Str.s(p, "PROJECTNAME") + "”", Str.s(p, "USERID"), Str.s(p, "ID"));
            Hub.push(uid + "_teamwork_invite", Str.s(p, "ID"));
        }
        return ok("添加成功", null);
    }

    /** isDelete "1" also deletes the member's shapes in the project. */
    private static Object removeMembers(Req r) {
        for (JsonElement e : r.arr("json")) {
            JsonObject m = member(Str.s(e.getAsJsonObject(), "ID"));
            String projectId = Str.s(m, "PROJECTID");
            String uid = Str.s(m, "USERID");
            Store.members.remove(Str.s(m, "ID"));
            Store.locations.remove(projectId + "/" + uid);
            if ("1".equals(r.p("isDelete"))) {
                for (JsonObject s : Projects.shapesOf("PROJECTID", projectId)) {
                    if (Str.s(Str.obj(s, "DATASPACE"), "USERID").equals(uid)) {
                        Projects.deleteShape(Str.s(Str.obj(s, "DATASPACE"), "ID"));
                    }
                }
            }
            JsonObject p = Store.projects.get(projectId);
            Accounts.notice(uid, 3, "移出协同", "您已被移出协同任务“" + Str.s(p, "PROJECTNAME") + "”", Str.s(p, "USERID"), projectId);
            Hub.push(uid + "_teamwork_remove", projectId);
        }
        return ok("移除成功", null);
    }

    /** Moves a member to another group; with toUserId the member's shapes pass to that user. */
    private static Object moveMember(Req r) {
        String projectId = r.p("projectId");
        JsonObject m = Str.first(Store.members.values(), "PROJECTID", projectId, "USERID", r.p("fromUserId"));
        if (m == null) {
            throw new Fail("成员不存在");
        }
        m.addProperty("GROUPID", group(r.p("groupId")).get("ID").getAsString());
        String to = r.p("toUserId");
        if (!to.isEmpty() && Store.users.containsKey(to)) {
            for (JsonObject s : Projects.shapesOf("PROJECTID", projectId)) {
                JsonObject ds = Str.obj(s, "DATASPACE");
                if (Str.s(ds, "USERID").equals(r.p("fromUserId"))) {
                    Str.merge(ds, Str.of("USERID", to, "USERNAME", Accounts.name(to), "LASTTIME", now()));
                    Str.merge(Str.obj(s, "PROPERTY"), Str.of("USERID", to, "USERNAME", Accounts.name(to)));
                }
            }
        }
        return ok("移动成功", null);
    }

    /** RESULTSTATE says whether the member has shapes in the project; RV and RESULTDESCRIPTION carry the count. */
    private static Object checkTags(Req r) {
        int n = 0;
        for (JsonObject s : Projects.shapesOf("PROJECTID", r.p("projectId"))) {
            if (Str.s(Str.obj(s, "DATASPACE"), "USERID").equals(r.p("userId"))) {
                n++;
            }
        }
        return new StubServer.Env(n > 0, String.valueOf(n), StubServer.json(String.valueOf(n)));
    }

    private static Object visible(Req r) {
        List<JsonObject> groups = Str.where(Store.teamGroups.values(), "PROJECTID", r.p("projectId"));
        boolean all = !groups.isEmpty();
        for (JsonObject g : groups) {
            all &= "1".equals(Str.s(g, "IFVISIBLEINGROUP"));
        }
        return Str.of("PROJECTID", r.p("projectId"), "IFVISIBLEINGROUP", all ? "1" : "0");
    }

    private static Object saveVisible(Req r) {
        for (JsonElement e : r.arr("json")) {
            JsonObject g = group(Str.s(e.getAsJsonObject(), "GROUPID"));
            g.addProperty("IFVISIBLEINGROUP", "1".equals(Str.s(e.getAsJsonObject(), "VISIBLEINGROUP")) ? "1" : "0");
        }
        return ok("保存成功", null);
    }

    private static Object saveArea(Req r) {
        JsonObject j = r.obj("json");
        Projects.project(Str.s(j, "PROJECTID"));
        if (Str.s(j, "AREARANGE").trim().isEmpty()) {
            throw new Fail("任务区域范围不能为空");
        }
        JsonObject a = Store.areas.get(Str.s(j, "ID"));
        if (a != null) {
            Str.merge(a, j);
            return ok("保存成功", Str.s(a, "ID"));
        }
        String id = StubServer.id();
        j.addProperty("ID", id);
        if (Str.s(j, "CREATETIME").isEmpty()) {
            j.addProperty("CREATETIME", now());
        }
        Store.areas.put(id, j);
        return ok("保存成功", id);
    }

    private static Object memberDetail(Req r) {
        JsonObject p = Projects.project(r.p("projectId"));
        JsonObject m = Str.first(Store.members.values(), "PROJECTID", r.p("projectId"), "USERID", r.p("userId"));
        if (m == null) {
            throw new Fail("您不是该任务的协同成员");
        }
        JsonObject g = group(Str.s(m, "GROUPID"));
        JsonArray project = new JsonArray();
        project.add(Str.pick(p, "ID", "PROJECTNAME", "PROJECTREMARK", "ISMULTUSER", "USERNAME", "CREATETIME", "LASTTIME", "PROJECTPWD",
                "PROJECTSHAREURL", "USERID", "STATE"));
        JsonObject o = groupInfo(g);
        o.remove("GROUP");
        o.add("PROJECT", project);
        o.add("USERSELF", m);
        return o;
    }

    /** Categories a member may see: all, unless his group lists categories (none with IFALL="1"); then those, their sub- and parent categories. */
    static Set<String> allowedTypes(String projectId, String userId) {
        JsonObject m = Str.first(Store.members.values(), "PROJECTID", projectId, "USERID", userId);
        Set<String> listed = new HashSet<>();
        for (JsonElement e : m == null ? new JsonArray() : Str.arr(Store.teamGroups.get(Str.s(m, "GROUPID")), "TYPES")) {
            if ("1".equals(Str.s(e.getAsJsonObject(), "IFALL"))) {
                return null;
            }
            listed.add(Str.s(e.getAsJsonObject(), "TYPEID"));
        }
        if (listed.isEmpty()) {
            return null;
        }
        Set<String> ids = new HashSet<>();
        for (JsonObject t : Str.where(Store.types.values(), "PROJECTID", projectId)) {
            List<String> line = new ArrayList<>();
            for (String id = Str.s(t, "ID"); Store.types.containsKey(id) && !line.contains(id); id = Str.s(Store.types.get(id), "PID")) {
                line.add(id);
            }
            for (String id : line) {
                if (listed.contains(id)) {
                    ids.addAll(line);
                    break;
                }
            }
        }
        return ids;
    }

    /** RV: the area's GeoJSON Feature string (custom area, or the administrative division's extent). */
    private static Object areaGeoJson(Req r) {
        String custom = r.p("areaIdCustom");
        if (!custom.isEmpty()) {
            JsonObject a = Store.areas.get(custom);
            if (a == null) {
                throw new Fail("任务区域不存在");
            }
            return Str.s(a, "AREARANGE");
        }
        String area = Geo.divisionFeature(r.p("areaIdNoCustom"));
        if (area == null) {
            throw new Fail("行政区不存在");
        }
        return area;
    }

    /** Creator sees all members; a member sees his group's members when the group is visible or he leads it. */
    private static Object partnerLocations(Req r) {
        String projectId = r.p("projectId");
        String me = r.p("userId");
        JsonObject p = Projects.project(projectId);
        JsonObject mine = Str.first(Store.members.values(), "PROJECTID", projectId, "USERID", me);
        boolean creator = Str.s(p, "USERID").equals(me);
        JsonArray out = new JsonArray();
        for (JsonObject loc : Str.where(Store.locations.values(), "PROJECTID", projectId)) {
            String uid = Str.s(loc, "USERID");
            JsonObject m = Str.first(Store.members.values(), "PROJECTID", projectId, "USERID", uid);
            boolean sameGroup = mine != null && m != null && Str.s(m, "GROUPID").equals(Str.s(mine, "GROUPID"));
            boolean seen = creator || sameGroup && ("1".equals(Str.s(mine, "IFLEADER"))
                    || "1".equals(Str.s(Store.teamGroups.get(Str.s(mine, "GROUPID")), "IFVISIBLEINGROUP")));
            if (!uid.equals(me) && seen) {
                out.add(loc);
            }
        }
        return out;
    }

    private static Object saveLocation(Req r) {
        JsonObject j = r.obj("json");
        Projects.project(Str.s(j, "PROJECTID"));
        JsonObject loc = Str.of("USERID", Str.s(j, "USERID"), "PROJECTID", Str.s(j, "PROJECTID"), "USERNAME", Str.s(j, "USERNAME"),
                "NAME", Str.s(j, "NAME"), "LAT", Str.d(j, "LAT"), "LNG", Str.d(j, "LNG"), "ALTITUDE", Str.d(j, "ALTITUDE"),
                "CREATETIME", Str.s(j, "CREATETIME").isEmpty() ? now() : Str.s(j, "CREATETIME"));
        Store.locations.put(Str.s(j, "PROJECTID") + "/" + Str.s(j, "USERID"), loc);
        return ok("保存成功", null);
    }

    private static Object saveConfig(Req r) {
        JsonObject j = r.obj("json");
        Projects.project(Str.s(j, "PROJECTID"));
        JsonObject c = Str.of("USERID", Str.s(j, "USERID"), "PROJECTID", Str.s(j, "PROJECTID"),
                "STATE", "1".equals(Str.s(j, "STATE")) ? "1" : "0", "ISVIEWFRIEND", "1".equals(Str.s(j, "ISVIEWFRIEND")) ? "1" : "0");
        Store.configs.put(Str.s(j, "PROJECTID") + "/" + Str.s(j, "USERID"), c);
        return ok("保存成功", null);
    }
}
