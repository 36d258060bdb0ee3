/*
 * Serves JSON over HTTP for sign-in, passwords, staff and organization, friends, groups,
 * favorites, conversation settings, presence, QR login, public services, app versions and file
 * upload/download, once register has installed every route on a Router. Handlers read and change
 * the shared Store, and most answer through ok or err with a code/message/result body, where 10000
 * is success. The auth wrapper turns away requests with no user with 10108, and the group routes
 * check first that the group exists, then that the caller is a member or the manager. Group and
 * join-request changes go out to members as IM messages through the Store's imSend. Sign-in with a
 * wrong password counts failures per account in this instance and locks the account for ten
 * minutes at the fifth; QR login moves a token from scanned by a user to confirmed.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.Http.Req;
import stubs.server.Http.Resp;
import stubs.server.Http.Router;

import static stubs.server.Http.Json.array;
import static stubs.server.Http.Json.num;
import static stubs.server.Http.Json.obj;
import static stubs.server.Http.Json.str;
import static stubs.server.Http.Json.strings;

/**
 * Stands in for the app server (paths under {@code /api}, answers {"code", "message", "result"}, code 10000 =
 * success): configuration, sign-in and passwords, staff and organization, friends, groups, favorite groups,
 * conversation settings, favorites, presence, devices, QR login, public services, pins, app versions, the media
 * server ({@code /files}) and the company gateway paths that GroupTask names by a fixed address.
 */
final class AppServer {
    static final String SESSION_COOKIE = "rce_session";
    private static final int OK = 10000;
    private static final int LOCK_AFTER = 5;
    private static final long LOCK_MILLIS = 10 * 60 * 1000L;
    private static final long REQUEST_TIMEOUT = 7L * 24 * 3600 * 1000;
    private static final String RELEASE_APK = "app-release.apk";

    private final Store db;
    private final WorkServer work;
    private final MeetingServer meeting;
    private final Map<String, Integer> failures = new LinkedHashMap<>();
    private final Map<String, Long> lockedUntil = new LinkedHashMap<>();
    private final Map<String, String> qrLogins = new LinkedHashMap<>();

    AppServer(Store db, WorkServer work, MeetingServer meeting) {
        this.db = db;
        this.work = work;
        this.meeting = meeting;
    }

    static Resp ok(Object result) {
        return Resp.json(200, obj("code", OK, "message", "success", "result",
                result == null ? JsonNull.INSTANCE : result));
    }

    static Resp err(int code, String message) {
        return Resp.json(200, obj("code", code, "message", message, "result", JsonNull.INSTANCE));
    }

    /** A handler that needs a signed-in user (else 10108). */
    private static Http.Handler auth(Http.Handler h) {
        return q -> q.user == null ? err(10108, "no login") : h.handle(q);
    }

