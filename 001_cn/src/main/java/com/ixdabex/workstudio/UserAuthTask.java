/*
 * Wraps app-server and OA HTTP calls behind a lazily created singleton that holds one
 * HttpClientHelper, based at the app server address read at construction. Most public methods
 * build a parameter map, issue one GET, POST or header-carrying POST, and hand the helper's
 * success or failure straight to the caller's SimpleResultCallback. Login and base-config also
 * write results into ParamsBuilder or UserCache. Bodies and OA headers read the user id and OA
 * token at call time, so they follow whoever is logged in. OA requests use absolute URLs built
 * from DomainChangeUtility's base URL, while app-server requests pass relative paths.
 */
package com.ixdabex.workstudio;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.rongcloud.common.application.MultiDexApp;

import com.ixdabex.worklib.adapter.WordAllList;
import com.ixdabex.worklib.internal.MasterInfo;
import com.ixdabex.worklib.net.ErrorCode;
import com.ixdabex.worklib.net.HttpClientHelper;
import com.ixdabex.worklib.net.ParamsBuilder;
import com.ixdabex.worklib.net.ResultCallback;
import com.ixdabex.worklib.net.SimpleResultCallback;
import com.ixdabex.worklib.net.TaskManager;
import com.ixdabex.worklib.net.UserTask;
import com.ixdabex.workstudio.internal.AboutList;
import com.ixdabex.workstudio.internal.BannerList;
import com.ixdabex.workstudio.internal.ConfigBaseDate;
import com.ixdabex.workstudio.internal.DaiBanHuiYi;
import com.ixdabex.workstudio.internal.GroupApplyList;
import com.ixdabex.workstudio.internal.GroupInviteList;
import com.ixdabex.workstudio.internal.HomeMobile;
import com.ixdabex.workstudio.internal.MobileLogin;
import com.ixdabex.workstudio.internal.NewContactInfo;
import com.ixdabex.workstudio.internal.NewStaff;
import com.ixdabex.workstudio.internal.NotificationPortal;
import com.ixdabex.workstudio.internal.RecentContacts;
import com.ixdabex.workstudio.internal.SearchAppDate;
import com.ixdabex.workstudio.internal.SearchContactssyncStaff;
import com.ixdabex.workstudio.internal.SearchDepartment;
import com.ixdabex.workstudio.internal.SearchStaff;
import com.ixdabex.workstudio.internal.UpdateUserInfo;
import com.ixdabex.workstudio.internal.UserRecord;
import com.ixdabex.workstudio.internal.WorkPermission;
import com.ixdabex.workstudio.internal.XbDaban;
import com.ixdabex.workstudio.internal.XbHomeAppData;
import com.ixdabex.workstudio.internal.XbTongzhi;
import com.ixdabex.workstudio.internal.XbXinwen;
import com.ixdabex.workstudio.internal.XbYiBan;
import com.ixdabex.workstudio.internal.XibuOaToken;
import com.ixdabex.workstudio.internal.xbinfo.XloginInfoBase;
import com.ixdabex.workstudio.ztest.DomainChangeUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用服务与 OA 接口。
 * 应用服务地址与即时通讯服务相同（EABConfig 的 appServer）；应答为 {"code":10000,"result":...}。
 * GET 请求带登录凭证头，POST 请求在请求体中带 userId。
 * OA 接口（/bff/view/...）在 OA 域名下，带 Authorization 头，应答直接是数据对象。
 * 第一次取实例时初始化工作台模块（TaskManager、UserTask），二者与本类共用同一个 HttpClientHelper。
 */
public class UserAuthTask {
    private static final String TAG = "UserAuthTask";

