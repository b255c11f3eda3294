// Replacement server for the app's backend (a stand-in), in-memory: projects and their profession
// templates, categories ("project types") with attribute fields and styles, shapes with their files,
// copies/deletes/stops, file uploads, point icon resources, custom map layers, footprints and counts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import stubserver.StubServer.Fail;
import stubserver.StubServer.H;
import stubserver.StubServer.Req;

import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;

final class Projects {
    /**
     * Professions: id, name, description, then the template categories "type:name" a new project of it gets.
     * A version follows its group and its id begins with the group's id; the first row is the
     * standard version the app uses until the user picks one.
     */
    private static final String[][] PROFESSIONS = {
            {"fce8f930-d493-11eb-89af-000c2977b7fd", "标准版", "点线面通用分类", "0:兴趣点,1:线路,2:区域"},
            {"1", "通用", "通用标绘", ""},
            {"101", "通用标绘", "点线面通用分类", "0:兴趣点,1:线路,2:区域"},
            {"2", "林业", "林业调查", ""},
            {"201", "林业资源调查", "样地、林班与巡护线路", "0:样地,1:巡护线路,2:林班"},
            {"3", "国土", "国土巡查", ""},
            {"301", "国土执法巡查", "违法用地与巡查线路", "0:巡查点,1:巡查线路,2:违法用地图斑"}};
    private static final String[][] DEFAULT_ICONS = {
            {"red_flag.png", "0", "E53935"}, {"blue_pin.png", "0", "1E88E5"}, {"green_tree.png", "1", "43A047"},
            {"orange_house.png", "1", "FB8C00"}, {"purple_star.png", "2", "8E24AA"}, {"gray_dot.png", "2", "757575"}};

    private Projects() {
    }

    static void routes(Map<String, H> r) {
        r.put("upload/filesave", Projects::fileSave);
        r.put("upload/uploadshapefile", Projects::fileSave);
        r.put("project/getprojectlist", Projects::projectList);
        r.put("project/saveprojectdata", Projects::saveProject);
        r.put("project/deleteproject", Projects::deleteProject);
        r.put("project/copyprojectinfo", Projects::copyProject);
        r.put("project/saveporjecthabit", Projects::saveHabit);
        r.put("profession/getprofessionlist", q -> professions());
        r.put("projectcount/getmobileuseroptioncount", Projects::counts);
        r.put("projectmobile/saveuserfootprint", Projects::footprint);
        r.put("project/getprojecttypelist", Projects::typeList);
        r.put("projectmobile/uploadprojecttype", Projects::uploadTypes);
        r.put("project/createprojecttype", Projects::createType);
        r.put("project/checktagcount", q -> shapesOf("TYPEID", q.p("typeId")).size());
        r.put("project/updatetypepid", Projects::updatePid);
        r.put("project/deleteprojecttype", Projects::deleteTypes);
        r.put("project/deletetypeproperty", q -> Store.props.remove(q.p("propertyId")) == null ? Accounts.fail("属性不存在") : ok("删除成功", null));
        r.put("project/getpropertytreeinfo", q -> Str.arr(Store.props.containsKey(q.p("propertyid"))
                ? Str.obj(Store.props.get(q.p("propertyid")), "TREE") : new JsonObject(), "CHILDREN"));
        r.put("projectmobile/downloadprojectallinfo", Projects::download);
        r.put("projectmobile/uploadprojectallinfo", Projects::upload);
        r.put("dataspace/deletespacedatabyid", q -> {
            deleteShape(q.p("id"));
            return ok("删除成功", null);
        });
        r.put("projectmobile/downloadresourcesdefault", Projects::defaultIconZip);
        r.put("project/getdefaultresources", Projects::defaultIcons);
        r.put("projectmobile/downloadresourcescustom", Projects::customIconZip);
        r.put("dataspace/getcustominfo", Projects::customIcons);
        r.put("resource/getusermaplist", q -> {
            List<JsonObject> rows = Str.where(Store.mapLayers.values(), "USERID", q.p("userId"));
            return Str.of("TOTAL", rows.size(), "DATA", Str.arr(rows));
        });
        r.put("resource/saveusermap", Projects::saveMapLayer);
        r.put("resource/deleteusermap", q -> {
            for (String id : q.p("ids").split(",")) {
                if (Store.mapLayers.remove(id.trim()) == null) {
                    throw new Fail("图层不存在");
                }
            }
            return ok("删除成功", null);
        });
    }