    void register(Router r) {
        // configuration, versions, pages
        r.on("GET", "/api/configuration/all", this::configuration);
        r.on("GET", "/api/misc/version", this::version);
        r.on("GET", "/api/agreement.html",
                q -> Resp.html("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
                + "<body><h3>用户协议与隐私政策</h3><p>本应用仅在公司内部使用。</p></body></html>"));
        r.on("GET", "/api/appversion", q -> ok(appVersion(q)));
        r.on("GET", "/api/appversion/all", q -> ok(obj("data", array(Collections.singletonList(appVersion(q))))));
        r.on("GET", "/api/user/get_image_token", auth(q -> ok(obj("token", db.newToken(),
                "server", q.origin.substring(7) + "/files/upload", "domain", q.origin.substring(7) + "/files"))));
        r.on("POST", "/files/upload", this::upload);
        r.on("POST", "/api/oss/file/upload", this::upload);
        r.on("GET", "/files/{name}", this::download);

        // sign-in and passwords
        r.on("POST", "/api/user/login", q -> {
            JsonObject b = q.body();
            if (b.has("phone")) return meeting.smsLogin(q);
            if (b.has("appKey") || b.has("voipToken")) return meeting.controlLogin(q);
            if (b.has("agent") || b.has("device_info")) return login(q);
            return work.login(q);
        });
        r.on("POST", "/api/user/security_login", this::login);
        r.on("POST", "/api/user/login_refresh", this::loginRefresh);
        r.on("POST", "/api/user/logout", q -> {
            if (q.user != null) setPresence(q.user, "Login_Status_Mobile", "offline");
            db.sessions.remove(q.cookie(SESSION_COOKIE));
            return ok(null).header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        });
        r.on("POST", "/api/user/refresh_token", auth(q -> ok(obj("token", "imtoken:" + q.user))));
        Http.Handler verify = auth(q -> db.checkPassword(q.user, q.s("password")) ? ok(true)
                : err(10101, "username and password not match"));
        r.on("POST", "/api/user/verify_password", verify);
        r.on("POST", "/api/user/security_verify_password", verify);
        Http.Handler change = auth(q -> {
            if (!db.checkPassword(q.user, q.s("old_password"))) return err(10126, "old password invalid");
            String pw = q.s("new_password");
            if (!passwordOk(pw)) return err(10103, "password format error");
            db.setPassword(q.user, pw);
            return ok(null);
        });
        r.on("POST", "/api/user/change_password", change);
        r.on("POST", "/api/user/security_change_password", change);
        r.on("POST", "/api/user/resetpwd/send_code/{mobile}", q -> {
            if (db.findAccount(q.v("mobile")) == null) return err(10100, "user not found");
            return ok(obj("code", db.sendCode(q.v("mobile"))));
        });
        r.on("POST", "/api/user/register/send_code/{mobile}", q -> {
            if (db.findAccount(q.v("mobile")) != null) return err(10121, "user exist");
            return ok(obj("code", db.sendCode(q.v("mobile"))));
        });
        r.on("POST", "/api/user/verify_code/{mobile}/{code}", q -> {
            String sent = db.sentCodes.get(q.v("mobile"));
            if (sent == null) return err(10118, "not send code yet");
            if (!sent.equals(q.v("code"))) return err(10120, "verify code error");
            String token = db.newToken();
            db.verifyTokens.put(token, q.v("mobile"));
            return ok(obj("verify_token", token));
        });
        Http.Handler reset = q -> {
            String mobile = db.verifyTokens.get(q.s("verify_token"));
            if (mobile == null) return err(10119, "not verify code yet");
            String user = db.findAccount(mobile);
            if (user == null) return err(10100, "user not found");
            if (!passwordOk(q.s("new_password"))) return err(10103, "password format error");
            db.verifyTokens.remove(q.s("verify_token"));
            db.setPassword(user, q.s("new_password"));
            return ok(null);
        };
        r.on("POST", "/api/user/reset_password", reset);
        r.on("POST", "/api/user/security_reset_password", reset);
        Http.Handler register = q -> {
            String mobile = db.verifyTokens.get(q.s("verify_token"));
            if (mobile == null || !mobile.equals(q.s("tel"))) return err(10119, "not verify code yet");
            if (db.findAccount(mobile) != null) return err(10121, "user exist");
            if (!passwordOk(q.s("password"))) return err(10103, "password format error");
            String id = db.newId("v");
            JsonObject visitor = obj("id", id, "name", q.s("name"), "mobile", mobile, "zip", q.s("zip"), "depart_id",
                    "",
                    "user_type", 1, "_account", mobile, "_password", q.s("password"), "_password_security", 1,
                    "_update_dt", db.now(), "version", db.version());
            db.staff.put(id, visitor);
            db.verifyTokens.remove(q.s("verify_token"));
            return ok(obj("id", id, "name", q.s("name")));
        };
        r.on("POST", "/api/user/register", register);
        r.on("POST", "/api/user/security_register", register);

        // staff and users
        r.on("GET", "/api/staffs/{id}", auth(q -> {
            JsonObject s = db.staffJson(q.v("id"));
            return s == null ? err(10500, "staff not found") : ok(s);
        }));
        r.on("POST", "/api/staffs/batch", auth(q -> {
            JsonArray data = new JsonArray();
            for (String id : strings(q.body(), "ids")) {
                JsonObject s = db.staffJson(id);
                if (s != null) data.add(s);
            }
            return ok(obj("timestamp", db.now(), "data", data));
        }));
        r.on("GET", "/api/staffs/diff/{version}", auth(q -> {
            long since = Http.Json.lng(q.v("version"), 0);
            JsonArray data = new JsonArray();
            for (JsonObject s : db.staff.values()) {
                if (Http.Json.lng(str(s, "_update_dt"), 0) > since) data.add(db.staffJson(str(s, "id")));
            }
            return ok(obj("timestamp", db.now(), "data", data));
        }));
        r.on("GET", "/api/user/{id}", auth(q -> {
            JsonObject s = db.staff.get(q.v("id"));
            if (s == null) return err(10100, "user not found");
            return ok(obj("id", q.v("id"), "name", str(s, "name"), "portrait_url", str(s, "portrait_url", ""),
                    "user_type", num(s, "user_type", 0)));
        }));
        r.on("PUT", "/api/staffs/{id}/portrait", auth(q -> {
            JsonObject s = db.staff.get(q.v("id"));
            if (s == null) return err(10500, "staff not found");
            if (!q.v("id").equals(q.user)) return err(10102, "unauthorized");
            s.addProperty("portrait_url", q.s("portrait_url"));
            s.addProperty("portrait_big_url", str(q.body(), "portrait_big_url", q.s("portrait_url")));
            db.touchStaff(q.v("id"));
            return ok(obj("version", num(s, "version", 1)));
        }));
        r.on("PUT", "/api/staffs/{id}", auth(q -> {
            JsonObject s = db.staff.get(q.v("id"));
            if (s == null) return err(10500, "staff not found");
            String company = q.s("company_id");
            if (company != null && !db.companies.containsKey(company)) return err(10700, "company not found");
            if (company != null && !db.companyOf(str(s, "depart_id", "")).equals(company)) s.addProperty("depart_id",
                    company);
            db.touchStaff(q.v("id"));
            return ok(obj("version", num(s, "version", 1)));
        }));
        r.on("PUT", "/api/visitors/{id}/name", auth(q -> {
            JsonObject s = db.staff.get(q.v("id"));
            if (s == null) return err(10100, "user not found");
            s.addProperty("name", q.s("name"));
            db.touchStaff(q.v("id"));
            return ok(null);
        }));
        r.on("GET", "/api/userrelation/starcontacts", auth(q -> {
            long since = Http.Json.lng(q.q("version"), 0);
            JsonArray data = new JsonArray();
            for (JsonObject c : db.of(db.starContacts, q.user).values()) {
                if (Http.Json.lng(str(c, "update_dt"), 0) > since) data.add(c.deepCopy());
            }
            return ok(obj("version", db.now(), "data", data));
        }));
        r.on("POST", "/api/userrelation/starcontacts", auth(q -> {
            for (String id : strings(q.body(), "ids")) {
                if (!db.staff.containsKey(id)) return err(10900, "mapping staff not found");
                long now = db.now();
                db.of(db.starContacts, q.user).put(id, obj("id", id, "create_dt", now, "update_dt", now));
            }
            return ok(null);
        }));
        r.on("DELETE", "/api/userrelation/starcontacts/{id}", auth(q -> {
            db.of(db.starContacts, q.user).remove(q.v("id"));
            return ok(null);
        }));
        r.on("GET", "/api/userrelation/alias", auth(q -> {
            JsonArray data = new JsonArray();
            for (Map.Entry<String, String> e : db.of(db.aliases, q.user).entrySet()) {
                data.add(obj("id", e.getKey(), "alias", e.getValue()));
            }
            return ok(obj("version", db.now(), "data", data));
        }));
        r.on("PUT", "/api/userrelation/alias/{id}", auth(q -> {
            String alias = q.s("alias");
            if (alias == null || alias.isEmpty()) db.of(db.aliases, q.user).remove(q.v("id"));
            else db.of(db.aliases, q.user).put(q.v("id"), alias);
            return ok(null);
        }));
        r.on("POST", "/api/staffs/search", auth(q -> ok(searchStaff(q, "name"))));
        r.on("POST", "/api/staffs/search/mobile", auth(q -> ok(searchStaff(q, "mobile"))));
        r.on("POST", "/api/staffs/search/email", auth(q -> ok(searchStaff(q, "email"))));
        r.on("POST", "/api/misc/duty/search", auth(q -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            String kw = first(strings(q.body(), "keywords"));
            for (JsonObject s : db.staff.values()) {
                String duty = str(s, "duty_name", "");
                if (!duty.isEmpty() && Store.matches(kw, duty)) counts.merge(duty, 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            counts.forEach((name, n) -> out.add(obj("name", name, "count", n, "keyword", kw)));
            return ok(out);
        }));
        r.on("GET", "/api/staffs", auth(q -> {
            JsonArray data = new JsonArray();
            for (JsonObject s : db.staff.values()) {
                if (str(s, "duty_name", "").equals(q.q("duty_name"))) data.add(searchItem(str(s, "id"), null));
            }
            return ok(obj("data", data));
        }));

        // organization
        r.on("GET", "/api/companies", auth(q -> {
            JsonArray out = new JsonArray();
            for (String id : db.companies.keySet()) out.add(company(id));
            return ok(out);
        }));
        r.on("GET", "/api/companies/{id}", auth(q -> db.companies.containsKey(q.v("id")) ? ok(company(q.v("id")))
                : err(10700, "company not found")));
        r.on("GET", "/api/departments", auth(q -> {
            JsonArray out = new JsonArray();
            for (String id : db.departments.keySet()) out.add(department(id));
            return ok(out);
        }));
        r.on("GET", "/api/departments/{id}", auth(q -> db.departments.containsKey(q.v("id")) ? ok(department(q.v("id")))
                : err(10200, "department not found")));
        r.on("GET", "/api/organization/members", auth(q -> ok(orgMembers())));

        // friends
        r.on("GET", "/api/friends", auth(q -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Long> e : db.of(db.friends, q.user).entrySet()) out.add(friend(q.user, e.getKey()));
            return ok(out);
        }));
        r.on("GET", "/api/friends/requests", auth(q -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : db.friendRequests) {
                boolean mine = q.user.equals(str(f, "_from"));
                if (!mine && !q.user.equals(str(f, "_to"))) continue;
                String other = mine ? str(f, "_to") : str(f, "_from");
                int state = num(f, "_state", 0);
                if (state < 2) state = timedOut(f) ? 3 : mine ? 0 : 1;
                out.add(obj("uid", other, "request_id", str(f, "request_id"), "name", db.name(other), "portrait_url",
                        str(db.staff.get(other), "portrait_url", ""), "content", str(f, "content", ""), "state", state,
                        "read_state", mine || Http.Json.bool(f, "_read"), "create_dt", f.get("create_dt"), "update_dt",
                        f.get("update_dt")));
                if (!mine) f.addProperty("_read", true);
            }
            return ok(out);
        }));
        r.on("POST", "/api/friends/requests", auth(q -> {
            String to = q.s("user_id");
            if (to == null || !db.staff.containsKey(to)) return err(10402, "friend not found");
            if (to.equals(q.user)) return err(10400, "can not add yourself");
            if (db.of(db.friends, q.user).containsKey(to)) return err(10404, "friendship is created");
            for (JsonObject f : db.friendRequests) {
                if (to.equals(str(f, "_from")) && q.user.equals(str(f, "_to")) && num(f, "_state",
                        0) == 0 && !timedOut(f)) {
                    f.addProperty("_state", 2);
                    f.addProperty("update_dt", db.now());
                    db.befriend(q.user, to);
                    return ok(null);
                }
            }
            long now = db.now();
            db.friendRequests.add(obj("request_id", db.newId("fr"), "_from", q.user, "_to", to, "content",
                    str(q.body(), "content", ""), "_state", 0, "_read", false, "create_dt", now, "update_dt", now));
            return ok(null);
        }));
        r.on("POST", "/api/friends/requests/{rid}/accept", auth(q -> {
            for (JsonObject f : db.friendRequests) {
                if (!q.v("rid").equals(str(f, "request_id"))) continue;
                if (!q.user.equals(str(f, "_to"))) return err(10401, "request not exist");
                if (timedOut(f)) return err(10403, "request is timeout");
                f.addProperty("_state", 2);
                f.addProperty("update_dt", db.now());
                db.befriend(str(f, "_from"), q.user);
                return ok(null);
            }
            return err(10401, "request not exist");
        }));
        r.on("GET", "/api/friends/relationship/{id}", auth(q -> {
            String other = q.v("id");
            JsonObject last = null;
            for (JsonObject f : db.friendRequests) {
                if ((other.equals(str(f, "_from")) && q.user.equals(str(f, "_to")))
                        || (other.equals(str(f, "_to")) && q.user.equals(str(f, "_from")))) last = f;
            }
            boolean isFriend = db.of(db.friends, q.user).containsKey(other);
            int state = last == null ? (isFriend ? 2 : 0) : num(last, "_state", 0) >= 2 ? 2 : timedOut(last) ? 3
                    : q.user.equals(str(last, "_from")) ? 0 : 1;
            return ok(obj("is_friend", isFriend, "request_id", last == null ? "" : str(last, "request_id"),
                    "content", last == null ? "" : str(last, "content", ""), "state", state));
        }));
        r.on("GET", "/api/friends/search/mobile/{mobile}", auth(q -> {
            for (JsonObject s : db.staff.values()) {
                if (q.v("mobile").equals(str(s, "mobile"))) return ok(friend(q.user, str(s, "id")));
            }
            return ok(null);
        }));

        // pins
        r.on("POST", "/api/pins", auth(q -> {
            JsonObject b = q.body();
            long now = db.now();
            boolean delayed = Http.Json.bool(b, "delayed");
            JsonObject pin = obj("uid", db.newId("pin"), "creator_uid", q.user, "content", str(b, "content", ""),
                    "receiver_ids", array(strings(b, "receiver_ids")), "send_dt", delayed ? Http.Json.lng(str(b,
                    "delayed_send_dt"), now) : now,
                    "delayed", delayed, "delayed_send_dt", Http.Json.lng(str(b, "delayed_send_dt"), 0), "send_sms",
                    Http.Json.bool(b, "send_sms"), "attachment_count", num(b, "attachment_count", 0), "create_dt", now);
            return ok(pin);
        }));

        registerGroups(r);
        registerUserData(r);
    }

    // ---------------------------------------------------------------- configuration

    private Resp configuration(Req q) {
        String o = q.origin;
        JsonObject f = new JsonObject();
        f.add("im", obj("app_key", "standin-app-key", "navi_server", o + "/navi", "media_server", o + "/files",
                "stats_server", ""));
        for (String s : new String[]{"friend", "organization", "registration", "voice_input", "location", "emoticon",
                "water_mark", "push", "remote_control", "lock_account"}) {
            f.add(s, obj("enable", true));
        }
        f.add("red_packet", obj("enable", false));
        f.add("sms", obj("enable", true));
        f.add("voip", obj("enable", true, "audio_enable", true, "video_enable", true));
        f.add("pin", obj("enable", true, "max_receiver_count", 100));
        f.add("moment", obj("enable", true, "server_address", o + "/moments/api"));
        f.add("work", obj("enable", true, "url", o + "/web/work"));
        f.add("call", obj("staff_enable", true, "visitor_enable", true));
        f.add("privacy", obj("display_mobile", true));
        f.add("qr_code", obj("login_enable", true, "share_url", o + "/web/qrcode"));
        f.add("rtc", obj("enable", true, "record_file_urls", array(Collections.singletonList(o + "/files"))));
        f.add("conversation_setting", obj("conversation_status", true));
        f.add("media_server", obj("download_urls", o + "/files", "upload_urls", o + "/files/upload",
                "max_size", 100L * 1024 * 1024, "type", 1));
        f.add("group", obj("approval_robot_id", db.robot("group_approval")));
        f.add("file_transfer_helper", obj("robot_id", db.robot("file_transfer")));
        f.add("password", obj("default_password_security_level", 0, "min_length", 6, "max_length", 20, "number", 0,
                "word", 0, "symbol", 0));
        f.add("security", obj("password_public_key_rsa", "", "file_isolation_enable", false, "file_visible", true));
        f.add("white_board", obj("server_urls", array(Collections.singletonList(o))));
        JsonObject config = obj("features", f);
        // the meeting client reads the same path with its {code, msg, data} envelope
        return Resp.json(200, obj("code", OK, "message", "success", "msg", "success", "result", config, "data",
                config));
    }

    private Resp version(Req q) throws java.io.IOException {
        JsonObject release = release();
        int latest = num(release, "versionCode", 1);
        JsonObject client = null;
        if (q.q("versionCode") != null && Http.Json.lng(q.q("versionCode"), Long.MAX_VALUE) < latest) {
            client = obj("versionName", str(release, "versionName", ""), "downloadUrl",
                    q.origin + "/files/" + RELEASE_APK,
                    "fileSizeInByte", releaseApk().length, "description",
                    str(release, "description", ""), "mandatory", Http.Json.bool(release, "mandatory"));
        }
        // the app server's {version, branch, build_time} and the work bench's {clientVersionInfo} in one result
        JsonObject result = obj("version", str(release, "versionName", "1.0.0"), "branch", "stand-in", "build_time",
                "2024-01-01", "clientVersionInfo", client == null ? JsonNull.INSTANCE : client);
        return ok(result);
    }

    private JsonObject appVersion(Req q) {
        JsonObject release = release();
        return obj("version_code", num(release, "versionCode", 1), "version_name", str(release, "versionName", "1.0.0"),
                "download_url", q.origin + "/files/" + RELEASE_APK, "release_note", str(release, "description", ""),
                "force_update", Http.Json.bool(release, "mandatory"));
    }

    private JsonObject release() {
        return db.seed.has("release") ? db.seed.getAsJsonObject("release") : new JsonObject();
    }

    /** The release's package, made here: a zip (as an APK is) whose manifest names the version. */
    private byte[] releaseApk() throws java.io.IOException {
        return WorkServer.zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nVersion-Code: "
                + num(release(), "versionCode", 1) + "\nVersion-Name: " + str(release(), "versionName", "1.0.0") + "\n");
    }

    // ---------------------------------------------------------------- files (media server)

    private Resp upload(Req q) {
        Map<String, Http.Part> parts = q.parts();
        Http.Part file = parts.get("file");
        if (file == null) {
            for (Http.Part p : parts.values()) {
                if (p.fileName != null) file = p;
            }
        }
        if (file == null) return Resp.status(400, "no file part");
        String key = parts.containsKey("key") ? parts.get("key").text()
                : parts.containsKey("objectName") ? parts.get("objectName").text() : file.fileName;
        String name = db.newId("f") + "_" + (key == null || key.isEmpty() ? "file" : key.replaceAll("[^A-Za-z0-9._-]",
                "_"));
        String type = file.contentType == null ? "application/octet-stream" : file.contentType;
        // kept under a fresh name (the URL answered) and under the key the client chose (the moments client
        // builds "download domain/key" itself)
        for (String n : key == null || key.isEmpty() ? new String[]{name} : new String[]{name, key}) {
            db.fileData.put(n, file.data);
            db.files.put(n, obj("name", n, "type", type, "owner", q.user));
        }
        String url = q.origin + "/files/" + name;
        // media server answer (rc_url), gateway answer (body.download_url) and the moments upload (url / key)
        return Resp.json(200, obj("code", OK, "message", "success", "rc_url", obj("type", 1, "path", url),
                "body", obj("download_url", url), "url", url, "key", name, "result", obj("url", url)));
    }

    private Resp download(Req q) throws java.io.IOException {
        if (RELEASE_APK.equals(q.v("name"))) {
            return Resp.bytes(200, "application/vnd.android.package-archive", releaseApk());
        }
        byte[] data = db.fileData.get(q.v("name"));
        if (data == null) return Resp.status(404, "no such file");
        String type = str(db.files.get(q.v("name")), "type", "application/octet-stream");
        return Resp.bytes(200, type, data);
    }

    // ---------------------------------------------------------------- sign-in

    private Resp login(Req q) {
        JsonObject b = q.body();
        String user = db.findAccount(str(b, "username"));
        if (user == null) return err(10100, "user not found");
        long now = System.currentTimeMillis();
        Long until = lockedUntil.get(user);
        if (until != null && until > now) {
            return Resp.json(200, obj("code", 10128, "message", "account is locked", "result",
                    obj("retry_count", 0, "unlock_expired_time", until - now)));
        }
        if (!db.checkPassword(user, str(b, "password"))) {
            int failed = failures.merge(user, 1, Integer::sum);
            if (failed >= LOCK_AFTER) {
                failures.remove(user);
                lockedUntil.put(user, now + LOCK_MILLIS);
                return Resp.json(200, obj("code", 10128, "message", "account is locked", "result",
                        obj("retry_count", 0, "unlock_expired_time", LOCK_MILLIS)));
            }
            return Resp.json(200, obj("code", 10101, "message", "username and password not match", "result",
                    obj("retry_count", LOCK_AFTER - failed, "unlock_expired_time", 0)));
        }
        failures.remove(user);
        lockedUntil.remove(user);
        String platform = platformTitle(b);
        setPresence(user, platform, str(b, "status", "online"));
        String token = db.openSession(user);
        return ok(loginInfo(user)).header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
    }

    private Resp loginRefresh(Req q) {
        if (q.user == null) return err(10108, "no login");
        String named = db.findAccount(q.s("username"));
        if (named != null && !named.equals(q.user)) return err(10102, "unauthorized");
        setPresence(q.user, platformTitle(q.body()), q.s("status") == null ? "online" : q.s("status"));
        return ok(loginInfo(q.user));
    }

    private JsonObject loginInfo(String user) {
        JsonObject s = db.staff.get(user);
        JsonArray statuses = new JsonArray();
        for (JsonObject e : db.of(db.presence, user).values()) statuses.add(e.deepCopy());
        return obj("token", "imtoken:" + user, "staff", db.staffJson(user), "user_type", num(s, "user_type", 0),
                "password_security", num(s, "_password_security", 1), "mobile_access", 1, "login_status", statuses,
                "third_auth", JsonNull.INSTANCE, "retry_count", 0, "unlock_expired_time", 0, "personal_meeting_number",
                meeting.personalNumber(user));
    }

    private static String platformTitle(JsonObject body) {
        JsonObject agent = body.has("agent") && body.get("agent").isJsonObject() ? body.getAsJsonObject("agent") : body;
        String platform = str(agent, "platform", "Android");
        return "PC".equalsIgnoreCase(platform) ? "Login_Status_PC" : "Web".equalsIgnoreCase(platform)
                ? "Login_Status_Web" : "Login_Status_Mobile";
    }

    void setPresence(String user, String title, String value) {
        db.of(db.presence, user).put(title, obj("type", "Login_Status", "target_id", user, "title", title, "value",
                value,
                "update_dt", db.now()));
    }

    private static boolean passwordOk(String pw) {
        return pw != null && pw.length() >= 6 && pw.length() <= 20;
    }

    // ---------------------------------------------------------------- staff and organization helpers

    private JsonArray searchStaff(Req q, String field) {
        JsonObject b = q.body();
        List<String> keywords = strings(b, "keywords");
        boolean partial = !b.has("partial_match") || Http.Json.bool(b, "partial_match");
        JsonArray out = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (String kw : keywords) {
            for (JsonObject s : db.staff.values()) {
                String id = str(s, "id");
                if (num(s, "user_type", 0) >= 2 || seen.contains(id)) continue;
                boolean hit = "name".equals(field)
                        ? Store.matches(kw, str(s, "name"), str(s, "_account"), str(s, "duty_name"))
                        : partial ? Store.matches(kw, str(s, field)) : kw.equalsIgnoreCase(str(s, field, ""));
                if (hit) {
                    seen.add(id);
                    out.add(searchItem(id, kw));
                }
            }
        }
        return out;
    }

    private JsonObject searchItem(String id, String keyword) {
        JsonObject s = db.staff.get(id);
        JsonArray path = db.orgPathJson(str(s, "depart_id", ""));
        JsonObject o = obj("id", id, "name", str(s, "name"), "portrait_url", str(s, "portrait_url", ""), "is_executive",
                num(s, "is_executive", 0), "org_path", path);
        if (keyword != null) o.addProperty("keyword", keyword);
        return o;
    }

    private JsonObject company(String id) {
        JsonObject c = Store.pub(db.companies.get(id));
        c.addProperty("member_count", db.memberCount(id));
        return c;
    }

    private JsonObject department(String id) {
        JsonObject d = Store.pub(db.departments.get(id));
        List<String> path = db.orgPath(id);
        d.addProperty("depart_path", String.join(",", path));
        List<String> names = new ArrayList<>();
        for (String p : path) names.add(db.orgName(p));
        d.addProperty("full_name", String.join("/", names));
        d.addProperty("company_id", db.companyOf(id));
        d.addProperty("member_count", db.memberCount(id));
        return d;
    }

    private JsonArray orgMembers() {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonObject c : db.companies.values()) {
            String parent = str(c, "parent_id", "");
            if (!parent.isEmpty()) out.add(obj("id", str(c, "id"), "type", 2 + num(c, "type", 0), "parent_id", parent,
                    "parent_type", orgType(parent), "order", order++));
        }
        for (JsonObject d : db.departments.values()) {
            String parent = str(d, "parent_id", "");
            out.add(obj("id", str(d, "id"), "type", 1, "parent_id", parent, "parent_type", orgType(parent), "order",
                    order++));
        }
        for (JsonObject s : db.staff.values()) {
            String dept = str(s, "depart_id", "");
            if (num(s, "user_type", 0) != 0 || dept.isEmpty()) continue;
            out.add(obj("id", str(s, "id"), "type", 0, "parent_id", dept, "parent_type", orgType(dept), "order",
                    order++));
        }
        return out;
    }

    private int orgType(String orgId) {
        JsonObject c = db.companies.get(orgId);
        return c == null ? 1 : 2 + num(c, "type", 0);
    }

    private JsonObject friend(String me, String other) {
        JsonObject s = db.staff.get(other);
        Long since = db.of(db.friends, me).get(other);
        long t = since == null ? 0 : since;
        return obj("id", other, "name", str(s, "name"), "portrait_url", str(s, "portrait_url", ""), "mobile",
                str(s, "mobile", ""), "is_both_friend", since != null && db.of(db.friends, other).containsKey(me),
                "create_dt", t, "update_dt", t);
    }

    private static boolean timedOut(JsonObject request) {
        return System.currentTimeMillis() - Http.Json.lng(str(request, "create_dt"), 0) > REQUEST_TIMEOUT;
    }

    private static String first(List<String> list) {
        return list.isEmpty() ? "" : list.get(0);
    }

    // ---------------------------------------------------------------- groups

    private void registerGroups(Router r) {
        r.on("POST", "/api/groups", auth(q -> ok(obj("id", createGroup(q.user, q.body()).get("id")))));
        // the company gateway's group creation (GroupTask names it by a fixed address)
        r.on("POST", "/api/openapi/groups/create", auth(q -> ok(obj("id", createGroup(q.user, q.body()).get("id")))));
        r.on("POST", "/api/openapi/createGroup/create", auth(q -> {
            JsonObject b = q.body();
            String app = work.applyGroup(str(b, "creatorCode", q.user), str(b, "name"), str(b, "portrait_url", ""),
                    strings(b, "member_ids"), str(b, "createDesc", ""));
            return ok(obj("id", app));
        }));
        r.on("GET", "/api/groups/{id}", auth(q -> group(q, g -> ok(groupJson(g, true)))));
        r.on("DELETE", "/api/groups/{id}", auth(q -> manager(q, g -> {
            g.addProperty("group_status", 1);
            groupNotify(g, "ACTION_DISMISS", q.user, Collections.emptyList(), null);
            db.groups.remove(str(g, "id"));
            for (Map<String, Long> favs : db.favGroups.values()) favs.remove(str(g, "id"));
            return ok(null);
        })));
        r.on("POST", "/api/groups/{id}/quit", auth(q -> member(q, g -> {
            db.removeMember(g, q.user);
            membersChanged(g, "ACTION_QUIT", q.user, Collections.singletonList(q.user));
            List<String> left = db.memberIds(g);
            if (q.user.equals(str(g, "manager_id"))) {
                if (left.isEmpty()) db.groups.remove(str(g, "id"));
                else {
                    g.addProperty("manager_id", left.get(0));
                    groupNotify(g, "ACTION_UPDATE_GROUP_MANAGER", q.user, left.subList(0, 1), null);
                }
            }
            return ok(null);
        })));
        r.on("POST", "/api/groups/{id}/join", auth(q -> group(q, g -> {
            if (db.member(g, q.user) != null) return err(10606, "group member has existed");
            // a join by the creator's own shared code needs no approval
            String info = str(q.body(), "join_info", "");
            boolean byCreator = !info.isEmpty() && str(com.google.gson.JsonParser.parseString(info).getAsJsonObject(),
                    "operator_id", "").equals(str(g, "creator_id"));
            if (num(g, "need_join_permit", 0) == 1 && !byCreator) {
                addJoinRequest(g, q.user, q.user, info);
            } else {
                if (full(g, 1)) return err(10603, "member up to maximum");
                db.addMember(g, q.user);
                membersChanged(g, "ACTION_JOIN", q.user, Collections.singletonList(q.user), info);
            }
            return ok(null);
        })));
        r.on("POST", "/api/groups/{id}/invite", auth(q -> member(q, g -> {
            List<String> ids = strings(q.body(), "ids");
            boolean isManager = q.user.equals(str(g, "manager_id"));
            if (num(g, "invite_member", 0) == 1 && !isManager) return err(10626, "group operation manager only");
            boolean permit = num(g, "need_join_permit", 0) == 1 && !isManager;
            if (!permit && full(g, ids.size())) return err(10603, "member up to maximum");
            for (String id : ids) {
                if (!db.staff.containsKey(id)) return err(10608, "invalid group member id");
            }
            for (String id : ids) {
                if (permit) addJoinRequest(g, q.user, id, "");
                else db.addMember(g, id);
            }
            if (!permit) membersChanged(g, "ACTION_INVITE", q.user, ids);
            return ok(obj("need_join_permit", permit ? 1 : 0));
        })));
        r.on("POST", "/api/groups/{id}/remove", auth(q -> manager(q, g -> {
            for (String id : strings(q.body(), "ids")) db.removeMember(g, id);
            membersChanged(g, "ACTION_KICK", q.user, strings(q.body(), "ids"));
            return ok(null);
        })));
        r.on("GET", "/api/groups/{id}/members", auth(q -> group(q, g -> ok(obj("data", members(g))))));
        r.on("GET", "/api/groups/{id}/members/{mid}", auth(q -> group(q, g -> {
            String mid = q.v("mid");
            JsonObject m = db.member(g, mid);
            String status = m != null ? "1" : null;
            if (m == null) {
                for (JsonObject jr : db.joinRequests) {
                    if (str(g, "id").equals(str(jr, "group_id")) && mid.equals(str(jr, "receiver_id"))
                            && num(jr, "status", 0) == 0) status = mid.equals(str(jr, "requester_id")) ? "2" : "3";
                }
                if (status == null) return err(10605, "group member not found");
            }
            JsonObject out = memberJson(g, mid, m);
            out.addProperty("gid", str(g, "id"));
            out.addProperty("mid", mid);
            out.addProperty("status", status);
            return ok(out);
        })));
        r.on("PUT", "/api/groups/{id}/name", auth(q -> member(q, g -> {
            String name = q.s("name");
            if (name == null || name.trim().isEmpty()) return err(10601, "group name cannot be empty");
            g.addProperty("name", name);
            db.touchGroup(g);
            groupNotify(g, "ACTION_RENAME", q.user, Collections.emptyList(), name);
            return ok(null);
        })));
        r.on("PUT", "/api/groups/{id}/portrait", auth(q -> member(q, g -> {
            g.addProperty("portrait_url", str(q.body(), "portrait_url", ""));
            db.touchGroup(g);
            return ok(obj("version", num(g, "version", 1)));
        })));
        r.on("PUT", "/api/groups/{id}/members/{mid}/alias", auth(q -> member(q, g -> {
            JsonObject m = db.member(g, q.v("mid"));
            if (m == null) return err(10605, "group member not found");
            m.addProperty("group_alias", str(q.body(), "alias", ""));
            m.addProperty("update_dt", db.now());
            db.touchGroup(g);
            return ok(null);
        })));
        r.on("DELETE", "/api/groups/{id}/members/{mid}/alias", auth(q -> member(q, g -> {
            JsonObject m = db.member(g, q.v("mid"));
            if (m == null) return err(10605, "group member not found");
            m.addProperty("group_alias", "");
            db.touchGroup(g);
            return ok(null);
        })));
        r.on("GET", "/api/groups/{id}/notice", auth(q -> group(q, g -> g.has("_notice") ? ok(g.get("_notice"))
                : err(10639, "group notice not found"))));
        r.on("POST", "/api/groups/{id}/notice/publish", auth(q -> member(q, g -> {
            if (num(g, "publish_group_notice", 1) == 1 && !q.user.equals(str(g, "manager_id"))) {
                return err(10626, "group operation manager only");
            }
            long now = db.now();
            String content = str(q.body(), "content", "");
            g.add("_notice", obj("group_id", str(g, "id"), "title", str(q.body(), "title", ""), "content", content,
                    "creator_id", q.user, "create_dt", now));
            g.addProperty("notice", g.get("_notice").toString());
            g.addProperty("notice_update_dt", now);
            db.touchGroup(g);
            // the notice card in the group's chat: its text, and the notice as published
            db.imSend(db.memberIds(g), "GROUP", str(g, "id"), q.user, "RCE:GrpNoticeNtfy", obj("group_id", str(g, "id"),
                    "operator_id", q.user, "content", content.replaceAll("<[^>]*>", ""), "source_content", content));
            return ok(null);
        })));
        r.on("POST", "/api/groups/{id}/notice/delete", auth(q -> manager(q, g -> {
            g.remove("_notice");
            g.addProperty("notice", "");
            g.addProperty("notice_update_dt", db.now());
            db.touchGroup(g);
            return ok(null);
        })));
        r.on("PUT", "/api/groups/{id}/transfer_manager", auth(q -> manager(q, g -> {
            String to = q.s("id");
            if (to == null || db.member(g, to) == null) return err(10605, "group member not found");
            g.addProperty("manager_id", to);
            db.touchGroup(g);
            groupNotify(g, "ACTION_UPDATE_GROUP_MANAGER", q.user, Collections.singletonList(to), null);
            return ok(null);
        })));
        r.on("POST", "/api/groups/search", auth(q -> {
            JsonArray out = new JsonArray();
            for (String kw : strings(q.body(), "keywords")) {
                for (JsonObject g : db.groups.values()) {
                    if (db.member(g, q.user) != null && Store.matches(kw, str(g, "name"))) {
                        out.add(obj("id", str(g, "id"), "name", str(g, "name"), "portrait_url", str(g, "portrait_url",
                                ""),
                                "keyword", kw));
                    }
                }
            }
            return ok(out);
        }));
        r.on("PUT", "/api/groups/{id}/permission", auth(q -> manager(q, g -> {
            for (String k : new String[]{"invite_member", "publish_group_notice", "need_join_permit"}) {
                if (q.body().has(k)) g.addProperty(k, num(q.body(), k, 0));
            }
            db.touchGroup(g);
            return ok(null);
        })));
        r.on("GET", "/api/groups/{id}/receiver", auth(q -> {
            JsonArray out = new JsonArray();
            // newest first: the join screen reads the first entry as the current request
            for (int i = db.joinRequests.size() - 1; i >= 0; i--) {
                JsonObject jr = db.joinRequests.get(i);
                if (q.v("id").equals(str(jr, "group_id")) && q.user.equals(str(jr, "receiver_id"))) {
                    out.add(obj("group_id", str(jr, "group_id"), "status", num(jr, "status", 0)));
                }
            }
            return ok(out);
        }));
        r.on("POST", "/api/groups/{id}/gag/set_all_mute", auth(q -> manager(q, g -> {
            g.addProperty("is_all_mute", num(q.body(), "mute_status", 0));
            db.touchGroup(g);
            groupNotify(g, num(g, "is_all_mute", 0) == 1 ? "ACTION_MUTE_OPEN" : "ACTION_MUTE_CLOSE", q.user,
                    Collections.emptyList(), null);
            return ok(null);
        })));
        r.on("POST", "/api/groups/{id}/gag/set_member_mute", auth(q -> manager(q, g -> {
            JsonElement data = q.body().get("data");
            if (data != null && data.isJsonArray()) {
                for (JsonElement e : data.getAsJsonArray()) {
                    JsonObject m = db.member(g, str(e.getAsJsonObject(), "member_id", ""));
                    if (m != null) m.addProperty("mute_status", num(e.getAsJsonObject(), "mute_status", 0));
                }
            }
            db.touchGroup(g);
            return ok(null);
        })));
        r.on("GET", "/api/groups/receiver_unread", auth(q -> {
            int n = 0;
            for (JsonObject jr : approvals(q.user)) {
                if (!Http.Json.bool(jr, "_read")) n++;
            }
            return ok(obj("unread_count", n));
        }));
        r.on("GET", "/api/groups/receivers", auth(q -> {
            JsonArray out = new JsonArray();
            for (JsonObject jr : approvals(q.user)) {
                JsonObject g = db.groups.get(str(jr, "group_id"));
                JsonObject o = Store.pub(jr);
                o.addProperty("group_name", g == null ? "" : str(g, "name"));
                out.add(o);
            }
            return ok(out);
        }));
        r.on("POST", "/api/groups/{id}/approve_receiver/{user}", auth(q -> manager(q, g -> {
            int status = num(q.body(), "approve_status", 1);
            for (JsonObject jr : db.joinRequests) {
                if (q.v("id").equals(str(jr, "group_id")) && q.v("user").equals(str(jr, "receiver_id"))
                        && num(jr, "status", 0) == 0) {
                    if (status == 1) {
                        if (full(g, 1)) return err(10603, "member up to maximum");
                        db.addMember(g, q.v("user"));
                        membersChanged(g, "ACTION_JOIN", q.v("user"), Collections.singletonList(q.v("user")),
                                str(jr, "join_info", ""));
                    }
                    jr.addProperty("status", status);
                    return ok(null);
                }
            }
            return err(10605, "group member not found");
        })));
        r.on("POST", "/api/groups/clear_receiver_unread", auth(q -> {
            for (JsonObject jr : approvals(q.user)) jr.addProperty("_read", true);
            receiverNotify(q.user, "CLEAR_UNREAD");
            return ok(null);
        }));
        r.on("POST", "/api/groups/clear_receiver", auth(q -> {
            for (JsonObject jr : approvals(q.user)) jr.addProperty("_cleared", true);
            receiverNotify(q.user, "CLEAR_ALL");
            return ok(null);
        }));
        r.on("GET", "/api/favgroups", auth(q -> {
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Long> e : db.of(db.favGroups, q.user).entrySet()) {
                JsonObject g = db.groups.get(e.getKey());
                if (g == null) continue;
                data.add(obj("id", e.getKey(), "name", str(g, "name"), "portrait_url", str(g, "portrait_url", ""),
                        "member_count", num(g, "member_count", 0), "type", num(g, "type", 0), "version", num(g,
                        "version", 1),
                        "create_dt", e.getValue(), "update_dt", Math.max(e.getValue(), Http.Json.lng(str(g,
                        "update_dt"), 0))));
            }
            return ok(obj("version", db.now(), "data", data));
        }));
        r.on("POST", "/api/favgroups", auth(q -> {
            for (String id : strings(q.body(), "ids")) {
                if (!db.groups.containsKey(id)) return err(10801, "mapping group not found");
                db.of(db.favGroups, q.user).put(id, db.now());
            }
            return ok(null);
        }));
        r.on("DELETE", "/api/favgroups/{id}", auth(q -> {
            if (db.of(db.favGroups, q.user).remove(q.v("id")) == null) return err(10802, "favorite group not existed");
            return ok(null);
        }));
    }

    interface GroupAction {
        Resp run(JsonObject group) throws Exception;
    }

    private Resp group(Req q, GroupAction action) throws Exception {
        JsonObject g = db.groups.get(q.v("id"));
        return g == null ? err(10600, "group not found") : action.run(g);
    }

    private Resp member(Req q, GroupAction action) throws Exception {
        return group(q, g -> db.member(g, q.user) == null ? err(10630, "current staff not in group") : action.run(g));
    }

    private Resp manager(Req q, GroupAction action) throws Exception {
        return group(q, g -> q.user.equals(str(g, "manager_id")) ? action.run(g)
                : err(10626, "group operation manager only"));
    }

    JsonObject createGroup(String creator, JsonObject b) {
        String manager = str(b, "manager_id", creator);
        if (manager == null || manager.isEmpty()) manager = creator;
        List<String> members = new ArrayList<>();
        for (String id : strings(b, "member_ids")) {
            if (db.staff.containsKey(id)) members.add(id);
        }
        if (!members.contains(creator)) members.add(0, creator);
        String name = str(b, "name", "");
        if (name.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (String id : members) {
                if (names.size() < 3) names.add(db.name(id));
            }
            name = String.join("、", names);
        }
        JsonObject g = db.newGroup(db.newId("g"), name, manager, members, num(b, "type", 0));
        g.addProperty("creator_id", creator);
        g.addProperty("portrait_url", str(b, "portrait_url", ""));
        JsonElement permission = b.get("permission");
        if (permission != null && permission.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : permission.getAsJsonObject().entrySet()) {
                g.addProperty(e.getKey(), num(permission.getAsJsonObject(), e.getKey(), 0));
            }
        }
        groupNotify(g, "ACTION_CREATE", creator, Collections.emptyList(), null);
        return g;
    }

    private boolean full(JsonObject g, int adding) {
        return db.memberIds(g).size() + adding > num(g, "max_count", 500);
    }

    private void addJoinRequest(JsonObject g, String requester, String receiver, String info) {
        for (JsonObject jr : db.joinRequests) {
            if (str(g, "id").equals(str(jr, "group_id")) && receiver.equals(str(jr, "receiver_id"))
                    && num(jr, "status", 0) == 0) return;
        }
        db.joinRequests.add(obj("group_id", str(g, "id"), "requester_id", requester, "receiver_id", receiver,
                "join_info", info, "status", 0, "create_dt", db.now(), "_read", false));
        // the approval robot tells the manager
        String manager = str(g, "manager_id");
        db.imSend(Collections.singletonList(manager), "PRIVATE", manager, db.robot("group_approval"), "RCE:GrpRcvNtfy",
                obj("action", "NEW_REQUEST", "group_id", str(g, "id"), "last_receiver", obj("group_id", str(g, "id"),
                        "group_name", str(g, "name"), "receiver_id", receiver, "receiver_name", db.name(receiver),
                        "requester_id", requester, "requester_name", db.name(requester), "join_info", info)));
    }

    /** The approval robot tells the user its join requests were read or cleared (RCE:GrpRcvNtfy, no group). */
    private void receiverNotify(String user, String action) {
        db.imSend(Collections.singletonList(user), "PRIVATE", user, db.robot("group_approval"), "RCE:GrpRcvNtfy",
                obj("action", action));
    }

    /** A group notification (RCE:GrpNtfy) through the IM server to the members: action, operator, targets, data. */
    private void groupNotify(JsonObject g, String action, String operator, List<String> targets, String data) {
        JsonObject c = groupAction(g, action, operator, targets);
        JsonArray names = new JsonArray();
        for (String id : targets) names.add(db.name(id));
        c.add("target_names", names);
        if (data != null) c.addProperty("data", data);
        db.imSend(db.memberIds(g), "GROUP", str(g, "id"), operator, "RCE:GrpNtfy", c);
    }

    void membersChanged(JsonObject g, String action, String operator, List<String> targets) {
        membersChanged(g, action, operator, targets, "");
    }

    /**
     * A member change (RCE:GrpMemChanged) through the IM server to the members and the targets (who may have left);
     * extra: a join's join_info (who shared the group's code), empty for a plain change.
     */
    private void membersChanged(JsonObject g, String action, String operator, List<String> targets, String extra) {
        JsonObject c = groupAction(g, action, operator, targets);
        JsonArray users = new JsonArray();
        List<String> to = db.memberIds(g);
        for (String id : targets) {
            users.add(obj(id, db.name(id)));
            if (!to.contains(id)) to.add(id);
        }
        c.add("target_users", users);
        if (!extra.isEmpty()) c.addProperty("extra", extra);
        db.imSend(to, "GROUP", str(g, "id"), operator, "RCE:GrpMemChanged", c);
    }

    private JsonObject groupAction(JsonObject g, String action, String operator, List<String> targets) {
        return obj("action", action, "group_id", str(g, "id"), "group_name", str(g, "name"), "group_type",
                num(g, "type", 0), "operator_id", operator, "operator_name", db.name(operator), "target_ids",
                array(targets));
    }

    /** Join requests of the groups the user manages. */
    private List<JsonObject> approvals(String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject jr : db.joinRequests) {
            JsonObject g = db.groups.get(str(jr, "group_id"));
            if (g != null && user.equals(str(g, "manager_id")) && !Http.Json.bool(jr, "_cleared")) out.add(jr);
        }
        return out;
    }

    JsonObject groupJson(JsonObject g, boolean withMembers) {
        JsonObject o = Store.pub(g);
        o.remove("create_dt");
        o.remove("update_dt");
        o.addProperty("member_count", db.memberIds(g).size());
        if (withMembers) o.add("members", members(g));
        return o;
    }

    private JsonArray members(JsonObject g) {
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : g.getAsJsonArray("_members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = memberJson(g, str(m, "id"), m);
            o.addProperty("order", order++);
            out.add(o);
        }
        return out;
    }

    private JsonObject memberJson(JsonObject g, String id, JsonObject m) {
        JsonObject s = db.staffJson(id);
        return obj("id", id, "name", s == null ? id : str(s, "name"), "portrait_url", s == null ? "" : str(s,
                "portrait_url"),
                "mobile", s == null ? "" : str(s, "mobile"), "alias", "", "group_alias", m == null ? "" : str(m,
                "group_alias", ""),
                "order", 0, "create_dt", m == null ? 0 : m.get("create_dt"), "update_dt",
                m == null ? 0 : m.get("update_dt"),
                "user_type", s == null ? 0 : num(s, "user_type", 0), "mute_status", m == null ? 0 : num(m,
                "mute_status", 0),
                "is_executive", s == null ? 0 : num(s, "is_executive", 0), "depart_path", s == null ? "" : str(s,
                "depart_path"),
                "depart_name", s == null ? "" : str(s, "depart_name"));
    }

    // ---------------------------------------------------------------- conversations, favorites, presence, devices

    private void registerUserData(Router r) {
        r.on("GET", "/api/conversation", auth(q -> {
            JsonArray data = new JsonArray();
            for (JsonObject c : db.of(db.conversations, q.user).values()) data.add(c.deepCopy());
            return ok(obj("version", db.now(), "data", data));
        }));
        r.on("PUT", "/api/conversation/top", auth(q -> conversation(q, "top", Http.Json.bool(q.body(), "top"))));
        r.on("PUT", "/api/conversation/notdisturb", auth(q -> conversation(q, "not_disturb",
                Http.Json.bool(q.body(), "not_disturb"))));
        r.on("PUT", "/api/conversation/background", auth(q -> conversation(q, "background",
                str(q.body(), "background_url", ""))));

        r.on("POST", "/api/fav", auth(q -> ok(favList(Collections.singletonList(addFavorite(q.user, q.body()))))));
        r.on("POST", "/api/fav/batch", auth(q -> {
            List<JsonObject> added = new ArrayList<>();
            JsonElement items = q.body().get("fav_contents");
            if (items != null && items.isJsonArray()) {
                for (JsonElement e : items.getAsJsonArray()) added.add(addFavorite(q.user, e.getAsJsonObject()));
            }
            return ok(favList(added));
        }));
        r.on("POST", "/api/fav/ids", auth(q -> {
            List<JsonObject> found = new ArrayList<>();
            for (String id : strings(q.body(), "ids")) {
                JsonObject f = db.favorites.get(id);
                if (f != null && q.user.equals(str(f, "_owner"))) found.add(f);
            }
            return ok(favList(found));
        }));
        r.on("POST", "/api/fav/all", auth(q -> {
            long since = Http.Json.lng(q.s("version"), 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject f : db.favorites.values()) {
                if (q.user.equals(str(f, "_owner")) && Http.Json.lng(str(f, "update_dt"), 0) > since) found.add(f);
            }
            return ok(favList(found));
        }));
        r.on("POST", "/api/fav/search", auth(q -> {
            String kw = str(q.body(), "keyword", first(strings(q.body(), "keywords")));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject f : db.favorites.values()) {
                if (q.user.equals(str(f, "_owner")) && Store.matches(kw, str(f, "search_content"))) found.add(f);
            }
            return ok(favList(found));
        }));
        r.on("DELETE", "/api/fav/{uid}", auth(q -> {
            JsonObject f = db.favorites.get(q.v("uid"));
            if (f == null || !q.user.equals(str(f, "_owner"))) return err(11600, "favorite not found");
            db.favorites.remove(q.v("uid"));
            return ok(null);
        }));
        r.on("DELETE", "/api/fav", auth(q -> {
            for (String id : strings(q.body(), "ids")) {
                JsonObject f = db.favorites.get(id);
                if (f != null && q.user.equals(str(f, "_owner"))) db.favorites.remove(id);
            }
            return ok(null);
        }));

        r.on("POST", "/api/presence/subscribe", auth(q -> {
            JsonArray data = new JsonArray();
            List<String> titles = strings(q.body(), "titles");
            for (String target : strings(q.body(), "target_ids")) {
                Map<String, JsonObject> statuses = db.of(db.presence, target);
                for (String title : titles.isEmpty() ? new ArrayList<>(statuses.keySet()) : titles) {
                    JsonObject e = statuses.get(title);
                    data.add(e != null ? e.deepCopy() : obj("type", "Login_Status", "target_id", target, "title", title,
                            "value", "offline", "update_dt", 0));
                }
            }
            return ok(obj("data", data));
        }));
        r.on("POST", "/api/presence/unsubscribe", auth(q -> ok(null)));
        r.on("POST", "/api/presence/publish", auth(q -> {
            setPresence(q.user, str(q.body(), "title", "Login_Status_Mobile"), str(q.body(), "value", "online"));
            return ok(null);
        }));

        r.on("GET", "/api/usetting/multiclient", auth(q -> {
            Map<String, String> s = db.of(db.userSettings, q.user);
            JsonArray data = new JsonArray();
            data.add(obj("name", "pc_lock_screen", "value", s.getOrDefault("pc_lock_screen", "false")));
            data.add(obj("name", "mobile_notify", "value", s.getOrDefault("mobile_notify", "true")));
            return ok(obj("data", data));
        }));
        r.on("PUT", "/api/usetting/multiclient/{name}", auth(q -> {
            db.of(db.userSettings, q.user).put(q.v("name"), str(q.body(), "value", ""));
            return ok(null);
        }));
        r.on("POST", "/api/user/multi_client/lock_screen", auth(q -> {
            db.of(db.userSettings, q.user).put("pc_lock_screen", "true");
            return ok(null);
        }));
        r.on("POST", "/api/user/multi_client/unlock_screen", auth(q -> {
            db.of(db.userSettings, q.user).put("pc_lock_screen", "false");
            return ok(null);
        }));

        r.on("POST", "/api/user/qrcode/login/verify/{token}", auth(q -> {
            String state = qrLogins.get(q.v("token"));
            if ("confirmed".equals(state)) return err(10123, "login token invalid");
            qrLogins.put(q.v("token"), "scanned:" + q.user);
            return ok(null);
        }));
        r.on("POST", "/api/user/qrcode/login/reset/{token}", auth(q -> {
            qrLogins.remove(q.v("token"));
            return ok(null);
        }));
        r.on("POST", "/api/user/qrcode/login/confirm/{token}", auth(q -> {
            if (!("scanned:" + q.user).equals(qrLogins.get(q.v("token")))) return err(10123, "login token invalid");
            qrLogins.put(q.v("token"), "confirmed");
            setPresence(q.user, "Login_Status_PC", "online");
            return ok(null);
        }));
        r.on("POST", "/api/user/kickoff", auth(q -> {
            // platform type: 1 PC, 2 Mac, 3 Web
            setPresence(q.user, num(q.body(), "type", 1) == 3 ? "Login_Status_Web" : "Login_Status_PC", "offline");
            return ok(null);
        }));

        r.on("GET", "/api/apps/subscriptions/apps", auth(q -> {
            long since = Http.Json.lng(q.q("update_dt"), 0);
            JsonArray data = new JsonArray();
            for (JsonObject p : db.publicServices.values()) {
                if (Http.Json.lng(str(p, "update_dt"), 0) > since) data.add(withOrigin(p, q));
            }
            return ok(obj("update_dt", db.now(), "data", data));
        }));
        r.on("GET", "/api/apps/{id}", auth(q -> {
            JsonObject p = db.publicServices.get(q.v("id"));
            return p == null ? err(11000, "app not found") : ok(withOrigin(p, q));
        }));
        r.on("GET", "/api/apps/{id}/menu", auth(q -> {
            JsonObject p = db.publicServices.get(q.v("id"));
            return p == null ? err(11000, "app not found") : ok(withOrigin(p, q).get("menu_info"));
        }));
    }

    /** A copy where the seed's "{origin}" placeholders name this server. */
    private static JsonObject withOrigin(JsonObject o, Req q) {
        return com.google.gson.JsonParser.parseString(o.toString().replace("{origin}", q.origin)).getAsJsonObject();
    }

    private Resp conversation(Req q, String field, Object value) {
        JsonObject b = q.body();
        String target = str(b, "target_id");
        if (target == null) return err(10001, "target_id empty");
        int type = num(b, "conversation_type", 1);
        JsonObject c = db.of(db.conversations, q.user).computeIfAbsent(type + ":" + target, k -> obj("target_id",
                target,
                "type", type, "top", false, "not_disturb", false, "background", ""));
        c.add(field, Http.GSON.toJsonTree(value));
        return ok(null);
    }

    private JsonObject addFavorite(String owner, JsonObject b) {
        JsonObject content = b.has("fav_content") && b.get("fav_content").isJsonObject()
                ? b.getAsJsonObject("fav_content").deepCopy() : new JsonObject();
        String contentId = str(content, "content_id", "");
        for (JsonObject f : db.favorites.values()) {
            if (owner.equals(str(f, "_owner")) && !contentId.isEmpty() && contentId.equals(str(f, "content_id"))) {
                f.addProperty("update_dt", db.now());
                return f;
            }
        }
        long now = db.now();
        JsonObject f = obj("uid", db.newId("fav"), "create_dt", now, "update_dt", now, "scope", str(b, "scope", ""),
                "type", str(b, "type", ""), "search_content", str(b, "search_content", ""), "content_id", contentId,
                "fav_content", content, "_owner", owner);
        db.favorites.put(str(f, "uid"), f);
        return f;
    }

    private JsonObject favList(List<JsonObject> items) {
        JsonArray data = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(Http.Json.lng(str(b, "create_dt"), 0), Http.Json.lng(str(a, "create_dt"),
                0)));
        for (JsonObject f : sorted) data.add(Store.pub(f));
        return obj("version", db.now(), "data", data);
    }
}
