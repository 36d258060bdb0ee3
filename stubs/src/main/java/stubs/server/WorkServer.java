/*
 * Serves an in-memory imitation of the work-bench and OA HTTP endpoints, registered on a Router by
 * register and answered from the shared Store (staff, departments, groups, sessions) and the
 * seed's "work" object. Work-bench routes wrap their results as {"code":10000,"result":...}
 * through ok and text, while the /bff/view routes and the corner marks return plain JSON and the
 * /web pages return HTML. Guarded routes go through auth, which keeps a request's user and, when
 * it has none, takes a body or query userId that names known staff, otherwise answering 401.
 * Recent contacts, followed people, group applications, invitations, common-app choices and
 * information confirmations live only in this object's maps and lists. The app field must be set
 * before an application is approved or an invitation accepted, because those paths call it to
 * create the group or report the join. login is not wired into the router by register.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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
 * Stands in for the work-bench side of the app server (worklib client; answers {"code": 10000, "result": ...},
 * failures as HTTP error statuses): its sign-in ({@code /api/user/login} without device data), first-login
 * password, the {@code /api/openapi/...} contacts, group applications and invitations, portal and work bench,
 * and the OA server ({@code /bff/view/...}, plain beans) with its web pages.
 */
final class WorkServer {
    private static final String FAIL_MSG = "账号或密码错误";

    private final Store db;
    AppServer app;
    /** user -> recent contacts (newest first). */
    private final Map<String, List<JsonObject>> recent = new HashMap<>();
    /** user -> followed people. */
    private final Map<String, List<JsonObject>> collectors = new HashMap<>();
    private final List<JsonObject> applications = new ArrayList<>();
    private final List<JsonObject> invites = new ArrayList<>();
    /** user -> app ids of the "常用应用" group. */
    private final Map<String, List<String>> commonApps = new HashMap<>();
    private final Map<String, Boolean> confirmed = new HashMap<>();

    WorkServer(Store db) {
        this.db = db;
    }

    static Resp ok(Object result) {
        return Resp.json(200, obj("code", 10000, "result", result == null ? JsonNull.INSTANCE : result));
    }

    /** A result the client reads as a String. */
    static Resp text(String s) {
        return ok(s);
    }

    /**
     * A handler for a known user: GET requests carry the sign-in's data-access-token, POST bodies (sent without
     * auth headers) name the user in "userId".
     */
    private Http.Handler auth(Http.Handler h) {
        return q -> {
            if (q.user == null) q.user = who(q);
            return q.user == null ? Resp.status(401, "not signed in") : h.handle(q);
        };
    }

    /** The user a work-bench request names (body / query userId), else the signed-in one. */
    private String who(Req q) {
        String id = q.s("userId");
        if (id == null) id = q.q("userId");
        return id != null && db.staff.containsKey(id) ? id : q.user;
    }

