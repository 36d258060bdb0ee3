package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import stubs.server.Http.Resp;
import stubs.server.Http.Router;

import static stubs.server.Http.Json.obj;
import static stubs.server.Http.Json.str;
import static stubs.server.Http.Json.strings;

/**
 * Stands in for the IM server's side that the other servers send through (path {@code /navi/messages} under the
 * navigation address of the app server's configuration): the IM client fetches from it, while a user is connected,
 * what the servers sent ({@link Store#imSend}) to that user and into the chat rooms the user is in.
 */
final class ImServer {
    private final Store db;

    ImServer(Store db) {
        this.db = db;
    }

    void register(Router r) {
        // ?after=<time of the client's last fetch>&rooms=<room ids, comma separated>; the user by the userId header.
        // Answers {"time": now, "messages": [...]} with the messages sent after that time.
        r.on("GET", "/navi/messages", q -> {
            if (q.user == null) return Resp.status(401, "not signed in");
            long after = Http.Json.lng(q.q("after"), 0);
            List<String> rooms = Arrays.asList(q.q("rooms") == null ? new String[0] : q.q("rooms").split(","));
            JsonArray out = new JsonArray();
            for (JsonObject m : db.imMessages) {
                boolean mine = m.has("to") ? strings(m, "to").contains(q.user) : rooms.contains(str(m, "target"));
                if (mine && Http.Json.lng(str(m, "time"), 0) > after) out.add(m);
            }
            return Resp.json(200, obj("time", db.now(), "messages", out));
        });
    }
}
