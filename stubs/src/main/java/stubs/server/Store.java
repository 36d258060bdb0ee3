package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubs.server.Http.Json.obj;
import static stubs.server.Http.Json.str;

/**
 * The in-memory data of the stand-in servers (part of the program that stands in for the app's servers), seeded
 * from {@code stubs/server/seed.json}. Every request runs under this object's lock. Keys starting with "_" are
 * internal and never sent.
 */
final class Store {
    final JsonObject seed;
    final Map<String, JsonObject> companies = new LinkedHashMap<>();
    final Map<String, JsonObject> departments = new LinkedHashMap<>();
    /** Staff and robots by id (internal keys: _account, _password, _password_security, _update_dt). */
    final Map<String, JsonObject> staff = new LinkedHashMap<>();
    /** Groups by id (internal: _members [{id, group_alias, mute_status, create_dt, update_dt}], _notice). */
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** Join requests of groups needing approval. */
    final List<JsonObject> joinRequests = new ArrayList<>();
    /** user -> group id -> time faved. */
    final Map<String, Map<String, Long>> favGroups = new HashMap<>();
    /** Favorites by uid (internal: _owner). */
    final Map<String, JsonObject> favorites = new LinkedHashMap<>();
    /** user -> "type:target" -> conversation setting. */
    final Map<String, Map<String, JsonObject>> conversations = new HashMap<>();
    /** user -> star contact id -> {id, create_dt, update_dt}. */
    final Map<String, Map<String, JsonObject>> starContacts = new HashMap<>();
    /** user -> other user -> alias. */
    final Map<String, Map<String, String>> aliases = new HashMap<>();
    /** user -> friend -> since. */
    final Map<String, Map<String, Long>> friends = new HashMap<>();
    final List<JsonObject> friendRequests = new ArrayList<>();
    final Map<String, JsonObject> publicServices = new LinkedHashMap<>();
    /** user -> setting name -> value. */
    final Map<String, Map<String, String>> userSettings = new HashMap<>();
    /** user -> title -> login status entity. */
    final Map<String, Map<String, JsonObject>> presence = new HashMap<>();
    /** token (cookie / access token / authorization) -> user id. */
    final Map<String, String> sessions = new HashMap<>();
    /** verify tokens of the reset-password and register flows: token -> mobile. */
    final Map<String, String> verifyTokens = new HashMap<>();
    final Map<String, String> sentCodes = new HashMap<>();
    final Map<String, JsonObject> meetings = new LinkedHashMap<>();
    final Map<String, JsonObject> files = new HashMap<>();
    final Map<String, byte[]> fileData = new HashMap<>();
    /** What the servers sent through the IM server, oldest first: {uid, to (users) or a chat room target, type, sender, ...}. */
    final List<JsonObject> imMessages = new ArrayList<>();
    private int version = 1;
    private long lastTime;
    private int ids;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/stubs/server/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json missing from the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("version", version());
            companies.put(str(c, "id"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("portrait_url", "");
            d.addProperty("version", version());
            departments.put(str(d, "id"), d);
        }
        for (JsonElement e : seed.getAsJsonArray("staff")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            for (String k : new String[]{"account", "password", "password_security"}) {
                s.add("_" + k, s.remove(k));
            }
            s.addProperty("user_type", 0);
            s.addProperty("_update_dt", now);
            s.addProperty("version", version());
            staff.put(str(s, "id"), s);
        }
        for (JsonElement e : seed.getAsJsonArray("robots")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.add("_role", r.remove("role"));
            r.addProperty("user_type", Http.Json.num(r, "user_type", 2));
            r.addProperty("_update_dt", now);
            r.addProperty("version", version());
            staff.put(str(r, "id"), r);
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = newGroup(str(g, "id"), str(g, "name"), str(g, "manager_id"), Http.Json.strings(g,
                    "members"), 0);
            if (g.has("notice")) {
                group.add("_notice", obj("group_id", str(g, "id"), "title", "", "content", str(g, "notice"),
                        "creator_id", str(g, "notice_creator"), "create_dt", now));
                group.addProperty("notice", group.get("_notice").toString()); // the app keeps the notice object as JSON text
                group.addProperty("notice_update_dt", now);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("publicServices")) {
            JsonObject p = e.getAsJsonObject();
            String id = str(p, "id");
            JsonObject ps = obj("id", id, "name", str(p, "name"), "portrait_url", "", "description", str(p,
                    "description"),
                    "home_page_url", "", "state", 0, "type", Http.Json.num(p, "type", 1), "create_dt", now,
                    "update_dt", now,
                    "menu_info", obj("id", id, "menu", p.get("menu").toString(), "menu_enable", true, "input_enable",
                    true,
                            "update_dt", now));
            publicServices.put(id, ps);
        }
        for (JsonElement e : seed.getAsJsonArray("friends")) {
            JsonArray pair = e.getAsJsonArray();
            befriend(pair.get(0).getAsString(), pair.get(1).getAsString());
        }
    }

    // ---------------------------------------------------------------- clocks and ids

    /** Milliseconds, strictly increasing (so "changed after version" works within one millisecond too). */
    long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    /** Small version numbers for the int version fields. */
    int version() {
        return ++version;
    }

    String newId(String prefix) {
        return prefix + Long.toString(System.currentTimeMillis() % 100000000L, 36) + (++ids);
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Signs the user in under a new token. */
    String openSession(String userId) {
        String token = newToken();
        sessions.put(token, userId);
        return token;
    }

    /** Sends a verification code to a mobile (stand-in SMS gateway: the code is printed); returns it. */
    String sendCode(String mobile) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        sentCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": verification code " + code);
        return code;
    }

