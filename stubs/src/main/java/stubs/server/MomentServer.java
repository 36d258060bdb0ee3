package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Http.Req;
import stubs.server.Http.Resp;
import stubs.server.Http.Router;

import static stubs.server.Http.Json.array;
import static stubs.server.Http.Json.num;
import static stubs.server.Http.Json.obj;
import static stubs.server.Http.Json.str;
import static stubs.server.Http.Json.strings;

/**
 * Stands in for the moments server (paths under {@code /moments/api}, the {@code moment.server_address} of the
 * app server's configuration; answers {"code", "result"}, code 20000 = success): sign-in with the app server's
 * cookie, upload settings, covers, the time line, feeds with their comments and likes, and the feed owners'
 * messages (who commented or liked).
 */
final class MomentServer {
    private static final String BASE = "/moments/api";
    private static final int OK = 20000;

    private final Store db;
    private final Map<String, JsonObject> feeds = new LinkedHashMap<>();
    private final Map<String, String> covers = new HashMap<>();
    /** Messages for the feed owners (internal: _to, _read). */
    private final List<JsonObject> messages = new ArrayList<>();

    MomentServer(Store db) {
        this.db = db;
        long now = System.currentTimeMillis();
        for (JsonElement e : db.seed.getAsJsonArray("feeds")) {
            JsonObject f = e.getAsJsonObject();
            long t = now - num(f, "minutesAgo", 0) * 60000L;
            JsonObject feed = newFeed(str(f, "feed_id"), str(f, "user_id"), num(f, "type", 1),
                    obj("text", str(f, "content"), "media", new JsonArray()).toString(), t);
            for (JsonElement c : f.getAsJsonArray("comments")) {
                JsonObject co = c.getAsJsonObject();
                comments(feed).add(obj("feed_id", str(feed, "feed_id"), "user_id", str(co, "user_id"), "comment_id",
                        db.newId("c"), "reply_to", "", "type", 0, "content", str(co, "content"), "create_dt",
                        now - num(co, "minutesAgo", 0) * 60000L));
            }
            for (String u : strings(f, "likes")) {
                likes(feed).add(obj("user_id", u, "like_id", db.newId("l"), "create_dt", t, "feed_id", str(feed,
                        "feed_id")));
            }
        }
    }

    static Resp ok(Object result) {
        return Resp.json(200, obj("code", OK, "msg", "success", "result", result == null ? JsonNull.INSTANCE : result));
    }

    static Resp err(int code) {
        return Resp.json(200, obj("code", code, "msg", "error", "result", JsonNull.INSTANCE));
    }

    /** 401 + 20002 when not signed in (20001 would make the client fetch its upload settings again). */
    private static Resp unauthorized() {
        return Resp.json(401, obj("code", 20002, "msg", "not signed in", "result", JsonNull.INSTANCE));
    }

    private static Resp forbidden() {
        return Resp.json(403, obj("code", 20002, "msg", "not allowed", "result", JsonNull.INSTANCE));
    }

    private static Http.Handler auth(Http.Handler h) {
        return q -> q.user == null ? unauthorized() : h.handle(q);
    }