    static void seed() {
        int sort = 1;
        for (String[] icon : DEFAULT_ICONS) {
            String id = StubServer.id();
            Store.files.put("PointIcons/Default/" + icon[0], StubServer.png(32, 32, Integer.parseInt(icon[2], 16)));
            Store.defaultIcons.put(id, Str.of("ID", id, "MC", icon[0], "PATH", "PointIcons/Default/" + icon[0], "PATH_EX", icon[0],
                    "CODE", "0", "CHILDTYPE", icon[1], "SORT", sort++, "TYPE", "0", "CREATETIME", "2021-01-01 00:00:00"));
        }
    }

    // ---- files ----

    /** FileSave: one part "file" stored under LJ/<guid>_<name>; UploadShapefile: all parts under LJ/<name>. */
    private static Object fileSave(Req r) {
        if (r.files.isEmpty()) {
            throw new Fail("没有上传文件");
        }
        String dir = r.p("LJ").replace('\\', '/');
        while (dir.endsWith("/")) {
            dir = dir.substring(0, dir.length() - 1);
        }
        boolean shapefile = r.key.endsWith("uploadshapefile");
        JsonArray out = new JsonArray();
        for (Object[] f : r.files) {
            String guid = StubServer.id();
            String name = new java.io.File((String) f[1]).getName();
            String path = (dir.isEmpty() ? "" : dir + "/") + (shapefile ? name : guid + "_" + name);
            byte[] data = (byte[]) f[2];
            Store.files.put(path, data);
            JsonObject up = Str.of("GUID", guid, "FILEPATH_EX", path, "FILENAME", name, "FILESIZE", data.length, "CREATETIME", now());
            Store.uploads.put(guid, up);
            out.add(Str.of("GUID", guid, "FILEPATH", StubServer.fileUrl(r, path), "FILEPATH_EX", path, "FILENAME", name));
        }
        return ok("上传成功", out);
    }

    // ---- projects ----

    static JsonObject project(String id) {
        JsonObject p = Store.projects.get(id);
        if (p == null) {
            throw new Fail("任务不存在或已被删除");
        }
        return p;
    }