    /** Whether the code is the one sent to the mobile; a matching code is used up. */
    boolean takeCode(String mobile, String code) {
        String sent = sentCodes.get(mobile);
        if (sent == null || !sent.equals(code)) return false;
        sentCodes.remove(mobile);
        return true;
    }

    // ---------------------------------------------------------------- users

    /** The user of an account name, a mobile, an email or an id (null if none). */
    String findAccount(String name) {
        if (name == null) return null;
        for (JsonObject s : staff.values()) {
            if (name.equalsIgnoreCase(str(s, "_account", "")) || name.equals(str(s, "mobile"))
                    || name.equalsIgnoreCase(str(s, "email", "")) || name.equals(str(s, "id"))) {
                if (s.has("_password")) return str(s, "id");
            }
        }
        return null;
    }

    boolean checkPassword(String userId, String password) {
        JsonObject s = staff.get(userId);
        return s != null && password != null && password.equals(str(s, "_password"));
    }

    void setPassword(String userId, String password) {
        JsonObject s = staff.get(userId);
        s.addProperty("_password", password);
        s.addProperty("_password_security", 1);
    }

    String name(String userId) {
        JsonObject s = staff.get(userId);
        return s == null ? userId : str(s, "name", userId);
    }

    /** The user of a robot role ("group_approval", "file_transfer"). */
    String robot(String role) {
        for (JsonObject s : staff.values()) {
            if (role.equals(str(s, "_role"))) return str(s, "id");
        }
        return "";
    }

    /** Staff in the app server's shape (rce StaffInfo). */
    JsonObject staffJson(String id) {
        JsonObject s = staff.get(id);
        if (s == null) return null;
        JsonObject o = new JsonObject();
        String dept = str(s, "depart_id", "");
        JsonObject d = departments.get(dept);
        String managerId = d == null ? "" : str(d, "manager_id", "");
        o.addProperty("id", id);
        o.addProperty("name", str(s, "name"));
        o.addProperty("email", str(s, "email", ""));
        o.addProperty("mobile", str(s, "mobile", ""));
        o.addProperty("tel", str(s, "tel", ""));
        o.addProperty("alias", "");
        o.addProperty("portrait_url", str(s, "portrait_url", ""));
        o.addProperty("portrait_big_url", str(s, "portrait_big_url", ""));
        o.addProperty("depart_id", dept);
        o.addProperty("depart_name", d == null ? "" : str(d, "name"));
        o.addProperty("depart_path", String.join(",", orgPath(dept)));
        o.addProperty("company_id", companyOf(dept));
        o.addProperty("manager_id", managerId.equals(id) ? "" : managerId);
        o.addProperty("duty_name", str(s, "duty_name", ""));
        o.addProperty("supervisor_id", managerId.equals(id) ? "" : managerId);
        o.addProperty("supervisor_name", managerId.isEmpty() || managerId.equals(id) ? "" : name(managerId));
        o.addProperty("staff_no", str(s, "staff_no", ""));
        o.addProperty("code", str(s, "_account", id));
        o.addProperty("extra", "");
        o.addProperty("user_type", Http.Json.num(s, "user_type", 0));
        o.addProperty("state", 0);
        o.addProperty("is_executive", Http.Json.num(s, "is_executive", 0));
        o.addProperty("is_deleted", 0);
        o.addProperty("version", Http.Json.num(s, "version", 1));
        return o;
    }

    void touchStaff(String id) {
        JsonObject s = staff.get(id);
        s.addProperty("_update_dt", now());
        s.addProperty("version", version());
    }

    // ---------------------------------------------------------------- organization

    /** Org ids from the root company down to the given company / department. */
    List<String> orgPath(String orgId) {
        List<String> path = new ArrayList<>();
        String id = orgId;
        while (id != null && !id.isEmpty() && !path.contains(id)) {
            path.add(0, id);
            JsonObject o = departments.containsKey(id) ? departments.get(id) : companies.get(id);
            id = o == null ? null : str(o, "parent_id");
        }
        return path;
    }

