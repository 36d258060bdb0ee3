package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Http.Req;
import stubs.server.Http.Resp;
import stubs.server.Http.Router;

import static stubs.server.Http.Json.array;
import static stubs.server.Http.Json.num;
import static stubs.server.Http.Json.obj;
import static stubs.server.Http.Json.str;
import static stubs.server.Http.Json.strings;

/**
 * Stands in for the meeting server and the meeting-control server (paths {@code /api/meeting/...},
 * {@code /api/meetingControl/...}, {@code /api/user/...}; answers {"code", "msg", "data"}, code 10000 = success,
 * always HTTP 200). The user is the app server's session user (cookie) or the meeting sign-in's authorization.
 * Control actions also go to the meeting's IM chat room through the IM server ({@link Store#imSend}).
 */
final class MeetingServer {
    private static final int OK = 10000;
    private final Store db;

    MeetingServer(Store db) {
        this.db = db;
        long now = System.currentTimeMillis();
        for (JsonElement e : db.seed.getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            long start = now + num(m, "startInMinutes", 0) * 60000L;
            JsonObject meeting = newMeeting(str(m, "id"), str(m, "subject"), str(m, "number"), str(m, "password", ""),
                    str(m, "creatorId"), start, start + num(m, "minutes", 60) * 60000L);
            for (String u : strings(m, "members")) history(meeting).add(u);
        }
    }

    static Resp ok(Object data) {
        return Resp.json(200, obj("code", OK, "msg", "success", "data", data == null ? JsonNull.INSTANCE : data));
    }

    static Resp err(int code, String msg) {
        return Resp.json(200, obj("code", code, "msg", msg, "data", JsonNull.INSTANCE));
    }

    private static Http.Handler auth(Http.Handler h) {
        return q -> q.user == null ? err(10001, "access denied") : h.handle(q);
    }