    void register(Router r) {
        r.on("POST", BASE + "/user/auth", q -> {
            String token = Http.cookie(q.s("cookie"), AppServer.SESSION_COOKIE);
            String user = token == null ? null : db.sessions.get(token);
            if (user == null) user = q.user;
            String named = q.s("user_id");
            if (user == null || (named != null && !named.isEmpty() && !named.equals(user))) return unauthorized();
            return ok(obj("authorization", db.openSession(user)));
        });
        r.on("GET", BASE + "/setting", auth(q -> ok(obj("upload_token", db.newToken(), "upload_url",
                q.origin + "/files/upload",
                "download_domain", q.origin + "/files"))));
        r.on("GET", BASE + "/setting/{user}/cover", auth(q -> ok(obj("cover", covers.getOrDefault(q.v("user"), "")))));
        r.on("PUT", BASE + "/setting/cover", auth(q -> {
            covers.put(q.user, str(q.body(), "cover", ""));
            return ok(obj("cover", covers.get(q.user)));
        }));
        r.on("GET", BASE + "/timeline", auth(q -> timeline(q, null)));
        r.on("GET", BASE + "/timeline/{user}", auth(q -> timeline(q, q.v("user"))));
        r.on("POST", BASE + "/feed", auth(q -> {
            JsonObject b = q.body();
            String content = str(b, "content", "");
            if (content.isEmpty()) return err(20001);
            JsonObject f = newFeed(db.newId("f"), q.user, num(b, "type", 1), content, db.now());
            f.add("org_ids", array(strings(b, "org_ids")));
            // the others who may see it hear of a new post through the IM server
            for (JsonObject s : db.staff.values()) {
                String to = str(s, "id");
                if (!s.has("_role") && !to.equals(q.user) && visible(f, to)) {
                    db.imSend(Collections.singletonList(to), "PRIVATE", to, q.user, "RCE:MomentsUpdate", new JsonObject());
                }
            }
            return ok(obj("feed_id", str(f, "feed_id"), "update_dt", f.get("update_dt")));
        }));
        r.on("DELETE", BASE + "/feed/{id}", auth(q -> feed(q.v("id"), f -> {
            if (!q.user.equals(str(f, "user_id"))) return forbidden();
            f.addProperty("status", 1);
            f.addProperty("update_dt", db.now());
            for (JsonObject m : messages) {
                if (str(f, "feed_id").equals(str(m, "feed_id"))) m.addProperty("status", 1);
            }
            return ok(null);
        })));
        r.on("GET", BASE + "/feed/new", auth(q -> {
            String latest = q.q("latest_feed_id");
            JsonObject last = latest == null ? null : feeds.get(latest);
            long since = last == null ? 0 : Http.Json.lng(str(last, "create_dt"), 0);
            JsonArray ids = new JsonArray();
            for (JsonObject f : feeds.values()) {
                if (num(f, "status", 0) == 0 && visible(f, q.user) && Http.Json.lng(str(f, "create_dt"), 0) > since) {
                    ids.add(str(f, "feed_id"));
                }
            }
            return ok(obj("count", ids.size(), "feed_ids", ids));
        }));
        r.on("GET", BASE + "/feed/{id}", auth(q -> feed(q.v("id"), f -> ok(feedJson(f, q)))));
        r.on("POST", BASE + "/feed/batch", auth(q -> {
            JsonArray out = new JsonArray();
            for (String id : strings(q.body(), "feed_ids")) {
                JsonObject f = feeds.get(id);
                if (f != null) out.add(feedJson(f, q));
            }
            return ok(out);
        }));
        r.on("POST", BASE + "/like", auth(q -> feed(q.s("feed_id"), f -> {
            for (JsonElement e : likes(f)) {
                if (q.user.equals(str(e.getAsJsonObject(), "user_id"))) return ok(e);
            }
            long now = db.now();
            JsonObject like = obj("user_id", q.user, "like_id", db.newId("l"), "create_dt", now, "feed_id", str(f,
                    "feed_id"));
            likes(f).add(like);
            f.addProperty("update_dt", now);
            message(f, str(f, "user_id"), q.user, 2, "", "", str(like, "like_id"));
            return ok(like);
        })));
        r.on("DELETE", BASE + "/like/{id}", auth(q -> feed(q.v("id"), f -> {
            JsonArray likes = likes(f);
            for (int i = 0; i < likes.size(); i++) {
                JsonObject like = likes.get(i).getAsJsonObject();
                if (q.user.equals(str(like, "user_id"))) {
                    likes.remove(i);
                    f.addProperty("update_dt", db.now());
                    retract(str(like, "like_id"));
                    return ok(null);
                }
            }
            return Resp.json(404, obj("code", 20102, "msg", "not found", "result", JsonNull.INSTANCE));
        })));
        r.on("POST", BASE + "/comment", auth(q -> feed(q.s("feed_id"), f -> {
            JsonObject b = q.body();
            String content = str(b, "content", "");
            if (content.isEmpty()) return err(20001);
            long now = db.now();
            String replyTo = str(b, "reply_to", "");
            JsonObject c = obj("feed_id", str(f, "feed_id"), "user_id", q.user, "comment_id", db.newId("c"), "reply_to",
                    replyTo, "type", num(b, "type", 0), "content", content, "create_dt", now);
            comments(f).add(c);
            f.addProperty("update_dt", now);
            message(f, str(f, "user_id"), q.user, 1, content, replyTo, str(c, "comment_id"));
            return ok(obj("comment_id", str(c, "comment_id"), "create_dt", now));
        })));
        r.on("DELETE", BASE + "/comment/{feed}/{id}", auth(q -> feed(q.v("feed"), f -> {
            JsonArray comments = comments(f);
            for (int i = 0; i < comments.size(); i++) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (q.v("id").equals(str(c, "comment_id"))) {
                    if (!q.user.equals(str(c, "user_id")) && !q.user.equals(str(f, "user_id"))) return forbidden();
                    comments.remove(i);
                    f.addProperty("update_dt", db.now());
                    retract(str(c, "comment_id"));
                    return ok(null);
                }
            }
            return Resp.json(404, obj("code", 20102, "msg", "not found", "result", JsonNull.INSTANCE));
        })));
        r.on("GET", BASE + "/comments/{feed}", auth(q -> feed(q.v("feed"), f -> ok(comments(f).deepCopy()))));
        r.on("GET", BASE + "/message/unread_count", auth(q -> {
            int n = 0;
            String last = null;
            for (JsonObject m : messages) {
                if (q.user.equals(str(m, "_to")) && !Http.Json.bool(m, "_read") && num(m, "status", 0) == 0) {
                    n++;
                    last = str(m, "user_id");
                }
            }
            return ok(obj("count", n, "user_id", last == null ? JsonNull.INSTANCE : last));
        }));
        r.on("GET", BASE + "/message/unread", auth(q -> {
            JsonArray out = new JsonArray();
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i);
                if (q.user.equals(str(m, "_to")) && !Http.Json.bool(m, "_read")) {
                    out.add(Store.pub(m));
                    m.addProperty("_read", true);
                }
            }
            return ok(out);
        }));
        r.on("GET", BASE + "/message/history", auth(q -> {
            String from = q.q("from_message_id");
            int size = (int) Http.Json.lng(q.q("size"), 20);
            boolean started = from == null || from.isEmpty();
            JsonArray out = new JsonArray();
            for (int i = messages.size() - 1; i >= 0 && out.size() < size; i--) {
                JsonObject m = messages.get(i);
                if (!q.user.equals(str(m, "_to"))) continue;
                if (started) out.add(Store.pub(m));
                else if (from.equals(str(m, "message_id"))) started = true;
            }
            return ok(out);
        }));
        r.on("DELETE", BASE + "/message/batch", auth(q -> {
            List<String> ids = strings(q.body(), "ids");
            messages.removeIf(m -> q.user.equals(str(m, "_to")) && ids.contains(str(m, "message_id")));
            return ok(null);
        }));
        r.on("DELETE", BASE + "/message/all", auth(q -> {
            messages.removeIf(m -> q.user.equals(str(m, "_to")));
            return ok(null);
        }));
    }

    interface FeedAction {
        Resp run(JsonObject feed) throws Exception;
    }

    private Resp feed(String id, FeedAction a) throws Exception {
        JsonObject f = id == null ? null : feeds.get(id);
        if (f == null) return err(20100);
        if (num(f, "status", 0) != 0) return err(20101);
        return a.run(f);
    }

    private Resp timeline(Req q, String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : feeds.values()) {
            if (num(f, "status", 0) == 0 && visible(f, q.user) && (user == null || user.equals(str(f, "user_id")))) {
                list.add(f);
            }
        }
        list.sort((a, b) -> Long.compare(Http.Json.lng(str(b, "create_dt"), 0), Http.Json.lng(str(a, "create_dt"), 0)));
        String from = q.q("from_feed_id");
        int size = (int) Http.Json.lng(q.q("size"), 20);
        int start = 0;
        if (from != null && !from.isEmpty() && !"null".equals(from)) {
            for (int i = 0; i < list.size(); i++) {
                if (from.equals(str(list.get(i), "feed_id"))) start = i + 1;
            }
        }
        JsonArray ids = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + size); i++) {
            ids.add(obj("feed_id", str(list.get(i), "feed_id"), "update_dt", list.get(i).get("update_dt")));
        }
        return ok(obj("feeds", ids, "is_end", start + size >= list.size()));
    }

    /** A feed with org_ids is seen by its author and the staff under those orgs; one without, by everyone. */
    private boolean visible(JsonObject f, String viewer) {
        List<String> orgs = strings(f, "org_ids");
        if (orgs.isEmpty() || viewer.equals(str(f, "user_id"))) return true;
        for (String id : db.orgPath(str(db.staff.get(viewer), "depart_id", ""))) {
            if (orgs.contains(id)) return true;
        }
        return false;
    }

    private JsonObject newFeed(String id, String user, int type, String content, long time) {
        JsonObject f = obj("user_id", user, "feed_id", id, "type", type, "content", content, "status", 0, "create_dt",
                time,
                "update_dt", time, "comments", new JsonArray(), "likes", new JsonArray(), "org_ids", new JsonArray());
        feeds.put(id, f);
        return f;
    }

    private JsonObject feedJson(JsonObject f, Req q) {
        JsonObject o = Store.pub(f);
        if ("false".equals(q.q("with_comments"))) o.add("comments", new JsonArray());
        if ("false".equals(q.q("with_likes"))) o.add("likes", new JsonArray());
        return o;
    }

    private static JsonArray comments(JsonObject f) {
        return f.getAsJsonArray("comments");
    }

    private static JsonArray likes(JsonObject f) {
        return f.getAsJsonArray("likes");
    }

    /** A message to a feed owner about someone else's comment (type 1) or like (type 2), also sent through the IM server. */
    private void message(JsonObject f, String to, String from, int type, String content, String replyTo, String ref) {
        if (to == null || to.equals(from)) return;
        long now = db.now();
        messages.add(obj("message_id", db.newId("msg"), "feed_id", str(f, "feed_id"), "user_id", from, "type", type,
                "status", 0, "comment_content", content, "reply_to", replyTo, "create_dt", now, "_to", to,
                "_read", false, "_ref", ref));
        JsonObject data = type == 1 ? obj("commentId", ref, "commentContent", content, "replyTo", replyTo)
                : obj("likeId", ref);
        data.addProperty("feedId", str(f, "feed_id"));
        data.addProperty("userId", from);
        data.addProperty("createDt", now);
        db.imSend(Collections.singletonList(to), "PRIVATE", to, from, "RCE:MomentsComment", obj("commentType", type,
                "data", data));
    }

    /** Marks the messages of a removed comment / like as deleted (status 1). */
    private void retract(String ref) {
        for (JsonObject m : messages) {
            if (ref.equals(str(m, "_ref"))) m.addProperty("status", 1);
        }
    }
}
