package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.Http.Req;
import stubs.server.Http.Resp;
import stubs.server.Http.Router;

import static stubs.server.Http.Json.obj;
import static stubs.server.Http.Json.str;

/**
 * Stands in for the account-auth servers (the second-factor / identity service the auth SDK talks to; base URL
 * {@code http://127.0.0.1:<port>/api/epass/}, the app server's epass/ path; paths {@code api/...}; answers
 * {"success", "code", "message", "body"}, code "0" = success, plain JSON bodies). Sign-in by password, SMS code,
 * QR, gesture, fingerprint, face and voice gives a JWT (payload {userid, eptoken, appid, ...}) that later calls
 * send in the "jwt" header.
 */
final class AuthServer {
    private static final String BASE = "/api/epass/api";
    private final Store db;
    /** user -> factor ("gesture", "face", "voice") -> registered data. */
    private final Map<String, Map<String, String>> factors = new HashMap<>();
    /** epsession id -> user (a sign-in in progress). */
    private final Map<String, String> epsessions = new HashMap<>();
    /** QR sessions a web login opened -> the signed-in user who confirmed it (null until then). */
    private final Map<String, String> qrSessions = new LinkedHashMap<>();
    /** user -> trusted devices (deviceHash -> {deviceHash, deviceModel, remark}). */
    private final Map<String, Map<String, JsonObject>> devices = new HashMap<>();

    AuthServer(Store db) {
        this.db = db;
    }

    static Resp ok(Object body) {
        return Resp.json(200, obj("success", true, "code", "0", "message", "success", "body",
                body == null ? JsonNull.INSTANCE : body));
    }

    static Resp err(String code, String message) {
        return Resp.json(200, obj("success", false, "code", code, "message", message, "body", JsonNull.INSTANCE));
    }

    private static Http.Handler auth(Http.Handler h) {
        return q -> q.user == null ? err("error.jwt.invalid", "请先登录") : h.handle(q);
    }