    /** The org path as [{id, name}] from the root company down. */
    JsonArray orgPathJson(String orgId) {
        JsonArray out = new JsonArray();
        for (String id : orgPath(orgId)) out.add(obj("id", id, "name", orgName(id)));
        return out;
    }

    String orgName(String orgId) {
        JsonObject o = departments.containsKey(orgId) ? departments.get(orgId) : companies.get(orgId);
        return o == null ? "" : str(o, "name", "");
    }

    String companyOf(String orgId) {
        for (String id : orgPath(orgId)) {
            if (companies.containsKey(id)) return id;
        }
        return companies.isEmpty() ? "" : companies.keySet().iterator().next();
    }

    /** Staff directly in the org. */
    List<String> staffOf(String orgId) {
        List<String> out = new ArrayList<>();
        for (JsonObject s : staff.values()) {
            if (orgId.equals(str(s, "depart_id"))) out.add(str(s, "id"));
        }
        return out;
    }

    /** Child departments of an org. */
    List<String> childOrgs(String orgId) {
        List<String> out = new ArrayList<>();
        for (JsonObject d : departments.values()) {
            if (orgId.equals(str(d, "parent_id"))) out.add(str(d, "id"));
        }
        for (JsonObject c : companies.values()) {
            if (orgId.equals(str(c, "parent_id"))) out.add(str(c, "id"));
        }
        return out;
    }

    /** Staff anywhere under the org. */
    int memberCount(String orgId) {
        int n = staffOf(orgId).size();
        for (String child : childOrgs(orgId)) n += memberCount(child);
        return n;
    }

    // ---------------------------------------------------------------- groups

    JsonObject newGroup(String id, String name, String managerId, List<String> members, int type) {
        long now = now();
        JsonObject g = obj("id", id, "name", name, "portrait_url", "", "type", type, "depart_id", "", "max_count", 500,
                "member_count", 0, "manager_id", managerId, "creator_id", managerId, "organization_id", "", "notice",
                "",
                "notice_update_dt", 0, "version", version(), "is_all_mute", 0, "need_join_permit", 0, "group_status", 0,
                "invite_member", 7, "publish_group_notice", 1, "create_dt", now, "update_dt", now);
        g.add("_members", new JsonArray());
        groups.put(id, g);
        if (!members.contains(managerId) && managerId != null && !managerId.isEmpty()) addMember(g, managerId);
        for (String m : members) addMember(g, m);
        return g;
    }

    JsonObject member(JsonObject group, String userId) {
        for (JsonElement e : group.getAsJsonArray("_members")) {
            if (userId.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    List<String> memberIds(JsonObject group) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : group.getAsJsonArray("_members")) out.add(str(e.getAsJsonObject(), "id"));
        return out;
    }

    void addMember(JsonObject group, String userId) {
        if (userId == null || userId.isEmpty() || member(group, userId) != null) return;
        long now = now();
        group.getAsJsonArray("_members").add(obj("id", userId, "group_alias", "", "mute_status", 0, "create_dt", now,
                "update_dt", now));
        touchGroup(group);
    }

    void removeMember(JsonObject group, String userId) {
        JsonArray members = group.getAsJsonArray("_members");
        for (int i = members.size() - 1; i >= 0; i--) {
            if (userId.equals(str(members.get(i).getAsJsonObject(), "id"))) members.remove(i);
        }
        touchGroup(group);
    }

    void touchGroup(JsonObject group) {
        group.addProperty("member_count", group.getAsJsonArray("_members").size());
        group.addProperty("version", version());
        group.addProperty("update_dt", now());
    }

    // ---------------------------------------------------------------- the IM server

    /**
     * A server sends a message through the IM server (its conversation type and target, as the app's message class
     * encodes it): to the users named, the sender too, or with users null into the chat room target, for its members
     * but the sender. The IM client fetches it from the navigation address ({@link ImServer}).
     */
    void imSend(List<String> users, String type, String target, String sender, String objectName, JsonObject content) {
        JsonObject m = obj("uid", UUID.randomUUID().toString(), "type", type, "target", target, "sender", sender,
                "objectName", objectName, "content", content.toString(), "time", now());
        if (users != null) m.add("to", Http.Json.array(users));
        imMessages.add(m);
    }

    // ---------------------------------------------------------------- friends and settings

    void befriend(String a, String b) {
        long now = now();
        friends.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, now);
        friends.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, now);
    }

    <V> Map<String, V> of(Map<String, Map<String, V>> map, String user) {
        return map.computeIfAbsent(user == null ? "" : user, k -> new LinkedHashMap<>());
    }

    /** Copies without the internal "_" keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    /** Case-insensitive "contains" of a keyword in any of the texts. */
    static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.isEmpty()) return true;
        String k = keyword.toLowerCase();
        for (String t : texts) {
            if (t != null && t.toLowerCase().contains(k)) return true;
        }
        return false;
    }
}