    /**
     * Paths under /user, /openapi and /misc go to the helper unchanged, relative to the base URL
     * it was built with. The /bff/view paths further down are instead joined to the OA base URL by
     * oaUrl.
     */
    private static final String USER_LOGIN = "/user/login";
    private static final String USER_MOBILE = "/user/mobile";
    private static final String USER_RE_PASSWORD = "/user/rePassword";
    private static final String USER_CHANGE_PASSWORD = "/user/changePassword";
    private static final String USER_REPORT = "/openapi/user/report";
    private static final String CONFIG_BASE = "/openapi/config/base";
    private static final String APP_VERSION = "/misc/version";
    private static final String ABOUT_LIST = "/openapi/about/list";
    private static final String STAFF_DETAIL = "/openapi/staff/detail";
    private static final String STAFF_INFORMATION = "/openapi/staff/information";
    private static final String STAFF_SEARCH = "/openapi/staff/search";
    private static final String ORG_SEARCH = "/openapi/org/search";
    private static final String CONTACTS_LIST = "/openapi/contacts/list";
    private static final String CONTACTS_SEARCH = "/openapi/contacts/search";
    private static final String RECENT_LIST = "/openapi/contacts/recent";
    private static final String RECENT_ADD = "/openapi/contacts/recent/add";
    private static final String RECENT_CLEAR = "/openapi/contacts/recent/clear";
    private static final String COLLECTOR_LIST = "/openapi/contacts/collector";
    private static final String COLLECTOR_ADD = "/openapi/contacts/collector/add";
    private static final String COLLECTOR_DELETE = "/openapi/contacts/collector/delete";
    private static final String GROUP_APPLY_CREATE = "/openapi/group/apply/create";
    private static final String GROUP_APPLY_LIST = "/openapi/group/apply/list";
    private static final String GROUP_APPLY_EXAMINE = "/openapi/group/apply/examine";
    private static final String GROUP_APPLY_APPROVE = "/openapi/group/apply/approve";
    private static final String GROUP_APPROVER_CHECK = "/openapi/group/approver/check";
    private static final String GROUP_INVITE = "/openapi/group/invite";
    private static final String GROUP_INVITE_LIST = "/openapi/group/invite/list";
    private static final String GROUP_INVITE_CLEAR = "/openapi/group/invite/clear";
    private static final String GROUP_INVITE_AGREE = "/openapi/group/invite/agree";
    private static final String GROUP_INVITE_DISAGREE = "/openapi/group/invite/disagree";
    private static final String GROUP_INVITE_UNREAD = "/openapi/group/invite/unread";
    private static final String PORTAL_HOME = "/openapi/portal/home";
    private static final String PORTAL_BANNER = "/openapi/portal/banner";
    private static final String PORTAL_APPS = "/openapi/portal/apps";
    private static final String PORTAL_NOTICE_TYPES = "/openapi/portal/notice/types";
    private static final String APP_SEARCH = "/openapi/app/search";
    private static final String APP_PERMISSION = "/openapi/app/permission";
    private static final String MAIL_SESSION = "/openapi/mail/session";
    private static final String OA_TOKEN = "/bff/view/oauth/token";
    private static final String OA_TODO = "/bff/view/todo/list";
    private static final String OA_DONE = "/bff/view/done/list";
    private static final String OA_TO_READ = "/bff/view/toread/list";
    private static final String OA_READ = "/bff/view/read/list";
    private static final String OA_MEETING_TODO = "/bff/view/meeting/todo";
    private static final String OA_NEWS_CHANNELS = "/bff/view/news/channels";
    /**
     * OA list bodies always ask for page 1 with this many rows, and no public OA method takes a
     * page argument, so these methods only ever request the first page.
     */
    private static final int OA_PAGE_SIZE = 20;

    /**
     * Created once by getInstance and never replaced, so the app server address captured by its
     * helper stays fixed for the life of the process.
     */
    private static UserAuthTask sIns;

    private final Context context;
    private final HttpClientHelper http;

    /**
     * Synchronized so that two threads racing on the first call still build a single instance.
     * MultiDexApp.getContext must already return a usable context at that point.
     */
    public static synchronized UserAuthTask getInstance() {
        if (sIns == null) {
            sIns = new UserAuthTask(MultiDexApp.getContext());
        }
        return sIns;
    }

    private UserAuthTask(Context context) {
        // Keeping the application context stops the long-lived singleton from holding on to an
        // Activity.
        this.context = context.getApplicationContext();
        // Read first and without a null check, so the rce-lib TaskManager and its EAB config must
        // be set up before the first getInstance call.
        String server = cn.rongcloud.rce.lib.TaskManager.getInstance().getEabConfig().getAppServer();
        // This is the worklib TaskManager, a different class from the one above. It and UserTask
        // are initialised only when absent, so any earlier setup is kept, and UserTask receives
        // the same server string.
        if (TaskManager.getInstance() == null) {
            TaskManager.init(this.context);
        }
        if (UserTask.getInstance() == null) {
            UserTask.SingleTonHolder.SingleTonHolder(this.context, server);
        }
        // Every request sent from this class goes through this one helper.
        http = new HttpClientHelper.Builder().setContext(this.context).setBaseURl(server).getInstance();
    }