    static List<String> memberIds(String projectId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject m : Str.where(Store.members.values(), "PROJECTID", projectId)) {
            ids.add(Str.s(m, "USERID"));
        }
        return ids;
    }

    /** A project as one user sees it: IDENTITYSTATE (1 creator of a team project, 2 member, 0 otherwise) and counts. */
    static JsonObject view(JsonObject p, String userId) {
        JsonObject o = p.deepCopy();
        String id = Str.s(p, "ID");
        o.addProperty("IDENTITYSTATE", !Str.s(p, "USERID").equals(userId) ? "2" : "1".equals(Str.s(p, "ISMULTUSER")) ? "1" : "0");
        o.addProperty("TAGCOUNT", shapesOf("PROJECTID", id).size());
        o.addProperty("TRACECOUNT", Str.where(Store.traces.values(), "PROJECTID", id).size());
        o.addProperty("TEAMWORKCOUT", memberIds(id).size());
        return o;
    }

    private static Object projectList(Req r) {
        JsonObject q = r.obj("projectParameter");
        String uid = Str.s(q, "USERID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Store.projects.values()) {
            if (Str.s(p, "USERID").equals(uid) || memberIds(Str.s(p, "ID")).contains(uid)) {
                rows.add(view(p, uid));
            }
        }
        for (Map.Entry<String, JsonElement> sort : Str.obj(q, "SORTDIC").entrySet()) {
            Comparator<JsonObject> c = Comparator.comparing(o -> Str.s(o, sort.getKey()));
            rows.sort("desc".equalsIgnoreCase(sort.getValue().getAsString()) ? c.reversed() : c);
        }
        return Str.of("DATA", Str.page(rows, Str.s(q, "PAGESIZE"), Str.s(q, "PAGEINDEX")), "TOTAL", rows.size());
    }

    private static Object saveProject(Req r) {
        JsonObject j = r.obj("json");
        for (String computed : new String[]{"IDENTITYSTATE", "TAGCOUNT", "TRACECOUNT", "TEAMWORKCOUT"}) {
            j.remove(computed);
        }
        if (Str.s(j, "PROJECTNAME").trim().isEmpty()) {
            throw new Fail("任务名称不能为空");
        }
        JsonObject p = Store.projects.get(Str.s(j, "ID"));
        if (p == null) {
            if (!Store.users.containsKey(Str.s(j, "USERID"))) {
                throw new Fail("用户不存在");
            }
            String id = Str.s(j, "ID").isEmpty() ? StubServer.id() : Str.s(j, "ID");
            p = Str.merge(Str.of("ID", id, "STATE", "1", "ISMULTUSER", "0", "CREATETIME", now()), j);
            p.addProperty("USERNAME", Accounts.name(Str.s(j, "USERID")));
            p.addProperty("LASTTIME", now());
            Store.projects.put(id, p);
            Team.defaultGroup(id);
            applyTemplate(p);
            return ok("任务创建成功", id);
        }
        boolean stopped = "1".equals(Str.s(p, "STATE")) && "0".equals(Str.s(j, "STATE"));
        Str.merge(p, j);
        p.addProperty("LASTTIME", now());
        if (stopped) {
            for (String m : memberIds(Str.s(p, "ID"))) {
                Accounts.notice(m, 5, "任务停用", "任务“" + Str.s(p, "PROJECTNAME") + "”已结束", Str.s(p, "USERID"), Str.s(p, "ID"));
                Hub.push(m + "_project_stop", Str.s(p, "ID"));
            }
        }
        return ok("保存成功", Str.s(p, "ID"));
    }

    private static void applyTemplate(JsonObject p) {
        for (String[] prof : PROFESSIONS) {
            if (!prof[0].equals(Str.s(p, "VERSIONID")) || prof[3].isEmpty()) {
                continue;
            }
            int sort = 1;
            for (String cat : prof[3].split(",")) {
                String id = StubServer.id();
                Store.types.put(id, Str.of("ID", id, "TYPE", cat.substring(0, 1), "POINTNAME", cat.substring(2), "PROJECTID", Str.s(p, "ID"),
                        "USERID", Str.s(p, "USERID"), "IFDEFAULT", "1", "LEVEL", 1, "PID", "", "COMMONID", id, "ISLAST", "1", "SORT", sort));
                String pid = StubServer.id();
                Store.props.put(pid, Str.of("ID", pid, "PROPERTYNAME", "备注", "PROPERTYNAMEEN", "remark", "TYPEID", id,
                        "USERID", Str.s(p, "USERID"), "PROPERTYTYPE", "1", "IFFILL", "0", "CHOOSEDICID", "", "SELECT2UNIT", "", "SORT", "1"));
                sort++;
            }
        }
    }

    private static Object deleteProject(Req r) {
        JsonObject p = project(r.p("id"));
        String id = Str.s(p, "ID");
        for (String m : memberIds(id)) {
            Accounts.notice(m, 4, "任务删除", "任务“" + Str.s(p, "PROJECTNAME") + "”已被删除", Str.s(p, "USERID"), id);
            Hub.push(m + "_project_delete", id);
        }
        Store.projects.remove(id);
        Store.deletedProjects.add(id);
        for (Map<String, JsonObject> t : Arrays.asList(Store.types, Store.members, Store.teamGroups, Store.areas, Store.locations,
                Store.configs, Store.habits)) {
            t.values().removeIf(o -> Str.s(o, "PROJECTID").equals(id));
        }
        Store.shapes.values().removeIf(s -> Str.s(Str.obj(s, "DATASPACE"), "PROJECTID").equals(id));
        Store.props.values().removeIf(o -> !Store.types.containsKey(Str.s(o, "TYPEID")));
        return ok("删除成功", null);
    }

    private static Object copyProject(Req r) {
        String uid = r.user();
        JsonObject p = project(r.p("projectId"));
        String from = Str.s(p, "ID");
        String to = StubServer.id();
        JsonObject copy = Str.merge(p.deepCopy(), Str.of("PROJECTNAME", Str.s(p, "PROJECTNAME") + "(副本)", "USERID", uid,
                "USERNAME", Accounts.name(uid), "CREATETIME", now(), "LASTTIME", now(), "STATE", "1"));
        copy.addProperty("ID", to);
        Store.projects.put(to, copy);
        Team.defaultGroup(to);
        Map<String, String> ids = new HashMap<>();
        for (JsonObject t : Str.where(Store.types.values(), "PROJECTID", from)) {
            ids.put(Str.s(t, "ID"), StubServer.id());
        }
        for (JsonObject t : Str.where(Store.types.values(), "PROJECTID", from)) {
            String nid = ids.get(Str.s(t, "ID"));
            JsonObject nt = Str.merge(t.deepCopy(), Str.of("PROJECTID", to, "USERID", uid, "COMMONID", nid,
                    "PID", ids.containsKey(Str.s(t, "PID")) ? ids.get(Str.s(t, "PID")) : Str.s(t, "PID")));
            nt.addProperty("ID", nid);
            Store.types.put(nid, nt);
            if (Store.styles.containsKey(Str.s(t, "ID"))) {
                Store.styles.put(nid, Str.merge(Store.styles.get(Str.s(t, "ID")).deepCopy(), Str.of("TYPEID", nid)));
            }
            for (JsonObject prop : Str.where(Store.props.values(), "TYPEID", Str.s(t, "ID"))) {
                JsonObject np = Str.merge(prop.deepCopy(), Str.of("TYPEID", nid, "USERID", uid));
                np.addProperty("ID", StubServer.id());
                Store.props.put(Str.s(np, "ID"), np);
            }
        }
        for (JsonObject s : shapesOf("PROJECTID", from)) {
            JsonObject ns = s.deepCopy();
            String sid = StubServer.id();
            JsonObject ds = Str.obj(ns, "DATASPACE");
            Str.merge(ds, Str.of("PROJECTID", to, "USERID", uid, "USERNAME", Accounts.name(uid), "LASTTIME", now(),
                    "TYPEID", ids.containsKey(Str.s(ds, "TYPEID")) ? ids.get(Str.s(ds, "TYPEID")) : ""));
            ds.addProperty("ID", sid);
            Str.merge(Str.obj(ns, "PROPERTY"), Str.of("PROJECTID", to, "SPACEDATAID", sid, "USERID", uid, "USERNAME", Accounts.name(uid)));
            Str.obj(ns, "PROPERTY").addProperty("ID", StubServer.id());
            Store.shapes.put(sid, ns);
        }
        return ok("复制成功", to);
    }

    private static Object saveHabit(Req r) {
        JsonObject j = r.obj("json");
        project(Str.s(j, "PROJECTID"));
        String key = Str.s(j, "PROJECTID") + "/" + Str.s(j, "USERID");
        j.addProperty("ID", key);
        j.addProperty("CREATETIME", now());
        Store.habits.put(key, j);
        return ok("保存成功", key);
    }

    private static JsonArray professions() {
        JsonArray out = new JsonArray();
        JsonObject parent = null;
        for (String[] p : PROFESSIONS) {
            JsonObject o = Str.of("ID", p[0], "PROFESSIONNAME", p[1], "PROFESSIONDESCRIPTION", p[2], "CHILDREN", new JsonArray());
            if (parent == null || !p[0].startsWith(Str.s(parent, "ID"))) {
                parent = o;
                out.add(o);
            } else {
                Str.arr(parent, "CHILDREN").add(o);
            }
        }
        return out;
    }

    private static Object counts(Req r) {
        String uid = r.p("userId");
        int team = 0;
        for (JsonObject p : Store.projects.values()) {
            boolean owner = Str.s(p, "USERID").equals(uid);
            if (owner && "1".equals(Str.s(p, "ISMULTUSER")) || !owner && memberIds(Str.s(p, "ID")).contains(uid)) {
                team++;
            }
        }
        return Str.of("PROJECTCOUNT", Str.where(Store.projects.values(), "USERID", uid).size(), "TEAMWORKCOUNT", team,
                "SPACEDATACOUNT", shapesOf("USERID", uid).size(), "FOOTCOUNT", Str.where(Store.footprints.values(), "USERID", uid).size());
    }

    /** One footprint per user and county. */
    private static Object footprint(Req r) {
        JsonObject j = r.obj("json");
        if (!Store.users.containsKey(Str.s(j, "USERID"))) {
            throw new Fail("用户不存在");
        }
        String key = Str.s(j, "USERID") + "/" + Str.s(j, "COUNTYCODE");
        j.addProperty("ID", key);
        j.addProperty("CREATETIME", now());
        Store.footprints.put(key, j);
        return ok("保存成功", null);
    }

    // ---- categories, attribute fields, styles ----

    private static Object typeList(Req r) {
        String projectId = r.p("projectId");
        project(projectId);
        Set<String> allowed = "2".equals(r.p("identityState")) ? Team.allowedTypes(projectId, r.p("userId")) : null;
        List<JsonObject> rows = Str.where(Store.types.values(), "PROJECTID", projectId);
        rows.sort(Comparator.comparingInt((JsonObject t) -> Str.i(t, "LEVEL")).thenComparingInt(t -> Str.i(t, "SORT")));
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) {
            if (allowed != null && !allowed.contains(Str.s(t, "ID"))) {
                continue;
            }
            JsonArray style = new JsonArray();
            if (Store.styles.containsKey(Str.s(t, "ID"))) {
                style.add(Store.styles.get(Str.s(t, "ID")));
            }
            List<JsonObject> fields = Str.where(Store.props.values(), "TYPEID", Str.s(t, "ID"));
            fields.sort(Comparator.comparingInt(f -> Str.i(f, "SORT")));
            JsonArray fieldsOut = new JsonArray();
            for (JsonObject f : fields) {
                JsonObject o = f.deepCopy();
                o.remove("TREE");
                fieldsOut.add(o);
            }
            out.add(Str.of("PROJECTTYPE", t, "TYPESTYLE", style, "TYPEPROPERTY", fieldsOut));
        }
        return out;
    }

    private static Object uploadTypes(Req r) {
        for (JsonElement e : r.arr("json")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject t = Str.obj(item, "PROJECTTYPE");
            String id = Str.s(t, "ID");
            project(Str.s(t, "PROJECTID"));
            if (id.isEmpty()) {
                throw new Fail("分类ID不能为空");
            }
            Store.types.put(id, Store.types.containsKey(id) ? Str.merge(Store.types.get(id), t) : t);
            if (item.has("TYPEPROPERTY")) {
                Store.props.values().removeIf(p -> Str.s(p, "TYPEID").equals(id));
                for (JsonElement p : Str.arr(item, "TYPEPROPERTY")) {
                    JsonObject prop = p.getAsJsonObject();
                    prop.addProperty("TYPEID", id);
                    if (Str.s(prop, "ID").isEmpty()) {
                        prop.addProperty("ID", StubServer.id());
                    }
                    Store.props.put(Str.s(prop, "ID"), prop);
                }
            }
            JsonObject style = Str.obj(item, "TYPESTYLE");
            if (style.size() > 0) {
                style.addProperty("TYPEID", id);
                if (Str.s(style, "ID").isEmpty()) {
                    style.addProperty("ID", StubServer.id());
                }
                Store.styles.put(id, style);
            }
        }
        return ok("保存成功", null);
    }

    /** state: what happens to the parent's shapes: 0 keep, 1 move to the new category, 2 delete. */
    private static Object createType(Req r) {
        JsonObject t = r.obj("json");
        project(Str.s(t, "PROJECTID"));
        String id = StubServer.id();
        t.addProperty("ID", id);
        if (Str.s(t, "COMMONID").isEmpty()) {
            t.addProperty("COMMONID", id);
        }
        Store.types.put(id, t);
        String pid = Str.s(t, "PID");
        if (Store.types.containsKey(pid)) {
            Store.types.get(pid).addProperty("ISLAST", "0");
            for (JsonObject s : shapesOf("TYPEID", pid)) {
                if ("1".equals(r.p("state"))) {
                    Str.obj(s, "DATASPACE").addProperty("TYPEID", id);
                    Str.obj(s, "DATASPACE").addProperty("LASTTIME", now());
                } else if ("2".equals(r.p("state"))) {
                    deleteShape(Str.s(Str.obj(s, "DATASPACE"), "ID"));
                }
            }
        }
        return ok("创建成功", id);
    }

    private static Object updatePid(Req r) {
        for (JsonElement e : r.arr("json")) {
            JsonObject j = e.getAsJsonObject();
            JsonObject t = Store.types.get(Str.s(j, "ID"));
            if (t == null) {
                throw new Fail("分类不存在");
            }
            t.addProperty("PID", Str.s(j, "PID"));
            t.add("SORT", j.get("SORT"));
            t.add("LEVEL", j.get("LEVEL"));
        }
        return ok("保存成功", null);
    }

    private static Object deleteTypes(Req r) {
        for (String id : r.p("typeId").split(",")) {
            if (Store.types.remove(id.trim()) == null) {
                continue;
            }
            Store.styles.remove(id.trim());
            Store.props.values().removeIf(p -> Str.s(p, "TYPEID").equals(id.trim()));
            for (JsonObject s : shapesOf("TYPEID", id.trim())) {
                Str.obj(s, "DATASPACE").addProperty("TYPEID", "");
                Str.obj(s, "DATASPACE").addProperty("LASTTIME", now());
            }
        }
        return ok("分类删除成功", null);
    }

    // ---- shapes ----

    /** Shapes whose DATASPACE field equals the value. */
    static List<JsonObject> shapesOf(String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : Store.shapes.values()) {
            if (Str.s(Str.obj(s, "DATASPACE"), key).equals(value)) {
                out.add(s);
            }
        }
        return out;
    }

    static void deleteShape(String id) {
        JsonObject s = Store.shapes.remove(id);
        if (s == null) {
            throw new Fail("标绘不存在");
        }
        Store.deletedShapes.computeIfAbsent(Str.s(Str.obj(s, "DATASPACE"), "PROJECTID"), k -> new HashSet<>()).add(id);
    }

    private static Object download(Req r) {
        String projectId = r.p("projectId");
        if (Store.deletedProjects.contains(projectId)) {
            return Str.of("ISDELETEPROJECT", true, "DELETEDATASPACELIST", new JsonArray(), "DATASPACEDTO", new JsonArray());
        }
        project(projectId);
        JsonArray deleted = new JsonArray();
        for (String id : Store.deletedShapes.getOrDefault(projectId, new HashSet<>())) {
            deleted.add(id);
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : shapesOf("PROJECTID", projectId)) {
            JsonObject ds = Str.obj(s, "DATASPACE");
            if (!Str.s(ds, "USERID").equals(r.p("userId")) || !r.p("time").isEmpty() && Str.s(ds, "LASTTIME").compareTo(r.p("time")) <= 0) {
                continue;
            }
            JsonArray props = new JsonArray();
            if (Str.obj(s, "PROPERTY").size() > 0) {
                props.add(Str.obj(s, "PROPERTY"));
            }
            JsonArray files = new JsonArray();
            for (JsonElement link : Str.arr(s, "FILES")) {
                JsonObject up = Store.uploads.get(Str.s(link.getAsJsonObject(), "GUID"));
                if (up == null) {
                    continue;
                }
                String path = Str.s(up, "FILEPATH_EX");
                files.add(Str.of("ID", Str.s(up, "GUID"), "PROJECTID", projectId, "DATACOLLECTID", Str.s(ds, "ID"),
                        "USERID", Str.s(ds, "USERID"), "USERNAME", Str.s(ds, "USERNAME"), "FILENAME", Str.s(up, "FILENAME"),
                        "FILEPATH", StubServer.fileUrl(r, path), "FILETYPE", path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : "",
                        "FILESIZE", Str.s(up, "FILESIZE"), "RKSJ", Str.s(up, "CREATETIME"), "TYPE", Str.s(link.getAsJsonObject(), "TYPE"),
                        "CREATETIME", Str.s(up, "CREATETIME")));
            }
            list.add(Str.of("DATASPACE", ds, "DATAPROPERTYLIST", props, "PROPERTYFILELIST", files));
        }
        return Str.of("ISDELETEPROJECT", false, "DELETEDATASPACELIST", deleted, "DATASPACEDTO", list);
    }

    /** Upsert by ProjectsDataspace.ID; the files given per attachment type are the whole set of that type. */
    private static Object upload(Req r) {
        JsonObject p = project(r.p("projectId"));
        Set<String> fresh = new HashSet<>(Arrays.asList(r.p("tempSpaceDataIds").split(",")));
        for (JsonElement e : r.arr("json")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject ds = Str.obj(item, "PROJECTSDATASPACE");
            String id = Str.s(ds, "ID");
            if (id.isEmpty()) {
                throw new Fail("标绘ID不能为空");
            }
            ds.addProperty("PROJECTID", Str.s(p, "ID"));
            JsonObject s = Store.shapes.get(id);
            boolean isNew = s == null;
            if (isNew) {
                s = Str.of("DATASPACE", new JsonObject(), "PROPERTY", new JsonObject(), "FILES", new JsonArray());
                Store.shapes.put(id, s);
            }
            Str.merge(Str.obj(s, "DATASPACE"), ds).addProperty("ID", id);
            Str.obj(s, "DATASPACE").addProperty("LASTTIME", now());
            JsonObject prop = Str.obj(item, "PROJECTSDATAPROPERTY");
            if (prop.size() > 0) {
                prop.addProperty("SPACEDATAID", id);
                if (Str.s(prop, "ID").isEmpty()) {
                    prop.addProperty("ID", StubServer.id());
                }
                s.add("PROPERTY", prop);
            }
            JsonArray files = new JsonArray();
            for (JsonElement f : Str.arr(item, "PROPERTYFILELIST")) {
                for (String guid : Str.s(f.getAsJsonObject(), "FILEIDS").split(",")) {
                    if (Store.uploads.containsKey(guid.trim())) {
                        files.add(Str.of("GUID", guid.trim(), "TYPE", Str.s(f.getAsJsonObject(), "TYPE")));
                    }
                }
            }
            s.add("FILES", files);
            Set<String> deleted = Store.deletedShapes.get(Str.s(p, "ID"));
            if (deleted != null) {
                deleted.remove(id);
            }
            if (isNew && fresh.contains(id) && Store.users.containsKey(Str.s(ds, "USERID"))) {
                Accounts.score(Str.s(ds, "USERID"), "BZ", "新增标绘", 1, 1);
            }
        }
        p.addProperty("LASTTIME", now());
        return ok("上传成功", null);
    }

    // ---- point icons ----

    private static MockResponse iconZip(List<JsonObject> icons) throws java.io.IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (JsonObject i : icons) {
            entries.put(Str.s(i, "MC"), Store.files.get(Str.s(i, "PATH")));
        }
        return StubServer.bin(StubServer.zip(entries), "application/zip");
    }

    /** Icons newer than "time" when given, all otherwise. */
    private static Object defaultIconZip(Req r) throws java.io.IOException {
        List<JsonObject> icons = new ArrayList<>();
        for (JsonObject i : Store.defaultIcons.values()) {
            if (r.p("time").isEmpty() || Str.s(i, "CREATETIME").compareTo(r.p("time")) > 0) {
                icons.add(i);
            }
        }
        return iconZip(icons);
    }

    private static Object defaultIcons(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject i : Store.defaultIcons.values()) {
            JsonObject o = i.deepCopy();
            o.addProperty("PATH", StubServer.fileUrl(r, Str.s(i, "PATH")));
            out.add(o);
        }
        return out;
    }

    private static Object customIconZip(Req r) throws java.io.IOException {
        return iconZip(Str.where(Store.customIcons.values(), "USERID", r.p("userId")));
    }

    private static Object customIcons(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject i : Str.where(Store.customIcons.values(), "USERID", r.p("userId"), "PROJECTID", r.p("projectId"))) {
            JsonObject o = i.deepCopy();
            o.addProperty("PATH", StubServer.fileUrl(r, Str.s(i, "PATH")));
            out.add(o);
        }
        return out;
    }

    static String addCustomIcon(String userId, String projectId, String name) {
        String id = StubServer.id();
        String path = "PointIcons/Custom/" + userId + "/" + name;
        Store.files.put(path, StubServer.png(32, 32, name.hashCode() & 0xFFFFFF));
        Store.customIcons.put(id, Str.of("ID", id, "MC", name, "PATH", path, "PATH_EX", "custom_" + name,
                "SORT", Store.customIcons.size() + 1, "USERID", userId, "PROJECTID", projectId, "CREATETIME", now()));
        return id;
    }

    // ---- custom map layers ----

    private static Object saveMapLayer(Req r) {
        JsonObject j = r.obj("json");
        if (Str.s(j, "NAME").trim().isEmpty() || Str.s(j, "URL").trim().isEmpty()) {
            throw new Fail("图层名称和地址不能为空");
        }
        JsonObject l = Store.mapLayers.get(Str.s(j, "ID"));
        if (l != null) {
            Str.merge(l, j);
            return ok("保存成功", Str.s(l, "ID"));
        }
        String id = StubServer.id();
        j.addProperty("ID", id);
        if (Str.s(j, "CREATETIME").isEmpty()) {
            j.addProperty("CREATETIME", now());
        }
        Store.mapLayers.put(id, j);
        return ok("添加成功", id);
    }

    /** The category name of a shape's TYPEID ("" when none). */
    static String typeName(String typeId) {
        return Str.s(Store.types.get(typeId), "POINTNAME");
    }

    /** The attribute label of a field key in a category (the key itself when unknown). */
    static String fieldLabel(String typeId, String key) {
        JsonObject f = Str.first(Store.props.values(), "TYPEID", typeId, "PROPERTYNAMEEN", key);
        return f == null || Str.s(f, "PROPERTYNAME").isEmpty() ? key : Str.s(f, "PROPERTYNAME");
    }

    /** A shape's attributes (DATAINFO, a JSON object of field key to value) by label, in order. */
    static Map<String, String> attributes(JsonObject shape) {
        Map<String, String> out = new LinkedHashMap<>();
        String typeId = Str.s(Str.obj(shape, "DATASPACE"), "TYPEID");
        String info = Str.s(Str.obj(shape, "PROPERTY"), "DATAINFO");
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(info).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                out.put(fieldLabel(typeId, e.getKey()), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        } catch (RuntimeException notAnObject) {
            if (!info.isEmpty()) {
                out.put("DATAINFO", info);
            }
        }
        String remark = Str.s(Str.obj(shape, "PROPERTY"), "REMARK");
        if (!remark.isEmpty()) {
            out.put("备注", remark);
        }
        return out;
    }

}