    void register(Router r) {
        r.on("POST", "/api/meeting/schedule", auth(q -> {
            JsonObject b = q.body();
            long now = System.currentTimeMillis();
            long start = Http.Json.lng(str(b, "startDt"), now);
            long end = Http.Json.lng(str(b, "endDt"), start + 3600000L);
            if (start < now - 60000L) return err(16010, "start earlier than now");
            if (end < start) return err(16011, "end earlier than start");
            String number = str(b, "meetingNumber", "");
            if (number.isEmpty()) number = newNumber();
            else if (running(number) != null && !number.equals(personalNumber(q.user))) return err(16000, "number in use");
            JsonObject m = newMeeting(db.newId("m"), str(b, "subject", "会议"), number, str(b, "password", ""), q.user,
                    start, end);
            history(m).add(q.user);
            return ok(obj("id", str(m, "id"), "number", number));
        }));
        r.on("GET", "/api/meeting/history", auth(q -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : db.meetings.values()) {
                if (contains(history(m), q.user)) mine.add(m);
            }
            mine.sort((a, b) -> Long.compare(Http.Json.lng(str(b, "startDt"), 0), Http.Json.lng(str(a, "startDt"), 0)));
            int from = (int) Http.Json.lng(q.q("from"), 0);
            int size = (int) Http.Json.lng(q.q("size"), 20);
            JsonArray data = new JsonArray();
            for (int i = Math.max(0, from); i < Math.min(mine.size(), from + size); i++) {
                JsonObject m = mine.get(i);
                data.add(obj("id", str(m, "id"), "subject", str(m, "subject"), "number", str(m, "number"), "password",
                        str(m, "password"), "creatorId", str(m, "creatorId"), "startDt", m.get("startDt"), "endDt",
                        m.get("endDt"), "status", num(m, "status", 0)));
            }
            return ok(obj("data", data));
        }));
        r.on("GET", "/api/meeting/{id}", auth(q -> meeting(q, q.v("id"), m -> ok(info(m)))));
        r.on("DELETE", "/api/meeting/{id}", auth(q -> meeting(q, q.v("id"), m -> {
            remove(history(m), q.user);
            return ok(null);
        })));
        r.on("POST", "/api/meeting/join", auth(this::join));
        r.on("POST", "/api/meeting/leave", auth(q -> meeting(q, q.s("meetingId"), m -> {
            if (num(m, "status", 0) == 1) return err(16013, "meeting ended");
            if (!remove(members(m), q.user)) return err(16003, "user not in meeting");
            if (q.user.equals(str(m, "hostId")) && members(m).size() > 0) {
                newHost(q, m, members(m).get(0).getAsString());
            }
            if (q.user.equals(str(m, "speakerId"))) m.addProperty("speakerId", "");
            return ok(null);
        })));
        r.on("POST", "/api/meeting/end", auth(q -> host(q, q.s("meetingId"), m -> end(q, m))));
        r.on("POST", "/api/meeting/setting", auth(q -> host(q, q.s("meetingId"), m -> {
            JsonObject b = q.body();
            if (b.has("muteOnEnter")) m.addProperty("joinForceCloseMic", Http.Json.bool(b, "muteOnEnter"));
            if (b.has("lockMeeting")) m.addProperty("lockStatus", Http.Json.bool(b, "lockMeeting") ? 1 : 0);
            return ok(null);
        })));
        r.on("PUT", "/api/meeting/member/name", auth(q -> member(q, q.s("meetingId"), m -> {
            String name = str(q.body(), "name", "");
            m.getAsJsonObject("_names").addProperty(q.user, name);
            room(m, "SealMT:MeetingMemberNtfy", obj("type", 1, "targetId", q.user, "targetName", name));
            return ok(null);
        })));
        r.on("POST", "/api/meeting/member/batch", auth(q -> meeting(q, q.s("meetingId"), m -> {
            JsonArray out = new JsonArray();
            for (String id : strings(q.body(), "userIds")) {
                JsonObject s = db.staff.get(id);
                String name = str(m.getAsJsonObject("_names"), id, s == null ? id : str(s, "name"));
                out.add(obj("userId", id, "userName", name, "portrait", s == null ? "" : str(s, "portrait_url", ""),
                        "top", id.equals(str(m, "hostId")) || id.equals(str(m, "speakerId"))));
            }
            return ok(out);
        })));
        r.on("POST", "/api/meeting/record/start", auth(q -> member(q, q.s("meetingId"), m -> {
            if (num(m, "recordStatus", 0) == 1) return err(16007, "record start failed");
            m.addProperty("recordStatus", 1);
            return ok(null);
        })));
        r.on("POST", "/api/meeting/record/end", auth(q -> member(q, q.s("meetingId"), m -> {
            if (num(m, "recordStatus", 0) != 1) return err(16008, "record stop failed");
            m.addProperty("recordStatus", 0);
            m.getAsJsonArray("recordFileUrls").add(q.origin + "/files/record_" + str(m, "id") + "_"
                    + m.getAsJsonArray("recordFileUrls").size() + ".mp4");
            room(m, "SealMT:MeetingRecordNtfy", obj("action", 1));
            return ok(null);
        })));
        r.on("POST", "/api/meeting/whiteboard/create", auth(q -> member(q, q.s("meetingId"), m -> {
            JsonObject board = obj("type", 2, "hwUuid", "", "hwRoomToken", "", "rcUrl",
                    q.origin + "/web/whiteboard/" + str(m, "id"));
            m.add("_whiteboard", board);
            return ok(board);
        })));
        r.on("POST", "/api/meeting/whiteboard/delete", auth(q -> member(q, q.s("meetingId"), m -> {
            if (m.remove("_whiteboard") == null) return err(16004, "white board failed");
            return ok(null);
        })));
        // sealmeeting's control service (body carries meetingId)
        r.on("POST", "/api/meetingControl/kick", auth(q -> host(q, q.s("meetingId"), m -> kick(q, m))));
        r.on("POST", "/api/meetingControl/transferHost", auth(q -> host(q, q.s("meetingId"), m -> transferHost(q, m))));
        r.on("POST", "/api/meetingControl/speaker", auth(q -> host(q, q.s("meetingId"), m -> speaker(q, m, true))));
        r.on("POST", "/api/meetingControl/speaker/cancel", auth(q -> host(q, q.s("meetingId"), m -> speaker(q, m,
                false))));
        r.on("POST", "/api/meetingControl/device/control", auth(q -> host(q, q.s("meetingId"), m -> {
            String target = q.s("userId");
            if (!contains(members(m), target)) return err(16003, "user not in meeting");
            room(m, "RCMT:DeviceControlNtfy", obj("action", 1, "operatorId", q.user, "deviceType",
                    q.s("deviceType"), "status", q.s("status"), "targetIds", array(List.of(target))));
            return ok(null);
        })));
        // the meeting-control library (meeting id in the path)
        r.on("GET", "/api/meetingControl/{id}", auth(q -> meeting(q, q.v("id"), m -> ok(obj("hostId", str(m, "hostId"),
                "speakerId", str(m, "speakerId"), "lockStatus", num(m, "lockStatus", 0), "resourceShareExtra",
                str(m, "resourceShareExtra", ""))))));
        r.on("PUT", "/api/meetingControl/{id}/lockStatus", auth(q -> host(q, q.v("id"), m -> {
            m.addProperty("lockStatus", num(q.body(), "lockStatus", 0));
            return ok(null);
        })));
        // the app's stop after its /api/meeting/end: the ended room closes quietly
        r.on("POST", "/api/meetingControl/{id}/end", auth(q -> host(q, q.v("id"), m -> num(m, "status", 0) == 1
                ? ok(null) : end(q, m))));
        r.on("POST", "/api/meetingControl/{id}/deviceControl", auth(q -> host(q, q.v("id"), m -> {
            List<String> targets = strings(q.body(), "targetIds");
            room(m, "RCMT:DeviceControlNtfy", obj("action", 1, "operatorId", q.user, "deviceType",
                    q.s("deviceType"), "status", q.s("status"), "targetIds", array(targets)));
            return ok(null);
        })));
        r.on("POST", "/api/meetingControl/{id}/deviceControl/accept", auth(q -> member(q, q.v("id"), m -> device(q, m,
                2))));
        r.on("POST", "/api/meetingControl/{id}/deviceControl/reject", auth(q -> member(q, q.v("id"), m -> device(q, m,
                3))));
        r.on("POST", "/api/meetingControl/{id}/kick", auth(q -> host(q, q.v("id"), m -> kick(q, m))));
        r.on("POST", "/api/meetingControl/{id}/transferHost", auth(q -> host(q, q.v("id"), m -> transferHost(q, m))));
        r.on("POST", "/api/meetingControl/{id}/setSpeaker", auth(q -> host(q, q.v("id"), m -> speaker(q, m, true))));
        r.on("POST", "/api/meetingControl/{id}/unSetSpeaker", auth(q -> host(q, q.v("id"), m -> speaker(q, m, false))));
        r.on("POST", "/api/meetingControl/{id}/shareResource/start", auth(q -> member(q, q.v("id"), m -> {
            String current = str(m, "resourceShareExtra", "");
            if (!current.isEmpty() && !q.user.equals(str(m, "_sharer"))) return err(17004,
                    "another resource is shared");
            String extra = str(q.body(), "extra", "");
            m.addProperty("resourceShareExtra", extra);
            m.addProperty("_sharer", q.user);
            room(m, "RCMT:MeetingNtfy", obj("action", 1, "operatorId", q.user, "data", obj("extra", extra)));
            return ok(null);
        })));
        r.on("POST", "/api/meetingControl/{id}/shareResource/end", auth(q -> member(q, q.v("id"), m -> {
            String extra = str(m, "resourceShareExtra", "");
            if (extra.isEmpty()) return err(17001, "not exists");
            m.addProperty("resourceShareExtra", "");
            m.remove("_sharer");
            room(m, "RCMT:MeetingNtfy", obj("action", 2, "operatorId", q.user, "data", obj("extra", extra)));
            return ok(null);
        })));

        // meeting users (the SMS sign-in is not used by the app's screens, but served)
        r.on("POST", "/api/user/sendCode", q -> {
            String phone = q.s("phone");
            if (phone == null || db.findAccount(phone) == null) return err(10100, "no user");
            db.sendCode(phone);
            return ok(null);
        });
        r.on("PUT", "/api/user/modify", auth(q -> {
            JsonObject s = db.staff.get(q.user);
            if (q.s("name") != null) s.addProperty("name", q.s("name"));
            if (q.s("portrait") != null) s.addProperty("portrait_url", q.s("portrait"));
            db.touchStaff(q.user);
            return ok(null);
        }));
        r.on("POST", "/api/user/refreshToken", auth(q -> ok(obj("imToken", "imtoken:" + q.user))));
        r.on("GET", "/api/user/getImageToken", auth(q -> ok(obj("type", 1, "uploadToken", db.newToken()))));
        r.on("GET", "/api/appversion/latest", q -> {
            JsonObject release = db.seed.has("release") ? db.seed.getAsJsonObject("release") : new JsonObject();
            return ok(obj("versionCode", String.valueOf(num(release, "versionCode", 1)), "releaseNote",
                    str(release, "description", ""), "downloadUrl", q.origin + "/files/app-release.apk", "forceUpgrade",
                    Http.Json.bool(release, "mandatory")));
        });
    }

    /** POST /api/user/login with phone + verifyCode (meeting SMS sign-in). */
    Resp smsLogin(Req q) {
        String phone = q.s("phone");
        String user = db.findAccount(phone);
        if (user == null) return err(10100, "no user");
        if (!db.takeCode(phone, q.s("verifyCode"))) return err(10006, "bad params");
        String auth = db.openSession(user);
        JsonObject s = db.staff.get(user);
        return ok(obj("id", user, "name", str(s, "name"), "portrait", str(s, "portrait_url", ""), "imToken",
                "imtoken:" + user,
                "authorization", auth, "personalMeetingNumber", personalNumber(user), "joinMeetingPassword", ""));
    }

    /** POST /api/user/login with appKey / voipToken (meeting-control sign-in). */
    Resp controlLogin(Req q) {
        String user = q.user;
        String token = q.s("voipToken");
        if (user == null && token != null && token.startsWith("imtoken:")) user = token.substring(8);
        if (user == null || !db.staff.containsKey(user)) return err(10001, "access denied");
        return ok(obj("rcmtToken", db.openSession(user)));
    }

    // ---------------------------------------------------------------- actions

    private Resp join(Req q) {
        JsonObject b = q.body();
        String id = str(b, "meetingId", "");
        String number = str(b, "meetingNumber", "");
        JsonObject m;
        if (!id.isEmpty()) {
            m = db.meetings.get(id);
            if (m == null) return err(16001, "meeting does not exist");
        } else {
            if (number.isEmpty()) return err(16014, "no meeting number");
            m = running(number);
            if (m == null) {
                long now = System.currentTimeMillis();
                m = newMeeting(db.newId("m"), str(b, "subject", db.name(q.user) + "的会议"), number, "", q.user, now,
                        now + 3600000L);
            }
        }
        if (num(m, "status", 0) == 1) return err(16013, "meeting ended");
        boolean already = contains(members(m), q.user);
        if (!already) {
            String pw = str(m, "password", "");
            String given = str(b, "password", "");
            if (!pw.isEmpty() && !q.user.equals(str(m, "creatorId"))) {
                if (given.isEmpty()) return err(16006, "password needed");
                if (!pw.equals(given)) return err(16005, "wrong password");
            }
            if (num(m, "lockStatus", 0) == 1) return err(16002, "meeting locked");
            members(m).add(q.user);
        }
        if (!contains(history(m), q.user)) history(m).add(q.user);
        if (str(m, "hostId", "").isEmpty()) m.addProperty("hostId", q.user);
        String userName = str(b, "userName", "");
        if (!userName.isEmpty()) m.getAsJsonObject("_names").addProperty(q.user, userName);
        return ok(obj("id", str(m, "id"), "subject", str(m, "subject"), "number", str(m, "number"), "password",
                str(m, "password"), "startDt", m.get("startDt"), "endDt", m.get("endDt"), "joinForceCloseMic",
                Http.Json.bool(m, "joinForceCloseMic"), "joinForceCloseCamera", Http.Json.bool(m,
                        "joinForceCloseCamera")));
    }

    private Resp end(Req q, JsonObject m) {
        if (num(m, "status", 0) == 1) return err(16013, "meeting ended");
        long now = System.currentTimeMillis();
        m.addProperty("status", 1);
        m.addProperty("startDt", Math.min(Http.Json.lng(str(m, "startDt"), now), now));
        m.addProperty("endDt", Math.min(Http.Json.lng(str(m, "endDt"), now), now));
        m.add("_members", new JsonArray());
        room(m, "RCMT:MeetingNtfy", obj("action", 3, "operatorId", q.user, "data", obj("extra", "")));
        return ok(null);
    }

    private Resp kick(Req q, JsonObject m) {
        String target = q.s("userId");
        if (!remove(members(m), target)) return err(16003, "user not in meeting");
        if (target.equals(str(m, "speakerId"))) m.addProperty("speakerId", "");
        room(m, "RCMT:MemberControlNtfy", obj("action", 1, "operatorId", q.user, "targetId", target));
        return ok(null);
    }

    private Resp transferHost(Req q, JsonObject m) {
        String target = q.s("userId");
        if (!contains(members(m), target)) return err(16003, "user not in meeting");
        newHost(q, m, target);
        return ok(null);
    }

    private void newHost(Req q, JsonObject m, String target) {
        m.addProperty("hostId", target);
        room(m, "RCMT:MemberControlNtfy", obj("action", 2, "operatorId", q.user, "targetId", target));
    }

    private Resp speaker(Req q, JsonObject m, boolean set) {
        String target = q.s("userId");
        if (!contains(members(m), target)) return err(16003, "user not in meeting");
        boolean is = target.equals(str(m, "speakerId"));
        if (set && is) return err(17003, "user is speaker");
        if (!set && !is) return err(17002, "user not speaker");
        m.addProperty("speakerId", set ? target : "");
        room(m, "RCMT:MemberControlNtfy", obj("action", set ? 3 : 4, "operatorId", q.user, "targetId", target));
        return ok(null);
    }

    private Resp device(Req q, JsonObject m, int action) {
        room(m, "RCMT:DeviceControlNtfy", obj("action", action, "operatorId", q.user, "deviceType",
                q.s("deviceType"), "status", q.s("status"), "targetIds", array(List.of(q.user))));
        return ok(null);
    }

    // ---------------------------------------------------------------- store helpers

    interface Action {
        Resp run(JsonObject meeting) throws Exception;
    }

    private Resp meeting(Req q, String id, Action a) throws Exception {
        JsonObject m = id == null ? null : db.meetings.get(id);
        return m == null ? err(16001, "meeting does not exist") : a.run(m);
    }

    private Resp member(Req q, String id, Action a) throws Exception {
        return meeting(q, id, m -> contains(members(m), q.user) ? a.run(m) : err(16003, "user not in meeting"));
    }

    private Resp host(Req q, String id, Action a) throws Exception {
        return meeting(q, id, m -> q.user.equals(str(m, "hostId")) ? a.run(m) : err(10001, "access denied"));
    }

    private JsonObject newMeeting(String id, String subject, String number, String password, String creator, long start,
                                  long end) {
        JsonObject m = obj("id", id, "subject", subject, "number", number, "password", password, "creatorId", creator,
                "startDt", start, "endDt", end, "status", 0, "recordStatus", 0, "joinForceCloseMic", false,
                "joinForceCloseCamera", false, "recordFileUrls", new JsonArray(), "hostId", "", "speakerId", "",
                "lockStatus", 0, "resourceShareExtra", "", "_members", new JsonArray(), "_history", new JsonArray(),
                "_names", new JsonObject());
        db.meetings.put(id, m);
        return m;
    }

    private JsonObject info(JsonObject m) {
        return obj("id", str(m, "id"), "subject", str(m, "subject"), "number", str(m, "number"), "password",
                str(m, "password"), "startDt", m.get("startDt"), "endDt", m.get("endDt"), "status", num(m, "status", 0),
                "recordStatus", num(m, "recordStatus", 0), "joinForceCloseMic", Http.Json.bool(m, "joinForceCloseMic"),
                "joinForceCloseCamera", Http.Json.bool(m, "joinForceCloseCamera"), "recordFileUrls",
                m.get("recordFileUrls").deepCopy());
    }

    private JsonObject running(String number) {
        for (JsonObject m : db.meetings.values()) {
            if (number.equals(str(m, "number")) && num(m, "status", 0) == 0) return m;
        }
        return null;
    }

    private String newNumber() {
        String n;
        do {
            n = String.valueOf(100000000 + (int) (Math.random() * 899999999));
        } while (running(n) != null);
        return n;
    }

    /** A user's personal meeting number (stable: derived from the id). */
    String personalNumber(String user) {
        return String.valueOf(900000000L + Math.abs((long) user.hashCode()) % 99999999L);
    }

    private static JsonArray members(JsonObject m) {
        return m.getAsJsonArray("_members");
    }

    private static JsonArray history(JsonObject m) {
        return m.getAsJsonArray("_history");
    }

    private static boolean contains(JsonArray a, String id) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(id)) return true;
        }
        return false;
    }

    private static boolean remove(JsonArray a, String id) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(id)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A notice into the meeting's chat room, sent by the meeting server itself: every member hears it, the operator too. */
    private void room(JsonObject m, String objectName, JsonObject content) {
        db.imSend(null, "CHATROOM", str(m, "id"), "meetingServer", objectName, content);
    }
}