    /**
     * Looked up on every call rather than cached, so requests made after an account switch carry
     * the new id.
     */
    private String userId() {
        return UserCache.getHongXinDongLiUserCache(context, UserCache.ID);
    }

    /**
     * A fresh HashMap each time, so callers may add keys without leaking them into other requests.
     */
    private Map<String, Object> body() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId());
        return map;
    }

    /**
     * For a cached user id u1 this yields {userId=u1, pageNo=1, pageSize=20}. Callers such as
     * XibuTongzhi add further keys to the returned map.
     */
    private Map<String, Object> oaPage() {
        Map<String, Object> map = body();
        map.put("pageNo", 1);
        map.put("pageSize", OA_PAGE_SIZE);
        return map;
    }

    /**
     * Both headers are rebuilt for each request, so an OA token newly stored through ParamsBuilder
     * is used by the next call without recreating the singleton.
     */
    private Map<String, String> oaHeaders() {
        Map<String, String> heads = new HashMap<>();
        heads.put("Authorization", "Bearer " + ParamsBuilder.getOaToken(context));
        heads.put("userId", userId());
        return heads;
    }

    /**
     * Takes alternating keys and values. A null value becomes an empty string, and an odd trailing
     * key is dropped: query("a", "1", "b", null) gives {a=1, b=}, while query("a", "1", "b") gives
     * {a=1}.
     */
    private static Map<String, String> query(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- 登录与配置

    /**
     * 账号密码登录。应答头 data-access-token / data-refresh-token 与 appUserLoginResult
     * （rePassword、confirmInfo、mobileEncrypt、usernameEncrypt）在此保存
     */
    public void LoginHongXinDongLi(String account, String password, final SimpleResultCallback<XloginInfoBase> callback) {
        // The body holds only username and password; unlike body(), no cached user id is added.
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        http.post(USER_LOGIN, params, new ResultCallback<XloginInfoBase>() {
            @Override
            public void onSuccess(XloginInfoBase result) {
                callback.onSuccess(result);
            }

            // Receives the response tokens and the login result and stores them. It does not call
            // the caller's callback, which hears of success only through the one-argument
            // onSuccess above.
            @Override
            public void onSuccess(XloginInfoBase result, String token, String refreshToken, MasterInfo.appUserLoginResult data) {
                // data is dereferenced without a null check, so the helper must supply it whenever
                // it calls this overload.
                ParamsBuilder.setToken(context, token, refreshToken);
                UserCache.setFirstLogin(context, data.getRePassword(), data.getConfirmInfo(), data.getMobileEncrypt());
                UserCache.setUsernameEncrypt(context, data.getUsernameEncrypt());
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 手机号查登录账号
     */
    public void mobileLogin(String mobile, final SimpleResultCallback<MobileLogin> callback) {
        // Only the mobile number is sent, as a query parameter; a null number goes out as an empty
        // value because query replaces nulls.
        http.get(USER_MOBILE, query("mobile", mobile), new ResultCallback<MobileLogin>() {
            @Override
            public void onSuccess(MobileLogin result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 账号是否已改过初始密码："Y" 已改，"N" 未改
     */
    public void getCheckRePassword(String username, final SimpleResultCallback<String> callback) {
        // The answer is passed through as the raw string, and callers compare it against Y and N
        // themselves.
        http.get(USER_RE_PASSWORD, query("username", username), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 修改登录密码（首次登录时也可用，不需要已登录）
     */
    public void changePassword(String username, String oldPassword, String newPassword, final SimpleResultCallback<String> callback) {
        // Takes the username explicitly instead of the cached user id, so it can run before any
        // user id has been stored.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        http.post(USER_CHANGE_PASSWORD, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 上报一次用户操作（如登录、退出登录），结果只记日志
     */
    public void UserReportedData(String title, String code) {
        // Starts from body(), so the report carries the cached user id plus the title, the code
        // and the client clock in epoch milliseconds.
        Map<String, Object> params = body();
        params.put("title", title);
        params.put("code", code);
        params.put("time", System.currentTimeMillis());
        // Nothing reaches a caller: success and failure only produce log lines, and a failed
        // report is not retried.
        http.post(USER_REPORT, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "UserReportedData " + code + " ok");
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                Log.e(TAG, "UserReportedData " + code + " " + errorCode);
            }
        });
    }

    /**
     * 客户端基础配置：水印、哀悼模式、建群审批、首次登录改密与信息确认开关，取到后存入 UserCache
     */
    public void onConfigBase(final SimpleResultCallback<List<ConfigBaseDate>> callback) {
        // No query parameters. The list is written to UserCache by saveConfig before the caller
        // hears of success, so the caller can read the cached values inside its own onSuccess.
        http.get(CONFIG_BASE, new ResultCallback<List<ConfigBaseDate>>() {
            @Override
            public void onSuccess(List<ConfigBaseDate> result) {
                saveConfig(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Merges the config list into UserCache. The two login switches start from their cached
     * values, so a response that omits either key keeps the old setting, and both are written back
     * together at the end even when unchanged. Watermark, lament and group approval are written
     * only when their key is present. Unknown keys are ignored, and for a repeated key the last
     * entry wins.
     */
    private void saveConfig(List<ConfigBaseDate> configs) {
        boolean rePasswordSwitch = UserCache.getHongXinDongLiUserCacheBoolean(context, UserCache.LOGIN_RE_PASSWORD_SWITCH);
        boolean confirmInfoSwitch = UserCache.getHongXinDongLiUserCacheBoolean(context, UserCache.LOGIN_CONFIRM_INFO_SWITCH);
        for (ConfigBaseDate config : configs) {
            String key = config.getConfigKey();
            // A null value is stored as an empty string, and for the two switches it parses as
            // false.
            String value = config.getConfigValue() == null ? "" : config.getConfigValue();
            if (UserCache.WATERMARK.equals(key)) {
                UserCache.setWatermark(context, value);
            } else if (UserCache.LAMENT.equals(key)) {
                UserCache.setLament(context, value);
            } else if (UserCache.GROUP_APPROVAL.equals(key)) {
                UserCache.setGroupApproval(context, value);
            } else if (UserCache.LOGIN_RE_PASSWORD_SWITCH.equals(key)) {
                // Boolean.parseBoolean ignores case and accepts only true: TRUE gives true, while
                // 1, yes or an empty string give false.
                rePasswordSwitch = Boolean.parseBoolean(value);
            } else if (UserCache.LOGIN_CONFIRM_INFO_SWITCH.equals(key)) {
                confirmInfoSwitch = Boolean.parseBoolean(value);
            }
        }
        UserCache.setFirstLoginSwitch(context, rePasswordSwitch, confirmInfoSwitch);
    }

    /**
     * 检查新版本；没有新版本时 clientVersionInfo 为 null
     */
    public void UpdateInfo(int versionCode, String versionName, final SimpleResultCallback<UpdateUserInfo> callback) {
        // Platform is fixed to Android. Both version fields are sent as strings, and a null
        // versionName becomes empty.
        http.get(APP_VERSION, query("platform", "Android", "versionCode", String.valueOf(versionCode), "versionName", versionName),
                new ResultCallback<UpdateUserInfo>() {
                    @Override
                    public void onSuccess(UpdateUserInfo result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(ErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
    }

    /**
     * Fetches the about-page entries as a list, with no parameters, and relays the result
     * unchanged.
     */
    public void AboutList(final SimpleResultCallback<List<AboutList>> callback) {
        http.get(ABOUT_LIST, new ResultCallback<List<AboutList>>() {
            @Override
            public void onSuccess(List<AboutList> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    // ---------------------------------------------------------------- 人员与通讯录

    public void getUserDetai(String userId, final SimpleResultCallback<NewStaff> callback) {
        // Looks up the staff member whose id is passed in, which need not be the cached user; the
        // id goes in the query string.
        http.get(STAFF_DETAIL, query("userId", userId), new ResultCallback<NewStaff>() {
            @Override
            public void onSuccess(NewStaff result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 人员信息确认记录：是否已确认与确认页地址
     */
    public void getInformationToken(String companyId, String orgId, String userId, final SimpleResultCallback<UserRecord> callback) {
        // All three ids go in the query string, and nulls become empty values rather than being
        // omitted.
        http.get(STAFF_INFORMATION, query("companyId", companyId, "orgId", orgId, "userId", userId), new ResultCallback<UserRecord>() {
            @Override
            public void onSuccess(UserRecord result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 组织下的子组织与人员。filter 为 true 时按查看人的权限处理（如隐藏主管手机号）
     */
    public void ContactsList(String orgId, boolean filter, final SimpleResultCallback<List<NewContactInfo>> callback) {
        // The boolean is sent as the text true or false.
        http.get(CONTACTS_LIST, query("orgId", orgId, "filter", String.valueOf(filter)), new ResultCallback<List<NewContactInfo>>() {
            @Override
            public void onSuccess(List<NewContactInfo> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 通讯录综合搜索（组织、人员、职务）
     */
    public void onSearchContacts(String userId, String keyword, String type, boolean filter, final SimpleResultCallback<SearchContactssyncStaff> callback) {
        // type is forwarded as given with no validation, and filter is sent as true or false text.
        http.get(CONTACTS_SEARCH, query("userId", userId, "keyword", keyword, "type", type, "filter", String.valueOf(filter)),
                new ResultCallback<SearchContactssyncStaff>() {
                    @Override
                    public void onSuccess(SearchContactssyncStaff result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(ErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
    }

    /**
     * 人员搜索，page 从 1 开始
     */
    public void SearchAllStaff(String keyword, int page, int size, boolean filter, final SimpleResultCallback<SearchStaff> callback) {
        // The integer page and size become decimal strings, for example page=2 and size=20 in the
        // query.
        http.get(STAFF_SEARCH, query("keyword", keyword, "page", String.valueOf(page), "size", String.valueOf(size), "filter", String.valueOf(filter)),
                new ResultCallback<SearchStaff>() {
                    @Override
                    public void onSuccess(SearchStaff result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(ErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
    }

    /**
     * 组织搜索，page 从 1 开始
     */
    public void SearchAllOrg(String keyword, int page, int size, boolean filter, final SimpleResultCallback<SearchDepartment> callback) {
        // Same query shape as SearchAllStaff, sent to the organisation search path and parsed as
        // SearchDepartment.
        http.get(ORG_SEARCH, query("keyword", keyword, "page", String.valueOf(page), "size", String.valueOf(size), "filter", String.valueOf(filter)),
                new ResultCallback<SearchDepartment>() {
                    @Override
                    public void onSuccess(SearchDepartment result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFail(ErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
    }

    /**
     * 最近联系人。telephone 为 false 时不需要手机号（建群选人）
     */
    public void GetRecentContactList(String userId, boolean telephone, final SimpleResultCallback<List<RecentContacts>> callback) {
        // The user id is a parameter here rather than the cached one, so the caller decides whose
        // list is read.
        http.get(RECENT_LIST, query("userId", userId, "telephone", String.valueOf(telephone)), new ResultCallback<List<RecentContacts>>() {
            @Override
            public void onSuccess(List<RecentContacts> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Uses the explicit userId in a new map instead of body(); the argument order is userId,
     * targetId, targetName.
     */
    public void AddRecentContactList(String userId, String targetId, String targetName, final SimpleResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("targetId", targetId);
        params.put("targetName", targetName);
        http.post(RECENT_ADD, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Sends a body holding only the given userId to the clear path.
     */
    public void GetDeleteRecentContactAllList(String userId, final SimpleResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        http.post(RECENT_CLEAR, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 关注的人
     */
    public void GetCollectorContactList(String userId, boolean telephone, final SimpleResultCallback<List<RecentContacts>> callback) {
        // Same parameters and result type as GetRecentContactList; only the path differs.
        http.get(COLLECTOR_LIST, query("userId", userId, "telephone", String.valueOf(telephone)), new ResultCallback<List<RecentContacts>>() {
            @Override
            public void onSuccess(List<RecentContacts> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The argument order here is targetId, userId, targetName, unlike AddRecentContactList, so
     * swapping the first two sends each id to the wrong field.
     */
    public void AddCollectorContactList(String targetId, String userId, String targetName, final SimpleResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("targetId", targetId);
        params.put("targetName", targetName);
        http.post(COLLECTOR_ADD, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 取消关注，id 为关注记录的 id
     */
    public void GetDeleteCollectorContactList(String id, String userId, final SimpleResultCallback<String> callback) {
        // id is the follow record id, not the followed user's id, and it comes first in the
        // argument list.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("id", id);
        http.post(COLLECTOR_DELETE, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    // ---------------------------------------------------------------- 群组申请与邀请

    /**
     * 提交建群申请；结果为 JSON 文本 {"code":2000|9201|…,"message":…}
     */
    public void setReWriteCreateGroupTow(String groupName, String portraitUrl, List<String> memberIds, String reason, String userId, String userName, final SimpleResultCallback<String> callback) {
        // Every field, including userId and userName, comes from the caller. memberIds is put into
        // the map as a list, and its encoding is left to the helper. The result is raw JSON text,
        // so callers parse the code themselves.
        Map<String, Object> params = new HashMap<>();
        params.put("groupName", groupName);
        params.put("portraitUrl", portraitUrl);
        params.put("memberIds", memberIds);
        params.put("reason", reason);
        params.put("userId", userId);
        params.put("userName", userName);
        http.post(GROUP_APPLY_CREATE, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 我提交的建群申请，page 从 1 开始
     */
    public void GetGroupApplyList(String page, String size, String groupName, String status, final SimpleResultCallback<GroupApplyList> callback) {
        // Paging and filter values are strings passed straight into the query, and null filters
        // are sent empty rather than dropped.
        http.get(GROUP_APPLY_LIST, query("page", page, "size", size, "groupName", groupName, "status", status), new ResultCallback<GroupApplyList>() {
            @Override
            public void onSuccess(GroupApplyList result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 待我审批的建群申请，page 从 1 开始
     */
    public void GetGroupExamine(String page, String size, String groupName, String status, final SimpleResultCallback<GroupApplyList> callback) {
        // Same query as GetGroupApplyList, but read from the approver's side through the examine
        // path.
        http.get(GROUP_APPLY_EXAMINE, query("page", page, "size", size, "groupName", groupName, "status", status), new ResultCallback<GroupApplyList>() {
            @Override
            public void onSuccess(GroupApplyList result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 审批建群申请：status "1" 通过，"2" 驳回，desc 为意见
     */
    public void GetGroupApplySubmit(String applyId, String status, String desc, final SimpleResultCallback<Object> callback) {
        // Starts from body(), so the approver is the cached user, and applyId is sent under the
        // key id.
        Map<String, Object> params = body();
        params.put("id", applyId);
        params.put("status", status);
        params.put("desc", desc);
        http.post(GROUP_APPLY_APPROVE, params, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 当前用户是否为建群审批人；结果为 JSON 文本 {"isApprover":true|false}
     */
    public void GetCheckIsApprover(final SimpleResultCallback<Object> callback) {
        // The result type is Object, so callers receive whatever the helper produces and read the
        // isApprover field themselves.
        http.get(GROUP_APPROVER_CHECK, query("userId", userId()), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 邀请人员入群
     */
    public void GroupAdd(String groupId, List<String> memberIds, final SimpleResultCallback<String> callback) {
        // The inviter is the cached user via body(), and memberIds goes in as a list alongside
        // groupId.
        Map<String, Object> params = body();
        params.put("groupId", groupId);
        params.put("memberIds", memberIds);
        http.post(GROUP_INVITE, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 我收到的入群邀请
     */
    public void GetGroupInvite(final SimpleResultCallback<List<GroupInviteList>> callback) {
        // Reads the cached user's invites; there is no paging parameter.
        http.get(GROUP_INVITE_LIST, query("userId", userId()), new ResultCallback<List<GroupInviteList>>() {
            @Override
            public void onSuccess(List<GroupInviteList> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 清空我收到的入群邀请
     */
    public void GroupClearData(final SimpleResultCallback<String> callback) {
        // Posts body() alone, so the request names only the cached user.
        http.post(GROUP_INVITE_CLEAR, body(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Agree and disagree differ only in path; both go through inviteAnswer with the same body.
     */
    public void GetGroupAgree(String inviteId, final SimpleResultCallback<String> callback) {
        inviteAnswer(GROUP_INVITE_AGREE, inviteId, callback);
    }

    public void GetGroupDisagree(String inviteId, final SimpleResultCallback<String> callback) {
        inviteAnswer(GROUP_INVITE_DISAGREE, inviteId, callback);
    }

    private void inviteAnswer(String path, String inviteId, final SimpleResultCallback<String> callback) {
        // The body is the cached userId plus the invite under the key id, for example {userId=u1,
        // id=42}.
        Map<String, Object> params = body();
        params.put("id", inviteId);
        http.post(path, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 是否有未处理的入群邀请："true" / "false"
     */
    public void GroupUnread(final SimpleResultCallback<String> callback) {
        // The answer stays a string, so callers compare it with the text true rather than
        // receiving a boolean.
        http.get(GROUP_INVITE_UNREAD, query("userId", userId()), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    // ---------------------------------------------------------------- 门户与工作台

    /**
     * 工作台应用分组，与工作台模块共用同一接口
     */
    public void getWordList(SimpleResultCallback<List<WordAllList>> callback) {
        // Delegates to UserTask, whose singleton the constructor made sure exists. The callback is
        // passed through unchanged, and this class's helper is not involved.
        UserTask.getInstance().getWordList(callback);
    }

    /**
     * No parameters; the home portal object is relayed as returned.
     */
    public void HomePortals(final SimpleResultCallback<HomeMobile> callback) {
        http.get(PORTAL_HOME, new ResultCallback<HomeMobile>() {
            @Override
            public void onSuccess(HomeMobile result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * No parameters; banner data is relayed as returned.
     */
    public void getBanner(final SimpleResultCallback<BannerList> callback) {
        http.get(PORTAL_BANNER, new ResultCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 门户首页的应用入口
     */
    public void XbuHomeData(final SimpleResultCallback<XbHomeAppData> callback) {
        // Same no-argument GET pattern as HomePortals, parsed as XbHomeAppData.
        http.get(PORTAL_APPS, new ResultCallback<XbHomeAppData>() {
            @Override
            public void onSuccess(XbHomeAppData result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 门户通知栏目
     */
    public void XibuTongzhiTow(final SimpleResultCallback<List<NotificationPortal>> callback) {
        http.get(PORTAL_NOTICE_TYPES, new ResultCallback<List<NotificationPortal>>() {
            @Override
            public void onSuccess(List<NotificationPortal> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void onSearchApp(String keyword, final SimpleResultCallback<SearchAppDate> callback) {
        // Only the keyword is sent, and a null keyword goes out as an empty value.
        http.get(APP_SEARCH, query("keyword", keyword), new ResultCallback<SearchAppDate>() {
            @Override
            public void onSuccess(SearchAppDate result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 统一认证应用的访问权限，errcode "000" 为可访问
     */
    public void openWorkPermission(String serviceId, final SimpleResultCallback<WorkPermission> callback) {
        // The errcode check is left to the caller: any parsed WorkPermission, whether access is
        // granted or not, arrives through onSuccess.
        http.get(APP_PERMISSION, query("serviceId", serviceId), new ResultCallback<WorkPermission>() {
            @Override
            public void onSuccess(WorkPermission result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 邮箱的会话 id，用于打开网页邮箱
     */
    public void getMailSessionId(String mail, final SimpleResultCallback<String> callback) {
        // The mail address goes in the query string, and the session id comes back as a plain
        // string.
        http.get(MAIL_SESSION, query("mail", mail), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 扫码会议签到：url 为二维码内容（已带 user_id），结果为 JSON 文本 {"message":…}
     */
    public void getConference(String url, final SimpleResultCallback<String> callback) {
        // The QR text is checked against the configured hosts before any request is made. A host
        // that does not match fails at once with a null ErrorCode, so the caller's onFail must
        // handle null.
        if (!isKnownHost(url)) {
            callback.onFail(null);
            return;
        }
        // The whole QR text is used as the request URL, unlike the other methods, which pass a
        // fixed path.
        http.get(url, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Compares only the host part, ignoring case, against the app server host and the current OA
     * host. Scheme, port and path are not compared, and a subdomain of either host does not match.
     */
    private boolean isKnownHost(String url) {
        String host = Uri.parse(url).getHost();
        // Text with no host, such as a bare path, is accepted and handed to the helper unchanged.
        if (host == null) {
            return true;
        }
        // Both hosts are re-read on every call, so a changed OA base URL takes effect at once.
        String appHost = Uri.parse(cn.rongcloud.rce.lib.TaskManager.getInstance().getEabConfig().getAppServer()).getHost();
        String oaHost = Uri.parse(DomainChangeUtility.getBaseUrl()).getHost();
        return host.equalsIgnoreCase(appHost) || host.equalsIgnoreCase(oaHost);
    }

    // ---------------------------------------------------------------- OA

    private String oaUrl(String path) {
        // Plain concatenation with no separator handling, so a base URL ending in a slash yields a
        // double slash before the path.
        return DomainChangeUtility.getBaseUrl() + path;
    }

    /**
     * 以接收人账号换 OA 访问令牌
     */
    public void XibuToken(String receiverCode, final SimpleResultCallback<XibuOaToken> callback) {
        // The body is the cached userId plus receiverCode, and even this request carries the
        // current OA Authorization header.
        Map<String, Object> params = body();
        params.put("receiverCode", receiverCode);
        http.postHead(oaUrl(OA_TOKEN), params, oaHeaders(), new ResultCallback<XibuOaToken>() {
            @Override
            public void onSuccess(XibuOaToken result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 待办
     */
    public void XibuDaibanData(final SimpleResultCallback<XbDaban> callback) {
        // Uses the page-1 body from oaPage and the OA headers rebuilt for this call.
        http.postHead(oaUrl(OA_TODO), oaPage(), oaHeaders(), new ResultCallback<XbDaban>() {
            @Override
            public void onSuccess(XbDaban result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 已办
     */
    public void XibuYibanData(SimpleResultCallback<XbYiBan> callback) {
        // The done, to-read and read lists all go through oaYiBan, so all three return XbYiBan and
        // differ only in path.
        oaYiBan(OA_DONE, callback);
    }

    /**
     * 待阅
     */
    public void XibuDaiYueData(SimpleResultCallback<XbYiBan> callback) {
        oaYiBan(OA_TO_READ, callback);
    }

    /**
     * 已阅
     */
    public void XibuYiYueData(SimpleResultCallback<XbYiBan> callback) {
        oaYiBan(OA_READ, callback);
    }

    private void oaYiBan(String path, final SimpleResultCallback<XbYiBan> callback) {
        // Same page-1 body and headers as XibuDaibanData.
        http.postHead(oaUrl(path), oaPage(), oaHeaders(), new ResultCallback<XbYiBan>() {
            @Override
            public void onSuccess(XbYiBan result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 通知公告；path 为 OA 的公告列表接口，appId 为栏目
     */
    public void XibuTongzhi(String appId, String path, final SimpleResultCallback<XbTongzhi> callback) {
        // path comes from the caller and is joined to the OA base without checks, and appId is
        // added to the page-1 body.
        Map<String, Object> params = oaPage();
        params.put("appId", appId);
        http.postHead(oaUrl(path), params, oaHeaders(), new ResultCallback<XbTongzhi>() {
            @Override
            public void onSuccess(XbTongzhi result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 待办会议数
     */
    public void XiBuDaiBanHuiYe(final SimpleResultCallback<DaiBanHuiYi> callback) {
        // Not paged: sends plain body() carrying only the userId.
        http.postHead(oaUrl(OA_MEETING_TODO), body(), oaHeaders(), new ResultCallback<DaiBanHuiYi>() {
            @Override
            public void onSuccess(DaiBanHuiYi result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 新闻栏目
     */
    public void XibuXinwen(final SimpleResultCallback<XbXinwen> callback) {
        // Also sends only body(), and the news channels come back parsed as XbXinwen.
        http.postHead(oaUrl(OA_NEWS_CHANNELS), body(), oaHeaders(), new ResultCallback<XbXinwen>() {
            @Override
            public void onSuccess(XbXinwen result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }
}
