// Replacement server for the app's backend (a stand-in), in-memory: all of its state, dropped by reset().
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    private Store() {
    }

    // accounts
    static Map<String, JsonObject> users;
    static Map<String, String> tokens;
    static Map<String, String> refreshTokens;
    /** Verification codes by phone number or e-mail. */
    static Map<String, String> codes;
    /** "<oauthType>:<openId>" to user id. */
    static Map<String, String> oauth;
    static Map<String, String> scans;
    static List<String> sos;
    static Map<String, JsonObject> feedbacks;
    static Map<String, JsonObject> contacts;
    static Map<String, JsonObject> notices;
    static Map<String, JsonObject> scores;
    static Map<String, JsonObject> footprints;
    // friends
    static Map<String, JsonObject> friendGroups;
    static Map<String, JsonObject> friends;
    static Map<String, JsonObject> applies;
    static List<JsonObject> chats;
    static Map<String, JsonObject> shares;
    static Map<String, JsonObject> traces;
    // projects and data
    static Map<String, JsonObject> projects;
    static Set<String> deletedProjects;
    static Map<String, JsonObject> habits;
    static Map<String, JsonObject> types;
    static Map<String, JsonObject> props;
    /** Style by category id. */
    static Map<String, JsonObject> styles;
    /** Shapes: {DATASPACE, PROPERTY, FILES:[{GUID, TYPE}]} by shape id. */
    static Map<String, JsonObject> shapes;
    /** Deleted shape ids by project id. */
    static Map<String, Set<String>> deletedShapes;
    static Map<String, JsonObject> uploads;
    /** File bytes by path under /files/. */
    static Map<String, byte[]> files;
    static Map<String, JsonObject> defaultIcons;
    static Map<String, JsonObject> customIcons;
    static Map<String, JsonObject> mapLayers;
    // team work
    static Map<String, JsonObject> teamGroups;
    static Map<String, JsonObject> members;
    static Map<String, JsonObject> areas;
    static Map<String, JsonObject> locations;
    static Map<String, JsonObject> configs;
    // app version reported by the version check
    static int versionCode;
    static String versionName;
    static boolean mustUpdate;

    static void reset() {
        users = new LinkedHashMap<>();
        tokens = new HashMap<>();
        refreshTokens = new HashMap<>();
        codes = new HashMap<>();
        oauth = new HashMap<>();
        scans = new HashMap<>();
        sos = new ArrayList<>();
        feedbacks = new LinkedHashMap<>();
        contacts = new LinkedHashMap<>();
        notices = new LinkedHashMap<>();
        scores = new LinkedHashMap<>();
        footprints = new LinkedHashMap<>();
        friendGroups = new LinkedHashMap<>();
        friends = new LinkedHashMap<>();
        applies = new LinkedHashMap<>();
        chats = new ArrayList<>();
        shares = new LinkedHashMap<>();
        traces = new LinkedHashMap<>();
        projects = new LinkedHashMap<>();
        deletedProjects = new HashSet<>();
        habits = new LinkedHashMap<>();
        types = new LinkedHashMap<>();
        props = new LinkedHashMap<>();
        styles = new HashMap<>();
        shapes = new LinkedHashMap<>();
        deletedShapes = new HashMap<>();
        uploads = new LinkedHashMap<>();
        files = new HashMap<>();
        defaultIcons = new LinkedHashMap<>();
        customIcons = new LinkedHashMap<>();
        mapLayers = new LinkedHashMap<>();
        teamGroups = new LinkedHashMap<>();
        members = new LinkedHashMap<>();
        areas = new LinkedHashMap<>();
        locations = new LinkedHashMap<>();
        configs = new LinkedHashMap<>();
        versionCode = 1;
        versionName = "1.0.0";
        mustUpdate = false;
        Accounts.seed();
        Projects.seed();
    }
}