    void register(Router r) {
        r.on("GET", "/api/user/mobile", q -> {
            String id = db.findAccount(q.q("mobile"));
            return ok(obj("username", id == null ? "" : str(db.staff.get(id), "_account", "")));
        });
        r.on("GET", "/api/user/rePassword", q -> {
            // "N" only for an account still on its initial password (an unknown one goes on to the sign-in's refusal)
            String id = db.findAccount(q.q("username"));
            return text(id != null && num(db.staff.get(id), "_password_security", 1) == 0 ? "N" : "Y");
        });
        r.on("POST", "/api/user/changePassword", q -> {
            String id = db.findAccount(q.s("username"));
            if (id == null || !db.checkPassword(id, q.s("oldPassword"))) return Resp.status(400,
                    "old password invalid");
            String pw = q.s("newPassword");
            if (pw == null || pw.length() < 6) return Resp.status(400, "password format error");
            db.setPassword(id, pw);
            return text("true");
        });
        r.on("POST", "/api/openapi/user/report", q -> text("true"));
        r.on("GET", "/api/openapi/config/base", q -> {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : work().getAsJsonObject("config").entrySet()) {
                out.add(obj("configKey", e.getKey(), "configValue", e.getValue().getAsString()));
            }
            return ok(out);
        });
        r.on("GET", "/api/openapi/about/list", q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("about")) {
                JsonObject a = e.getAsJsonObject();
                String url = str(a, "url", "");
                out.add(obj("title", str(a, "title"), "url", url.startsWith("/") ? q.origin + url : url));
            }
            return ok(out);
        });

        // staff and contacts
        r.on("GET", "/api/openapi/staff/detail", auth(q -> {
            String id = q.q("userId") == null ? q.user : q.q("userId");
            JsonObject s = db.staff.get(id);
            if (s == null) return Resp.status(404, "no such staff");
            String dept = str(s, "depart_id", "");
            JsonArray path = db.orgPathJson(dept);
            JsonObject d = db.departments.get(dept);
            return ok(obj("companyId", db.companyOf(dept), "orgId", dept, "orgName", db.orgName(dept), "postName",
                    str(s, "duty_name", ""), "mail", str(s, "email", ""), "manager", d != null && id.equals(str(d,
                            "manager_id")),
                    "path", path, "plurality", new JsonArray()));
        }));
        r.on("GET", "/api/openapi/staff/information", auth(q -> {
            String id = q.q("userId") == null ? q.user : q.q("userId");
            return ok(obj("confirmed", confirmed.getOrDefault(id, false), "url",
                    q.origin + "/web/confirm-info?userId=" + id));
        }));
        r.on("GET", "/api/openapi/contacts/list", auth(q -> {
            String org = q.q("orgId") == null ? "0001" : q.q("orgId");
            boolean filter = "true".equals(q.q("filter"));
            JsonArray out = new JsonArray();
            for (String child : db.childOrgs(org)) {
                out.add(obj("treeId", child, "treeName", db.orgName(child), "type", 1, "parentId", org, "total",
                        db.memberCount(child), "postName", "", "orgShortName", db.orgName(child), "staffTitle", "",
                        "portraitUrl", "", "path", db.orgPathJson(child)));
            }
            for (String id : db.staffOf(org)) {
                JsonObject s = db.staff.get(id);
                out.add(obj("treeId", id, "treeName", str(s, "name"), "type", 0, "parentId", org, "total", 0,
                        "postName", str(s, "duty_name", ""), "orgShortName", db.orgName(org), "staffTitle",
                        str(s, "duty_name", ""), "portraitUrl", str(s, "portrait_url", ""), "path", db.orgPathJson(org),
                        "mobile1", mobile(q.user, id, filter)));
            }
            return ok(out);
        }));
        r.on("GET", "/api/openapi/contacts/search", auth(q -> {
            String kw = q.q("keyword");
            boolean filter = !"false".equals(q.q("filter"));
            JsonArray orgs = new JsonArray();
            for (String id : allOrgs()) {
                if (Store.matches(kw, db.orgName(id))) {
                    orgs.add(obj("orgId", id, "id", id, "orgName", db.orgName(id), "orgShortName", db.orgName(id),
                            "orgNamePath", namePath(id), "orgIdPath", String.join(",", db.orgPath(id)), "total",
                            db.memberCount(id)));
                }
            }
            JsonArray staff = new JsonArray();
            Map<String, Integer> titles = new LinkedHashMap<>();
            for (JsonObject s : people()) {
                String id = str(s, "id");
                if (Store.matches(kw, str(s, "name"), str(s, "_account"), str(s, "mobile"))) {
                    staff.add(obj("manager", isManager(id), "staffId", id, "staffName", str(s, "name"), "orgNamePath",
                            namePath(str(s, "depart_id", "")), "mobile1", mobile(q.user, id, filter), "portraitUrl",
                            str(s, "portrait_url", "")));
                }
                String duty = str(s, "duty_name", "");
                if (!duty.isEmpty() && Store.matches(kw, duty)) titles.merge(duty, 1, Integer::sum);
            }
            JsonArray titleList = new JsonArray();
            titles.forEach((t, n) -> titleList.add(obj("staffTitle", t, "staffSearchTitleNum", n)));
            return ok(obj("searchOrgDTO", obj("orgTotal", orgs.size(), "orgList", orgs),
                    "searchSatffDTO", obj("staffTotal", staff.size(), "staffList", staff),
                    "searchStaffTitleDTO", obj("staffTitleTotal", titleList.size(), "staffTitleSearchDTOList",
                    titleList)));
        }));
        r.on("GET", "/api/openapi/staff/search", auth(q -> {
            boolean filter = !"false".equals(q.q("filter"));
            List<JsonElement> hits = new ArrayList<>();
            for (JsonObject s : people()) {
                String id = str(s, "id");
                if (Store.matches(q.q("keyword"), str(s, "name"), str(s, "_account"), str(s, "mobile"), str(s,
                        "duty_name"))) {
                    hits.add(obj("staffId", id, "staffName", str(s, "name"), "mobile1", mobile(q.user, id, filter),
                            "orgNamePath", namePath(str(s, "depart_id", "")), "portraitUrl", str(s, "portrait_url", ""),
                            "manager", isManager(id)));
                }
            }
            return ok(obj("records", page(hits, q)));
        }));
        r.on("GET", "/api/openapi/org/search", auth(q -> {
            List<JsonElement> hits = new ArrayList<>();
            for (String id : allOrgs()) {
                if (Store.matches(q.q("keyword"), db.orgName(id))) {
                    hits.add(obj("orgId", id, "orgName", db.orgName(id), "orgIdPath", String.join(",", db.orgPath(id)),
                            "orgNamePath", namePath(id), "orgType", db.companies.containsKey(id) ? 0 : 1));
                }
            }
            return ok(obj("records", page(hits, q)));
        }));
        r.on("GET", "/api/openapi/contacts/recent", auth(q -> ok(contacts(recent, who(q),
                "true".equals(q.q("telephone"))))));
        r.on("POST", "/api/openapi/contacts/recent/add", auth(q -> {
            List<JsonObject> list = recent.computeIfAbsent(who(q), k -> new ArrayList<>());
            String target = q.s("targetId");
            if (target == null || !db.staff.containsKey(target)) return Resp.status(400, "no such staff");
            list.removeIf(c -> target.equals(str(c, "userId")));
            list.add(0, obj("id", db.newId("rc"), "userId", target));
            return text("true");
        }));
        r.on("POST", "/api/openapi/contacts/recent/clear", auth(q -> {
            recent.remove(who(q));
            return text("true");
        }));
        r.on("GET", "/api/openapi/contacts/collector", auth(q -> ok(contacts(collectors, who(q),
                "true".equals(q.q("telephone"))))));
        r.on("POST", "/api/openapi/contacts/collector/add", auth(q -> {
            List<JsonObject> list = collectors.computeIfAbsent(who(q), k -> new ArrayList<>());
            String target = q.s("targetId");
            if (target == null || !db.staff.containsKey(target)) return Resp.status(400, "no such staff");
            if (list.stream().noneMatch(c -> target.equals(str(c, "userId")))) {
                list.add(0, obj("id", db.newId("cl"), "userId", target));
            }
            return text("true");
        }));
        r.on("POST", "/api/openapi/contacts/collector/delete", auth(q -> {
            List<JsonObject> list = collectors.computeIfAbsent(who(q), k -> new ArrayList<>());
            String id = q.s("id");
            list.removeIf(c -> str(c, "id").equals(id) || str(c, "userId").equals(id));
            return text("true");
        }));

        // group applications and invitations
        r.on("POST", "/api/openapi/group/apply/create", auth(q -> {
            List<String> members = strings(q.body(), "memberIds");
            if (members.size() > 5) {
                return text(obj("code", 9201, "message", "创建群聊不能大于5人").toString());
            }
            applyGroup(who(q), q.s("groupName"), str(q.body(), "portraitUrl", ""), members, str(q.body(), "reason",
                    ""));
            return text(obj("code", 2000, "message", "申请已提交").toString());
        }));
        r.on("GET", "/api/openapi/group/apply/list", auth(q -> ok(applications(q, who(q), false))));
        r.on("GET", "/api/openapi/group/apply/examine", auth(q -> ok(applications(q, who(q), true))));
        r.on("POST", "/api/openapi/group/apply/approve", auth(q -> {
            String user = who(q);
            if (!isApprover(user)) return Resp.status(403, "not an approver");
            for (JsonObject a : applications) {
                if (!str(a, "id").equals(q.s("id"))) continue;
                if (!"0".equals(str(a, "status"))) return Resp.status(409, "already handled");
                String status = "1".equals(q.s("status")) ? "1" : "2";
                a.addProperty("status", status);
                a.addProperty("approveName", db.name(user));
                a.addProperty("approvalDesc", str(q.body(), "desc", ""));
                a.addProperty("approvalDate", db.now());
                if ("1".equals(status)) {
                    JsonObject g = app.createGroup(str(a, "_creator"), obj("name", str(a, "groupName"), "portrait_url",
                            str(a, "_portrait"), "member_ids", a.get("_members")));
                    a.addProperty("_group", str(g, "id"));
                    return ok(obj("groupId", str(g, "id")));
                }
                return text("true");
            }
            return Resp.status(404, "no such application");
        }));
        r.on("GET", "/api/openapi/group/approver/check", auth(q -> text(obj("isApprover",
                isApprover(who(q))).toString())));
        r.on("POST", "/api/openapi/group/invite", auth(q -> {
            String user = who(q);
            JsonObject g = db.groups.get(q.s("groupId"));
            if (g == null) return Resp.status(404, "no such group");
            if (db.member(g, user) == null) return Resp.status(403, "not in group");
            for (String id : strings(q.body(), "memberIds")) {
                if (!db.staff.containsKey(id) || db.member(g, id) != null) continue;
                invites.add(obj("id", db.newId("inv"), "groupName", str(g, "name"), "inviterName", db.name(user),
                        "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()),
                        "status", "0", "_group", str(g, "id"), "_to", id, "_read", false));
            }
            return text("true");
        }));
        r.on("GET", "/api/openapi/group/invite/list", auth(q -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : invites) {
                if (who(q).equals(str(i, "_to"))) {
                    out.add(Store.pub(i));
                    i.addProperty("_read", true);
                }
            }
            return ok(out);
        }));
        r.on("POST", "/api/openapi/group/invite/agree", auth(q -> answerInvite(q, "1")));
        r.on("POST", "/api/openapi/group/invite/disagree", auth(q -> answerInvite(q, "2")));
        r.on("POST", "/api/openapi/group/invite/clear", auth(q -> {
            invites.removeIf(i -> who(q).equals(str(i, "_to")) && !"0".equals(str(i, "status")));
            return text("true");
        }));
        r.on("GET", "/api/openapi/group/invite/unread", auth(q -> text(String.valueOf(invites.stream().anyMatch(i ->
                who(q).equals(str(i, "_to")) && "0".equals(str(i, "status")) && !Http.Json.bool(i, "_read"))))));

        // portal and work bench
        r.on("GET", "/api/openapi/portal/home", auth(q -> {
            JsonArray items = new JsonArray();
            JsonArray apps = new JsonArray();
            for (JsonObject a : apps()) {
                apps.add(obj("name", str(a, "name"), "iconUrl", str(a, "iconUrl", ""), "targetUrl", url(q, str(a,
                        "entry"))));
            }
            JsonArray images = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("banners")) {
                images.add(obj("imageUrl", url(q, str(e.getAsJsonObject(), "picture"))));
            }
            JsonArray tabs = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("noticeTypes")) {
                tabs.add(obj("name", str(e.getAsJsonObject(), "name"), "contentUrl", q.origin + "/web/notice/"
                        + str(e.getAsJsonObject(), "typeId")));
            }
            items.add(obj("componentType", "carousel", "title", "", "showTitle", false, "images", images));
            items.add(obj("componentType", "app_group", "title", "常用应用", "showTitle", true, "apps", apps));
            items.add(obj("componentType", "tab", "title", "通知公告", "showTitle", true, "tabs", tabs));
            return ok(obj("items", items));
        }));
        r.on("GET", "/api/openapi/portal/banner", auth(q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                list.add(obj("id", str(b, "id"), "title", str(b, "title"), "picture", url(q, str(b, "picture")),
                        "bannerId",
                        str(b, "id"), "configType", "M01", "sortNum", "0", "configId", "banner", "subappId", "",
                                "extra",
                        url(q, str(b, "link")), "authentication", "none", "clientApiEnabled", "false", "name", str(b,
                                "title"),
                        "showNativeHeader", true, "androidImmersiveEnabled", false, "clientApis", new JsonArray()));
            }
            return ok(obj("configId", "banner", "title", "首页轮播", "rotateDuration", "5", "showBannerTitle", true,
                    "carousel", true, "appId", "", "list", list));
        }));
        r.on("GET", "/api/openapi/portal/apps", auth(q -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : apps()) list.add(appItem(q, a));
            return ok(obj("customizable", true, "mode", 0, "size", list.size(), "skinChange", false, "list", list));
        }));
        r.on("GET", "/api/openapi/portal/notice/types", auth(q -> ok(work().getAsJsonArray("noticeTypes").deepCopy())));
        r.on("POST", "/api/openapi/portal/banner/list", q -> {
            JsonArray detail = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                detail.add(obj("picture", url(q, str(b, "picture")), "link", url(q, str(b, "link")), "title", str(b,
                        "title")));
            }
            JsonArray out = new JsonArray();
            out.add(obj("appId", "", "bannerId", "banner", "bannerRotation", "5", "bannerTitle", "首页轮播", "bannerType",
                    "1",
                    "detail", detail, "id", "banner"));
            return ok(out);
        });
        r.on("GET", "/api/openapi/workbench/list", auth(q -> {
            String user = who(q);
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            JsonArray common = new JsonArray();
            List<String> mine = commonApps.get(user);
            List<JsonObject> apps = apps();
            for (JsonObject a : apps) {
                String group = str(a, "group", "其他");
                if (mine == null && "常用应用".equals(group)) common.add(workItem(q, a, "common"));
                if (!"常用应用".equals(group)) groups.computeIfAbsent(group, k -> new JsonArray()).add(workItem(q, a,
                        group));
            }
            // the saved common apps in their saved order
            for (String id : mine == null ? List.<String>of() : mine) {
                for (JsonObject a : apps) if (id.equals(str(a, "id"))) common.add(workItem(q, a, "common"));
            }
            JsonArray out = new JsonArray();
            out.add(obj("groupId", "common", "groupName", "常用应用", "wordAllItems", common));
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                out.add(obj("groupId", e.getKey(), "groupName", e.getKey(), "wordAllItems", e.getValue()));
            }
            JsonArray all = new JsonArray();
            for (JsonObject a : apps) all.add(workItem(q, a, "all"));
            out.add(obj("groupId", "all", "groupName", "全部应用", "wordAllItems", all));
            return ok(out);
        }));
        r.on("POST", "/api/openapi/workbench/addCommonApp", auth(q -> {
            List<String> ids = new ArrayList<>();
            for (String id : strings(q.body(), "appIds")) {
                if (apps().stream().anyMatch(a -> id.equals(str(a, "id")))) ids.add(id);
            }
            commonApps.put(who(q), ids);
            return text("true");
        }));
        r.on("POST", "/api/openapi/subapp/getUpdateInfo", q -> {
            JsonObject app = null;
            for (JsonObject a : apps()) {
                if (str(a, "id").equals(q.s("appId")) || str(a, "subappId", "").equals(q.s("subappId"))) app = a;
            }
            // the app's own H5 package (asked for under the app's id, "hx_app_xb"): the OA pages' rootApp/www
            boolean own = app == null && "hx_app_xb".equals(q.s("appId"));
            if (app == null && !own) return Resp.status(404, "no such app");
            long have = Http.Json.lng(q.s("resourceVersionCode"), 0);
            long latest = own ? 2 : num(app, "versionCode", 1);
            String file = own ? ROOT_APP : str(app, "subappId", "") + ".zip";
            return ok(obj("appId", own ? q.s("appId") : str(app, "id"), "needUpdateResource", have < latest, "resourceVersionInfo",
                    obj("downloadUrl", q.origin + "/web/subapp/" + file, "fileName", file, "versionCode", latest,
                            "versionName", "1.0." + latest, "md5", "", "fileSizeInByte",
                            miniApp("/web/subapp/" + file).length, "platformType", "00",
                            "uploadType", "zip")));
        });
        r.on("GET", "/api/openapi/app/search", auth(q -> {
            JsonArray list = new JsonArray();
            List<String> mine = commonApps.get(who(q));
            for (JsonObject a : apps()) {
                if (!Store.matches(q.q("keyword"), str(a, "name"))) continue;
                JsonObject item = workItem(q, a, str(a, "group", ""));
                item.addProperty("addCommon", mine == null ? "常用应用".equals(str(a, "group")) : mine.contains(str(a,
                        "id")));
                item.addProperty("clientApiEnabled", "false");
                item.addProperty("enableTips", false);
                item.addProperty("androidImmersiveEnabled", false);
                item.add("clientApis", new JsonArray());
                list.add(item);
            }
            return ok(obj("list", list));
        }));
        r.on("GET", "/api/openapi/app/permission", auth(q -> {
            // "000" for a user the seed grants the app to
            JsonObject app = apps().stream().filter(a -> str(a, "id").equals(q.q("serviceId"))
                    || str(a, "subappId", "").equals(q.q("serviceId"))).findFirst().orElse(null);
            return ok(obj("errcode", app == null ? "404" : strings(app, "grants").contains(who(q)) ? "000" : "403"));
        }));
        r.on("GET", "/api/openapi/mail/session", auth(q -> text(db.openSession(who(q)))));
        r.on("GET", "/api/openapi/meeting/sign", q -> {
            String id = q.q("user_id");
            return id != null && db.staff.containsKey(id) ? text(obj("message", "签到成功").toString())
                    : text(obj("message", "签到失败：用户不存在").toString());
        });

        registerOa(r);
    }

    // ---------------------------------------------------------------- sign-in

    Resp login(Req q) {
        String id = db.findAccount(q.s("username"));
        if (id == null || !db.checkPassword(id, q.s("password"))) {
            return ok(obj("msg", FAIL_MSG, "result", obj("token", "", "staff", JsonNull.INSTANCE,
                    "extra", obj("identity_message", FAIL_MSG).toString())));
        }
        JsonObject s = db.staff.get(id);
        String dept = str(s, "depart_id", "");
        JsonArray path = db.orgPathJson(dept);
        String access = db.openSession(id);
        String oaToken = db.openSession(id);
        JsonObject staff = obj("id", id, "name", str(s, "name"), "company_id", db.companyOf(dept), "portrait_url",
                str(s, "portrait_url", ""), "mobile", str(s, "mobile", ""), "depart_id", dept, "depart_name",
                db.orgName(dept), "orgs_info", array(List.of(obj("path", path))));
        JsonObject info = obj("token", oaToken, "extra", obj("identity_access_token", db.openSession(id),
                "identity_message", "").toString(), "staff", staff);
        String mobile = str(s, "mobile", "");
        JsonObject body = obj("code", 10000, "result", obj("msg", "登录成功", "result", info),
                "appUserLoginResult", obj("loginSuccess", true, "userLoginMode", "password", "userLoginTime",
                        String.valueOf(db.now()), "username", str(s, "_account", id), "rePassword",
                        num(s, "_password_security", 1) == 0 ? "N" : "Y", "confirmInfo", confirmed.getOrDefault(id,
                                false) ? "Y" : "N",
                        "usernameEncrypt", mask(str(s, "_account", id)), "mobileEncrypt", mask(mobile)));
        return Resp.json(200, body).header("data-access-token", access).header("data-refresh-token",
                db.openSession(id));
    }

    private static String mask(String s) {
        if (s == null || s.length() < 3) return s;
        return s.substring(0, 1) + "****".substring(0, Math.min(4, s.length() - 2)) + s.substring(s.length() - 1);
    }

    // ---------------------------------------------------------------- group applications

    /** Stores a group application (status "0") for the approvers; returns its id. */
    String applyGroup(String user, String name, String portrait, List<String> members, String reason) {
        String id = db.newId("ga");
        applications.add(obj("id", id, "groupName", name, "userName", db.name(user), "createDesc", reason, "createTime",
                db.now(), "status", "0", "approveName", "", "approvalDesc", "", "approvalDate", 0, "_creator", user,
                "_portrait", portrait, "_members", array(members)));
        return id;
    }

    private JsonObject applications(Req q, String user, boolean examine) {
        List<JsonElement> hits = new ArrayList<>();
        for (int i = applications.size() - 1; i >= 0; i--) {
            JsonObject a = applications.get(i);
            if (examine ? !isApprover(user) : !user.equals(str(a, "_creator"))) continue;
            String status = q.q("status");
            if (status != null && !status.isEmpty() && !status.equals(str(a, "status"))) continue;
            if (!Store.matches(q.q("groupName"), str(a, "groupName"))) continue;
            hits.add(Store.pub(a));
        }
        return obj("records", page(hits, q));
    }

    private boolean isApprover(String user) {
        JsonObject s = db.staff.get(user);
        return s != null && num(s, "is_executive", 0) == 1;
    }

    private Resp answerInvite(Req q, String status) {
        for (JsonObject i : invites) {
            if (!str(i, "id").equals(q.s("id")) || !who(q).equals(str(i, "_to"))) continue;
            if (!"0".equals(str(i, "status"))) return Resp.status(409, "already answered");
            i.addProperty("status", status);
            JsonObject g = db.groups.get(str(i, "_group"));
            if ("1".equals(status)) {
                if (g == null) return Resp.status(404, "no such group");
                db.addMember(g, who(q));
                app.membersChanged(g, "ACTION_JOIN", who(q), Collections.singletonList(who(q)));
            }
            return text("true");
        }
        return Resp.status(404, "no such invitation");
    }

    // ---------------------------------------------------------------- OA

    private void registerOa(Router r) {
        r.on("POST", "/bff/view/oauth/token", auth(q -> Resp.json(200, obj("access_token", db.openSession(q.user)))));
        r.on("POST", "/bff/view/todo/list", auth(q -> {
            JsonArray datas = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("todo")) {
                JsonObject t = e.getAsJsonObject();
                long time = ago(t);
                datas.add(obj("id", str(t, "id"), "title", str(t, "title"), "appId", "oa", "appCat", "workflow",
                        "module",
                        "todo", "openMode", 1, "openParam", "", "instId", str(t, "id"), "combinationId", "",
                        "srcTrustId",
                        "trust-" + str(t, "id"), "receiverCode", str(db.staff.get(q.user), "_account", q.user), "link",
                        q.origin + "/oaDrafter/#/sd-webflow/pages/todo/" + str(t, "id"), "urgencyLevelName",
                        str(t, "urgencyLevelName", "普通"), "stepTimeToDeadline", "", "creatorName", str(t,
                                "creatorName"),
                        "creatorDeptName", str(t, "creatorDeptName"), "senderName", str(t, "creatorName"),
                        "creationTime",
                        time, "sentDate", time, "reservesString", new JsonArray()));
            }
            return Resp.json(200, obj("total", datas.size(), "datas", datas));
        }));
        for (String kind : new String[]{"done", "toread", "read"}) {
            r.on("POST", "/bff/view/" + kind + "/list", auth(q -> {
                JsonArray datas = new JsonArray();
                JsonArray items = work().has(kind) ? work().getAsJsonArray(kind) : new JsonArray();
                for (JsonElement e : items) {
                    JsonObject t = e.getAsJsonObject();
                    long time = ago(t);
                    datas.add(obj("cancelable", false, "id", str(t, "id"), "appCat", "workflow", "startDate", time,
                            "title",
                            str(t, "title"), "instId", str(t, "id"), "beanId", str(t, "id"), "status", "1", "formId",
                                    "",
                            "wfBusiId", 0, "processDate", time, "creator", "", "creatorName", str(t, "creatorName"),
                            "creatorDeptName", str(t, "creatorDeptName"), "urgencyLevel", 0, "urgencyLevelName", "普通",
                            "activeStepId", "", "openLink", q.origin + "/oaDrafter/#/sd-webflow/pages/done/" + str(t,
                            "id"),
                            "srcTrustId", "trust-" + str(t, "id"), "activeStepNames", "", "activeOperatorUsers", "",
                            "openParam", "", "openMode", 1, "appId", "oa", "sentDate", time, "reserveLong2", 0));
                }
                return Resp.json(200, obj("total", datas.size(), "datas", datas));
            }));
        }
        r.on("POST", "/bff/view/OaNotice/notice-api/api/portal-mobile/v1/info-article-manager/articles/list",
                auth(q -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                list.add(obj("id", num(n, "id", 0), "title", str(n, "title"), "createDeptName", str(n,
                        "createDeptName"),
                        "creationTime", ago(n)));
            }
            return Resp.json(200, obj("dataList", list));
        }));
        r.on("POST", "/bff/view/meeting/todo", auth(q -> Resp.json(200, obj("totalSize", num(work(), "meetingTodo",
                0)))));
        r.on("POST", "/bff/view/news/channels", auth(q -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : work().getAsJsonArray("newsChannels")) out.add(obj("channelName", e.getAsString()));
            return Resp.json(200, obj("result", out));
        }));
        // the work bench's corner marks (unread counts of the OA apps): {info:{status}, data:{recordCount | newMail}}
        for (String p : new String[]{"/oaapi/sgjt/cornerMark/{kind}", "/api/mobilesso/oaapi/sgjt/cornerMark/{kind}"}) {
            r.on("GET", p, q -> {
                String user = db.findAccount(q.q("username"));
                if (user == null) return Resp.json(200, obj("info", obj("status", "FAIL", "message", "no such user")));
                JsonObject data;
                switch (q.v("kind")) {
                    case "gwcy": data = obj("recordCount", work().getAsJsonArray("toread").size()); break;
                    case "hytz": data = obj("recordCount", num(work(), "meetingTodo", 0)); break;
                    case "nbyj": data = obj("newMail", num(work(), "newMail", 0)); break;
                    case "wjbl": data = obj("recordCount", work().getAsJsonArray("todo").size()); break;
                    default: return Resp.json(200, obj("info", obj("status", "FAIL", "message", "unknown mark")));
                }
                return Resp.json(200, obj("info", obj("status", "SUCCESS"), "data", data));
            });
        }
        Http.Handler page = q -> Resp.html("<html><head><meta charset=\"utf-8\"><title>OA</title></head><body><h3>"
                + q.path + "</h3><p>" + (q.q("redirect") == null ? "" : q.q("redirect")) + "</p></body></html>");
        // the page the information check names: its form records the user's confirmation
        r.on("GET", "/web/confirm-info", q -> Resp.html("<html><head><meta charset=\"utf-8\"><title>信息确认</title>"
                + "</head><body><h3>信息确认</h3><form method=\"post\"><button type=\"submit\">确认无误</button></form>"
                + "</body></html>"));
        r.on("POST", "/web/confirm-info", q -> {
            String id = q.q("userId");
            if (id == null || !db.staff.containsKey(id)) return Resp.status(404, "no such staff");
            confirmed.put(id, true);
            return Resp.html("<html><head><meta charset=\"utf-8\"><title>信息确认</title></head><body><h3>已确认</h3>"
                    + "</body></html>");
        });
        r.on("GET", "/oaDrafter/**", page);
        r.on("GET", "/operation/**", page);
        r.on("GET", "/sso/forgetPassword",
                q -> Resp.html("<html><head><meta charset=\"utf-8\"><title>找回密码</title></head>"
                + "<body><h3>找回密码</h3><p>请联系管理员重置密码。</p></body></html>"));
        r.on("GET", "/web/**", q -> q.path.endsWith(".png") ? Resp.bytes(200, "image/png", PNG)
                : q.path.endsWith(".zip") ? Resp.bytes(200, "application/zip", miniApp(q.path))
                : Resp.html("<html><head><meta charset=\"utf-8\"><title>" + q.path + "</title></head><body><h3>"
                + q.path + "</h3></body></html>"));
    }

    /** A 1x1 PNG for the seed's pictures. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static final String ROOT_APP = "rootApp.zip";

    /** A mini program package: a zip with its index.html (the app's own package: rootApp/www/index.html). */
    private static byte[] miniApp(String path) throws java.io.IOException {
        return zip(path.endsWith("/" + ROOT_APP) ? "rootApp/www/index.html" : "index.html",
                "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path + "</h3></body></html>");
    }

    /** A zip with one text file. */
    static byte[] zip(String entry, String text) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(entry));
            zip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject work() {
        return db.seed.getAsJsonObject("work");
    }

    private List<JsonObject> apps() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : work().getAsJsonArray("apps")) out.add(e.getAsJsonObject());
        return out;
    }

    private static String url(Req q, String s) {
        return s != null && s.startsWith("/") ? q.origin + s : s;
    }

    private JsonObject appItem(Req q, JsonObject a) {
        return obj("entry", url(q, str(a, "entry")), "androidImmersiveEnabled", false, "authentication",
                str(a, "authentication", "none"), "clientApiEnabled", "false", "configType", str(a, "configType",
                        "M01"),
                "enableTips", false, "extra", str(a, "extra", ""), "iconUrl", url(q, str(a, "iconUrl", "")), "id", str(a, "id"), "name",
                str(a, "name"), "showNativeHeader", true, "skinChange", false, "subappId", str(a, "subappId", ""),
                "clientApis", new JsonArray());
    }

    private JsonObject workItem(Req q, JsonObject a, String groupId) {
        return obj("authentication", str(a, "authentication", "none"), "configType", str(a, "configType", "M01"),
                "entry",
                url(q, str(a, "entry")), "extra", str(a, "extra", ""), "groupId", groupId, "iconUrl", url(q, str(a, "iconUrl", "")),
                        "id",
                str(a, "id"), "name", str(a, "name"), "showNativeHeader", true, "subappId", str(a, "subappId", ""),
                "recordCount", 0);
    }

    private long ago(JsonObject item) {
        return System.currentTimeMillis() - num(item, "minutesAgo", 0) * 60000L;
    }

    private JsonArray page(List<JsonElement> hits, Req q) {
        int page = Math.max(1, (int) Http.Json.lng(q.q("page"), 1));
        int size = Math.max(1, (int) Http.Json.lng(q.q("size"), 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) out.add(hits.get(i));
        return out;
    }

    private String namePath(String org) {
        List<String> names = new ArrayList<>();
        for (String id : db.orgPath(org)) names.add(db.orgName(id));
        return String.join(",", names);
    }

    private List<String> allOrgs() {
        List<String> out = new ArrayList<>(db.companies.keySet());
        out.addAll(db.departments.keySet());
        return out;
    }

    private List<JsonObject> people() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : db.staff.values()) {
            if (num(s, "user_type", 0) == 0) out.add(s);
        }
        return out;
    }

    private boolean isManager(String id) {
        for (JsonObject d : db.departments.values()) {
            if (id.equals(str(d, "manager_id"))) return true;
        }
        return false;
    }

    /** A mobile as the viewer may see it: with filter on, managers' numbers are hidden from non-executives. */
    private Object mobile(String viewer, String id, boolean filter) {
        JsonObject s = db.staff.get(id);
        JsonObject v = db.staff.get(viewer);
        if (filter && isManager(id) && !id.equals(viewer) && (v == null || num(v, "is_executive", 0) != 1)) return "";
        return str(s, "mobile", "");
    }

    private JsonArray contacts(Map<String, List<JsonObject>> store, String user, boolean telephone) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.getOrDefault(user, new ArrayList<>())) {
            String id = str(c, "userId");
            JsonObject s = db.staff.get(id);
            if (s == null) continue;
            out.add(obj("id", str(c, "id"), "userId", id, "userName", str(s, "name"), "portraitUrl", str(s,
                    "portrait_url", ""),
                    "mobile1", telephone ? mobile(user, id, true) : JsonNull.INSTANCE, "staffTitle", str(s,
                    "duty_name", ""),
                    "orgName", db.orgName(str(s, "depart_id", "")), "manager", isManager(id), "beAuth", true));
        }
        return out;
    }
}