    void register(Router r) {
        r.on("POST", BASE + "/auth/doauth", this::doAuth);
        r.on("POST", BASE + "/auth/commonAuth", this::doAuth);
        r.on("POST", BASE + "/auth/getAuthType", q -> {
            JsonArray types = new JsonArray();
            for (String t : new String[]{"pwd", "sms", "qr", "gesture", "finger", "face", "voice"}) types.add(t);
            return ok(obj("appId", str(q.body(), "appId", ""), "authTypes", types, "authList",
                    "pwd,sms,qr,gesture,finger,face,voice"));
        });
        r.on("POST", BASE + "/login/sendSMS", q -> {
            String mobile = str(q.body(), "mobile");
            String user = db.findAccount(mobile);
            if (user == null) return err("user.not.exist", "手机号未注册");
            db.sendCode(mobile);
            String session = str(q.body(), "epsessionId", "");
            if (session.isEmpty()) session = db.newToken() + ":" + str(db.staff.get(user), "_account", user);
            epsessions.put(session, user);
            return ok(obj("epsessionId", session, "mobile", mobile));
        });
        // the web login's QR code: {data: {appId, epsessionTag}} for a fresh session tag
        r.on("POST", BASE + "/login/qrcode", q -> {
            String tag = db.newToken();
            qrSessions.put(tag, null);
            return ok(obj("data", obj("appId", str(q.body(), "appId", ""), "epsessionTag", tag)));
        });
        r.on("POST", BASE + "/jwt/verify", q -> {
            String user = db.sessions.get(str(q.body(), "jwt", ""));
            return user == null ? err("error.jwt.invalid", "JWT 无效") : ok(obj("userid", user, "valid", true));
        });
        r.on("POST", BASE + "/v3/getAMToken", auth(q -> ok(obj("amToken", db.openSession(q.user), "subAccount",
                str(q.body(), "subAccount", "")))));
        r.on("POST", BASE + "/v3/getChildUsersByApp", auth(q -> {
            JsonArray users = new JsonArray();
            users.add(obj("userName", str(db.staff.get(q.user), "_account", q.user), "appName", str(q.body(),
                    "appName", "")));
            return ok(users);
        }));
        r.on("POST", BASE + "/v3/getEncryptedStringByApp", auth(q -> ok(obj("encryptedString", Base64.getEncoder()
                .encodeToString((q.user + ":" + str(q.body(), "content", "")).getBytes(StandardCharsets.UTF_8))))));
        r.on("POST", BASE + "/v3/getUserName", q -> {
            String enc = str(q.body(), "encryptString", "");
            try {
                String plain = new String(Base64.getDecoder().decode(enc), StandardCharsets.UTF_8);
                String user = plain.substring(0, plain.indexOf(':'));
                if (!db.staff.containsKey(user)) return err("user.not.exist", "用户不存在");
                return ok(obj("userName", str(db.staff.get(user), "_account", user)));
            } catch (RuntimeException e) {
                return err("param.error", "加密串无效");
            }
        });
        r.on("POST", BASE + "/v3/outUserAndApp/getUserAuthAppList", auth(q -> {
            JsonArray apps = new JsonArray();
            for (JsonElement e : db.seed.getAsJsonObject("work").getAsJsonArray("apps")) {
                apps.add(obj("appId", str(e.getAsJsonObject(), "id"), "appName", str(e.getAsJsonObject(), "name")));
            }
            return ok(apps);
        }));
        r.on("POST", BASE + "/v3/user/userInfo", auth(q -> {
            JsonObject s = db.staff.get(q.user);
            return ok(obj("userId", q.user, "loginName", str(s, "_account", q.user), "userName", str(s, "name"),
                    "mobile", str(s, "mobile", ""), "email", str(s, "email", "")));
        }));
        r.on("POST", BASE + "/v3/user/authinfo/viewStatus", auth(q -> {
            Map<String, String> f = factors.getOrDefault(q.user, new HashMap<>());
            return ok(obj("voice", f.containsKey("voice"), "face", f.containsKey("face"), "gesture",
                    f.containsKey("gesture")));
        }));
        r.on("POST", BASE + "/v3/user/authinfo/saveGesturePassword", auth(q -> {
            String pw = str(q.body(), "gesturePassword", "");
            if (pw.isEmpty()) return err("param.error", "手势密码为空");
            factor(q.user).put("gesture", pw);
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/user/authinfo/updateGesturePassword", auth(q -> {
            if (!str(q.body(), "oldGesturePassword", "").equals(factor(q.user).get("gesture"))) {
                return err("gesture.password.error", "原手势密码错误");
            }
            factor(q.user).put("gesture", str(q.body(), "newGesturePassword", ""));
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/user/authinfo/removeGesturePassword", auth(q -> {
            if (!str(q.body(), "gesturePassword", "").equals(factor(q.user).get("gesture"))) {
                return err("gesture.password.error", "手势密码错误");
            }
            factor(q.user).remove("gesture");
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/userInfo/faceInfoAdd", auth(q -> {
            factor(q.user).put("face", firstData(q.body(), "faceData"));
            bindDevice(q.user, str(q.body(), "deviceFingerprint", ""));
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/userInfo/faceInfoDelete", auth(q -> {
            factor(q.user).remove("face");
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/userInfo/voiceInfoAdd", auth(q -> {
            factor(q.user).put("voice", firstData(q.body(), "voiceData"));
            bindDevice(q.user, str(q.body(), "deviceFingerprint", ""));
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/userInfo/voiceInfoDelete", auth(q -> {
            factor(q.user).remove("voice");
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/user/userPwdUpdate", auth(q -> {
            if (!db.checkPassword(q.user, str(q.body(), "oldPassword"))) {
                return err("user.password.error", "原密码错误");
            }
            String pw = str(q.body(), "newPassword", "");
            if (pw.length() < 6) return err("user.password.format", "密码格式错误");
            db.setPassword(q.user, pw);
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/user/sendVerificationCode", q -> {
            String phone = str(q.body(), "phone");
            if (db.findAccount(phone) == null) return err("user.not.exist", "手机号未注册");
            db.sendCode(phone);
            return ok(null);
        });
        r.on("POST", BASE + "/v3/user/userPwdUpdateByVerificationCode", q -> {
            String user = db.findAccount(str(q.body(), "userName"));
            if (user == null) return err("user.not.exist", "用户不存在");
            String mobile = str(db.staff.get(user), "mobile", "");
            if (!db.takeCode(mobile, str(q.body(), "verCode"))) {
                return err("verify.code.error", "验证码错误");
            }
            db.setPassword(user, str(q.body(), "newPassword", ""));
            return ok(null);
        });
        r.on("POST", BASE + "/v3/session/viewTokenDetail", auth(q -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : db.sessions.entrySet()) {
                if (q.user.equals(e.getValue()) && e.getKey().contains(".")) {
                    list.add(obj("eptoken", eptoken(e.getKey()), "deviceModel", "Android", "loginTime",
                            String.valueOf(db.now())));
                }
            }
            return ok(obj("sessionList", list));
        }));
        r.on("POST", BASE + "/v3/session/logOffSession", auth(q -> {
            String eptoken = str(q.body(), "eptoken", "");
            db.sessions.entrySet().removeIf(e -> q.user.equals(e.getValue()) && e.getKey().contains(".")
                    && eptoken.equals(eptoken(e.getKey())));
            return ok(obj("eptoken", eptoken));
        }));
        r.on("POST", BASE + "/v3/outDevice/list", q -> {
            String user = q.user != null ? q.user : signIn(q);
            if (user == null) return err("user.password.error", "用户名或密码错误");
            JsonArray data = new JsonArray();
            for (JsonObject d : devices.getOrDefault(user, new LinkedHashMap<>()).values()) data.add(d.deepCopy());
            return ok(obj("data", data));
        });
        r.on("POST", BASE + "/v3/outDevice/update", auth(q -> {
            JsonObject d = devices.getOrDefault(q.user, new LinkedHashMap<>()).get(str(q.body(), "deviceHash", ""));
            if (d == null) return err("device.not.exist", "设备不存在");
            d.addProperty("remark", str(q.body(), "remark", ""));
            return ok(null);
        }));
        r.on("POST", BASE + "/v3/outDevice/delete", q -> {
            String user = q.user != null ? q.user : signIn(q);
            if (user == null) return err("user.password.error", "用户名或密码错误");
            if (devices.getOrDefault(user, new LinkedHashMap<>()).remove(str(q.body(), "deviceHash", "")) == null) {
                return err("device.not.exist", "设备不存在");
            }
            return ok(null);
        });
    }

    /** The user of a request's username + password, or null. */
    private String signIn(Req q) {
        String user = db.findAccount(str(q.body(), "username"));
        return user != null && db.checkPassword(user, str(q.body(), "password")) ? user : null;
    }

    /** datas[0].name (or a top-level name) of a face / voice registration. */
    private static String firstData(JsonObject body, String name) {
        JsonElement datas = body.get("datas");
        if (datas != null && datas.isJsonArray() && datas.getAsJsonArray().size() > 0
                && datas.getAsJsonArray().get(0).isJsonObject()) {
            return str(datas.getAsJsonArray().get(0).getAsJsonObject(), name, "");
        }
        return str(body, name, "");
    }

    private void bindDevice(String user, String device) {
        if (user == null || device == null || device.isEmpty()) return;
        devices.computeIfAbsent(user, k -> new LinkedHashMap<>()).putIfAbsent(device,
                obj("deviceHash", device, "deviceModel", "Android", "remark", ""));
    }

    /** The user who bound a device, or null. */
    private String deviceUser(String device) {
        for (Map.Entry<String, Map<String, JsonObject>> e : devices.entrySet()) {
            if (device != null && e.getValue().containsKey(device)) return e.getKey();
        }
        return null;
    }

    private Map<String, String> factor(String user) {
        return factors.computeIfAbsent(user, k -> new HashMap<>());
    }

    /** POST api/auth/doauth and api/auth/commonAuth: {appId, authPara, authType, epsessionId, deviceFingerprint}. */
    private Resp doAuth(Req q) {
        JsonObject b = q.body();
        String type = str(b, "authType", "");
        JsonObject para = b.has("authPara") && b.get("authPara").isJsonObject() ? b.getAsJsonObject("authPara")
                : new JsonObject();
        JsonObject info = para.has("userInfo") && para.get("userInfo").isJsonObject() ? para.getAsJsonObject("userInfo")
                : para;
        String session = str(b, "epsessionId", "");
        String user = db.findAccount(str(info, "loginName", str(info, "userId", str(info, "mobileNum"))));
        if (user == null) user = db.findAccount(str(para, "loginName"));
        if (user == null && session.contains(":")) user = db.findAccount(session.substring(session.indexOf(':') + 1));
        switch (type) {
            case "pwd":
                if (user == null || !db.checkPassword(user, str(para, "password"))) {
                    return err("user.password.error", "用户名或密码错误");
                }
                break;
            case "sms": {
                String mobile = str(para, "mobileNum", "");
                if (user == null) user = epsessions.get(session);
                if (user == null || !db.takeCode(mobile, str(para, "smsCode"))) return err("sms.code.error",
                        "短信验证码错误");
                break;
            }
            case "qr": {
                if (q.user == null) return err("error.jwt.invalid", "请登录后，再进行二维码扫描");
                String qr = str(para, "qrNum", session);
                if (!qrSessions.containsKey(qr) || qrSessions.get(qr) != null) {
                    return err("qr.session.invalid", "二维码已失效，请刷新后重新扫描");
                }
                qrSessions.put(qr, q.user);
                return ok(obj("jwt", q.header("jwt"), "epsessionId", qr, "nextAuthType", "none", "authList", "qr",
                        "authedList", "qr", "optkey", otpKey(q.user), "devBindExpectAuthType", "", "addtionalInfo",
                        obj("mobile", str(db.staff.get(q.user), "mobile", ""))));
            }
            case "gesture":
            case "face":
            case "voice": {
                if (user == null) user = q.user != null ? q.user : deviceUser(str(para, "deviceFingerprint"));
                String registered = user == null ? null : factor(user).get(type);
                String given = str(para,
                        "face".equals(type) ? "faceData" : "voice".equals(type) ? "voiceData" : "gesturePassword");
                if (registered == null) return err("auth.type.not.open", "未开通该认证方式");
                if (given != null && !given.equals(registered)) return err("auth.fail", "认证失败");
                break;
            }
            case "fr":
            case "finger":
                if (user == null) user = q.user != null ? q.user : deviceUser(str(b, "deviceFingerprint"));
                if (user == null) return err("user.not.exist", "用户不存在");
                break;
            default:
                return err("auth.type.not.support", "不支持的认证方式: " + type);
        }
        bindDevice(user, str(b, "deviceFingerprint", ""));
        String jwt = jwt(user, str(b, "appId", ""));
        return ok(obj("jwt", jwt, "epsessionId", "", "nextAuthType", "none", "authList", type, "authedList", type,
                "optkey", otpKey(user), "devBindExpectAuthType", "", "addtionalInfo",
                obj("mobile", str(db.staff.get(user), "mobile", ""))));
    }

    /**
     * A JWT (unsigned) whose payload names the user; registered as a session. The app decodes its parts with the
     * standard and the URL-safe Base64 alphabet, so the parts are chosen (fresh eptoken, spaces between the JSON
     * members) until their Base64 has none of "+/-_".
     */
    private String jwt(String user, String appId) {
        // Unlike a signed JWT, this token's header says alg "none" and its third part is a fresh
        // random token rather than a signature, so nothing can be checked from the token itself;
        // the jwt/verify route here accepts it only by looking it up in db.sessions.
        long now = System.currentTimeMillis() / 1000;
        java.util.Random random = new java.util.Random();
        String header = Base64.getEncoder().encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}"
                .getBytes(StandardCharsets.UTF_8));
        while (true) {
            StringBuilder json = new StringBuilder("{");
            String[] kv = {"eptoken", db.newToken(), "appid", appId, "subtoken", "", "userid", user, "iat",
                    String.valueOf(now), "updt", String.valueOf(now)};
            for (int i = 0; i < kv.length; i += 2) {
                if (i > 0) json.append(',');
                json.append("  ", 0, random.nextInt(3)).append(new com.google.gson.JsonPrimitive(kv[i])).append(':')
                        .append(new com.google.gson.JsonPrimitive(kv[i + 1]));
            }
            String payload = Base64.getEncoder().encodeToString(json.append('}').toString()
                    .getBytes(StandardCharsets.UTF_8));
            if (payload.matches("[A-Za-z0-9=]*")) {
                String jwt = header + "." + payload + "." + db.newToken();
                db.sessions.put(jwt, user);
                return jwt;
            }
        }
    }

    private static String eptoken(String jwt) {
        try {
            String payload = new String(Base64.getDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8);
            return str(com.google.gson.JsonParser.parseString(payload).getAsJsonObject(), "eptoken", "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The user's OTP secret (Base32, stable per user). */
    private static String otpKey(String user) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder sb = new StringBuilder();
        long h = 1125899906842597L;
        for (char c : (user + "-otp").toCharArray()) h = 31 * h + c;
        for (int i = 0; i < 16; i++) {
            sb.append(alphabet.charAt((int) ((h >>> (i * 4)) & 31)));
        }
        return sb.toString();
    }
}
