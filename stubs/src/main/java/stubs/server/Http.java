package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plumbing of the stand-in servers (part of the program that stands in for the app's servers): a request, an
 * answer and a small router that matches "METHOD /path/{var}/..." patterns.
 */
final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    /** The value of the named cookie in a "a=1; b=2" cookie text (the first one of that name), or null. */
    static String cookie(String header, String name) {
        if (header == null) return null;
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(pair.substring(0, eq).trim())) return pair.substring(eq + 1).trim();
        }
        return null;
    }

    /** One request as the handlers see it. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> vars = new HashMap<>();
        Headers headers;
        byte[] raw = new byte[0];
        private JsonElement json;
        private Map<String, Part> parts;
        /** The signed-in user the request carries (cookie / token headers), or null. */
        String user;
        /** "http://host:port" as the client reached us. */
        String origin;

        String q(String name) {
            return query.get(name);
        }

        String v(String name) {
            return vars.get(name);
        }

        String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }

        String text() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        /** The JSON body (an empty object when there is none or it is no object). */
        JsonObject body() {
            JsonElement e = json();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonElement json() {
            if (json == null) {
                try {
                    json = raw.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(text());
                } catch (RuntimeException e) {
                    json = JsonNull.INSTANCE;
                }
            }
            return json;
        }

        /** A string field of the body (numbers as text), or null. */
        String s(String name) {
            return Json.str(body(), name);
        }

        /** multipart/form-data fields by name. */
        Map<String, Part> parts() {
            if (parts == null) {
                parts = Multipart.parse(header("Content-Type"), raw);
            }
            return parts;
        }

        /** The value of a request cookie, or null. */
        String cookie(String name) {
            List<String> values = headers == null ? null : headers.get("Cookie");
            if (values == null) return null;
            for (String header : values) {
                String value = Http.cookie(header, name);
                if (value != null) return value;
            }
            return null;
        }

    }

    /** One multipart field. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One answer. */
    static final class Resp {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        static Resp json(int status, JsonElement json) {
            Resp r = new Resp();
            r.status = status;
            r.body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp bytes(int status, String contentType, byte[] body) {
            Resp r = new Resp();
            r.status = status;
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static Resp html(String html) {
            return bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Resp status(int status, String text) {
            return bytes(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Resp header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    interface Handler {
        Resp handle(Req req) throws Exception;
    }

    /** Routes "METHOD /a/{x}/b" patterns (a last segment "**" takes any rest); the most literal match wins. */
    static final class Router {
        private static final class Route {
            String method;
            String[] segs;
            Handler handler;
            int literals;
        }

        private final List<Route> routes = new ArrayList<>();

        Router on(String method, String pattern, Handler handler) {
            Route r = new Route();
            r.method = method;
            r.segs = split(pattern);
            r.handler = handler;
            for (String s : r.segs) {
                if (!s.startsWith("{") && !s.equals("**")) r.literals++;
            }
            routes.add(r);
            return this;
        }

        /** Finds the handler and fills req.vars; null when no route matches. */
        Handler find(Req req) {
            String[] segs = split(req.path);
            Route best = null;
            Map<String, String> bestVars = null;
            for (Route r : routes) {
                boolean rest = r.segs.length > 0 && r.segs[r.segs.length - 1].equals("**");
                int fixed = rest ? r.segs.length - 1 : r.segs.length;
                if (!r.method.equals(req.method) || (rest ? segs.length < fixed : segs.length != fixed)) continue;
                Map<String, String> vars = new HashMap<>();
                boolean ok = true;
                for (int i = 0; i < fixed && ok; i++) {
                    String p = r.segs[i];
                    if (p.startsWith("{")) vars.put(p.substring(1, p.length() - 1), segs[i]);
                    else ok = p.equals(segs[i]);
                }
                if (ok && (best == null || r.literals > best.literals)) {
                    best = r;
                    bestVars = vars;
                }
            }
            if (best == null) return null;
            req.vars.putAll(bestVars);
            return best.handler;
        }

        private static String[] split(String path) {
            List<String> out = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) out.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            return out.toArray(new String[0]);
        }
    }

    /** JSON helpers. */
    static final class Json {
        private Json() {
        }

        static String str(JsonObject o, String name) {
            JsonElement e = o == null ? null : o.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static String str(JsonObject o, String name, String def) {
            String s = str(o, name);
            return s == null ? def : s;
        }

        static int num(JsonObject o, String name, int def) {
            String s = str(o, name);
            if (s == null || s.isEmpty()) return def;
            if ("true".equals(s)) return 1;
            if ("false".equals(s)) return 0;
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        static long lng(String s, long def) {
            try {
                return s == null || s.isEmpty() ? def : Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        static boolean bool(JsonObject o, String name) {
            String s = str(o, name);
            return "true".equals(s) || "1".equals(s);
        }

        /** A list of strings from a JSON array field (or a single "a,b" string). */
        static List<String> strings(JsonObject o, String name) {
            List<String> out = new ArrayList<>();
            JsonElement e = o == null ? null : o.get(name);
            if (e == null || e.isJsonNull()) return out;
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    if (!x.isJsonNull()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
                }
            } else {
                for (String s : e.getAsString().split(",")) {
                    if (!s.trim().isEmpty()) out.add(s.trim());
                }
            }
            return out;
        }

        static JsonArray array(Iterable<?> items) {
            JsonArray a = new JsonArray();
            for (Object o : items) {
                a.add(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o));
            }
            return a;
        }

        /** {"k1": v1, "k2": v2, ...}; values go through Gson. */
        static JsonObject obj(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                Object v = kv[i + 1];
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
            return o;
        }
    }

    /** A small multipart/form-data reader. */
    static final class Multipart {
        private Multipart() {
        }

        static Map<String, Part> parse(String contentType, byte[] body) {
            Map<String, Part> out = new LinkedHashMap<>();
            if (contentType == null || !contentType.contains("boundary=")) return out;
            String b = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"",
                    "").trim();
            byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                Part part = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = param(line, "name");
                        part.fileName = param(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                int dataEnd = next - 2; // CRLF before the delimiter
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(body, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
                part.data = data.toByteArray();
                if (part.name != null) out.put(part.name, part);
                pos = next;
            }
            return out;
        }

        private static String param(String line, String name) {
            int i = line.indexOf(" " + name + "=\"");
            if (i < 0) i = line.indexOf(";" + name + "=\"");
            if (i < 0) return null;
            int s = i + name.length() + 3;
            int e = line.indexOf('"', s);
            return e < 0 ? null : line.substring(s, e);
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
