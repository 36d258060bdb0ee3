/*
 * Syncs local staff tables (t_staff, t_fav_contact, t_deleted_user, t_robot) with the server and
 * answers contact lookups and keyword searches from them. onPrepareSyncData and pushed
 * UpdateStatusMessage commands both read a stored version and call diffStaff, whose rows
 * saveDiffStaff writes. Lookups read SQLite first, fall back to HTTP, and write results back
 * through saveStaffInfoToDb, saveDiffStaff or updateStaffInfo. Local searches splice the escaped
 * keyword into each '?' of hand-built SQL, and returned portraits pass through transferPortrait.
 * onInit must run first, since it creates the observer lists and installs the message router and
 * portrait hooks.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.common.util.ReUtil;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.glide.GlideLoadUrlProvider;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavContactInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalAliasInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavContactListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalStaffList;
import cn.rongcloud.rce.lib.model.internal.InternalUpdateResultInfo;
import cn.rongcloud.rce.lib.model.request.SearchKeywordBody;
import cn.rongcloud.rce.lib.model.response.SearchPositionRepo;
import cn.rongcloud.rce.lib.model.response.SearchStaffByPositionRepo;
import cn.rongcloud.rce.lib.model.response.SearchStaffKeywordRepo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.google.gson.Gson;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton reached through getInstance. The inherited taskDispatcher supplies the
 * database helper, work handler and HTTP client that the methods below use. Many methods log and
 * return early when getDbHelper() is null, so calls made before the database is open do nothing or
 * report empty results instead of throwing.
 */
public class UserTask extends ITask {

    /**
     * 获取星标联系人的列表
     */
    private static final String GET_STAR_CONTACT_LIST = "/userrelation/starcontacts";

    /**
     * 添加星标联系人
     */
    private static final String ADD_STAR_CONTACT = "/userrelation/starcontacts";

    /**
     * 删除星标联系人
     */
    private static final String DELETE_STAR_CONTACT = "/userrelation/starcontacts/%s";

    /**
     * 批量获取用户信息
     */
    private static final String STAFF_BATCH = "/staffs/batch";

    /**
     * 获取别名列表
     */
    private static final String GET_ALIAS_LIST = "/userrelation/alias";

    /**
     * 更新别名
     */
    private static final String STAFF_UPDATE_ALIAS = "/userrelation/alias/%s";

    /**
     * 获取指定staff信息
     */
    private static final String STAFF_INFO = "/staffs/%s";

    /**
     * 更新用户头像
     */
    private static final String STAFF_UPDATE_PORTRAIT = "/staffs/%s/portrait";

    /**
     * 拉取通讯录
     */
    private static final String STAFF_DIFF = "/staffs/diff/%s";

    /**
     * 搜索
     */
    public static final String STAFF_SEARCH = "/staffs/search";

    /**
     * 搜索用户手机号
     */
    private static final String STAFF_MOBILE_SEARCH = "/staffs/search/mobile";

    /**
     * 搜索用户邮箱
     */
    private static final String STAFF_EMAIL_SEARCH = "/staffs/search/email";

    /**
     * 访客修改姓名
     */
    private static final String VISITOR_MODIFY_NAME = "/visitors/%s/name";


    /**
     * 获取用户信息
     */
    private static final String USER_INFO = "/user/%s";

    /**
     * Endpoint for server-side duty search; searchPositionFromServer posts a Gson-serialised
     * SearchKeywordBody holding the single keyword to it.
     */
    private static final String POSITION_SEARCH = "/misc/duty/search";

    /**
     * Base path for listing staff by duty; searchStaffByPositionFromServer appends "?duty_name="
     * and the duty text directly to it.
     */
    private static final String STAFF_SEARCH_BY_POSITION = "/staffs";

    /**
     * Pending delayed diff job shared by the three push commands handled in onInit. Each new push
     * removes the previous runnable from the work handler before posting its replacement, so a
     * burst of pushes inside the random delay window collapses into one diffStaff call, which uses
     * the version read by the latest push.
     */
    private Runnable userRunnable;

    /**
     * Listener lists created in onInit and null until then; addStarContactChangedObserver ignores
     * registrations made while its list is still null.
     */
    private List<StarContactChangedObserver> starContactChangedObservers;
    private List<StaffChangedObserver> staffChangedObservers;
    /**
     * Last star-contact version. It is first loaded from the STAR_STAFF version row in
     * onPrepareSyncData and then overwritten by each non-null server response; a
     * Fav_Contact_Updated push sends it as the version parameter of the refetch.
     */
    private long starContactVersion;

    private final String SUPER_ADMIN_ID = "fGpg5fuCsF2PWCD4uZ8Dzh";

    /**
     * Ids for which the Glide portrait provider has already started a staff request. An id is
     * added before the request and removed when the response is handled, so repeated image loads
     * for the same user while a request is in flight return null instead of issuing more requests.
     */
    private Set<String> requestUserInfoByPortraitSet = new HashSet<>();

    /**
     * Cached executive ids minus friends, built lazily by getAllExecutiveIdsFromDb. null means not
     * loaded yet; clearExecutiveIds resets it to null on re-login, inactivity and logout, so the
     * next read rebuilds it from the database of the account then active.
     */
    private TreeSet<String> executiveIdSet;

    /**
     * Private so the holder class below is the one place an instance is created.
     */
    private UserTask() {

    }

    /**
     * Holder-class idiom: the JVM creates sIns while initialising this nested class on the first
     * getInstance call, which makes creation lazy without explicit locking.
     */
    private static class SingleTonHolder {
        private static UserTask sIns = new UserTask();
    }

    public static UserTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Declares two sync steps. onPrepareSyncData reports one handleSyncResult for the star-contact
     * fetch and one for the staff diff, and also reports twice on its early database-missing exit,
     * so the dispatcher's count for this task matches.
     */
    @Override
    public int onSyncDataCount(UserType userType) {
        return 2;
    }

    /**
     * Wires the task into the app: creates the observer lists, registers a router for pushed
     * status and approval messages, and installs the portrait URL provider and the URL rewrite
     * hook on RceGlideManager. Observers cannot be registered before this runs, because the lists
     * do not exist yet.
     */
    @Override
    public void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        starContactChangedObservers = new ArrayList<>();
        staffChangedObservers = new ArrayList<>();
        // Returns true for UpdateStatusMessage and ApprovalMessage content, which it handles here,
        // and false for any other content so the message is left to other routers.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(final Message message, int nLeft, boolean offline, boolean offlineMsg) {
                if (message.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage statusMessage = (UpdateStatusMessage) message.getContent();
                    switch (statusMessage.getCommandType()) {
                        // One staff changed: fetch that staff from the server, which also
                        // refreshes its local row and alias, pass it to the dispatcher's
                        // current-user update and to every StaffChangedObserver, then separately
                        // check whether a directory diff is due.
                        case Staff_Updated:
                            getStaffInfoFromServer(statusMessage.getId(), new SimpleResultCallback<StaffInfo>() {
                                @Override
                                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                    taskDispatcher.updateCurrentUserInfo(staffInfo);
                                    for (StaffChangedObserver staffChangedObserver : staffChangedObservers) {
                                        staffChangedObserver.onChanged(staffInfo);
                                    }
                                }
                            });
                            // Reads the stored STAFF version through VersionHelper on the work
                            // handler; the comparison with the push's sent time happens in the
                            // callback.
                            VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                @Override
                                public void onSuccessOnUiThread(final Long staffVersion) {
                                    // Diff only when the local directory is older than the push.
                                    // Example: stored version 1000 and message sent at 2000
                                    // schedule a diff from 1000; a stored version of 2500
                                    // schedules nothing. A stored -1, meaning no version yet, is
                                    // smaller than any sent time and so also schedules a diff. The
                                    // other two push cases use the same check.
                                    if (staffVersion < message.getSentTime()) {
                                        // Random delay spreads the diff requests of many clients
                                        // receiving the same push: nextInt(300) yields 0 to 299,
                                        // multiplied by 1000 into milliseconds, so a draw of 45
                                        // posts the job 45 000 ms later and the longest wait is
                                        // 299 000 ms.
                                        int random = new Random().nextInt(300);
                                        // Cancel the job posted by an earlier push so at most one
                                        // delayed diff is pending at a time.
                                        if (userRunnable != null) {
                                            taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
                                        }
                                        userRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // Pulls changes since the stored version; on success
                                                // the alias list is pulled again from its own
                                                // STAFF_ALIAS version. The alias callback body is
                                                // empty because getStaffAliasListFromServer already
                                                // writes the aliases and the new version to the
                                                // database.
                                                diffStaff(staffVersion, new Callback<List<StaffInfo>>() {
                                                    @Override
                                                    public void onSuccess(List<StaffInfo> staffInfos) {
                                                        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                                            @Override
                                                            public void onSuccessOnUiThread(Long aLong) {
                                                                getStaffAliasListFromServer((long) aLong, new Callback<List<StaffAliasInfo>>() {
                                                                    @Override
                                                                    public void onSuccess(List<StaffAliasInfo> result) {

                                                                    }

                                                                    @Override
                                                                    public void onFail(RceErrorCode errorCode) {
                                                                        RongLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(RceErrorCode errorCode) {
                                                        // Diff failures are only logged. The stored STAFF
                                                        // version is untouched, because diffStaff writes it
                                                        // only on success, so the next push or sync starts
                                                        // from the same point.
                                                        RongLog.e(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                                                    }
                                                });
                                            }
                                        };
                                        // Posts the new job with the random delay computed above;
                                        // it replaces the runnable removed just before.
                                        taskDispatcher.getWorkHandler().postDelayed(userRunnable, 1000 * random);
                                    }

                                }
                            });
                            break;
                        // Department membership changed: no single staff is fetched, but the same
                        // version check and debounced diff run.
                        case Depart_Member_Updated:
                            // Stop before VersionHelper touches a missing database; returning true
                            // still marks the message as handled by this router.
                            if (taskDispatcher.getDbHelper() == null) {
                                RongLog.e(TAG, "Depart_Member_Updated db is not init");
                                return true;
                            }
                            VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                @Override
                                public void onSuccessOnUiThread(final Long staffVersion) {
                                    if (staffVersion < message.getSentTime()) {
                                        int random = new Random().nextInt(300);
                                        if (userRunnable != null) {
                                            taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
                                        }
                                        userRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                diffStaff(staffVersion, new Callback<List<StaffInfo>>() {
                                                    @Override
                                                    public void onSuccess(List<StaffInfo> staffInfos) {
                                                        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                                            @Override
                                                            public void onSuccessOnUiThread(Long aLong) {
                                                                getStaffAliasListFromServer((long) aLong, new Callback<List<StaffAliasInfo>>() {
                                                                    @Override
                                                                    public void onSuccess(List<StaffAliasInfo> result) {

                                                                    }

                                                                    @Override
                                                                    public void onFail(RceErrorCode errorCode) {
                                                                        RongLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(RceErrorCode errorCode) {
                                                        RongLog.e(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                                                    }
                                                });
                                            }
                                        };
                                        taskDispatcher.getWorkHandler().postDelayed(userRunnable, 1000 * random);
                                    }
                                }
                            });
                            break;
                        // Star contacts changed: refetch the list from starContactVersion and
                        // notify every StarContactChangedObserver on a true result, then run the
                        // same version-checked, debounced diff as the other two cases.
                        case Fav_Contact_Updated:
                            getStarContactListFromServer(starContactVersion, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    for (StarContactChangedObserver ob : starContactChangedObservers) {
                                        ob.onStarContactChanged();
                                    }
                                }
                            });
                            VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                @Override
                                public void onSuccessOnUiThread(final Long staffVersion) {
                                    if (staffVersion < message.getSentTime()) {
                                        int random = new Random().nextInt(300);
                                        if (userRunnable != null) {
                                            taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
                                        }
                                        userRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                diffStaff(staffVersion, new Callback<List<StaffInfo>>() {
                                                    @Override
                                                    public void onSuccess(List<StaffInfo> staffInfos) {
                                                        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                                            @Override
                                                            public void onSuccessOnUiThread(Long aLong) {
                                                                getStaffAliasListFromServer((long) aLong, new Callback<List<StaffAliasInfo>>() {
                                                                    @Override
                                                                    public void onSuccess(List<StaffAliasInfo> result) {

                                                                    }

                                                                    @Override
                                                                    public void onFail(RceErrorCode errorCode) {
                                                                        RongLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(RceErrorCode errorCode) {
                                                        RongLog.e(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                                                    }
                                                });
                                            }
                                        };
                                        taskDispatcher.getWorkHandler().postDelayed(userRunnable, 1000 * random);
                                    }

                                }
                            });
                            break;
                    }
                    return true;
                } else if (message.getContent() instanceof ApprovalMessage) {

                    // Approval messages come from a sender stored in t_robot. If the sender is not
                    // cached locally it is fetched and stored with no callback, so later lookups
                    // by getRobotUserInfo find it in the database.
                    UserBasicInfo userBasicInfo = getRobotUserInfoFromDb(message.getSenderUserId());
                    if (userBasicInfo == null) {
                        getRobotUserInfoFromServer(message.getSenderUserId(), null);
                    }
                    return true;
                }
                return false;
            }
        });


        // Resolves a portrait URL for an id. A cached UserInfo portrait is returned directly when
        // it is a network URL, or a file URL whose file exists. Otherwise null is returned at once
        // and, once per id at a time, the staff is fetched in the background, a portrait (the
        // server one or a generated default) is stored in the user-info cache, and the view is
        // reloaded when the caller asked for it.
        RceGlideManager.getInstance().setGlideLoadUrlProvider(new GlideLoadUrlProvider() {
            @Override
            public GlideLoadInfo getPortraitUrl(Context context, ImageView imageView, String id, boolean isReloadUrl) {
                RongLog.d(RceGlideManager.class.getSimpleName(), "call getPortraitUrl by url provider,id:" + id);
                // Empty ids and the literal text "null" skip straight to returning null without
                // starting a request.
                if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(id);
                    if (userInfo != null && userInfo.getPortraitUri() != null && !TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                        String portraitStr = userInfo.getPortraitUri().toString();
                        // A portrait string that is not a URL falls through to the request path
                        // below, as does a file URL whose file no longer exists.
                        if (!GlideManager.getInstance().isUrl(portraitStr)) {
                            //不是url
                        } else {
                            //是url
                            if (!GlideManager.getInstance().isFile(portraitStr)) {
                                //是网络url地址
                                return new GlideLoadInfo(userInfo.getPortraitUri().toString());
                            }
                            //是文件url
                            if (GlideManager.getInstance().fileIsExists(portraitStr)) {
                                return new GlideLoadInfo(portraitStr);
                            }
                        }
                    }
                    // A request for this id is already in flight; return null rather than start a
                    // duplicate.
                    if (requestUserInfoByPortraitSet.contains(id)) {
                        return null;
                    }
                    requestUserInfoByPortraitSet.add(id);
                    //请求用户信息，并生成默认头像并显示
                    ThreadManager.getInstance()
                            .runOnWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the public single-id overload, which also writes the
                                    // local t_staff row and alias before this callback runs.
                                    getStaffInfoFromServer(id, new SimpleResultCallback<StaffInfo>() {
                                        @Override
                                        public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                            if (staffInfo != null) {
                                                // No portrait on the server: a default avatar is
                                                // generated from the name and id, and its URI is
                                                // used in place of a server URL.
                                                if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                                                    DefaultPortraitGenerate.generateDefaultAvatarAsync(staffInfo.getName(), staffInfo.getUserId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                                                        @Override
                                                        public void onPortraitUriOnUiThread(String uri) {
                                                            // Clearing the mark lets a later image load for this
                                                            // id start a new request.
                                                            requestUserInfoByPortraitSet.remove(id);
                                                            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                                                            // Create a cache entry when none exists, storing an
                                                            // empty alias in place of null; otherwise change
                                                            // only the portrait so the other cached fields are
                                                            // kept.
                                                            if (info == null) {
                                                                info = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(uri));
                                                                info.setAlias(staffInfo.getAlias() == null ? "" : staffInfo.getAlias());
                                                            } else {
                                                                info.setPortraitUri(Uri.parse(uri));
                                                            }
                                                            RongUserInfoManager.getInstance().refreshUserInfoCache(info);
                                                            // Reload the image only when the caller supplied a
                                                            // view and asked for a reload; otherwise the
                                                            // refreshed cache entry serves the next load.
                                                            if (imageView != null && isReloadUrl) {
                                                                RongLog.d(RceGlideManager.class.getSimpleName(), "load img by getStaffInfoFromServer,generate def avatar，isReloadUrl:" + isReloadUrl);
                                                                RceGlideManager.getInstance().loadPortraitByPortraitProxy(uri, imageView, false);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    requestUserInfoByPortraitSet.remove(id);
                                                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                                                    if (info == null) {
                                                        info = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(staffInfo.getPortraitUrl()));
                                                        info.setAlias(staffInfo.getAlias() == null ? "" : staffInfo.getAlias());
                                                    } else {
                                                        info.setPortraitUri(Uri.parse(staffInfo.getPortraitUrl()));
                                                    }
                                                    RongUserInfoManager.getInstance().refreshUserInfoCache(info);
                                                    if (imageView != null && isReloadUrl) {
                                                        RongLog.d(RceGlideManager.class.getSimpleName(), "load img by getStaffInfoFromServer,load portraitUrl，isReloadUrl:" + isReloadUrl);
                                                        RceGlideManager.getInstance().loadPortraitByPortraitProxy(staffInfo.getPortraitUrl(), imageView, false);
                                                    }
                                                }
                                            } else {
                                                // No staff came back: clear the mark so the id can
                                                // be requested again later.
                                                requestUserInfoByPortraitSet.remove(id);
                                            }
                                        }
                                    });
                                }
                            });
                }
                // null tells the Glide layer there is no usable URL yet; a later load may find the
                // refreshed cache entry.
                return null;
            }
        });

        // Rewrites image URLs just before loading. URLs that do not start with http pass
        // unchanged; others are checked by NetIsolationUtil and replaced by its URL unless the
        // result is marked intercepted, in which case the original URL is kept.
        RceGlideManager.getInstance().setOnRceLoadingRouter(new RceGlideManager.OnRceLoadingRouter() {
            @Override
            public String onRceLoadingBefore(String url) {
                if (!GlideManager.getInstance().isHttpStart(url)) {
                    return url;
                }
                NetIsolationUtil.IsolationResult imIsolationDetection = NetIsolationUtil.isIMIsolationDetection(url);
                if (!imIsolationDetection.isIntercept()) {
                    url = imIsolationDetection.getUrl();
                }
                return url;
            }
        });
    }

    /**
     * Stores the logged-in user's own row so local lookups find it before the first diff
     * completes.
     */
    @Override
    public void onLoginSuccess(String sessionToken, StaffInfo self) {
        saveStaffInfoToDb(self);
    }

    /**
     * Starts two independent async chains, star contacts and staff diff, each ending in one
     * handleSyncResult call with the version reached and an error code. A missing database
     * short-circuits both: a failed DATA_STAFF SyncCompleteEvent is posted and each step reports
     * RCE_DB_NOT_INIT with version 0.
     */
    @Override
    public void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "onPrepareSyncData db is not init");
            EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_STAFF, false));
            // Two reports, one per step declared by onSyncDataCount.
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.RCE_DB_NOT_INIT);
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.RCE_DB_NOT_INIT);
            return;
        }
        // Star-contact chain: read the stored version, then fetch changes since it from the
        // server.
        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAR_STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
            @Override
            public void onSuccessOnUiThread(Long contactVersion) {
                // Seeds the field so the request asks for changes since the stored star-contact
                // version; the response then overwrites it.
                starContactVersion = contactVersion;
                getStarContactListFromServer(starContactVersion, new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean versionObj) {
                        // starContactVersion here is the value the server response just stored,
                        // not the one read from the database.
                        taskDispatcher.handleSyncResult(callback, UserTask.this, starContactVersion, RceErrorCode.SUCCESS);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        taskDispatcher.handleSyncResult(callback, UserTask.this, starContactVersion, errorCode);
                    }
                });

            }
        });
        // Staff chain: read the stored STAFF version and diff from it; this runs alongside the
        // star-contact chain, not after it.
        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
            @Override
            public void onSuccessOnUiThread(final Long staffVersion) {
                Long version = staffVersion;
                // -1 means no stored staff version, so the current clock in milliseconds is used
                // instead and diffStaff receives a real timestamp. Because of this substitution
                // the IM user-info cache refresh inside diffStaff is not skipped on this path.
                if (staffVersion == -1) {
                    version = System.currentTimeMillis();
                }
                final Long finalVersion = version;

                diffStaff(finalVersion, new Callback<List<StaffInfo>>() {
                    @Override
                    public void onSuccess(List<StaffInfo> staffInfos) {
                        // Reports finalVersion, the version the diff started from, not the server
                        // timestamp that diffStaff stores afterwards.
                        taskDispatcher.handleSyncResult(callback, UserTask.this, finalVersion, RceErrorCode.SUCCESS);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        taskDispatcher.handleSyncResult(callback, UserTask.this, finalVersion, errorCode);
                    }
                });
            }
        });

    }

    @Override
    protected void onReLogin(ReLoginType reLoginType) {
        // Drop the executive cache before the superclass handles the lifecycle change, so the next
        // account does not see the previous account's set. The same reason applies to onInactive
        // and onLogout below.
        clearExecutiveIds();
        super.onReLogin(reLoginType);
    }

    @Override
    protected void onInactive() {
        clearExecutiveIds();
        super.onInactive();
    }

    @Override
    protected void onLogout() {
        clearExecutiveIds();
        super.onLogout();
    }

    /**
     * Deletes each listed staff by id; each id runs in its own transaction through
     * deleteStaffById. null or empty input does nothing.
     */
    private void deleteStaffs(List<StaffInfo> staffInfos) {
        if (staffInfos == null || staffInfos.size() == 0) {
            return;
        }
        for (StaffInfo staffInfo : staffInfos) {
            deleteStaffById(staffInfo.getUserId());
        }
    }

    /**
     * Removes the local traces of one staff: the directory row, the star mark, group memberships,
     * the conversation whose cid equals the staff id, and organisation membership. A missing
     * database or empty id returns without changes.
     */
    private void deleteStaffById(String staffId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "deleteStaff db is not init");
            return;
        }
        if (TextUtils.isEmpty(staffId)) {
            return;
        }
        String[] sqls = {
                "DELETE FROM t_staff WHERE uid = ?",
                "DELETE FROM t_fav_contact WHERE contact_id = ?",
                "DELETE FROM t_group_member WHERE staff_id = ?",
                "DELETE FROM t_conversation WHERE cid = ?",
                "DELETE FROM t_organization_member WHERE member_id = ?",
        };
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // One transaction wraps the five deletes so they commit together.
        db.beginTransaction();
        for (String sql : sqls) {
            // Each statement binds the id as parameter 1 and is closed before the next one is
            // compiled.
            SQLiteStatement sqLiteStatement = db.compileStatement(sql);
            sqLiteStatement.bindString(1, staffId);
            sqLiteStatement.executeUpdateDelete();
            sqLiteStatement.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Async form of deleteStaffById: the work is posted so the database calls run on the work
     * handler's thread rather than the caller's.
     */
    private void deleteStaff(final String staffId) {
        if (TextUtils.isEmpty(staffId)) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteStaffById(staffId);
            }
        });
    }

    /**
     * 从服务器上拉取星标联系人的列表
     *
     * @param version
     * @param callback
     */
    public void getStarContactListFromServer(long version, final Callback<Boolean> callback) {
        // A missing database returns here without invoking the callback.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getStarContactListFromServer db is not init");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The version travels as a string query parameter, for example version=1500.
        params.put("version", "" + version);
        taskDispatcher.getHttpClientHelper().get(GET_STAR_CONTACT_LIST, params, new HttpClientHelper.Callback<InternalFavContactListInfo>() {
            @Override
            public void onSuccess(InternalFavContactListInfo result) {
                // A null body still yields onSuccess(true); only a non-null body updates the
                // field, reconciles t_fav_contact and stores the new STAR_STAFF version.
                if (result != null) {
                    starContactVersion = result.getVersion();
                    if (result.getData() != null) {
                        saveStarContactListToDB(result.getData());
                    }
                    // Storing the version after the list is saved means that if the save does not
                    // complete, the stored version still points before these changes.
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAR_STAFF, starContactVersion);
                }

                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 获取星标联系人列表
     *
     * @param callback
     */
    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback) {
        // Reads the starred staff on the work handler and passes them, portraits rewritten, to the
        // callback; nothing is fetched from the server. A missing database gives the callback
        // null.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStarContactListFromDB(null);
                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfoList));
                }
            }
        });
    }

    /**
     * Rewrites portraits in place and returns the same list object; null or empty lists come back
     * unchanged and null entries are skipped.
     */
    private List<StaffInfo> transferPortraits(List<StaffInfo> contactList) {
        if (contactList == null || contactList.isEmpty()) {
            return contactList;
        }
        for (int i = 0; i < contactList.size(); i++) {
            StaffInfo staffInfo = contactList.get(i);
            if (staffInfo == null) {
                continue;
            }
            transferPortrait(staffInfo);

        }

        return contactList;
    }

    /**
     * Rewrites both portrait URLs of one staff in place; null input returns null. Null or empty
     * URLs become "" rather than staying null.
     */
    private StaffInfo transferPortrait(StaffInfo staffInfo) {
        if (staffInfo == null) {
            return null;
        }
        String portraitUrl = staffInfo.getPortraitUrl();
        String portraitBigUrl = staffInfo.getPortraitBigUrl();

        portraitUrl = transferPortraitBase(portraitUrl);
        portraitBigUrl = transferPortraitBase(portraitBigUrl);

        staffInfo.setPortraitUrl(portraitUrl);
        staffInfo.setPortraitBigUrl(portraitBigUrl);
        return staffInfo;
    }

    /**
     * null or empty becomes "". Otherwise the URL is replaced by NetIsolationUtil's URL unless its
     * result is marked intercepted, in which case the input is returned unchanged.
     */
    private String transferPortraitBase(String portraitUrl) {
        if (portraitUrl == null || portraitUrl.isEmpty()) {
            return "";
        }

        NetIsolationUtil.IsolationResult imIsolationDetection = NetIsolationUtil.isIMIsolationDetection(portraitUrl);
        if (!imIsolationDetection.isIntercept()) {
            portraitUrl = imIsolationDetection.getUrl();
        }

        return portraitUrl;
    }

    /**
     * 获取星标联系人列表
     *
     * @param callback
     */
    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback, final Filter filter) {
        // Same as the other overload but keeps only rows for which filter.filter returns true; a
        // null filter keeps all rows.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStarContactListFromDB(filter);
                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfoList));
                }
            }
        });
    }

    /**
     * 判断联系人是否是星标联系人
     *
     * @param contact
     * @param callback
     */
    public void isStarContact(final String contact, final BooleanResultCallback callback) {
        // A missing database returns without invoking the callback.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "isStarContact db is not init");
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Any row in t_fav_contact for this id counts as starred; a count of zero means
                // not starred.
                boolean isStar = true;
                SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
                Cursor cursor = db.rawQuery("SELECT * FROM t_fav_contact WHERE contact_id = ?;", new String[]{contact});
                if (cursor.getCount() <= 0) {
                    isStar = false;
                }
                cursor.close();
                if (callback != null) {
                    callback.onSuccess(isStar);
                }
            }
        });
    }

    /**
     * 得到星标联系人
     *
     * @param contactId
     * @param callback
     */
    public void getStarContact(final String contactId, final SimpleResultCallback<StaffInfo> callback) {
        // An empty id throws immediately on the caller's thread, before anything is posted to the
        // work handler.
        if (TextUtils.isEmpty(contactId)) {
            throw new IllegalArgumentException("contact : " + contactId);
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // null when the id is not starred or has no t_staff row; transferPortrait passes
                // null through and the callback receives it.
                StaffInfo staffInfo = getStarContactFromDB(contactId);
                if (callback != null) {
                    transferPortrait(staffInfo);
                    callback.onSuccess(staffInfo);
                }
            }
        });
    }

    /**
     * 拉取别名列表
     *
     * @param version
     * @param callback
     */
    public void getStaffAliasListFromServer(Long version, final Callback<List<StaffAliasInfo>> callback) {
        // A missing dispatcher or database fails with UNKNOWN so the caller still hears back.
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getStaffAliasListFromServer db is not init");
            if (callback != null) {
                callback.onFail(RceErrorCode.UNKNOWN);
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        // A null version leaves the parameter out; getStaffInfoFromServerByWorkThreadResult and
        // getBatchStaffInfoFromServer call it that way.
        if (version != null) {
            params.put("version", "" + version);
        }
        taskDispatcher.getHttpClientHelper().get(GET_ALIAS_LIST, params, new HttpClientHelper.Callback<InternalAliasInfo>() {
            @Override
            public void onSuccess(InternalAliasInfo aliasInfo) {
                // Non-null body: alias columns and the STAFF_ALIAS version are written before the
                // callback sees the list. A null body is reported as onSuccess(null) with nothing
                // written.
                if (aliasInfo != null) {
                    List<StaffAliasInfo> staffAliasList = aliasInfo.getStaffAliasInfoList();
                    updateStaffAliasToDB(staffAliasList);
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, aliasInfo.getVersion());
                    if (callback != null) {
                        callback.onSuccess(staffAliasList);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });

    }

    /**
     * For each alias, looks up the staff through getStaffInfo (database, then server) and pushes a
     * UserInfo with name, alias and a default-avatar portrait into the IM user-info cache. null or
     * empty lists do nothing.
     */
    private void updateStaffAliasToChatsList(List<StaffAliasInfo> staffAliasInfoList) {
        if (staffAliasInfoList != null && staffAliasInfoList.size() != 0) {
            for (StaffAliasInfo staffAliasInfo : staffAliasInfoList) {
                UserTask.getInstance().getStaffInfo(staffAliasInfo.getId(), new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        // The portrait string from DefaultPortraitGenerate is parsed to a Uri and
                        // back to text, then rewritten by transferPortraitBase before it is
                        // stored.
                        String portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
                        Uri parse = Uri.parse(portrait);
                        portrait = transferPortraitBase(parse.toString());
                        UserInfo user = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(portrait));
                        user.setAlias(staffInfo.getAlias() == null ? "" : staffInfo.getAlias());
                        IMTask.IMKitApi.refreshUserInfoCache(user);
                    }
                });
            }
        }
    }

    /**
     * Updates alias and its two pinyin search columns for each entry in one transaction. Only rows
     * already in t_staff change, so an alias for an id with no row is dropped. Entries with a null
     * id are skipped; null or empty lists do nothing.
     */
    private void updateStaffAliasToDB(List<StaffAliasInfo> staffAliasInfoList) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "updateStaffAliasToDB db is not init");
            return;
        }
        if (staffAliasInfoList == null || staffAliasInfoList.size() == 0) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_staff SET alias = ?, alias_pinyin_initial = ?, alias_pinyin_full = ?  where uid = ? ";
        // One compiled statement serves all entries; clearBindings resets the parameters between
        // rows.
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        for (StaffAliasInfo info : staffAliasInfoList) {
            if (info.getId() == null) {
                continue;
            }
            sqLiteStatement.clearBindings();
            sqLiteStatement.bindString(1, info.getAlias());
            sqLiteStatement.bindString(2, SearchUtils.initialSearchableString(info.getAlias()));
            sqLiteStatement.bindString(3, SearchUtils.fullSearchableString(info.getAlias()));
            sqLiteStatement.bindString(4, info.getId());
            sqLiteStatement.executeUpdateDelete();
        }
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Joins the staff row with its department name. Filtering on t_fav_contact.contact_id turns
     * the second LEFT JOIN into an inner join in effect, so the result is null unless the id is
     * both starred and present in t_staff.
     */
    private StaffInfo getStarContactFromDB(String contactId) {

        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getStarContactFromDB db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT t_staff.uid,\n")
                .append("       t_staff.email,\n")
                .append("       t_staff.name,\n")
                .append("       t_staff.mobile,\n")
                .append("       t_staff.tel,\n")
                .append("       t_staff.portrait_url,\n")
                .append("       t_staff.depart_id,\n")
                .append("       t_staff.duty,\n")
                .append("       t_depart.name,\n")
                .append("       t_staff.alias\n")
                .append("FROM t_staff\n")
                .append("LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n")
                .append("LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id\n")
                .append("WHERE t_fav_contact.contact_id = ? ");
        Cursor cursor = db.rawQuery(builder.toString(), new String[]{contactId});
        StaffInfo staffInfo = null;
        // Columns are read by position, so this order must match the SELECT list above: index 8 is
        // the department name, 9 the alias.
        if (cursor.moveToFirst()) {
            staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setEmail(cursor.getString(1));
            staffInfo.setName(cursor.getString(2));
            staffInfo.setMobile(cursor.getString(3));
            staffInfo.setTel(cursor.getString(4));
            staffInfo.setPortraitUrl(cursor.getString(5));
            staffInfo.setDepartmentId(cursor.getString(6));
            staffInfo.setDuty(cursor.getString(7));
            staffInfo.setDepartmentName(cursor.getString(8));
            staffInfo.setAlias(cursor.getString(9));
        }

        cursor.close();

        transferPortrait(staffInfo);

        return staffInfo;
    }

    /**
     * Lists starred staff ordered by t_fav_contact.update_dt descending, with department name and
     * path. A missing database yields null, not an empty list.
     */
    private List<StaffInfo> getStarContactListFromDB(Filter filter) {

        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getStarContactListFromDB db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT t_staff.uid,\n")
                .append("       t_staff.email,\n")
                .append("       t_staff.name,\n")
                .append("       t_staff.mobile,\n")
                .append("       t_staff.tel,\n")
                .append("       t_staff.portrait_url,\n")
                .append("       t_staff.depart_id,\n")
                .append("       t_staff.duty,\n")
                .append("       t_depart.name,\n")
                .append("       t_depart.depart_path, \n")
                .append("       t_staff.alias,\n")
                .append("       t_staff.executive_level,\n")
                .append("       t_staff.user_type\n")
                .append("FROM t_staff\n")
                .append("LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n")
                .append("LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id\n")
                .append("WHERE t_staff.uid IN\n")
                .append("    ( SELECT t_fav_contact.contact_id FROM t_fav_contact )\n")
                .append("ORDER BY t_fav_contact.update_dt DESC");
        Cursor cursor = db.rawQuery(builder.toString(), new String[]{});
        List<StaffInfo> staffs = new ArrayList<>();
        // Positional reads: 9 is depart_path, 10 alias, 11 executive_level where only 1 means
        // executive, 12 the numeric user type converted through UserType.valueOf.
        while (cursor.moveToNext()) {
            StaffInfo info = new StaffInfo();
            info.setId(cursor.getString(0));
            info.setEmail(cursor.getString(1));
            info.setName(cursor.getString(2));
            info.setMobile(cursor.getString(3));
            info.setTel(cursor.getString(4));
            info.setPortraitUrl(cursor.getString(5));
            info.setDepartmentId(cursor.getString(6));
            info.setDuty(cursor.getString(7));
            info.setDepartmentName(cursor.getString(8));
            info.setDepartPath(cursor.getString(9));
            info.setAlias(cursor.getString(10));
            info.setExecutive(cursor.getInt(11) == 1);
            info.setUserType(UserType.valueOf(cursor.getInt(12)));


            // The filter sees each fully built row; a null filter keeps all of them.
            if (filter == null || (filter != null && filter.filter(info))) {
                staffs.add(info);
            }
        }
        cursor.close();

        transferPortraits(staffs);

        return staffs;
    }

    /**
     * Makes t_fav_contact mirror the server list: upsert each entry with its timestamps, then
     * delete ids not in the list. Example: local {a, c} and server [a, b] give {a, b, c} after the
     * upsert and {a, b} after deleting NOT IN ('a', 'b'). An empty server list clears the table.
     */
    private void saveStarContactListToDB(List<FavContactInfo> contactInfoList) {

        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "saveStarContactListToDB db is not init");
            return;
        }
        List<String> favContactIdList = new ArrayList<>();
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "INSERT OR REPLACE INTO t_fav_contact (contact_id, create_dt, update_dt) VALUES (?, ?, ?)";
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        for (FavContactInfo info : contactInfoList) {
            favContactIdList.add(info.getId());
            sqLiteStatement.clearBindings();
            sqLiteStatement.bindString(1, info.getId());
            sqLiteStatement.bindLong(2, info.getCreate_dt());
            sqLiteStatement.bindLong(3, info.getUpdate_dt());
            sqLiteStatement.executeInsert();
        }
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();

        // The NOT IN list is spliced as quoted literals, with escapeSqlLiteral doubling single
        // quotes, since execSQL here takes no bound arguments.
        String deleteSql;
        if (favContactIdList.size() > 0) {
            deleteSql = "DELETE FROM t_fav_contact WHERE contact_id NOT IN (";
            for (int i = 0; i < favContactIdList.size(); i++) {
                String contactId = favContactIdList.get(i);
                if (i == favContactIdList.size() - 1) {
                    deleteSql += ("'" + escapeSqlLiteral(contactId) + "')");
                } else {
                    deleteSql += ("'" + escapeSqlLiteral(contactId) + "', ");
                }
            }
        } else {
            deleteSql = "DELETE FROM t_fav_contact";

        }
        // The delete runs in a second transaction after the upserts have committed.
        db.beginTransaction();
        db.execSQL(deleteSql);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 得到企业内所有高管 id
     */
    public void getAllExecutiveIds(final SimpleResultCallback<TreeSet<String>> callback) {
        // With the cache loaded the callback runs synchronously on the caller's thread; otherwise
        // the set is built on the work handler and the callback runs there.
        if (executiveIdSet == null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    getAllExecutiveIdsFromDb();
                    callback.onSuccess(executiveIdSet);
                }
            });
        } else {
            callback.onSuccess(executiveIdSet);
        }

    }

    /**
     * Creates an empty set before querying, which marks the cache as loaded; a missing database or
     * a failed query therefore leaves that empty set cached until clearExecutiveIds resets it.
     */
    public TreeSet<String> getAllExecutiveIdsFromDb() {
        if (executiveIdSet == null) {
            executiveIdSet = new TreeSet<>();
        } else {
            return executiveIdSet;
        }
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getAllExecutiveIdsFromDb db is not init");
            return executiveIdSet;
        }

        try {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            String sql = "SELECT uid FROM t_staff WHERE executive_level = 1";
            Cursor cursor = db.rawQuery(sql, null);
            // Friend ids come from FriendTask; executives who are friends are left out, and a null
            // friend list excludes nobody.
            List<String> friendIds = FriendTask.getInstance().getFriendIdList();
            while (cursor.moveToNext()) {
                String staffId = cursor.getString(0);
                // 显示除好友以外的所有高管
                if (friendIds == null || !friendIds.contains(staffId)) {
                    executiveIdSet.add(staffId);
                }
            }
            cursor.close();
        } catch (Exception e) {
            RongLog.e(TAG, "getAllExecutiveIdsFromDb : " + e.getMessage());
        }
        return executiveIdSet;
    }

    /**
     * Removes one id from the cached set and reports whether it was there; with no cache loaded it
     * returns false and nothing is stored.
     */
    public boolean refreshExecutiveIds(String staffId) {
        if (executiveIdSet != null) {
            return executiveIdSet.remove(staffId);
        }
        return false;
    }

    /**
     * Setting the field to null, not just clearing it, makes the next read rebuild from the
     * database.
     */
    private void clearExecutiveIds() {
        if (executiveIdSet != null) {
            executiveIdSet.clear();
            executiveIdSet = null;
        }
    }

    /**
     * Upserts one t_staff row. When REPLACE replaces a row that conflicts on a unique key, columns
     * not in this list, such as alias and extra, take their defaults. Optional fields that are
     * null are left unbound and so stored as NULL.
     */
    public void saveStaffInfoToDb(StaffInfo staffInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "saveStaffInfoToDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        StringBuilder builder = new StringBuilder();
        // Twenty-six columns and twenty-six placeholders; the bind indexes below follow this
        // order, so adding a column means extending both lists and renumbering the later binds.
        builder.append("INSERT OR REPLACE INTO t_staff")
                .append("(uid, email, name, mobile, tel, portrait_url, portrait_big_url, depart_id, company_id, duty, version, name_pinyin_initial, name_pinyin_full, alias_pinyin_initial, alias_pinyin_full,supervisor_id,user_type, supervisor_name, state, executive_level,")
                .append("duty_pinyin_initial,")
                .append("duty_pinyin_full,")
                .append(" int_p1, int_p2, vchar_p3, staff_no)").append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?)");

        SQLiteStatement sqLiteStatement = db.compileStatement(builder.toString());
        try {
            sqLiteStatement.bindString(1, staffInfo.getUserId());
            if (staffInfo.getEmail() != null) {
                sqLiteStatement.bindString(2, staffInfo.getEmail());
            }
            if (staffInfo.getName() != null) {
                sqLiteStatement.bindString(3, staffInfo.getName());
            }
            if (staffInfo.getMobile() != null) {
                sqLiteStatement.bindString(4, staffInfo.getMobile());
            }
            if (staffInfo.getTel() != null) {
                sqLiteStatement.bindString(5, staffInfo.getTel());
            }
            if (staffInfo.getPortraitUrl() != null) {
                sqLiteStatement.bindString(6, staffInfo.getPortraitUrl());
            }
            if (staffInfo.getPortraitBigUrl() != null) {
                sqLiteStatement.bindString(7, staffInfo.getPortraitBigUrl());
            }
            // An empty department id is stored as "0", so this method never writes an empty
            // depart_id.
            sqLiteStatement.bindString(8, TextUtils.isEmpty(staffInfo.getDepartmentId()) ? "0" : staffInfo.getDepartmentId());

            if (staffInfo.getCompanyId() != null) {
                sqLiteStatement.bindString(9, staffInfo.getCompanyId());
            }
            if (staffInfo.getDuty() != null) {
                sqLiteStatement.bindString(10, staffInfo.getDuty());
            }
            // version is a long bind; the reading side converts it back with getInt.
            sqLiteStatement.bindLong(11, staffInfo.getVersion());
            // Server-supplied keyword strings win; otherwise the pinyin search text is computed
            // from the name with SearchUtils. Indexes 21 and 22 repeat this for the duty.
            sqLiteStatement.bindString(12, TextUtils.isEmpty(staffInfo.getName_keyword_initial()) ? SearchUtils.initialSearchableString(staffInfo.getName()) : staffInfo.getName_keyword_initial());
            sqLiteStatement.bindString(13, TextUtils.isEmpty(staffInfo.getName_keyword_full()) ? SearchUtils.fullSearchableString(staffInfo.getName()) : staffInfo.getName_keyword_full());
            sqLiteStatement.bindString(14, SearchUtils.initialSearchableString(staffInfo.getAlias()));
            sqLiteStatement.bindString(15, SearchUtils.fullSearchableString(staffInfo.getAlias()));
            // Supervisor id and name store "" instead of NULL when empty.
            sqLiteStatement.bindString(16, TextUtils.isEmpty(staffInfo.getSupervisorId()) ? "" : staffInfo.getSupervisorId());
            sqLiteStatement.bindLong(17, staffInfo.getUserType().getValue());
            sqLiteStatement.bindString(18, !TextUtils.isEmpty(staffInfo.getSupervisorName()) ? staffInfo.getSupervisorName() : "");
            sqLiteStatement.bindLong(19, staffInfo.getState().getValue());
            // executive_level is stored as 1 or 0; readers treat only 1 as executive.
            sqLiteStatement.bindLong(20, staffInfo.isExecutive() ? 1 : 0);
            sqLiteStatement.bindString(21, TextUtils.isEmpty(staffInfo.getDuty_keyword_initial()) ? SearchUtils.initialSearchableString(staffInfo.getDuty()) : staffInfo.getDuty_keyword_initial());
            sqLiteStatement.bindString(22, TextUtils.isEmpty(staffInfo.getDuty_keyword_full()) ? SearchUtils.fullSearchableString(staffInfo.getDuty()) : staffInfo.getDuty_keyword_full());
            sqLiteStatement.bindLong(23, staffInfo.getExtra1());
            sqLiteStatement.bindLong(24, staffInfo.getExtra2());
            sqLiteStatement.bindString(25, staffInfo.getExtra3());
            if (!TextUtils.isEmpty(staffInfo.getStaffNo())) {
                sqLiteStatement.bindString(26, staffInfo.getStaffNo());
            }
            sqLiteStatement.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            RongLog.e(TAG, e.toString());
        } finally {
            sqLiteStatement.close();
            db.endTransaction();
        }
    }

    /**
     * Writes new portrait URLs and version to an existing row; a uid with no row updates nothing.
     */
    public void updateStaffPortraitToLocal(String userId, String portraitUrl, String portraitBigUrl, Long version) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "updateStaffPortrait db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_staff SET portrait_url = ?, portrait_big_url = ?, version = ?  where uid = ? ";
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.bindString(1, portraitUrl);
        sqLiteStatement.bindString(2, portraitBigUrl);
        sqLiteStatement.bindLong(3, version);
        sqLiteStatement.bindString(4, userId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Local half of a company change; a uid with no row updates nothing.
     */
    private void updateStaffCompanyId(final String userId, String companyId, int version) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "updateStaffCompanyId db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "UPDATE t_staff SET company_id = ?, version = ?  where uid = ? ";
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.bindString(1, companyId);
        sqLiteStatement.bindLong(2, version);
        sqLiteStatement.bindString(3, userId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 从本地数据库获取staff信息，找不到时查已删除的用户
     *
     * @param userId
     * @return
     */
    public StaffInfo getStaffInfoFromDB(String userId) {
        // Single-id lookup through the batch query. When t_staff has no row it falls back to
        // t_deleted_user, whose entries come back with state DELETED; it returns null if neither
        // table has the id.
        List<String> userIds = new ArrayList<>(1);
        userIds.add(userId);
        List<StaffInfo> staffInfos = getStaffInfoList(userIds);
        if (staffInfos == null || staffInfos.isEmpty()) {
            StaffInfo deletedStaffInfo = getDeletedStaffInfoFromDb(userId);
            if (deletedStaffInfo != null) {
                staffInfos = new ArrayList<>();
                staffInfos.add(deletedStaffInfo);
            }
        }
        StaffInfo staffInfo = (staffInfos == null || staffInfos.isEmpty()) ? null : staffInfos.get(0);

        return transferPortrait(staffInfo);
    }

    /**
     * 获取批量联系人信息，如果本地没有则从服务器获取，结果不保证按照传入参数中的顺序返回
     *
     * @param userIdList
     * @param callback
     */
    public void getStaffInfoList(final List<String> userIdList, final Callback<List<StaffInfo>> callback) {
        // A null or empty id list succeeds at once with a new empty list on the caller's thread.
        if (null == userIdList || userIdList.size() == 0) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<StaffInfo>());
            }
            return;
        }

        // Works on a copy because missing ids are found by removing local hits from it; the
        // caller's list is left untouched.
        final List<String> ids = new ArrayList<>(userIdList);
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<StaffInfo> staffInfos = getStaffInfoList(ids);
                // Fewer rows than ids means some are missing locally, and only those are fetched.
                // Example: ids [a, b, c] with a and c stored leaves [b] for the server, and the
                // callback sees a, c, b. Duplicates also trigger a fetch: [a, a] yields one row,
                // one a is removed, and the other is requested.
                if (staffInfos.size() < ids.size()) {
                    for (StaffInfo staffInfo : staffInfos) {
                        String userId = staffInfo.getUserId();
                        ids.remove(userId);
                    }

                    getBatchStaffInfoFromServer(ids, new Callback<List<StaffInfo>>() {
                        @Override
                        public void onSuccess(List<StaffInfo> staffInfoList) {
                            // Server rows are appended after the local ones, so input order is not
                            // kept. The callback runs before each fetched row is written with
                            // saveStaffInfoToDb; null entries are skipped.
                            staffInfos.addAll(staffInfoList);
                            if (callback != null) {
                                callback.onSuccess(transferPortraits(staffInfos));
                            }

                            for (StaffInfo staffInfo : staffInfoList) {
                                if (null == staffInfo) {
                                    continue;
                                }
                                saveStaffInfoToDb(staffInfo);
                            }

                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            if (callback != null) {
                                callback.onFail(errorCode);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onSuccess(transferPortraits(staffInfos));
                    }
                }

            }
        });
    }

    /**
     * 拉取指定 id 的联系人信息
     */
    public void getStaffInfo(final String userId, final SimpleResultCallback<StaffInfo> callback) {
        // Runs on ThreadManager's work thread. A local row with a non-empty name is returned at
        // once; a missing row, an empty name or a null callback goes to the server instead, so a
        // null callback acts as a refresh of the local row that reports to nobody.
        ThreadManager.getInstance()
                .runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        StaffInfo staffInfo = getStaffInfoFromDB(userId);
                        if (staffInfo == null || TextUtils.isEmpty(staffInfo.getName()) || null == callback) {
                            getStaffInfoFromServer(userId, new Callback<StaffInfo>() {
                                @Override
                                public void onSuccess(StaffInfo staffInfo) {
                                    // A server answer without a name is reported as
                                    // STAFF_NOT_FOUND.
                                    if (staffInfo == null || TextUtils.isEmpty(staffInfo.getName()) || null == callback) {
                                        RongLog.e(TAG, "'" + userId + "' STAFF_NOT_FOUND");
                                        if (null != callback) {
                                            callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                                        }
                                        return;
                                    }
                                    if (null != callback) {
                                        callback.onSuccess(transferPortrait(staffInfo));
                                    }
                                }

                                @Override
                                public void onFail(RceErrorCode errorCode) {
                                    if (callback != null) {
                                        // Failures call onFailOnUiThread directly, while successes
                                        // go through onSuccess.
                                        callback.onFailOnUiThread(errorCode);
                                    }
                                }
                            });

                        } else {
                            if (null != callback) {
                                callback.onSuccess(transferPortrait(staffInfo));
                            }
                        }
                    }
                });
    }

    /**
     * Looks up a user in t_robot first and falls back to the /user endpoint, which also caches the
     * result there.
     */
    public void getRobotUserInfo(final String userId, final SimpleResultCallback<UserBasicInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                UserBasicInfo userBasicInfo = getRobotUserInfoFromDb(userId);
                if (userBasicInfo != null) {
                    if (callback != null) {
                        callback.onSuccess(userBasicInfo);
                    }
                } else {
                    getRobotUserInfoFromServer(userId, new SimpleResultCallback<UserBasicInfo>() {
                        @Override
                        public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                            if (callback != null) {
                                callback.onSuccess(userBasicInfo);
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (callback != null) {
                                callback.onFail(errorCode);
                            }
                        }
                    });

                }
            }
        });

    }

    /**
     * Fetches basic info and caches a non-null result in t_robot before reporting. A null callback
     * is allowed; the ApprovalMessage path uses that to fill the cache.
     */
    public void getRobotUserInfoFromServer(final String userId, final SimpleResultCallback<UserBasicInfo> callback) {
        getUserBaseInfo(userId, new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {

                if (userBasicInfo != null) {
                    saveRobotInfoToDB(userBasicInfo);
                }

                if (callback != null) {
                    callback.onSuccess(userBasicInfo);
                }

            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * GET /user/{id}; the result is forwarded as is and nothing is stored here.
     */
    public void getUserBaseInfo(final String userId, final SimpleResultCallback<UserBasicInfo> callback) {
        String path = String.format(USER_INFO, userId);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<UserBasicInfo>() {
            @Override
            public void onSuccess(UserBasicInfo returnVisitorInfo) {
                if (callback != null) {
                    callback.onSuccess(returnVisitorInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Reads by column name, so column order in t_robot does not matter; returns null when the row
     * is absent or the database is missing.
     */
    public UserBasicInfo getRobotUserInfoFromDb(String userId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getRobotUserInfoFromDb db is not init");
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT * FROM t_robot WHERE uid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        UserBasicInfo userBasicInfo = null;
        if (cursor.moveToFirst()) {
            userBasicInfo = new UserBasicInfo();
            userBasicInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            userBasicInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            userBasicInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            userBasicInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
        }
        cursor.close();
        return userBasicInfo;
    }

    /**
     * Single-number lookup through the list query; when no staff matches, the callback is not
     * invoked.
     */
    public void getStaffInfoByPhoneNumber(final String phoneNumber,
                                          final SimpleResultCallback<StaffInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> contactIdList = new ArrayList<String>();
                contactIdList.add(phoneNumber);
                List<StaffInfo> staffInfoList = getStaffInfoListByPhoneNumber(contactIdList);
                if (staffInfoList != null && staffInfoList.size() > 0) {
                    if (null != callback) {
                        callback.onSuccess(transferPortrait(staffInfoList.get(0)));
                    }
                }
            }
        });
    }

    /**
     * Async wrapper; the callback receives the list, empty when nothing matches.
     */
    public void getStaffInfoListByPhoneNumber(final List<String> phoneNumberList,
                                              final SimpleResultCallback<List<StaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfos = getStaffInfoListByPhoneNumber(phoneNumberList);
                if (null != callback) {
                    callback.onSuccess(transferPortraits(staffInfos));
                }
            }
        });
    }

    // 拼进 SQL 字符串字面量前把单引号加倍
    private static String escapeSqlLiteral(String value) {
        // Doubles single quotes so the value can sit inside '...' in hand-built SQL: O'Neil
        // becomes O''Neil. String.valueOf turns a null argument into the text "null", so no
        // exception is thrown.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Matches staff whose mobile or tel equals any given number; both IN lists are built from the
     * same escaped values. Example: ["111", "222"] gives IN ('111','222') for each column. Null or
     * empty input returns an empty list.
     */
    private List<StaffInfo> getStaffInfoListByPhoneNumber(final List<String> phoneNumberList) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if (phoneNumberList == null || phoneNumberList.isEmpty()) {
            return transferPortraits(staffInfoList);
        }

        String phoneNumbers = "(";
        for (int i = 0; i < phoneNumberList.size(); i++) {
            if (i > 0) {
                phoneNumbers += ",";
            }
            phoneNumbers += ("'" + escapeSqlLiteral(phoneNumberList.get(i)) + "'");
        }
        phoneNumbers += ")";

        StringBuilder builder = new StringBuilder();
        builder.append("SELECT t_staff.uid,\n")
                .append("       t_staff.email,\n")
                .append("       t_staff.name,\n")
                .append("       t_staff.mobile,\n")
                .append("       t_staff.tel,\n")
                .append("       t_staff.portrait_url,\n")
                .append("       t_staff.portrait_big_url,\n")
                .append("       t_staff.depart_id,\n")
                .append("       t_staff.duty,\n")
                .append("       t_staff.version,\n")
                .append("       t_staff.user_type,\n")
                .append("       t_depart.depart_path,\n")
                .append("       t_depart.manager_id, \n")
                .append("       t_depart.name AS depart_name,\n")
                .append("       t_staff.alias,\n")
                .append("       t_staff.supervisor_id,\n")
                .append("       t_staff.supervisor_name,\n")
                .append("       t_staff.executive_level\n")
                .append("FROM t_staff\n")
                .append("LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n")
                .append("LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n")
                .append("WHERE t_staff.mobile IN " + phoneNumbers + "")
                .append(" OR t_staff.tel IN ");

        String result = "(";
        for (int i = 0; i < phoneNumberList.size(); i++) {
            if (i > 0) {
                result += ",";
            }
            result += ("'" + escapeSqlLiteral(phoneNumberList.get(i)) + "'");
        }
        result += ")";
        String q = builder.append(result).toString();
        q += " ORDER BY CASE t_staff.uid \n";
        int i = 0;
        for (String userId : phoneNumberList) {
            q += ("WHEN '" + escapeSqlLiteral(userId) + "' THEN " + (++i) + "\n");
        }
        q += "END";

        // Columns are read by name; the t_depart fields are NULL when the staff has no matching
        // department row, because of the LEFT JOIN.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(q, null);
        while (cursor.moveToNext()) {
            StaffInfo info = new StaffInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("uid")));
            info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            info.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            info.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            info.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            info.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            info.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            info.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            info.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            info.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            info.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            info.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            info.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            info.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            info.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            info.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            staffInfoList.add(info);
        }
        cursor.close();

        return transferPortraits(staffInfoList);
    }

    /**
     * Resolves a staff missing from t_staff. A cached t_deleted_user row is reported synchronously
     * with state DELETED. Otherwise the batch endpoint is asked: the entry with the same id is
     * saved to t_deleted_user and returned, no match reports STAFF_NOT_FOUND, and a null body or
     * list reports nothing. A missing database returns silently.
     */
    private void getDeletedStaffInfo(final String userId, final Callback<StaffInfo> callback) {

        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getDeletedStaffInfo db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "SELECT * FROM t_deleted_user where uid = ? ";
        Cursor c = db.rawQuery(sql, new String[]{userId});
        StaffInfo staffInfo = new StaffInfo();
        if (c.moveToFirst()) {
            staffInfo.setId(userId);
            staffInfo.setName(c.getString(c.getColumnIndex("name")));
            staffInfo.setPortraitUrl(c.getString(c.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(c.getString(c.getColumnIndex("portrait_big_url")));
            staffInfo.setState(StaffInfo.StaffState.DELETED);

            callback.onSuccess(staffInfo);
        } else {
            Map<String, Object> map = new HashMap<>();
            List<String> uids = new ArrayList<>();
            uids.add(userId);
            map.put("ids", uids);
            taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, map, new HttpClientHelper.Callback<InternalStaffList>() {
                @Override
                public void onSuccess(InternalStaffList staffList) {
                    if (staffList != null && staffList.getStaffInfoList() != null) {
                        for (StaffInfo info : staffList.getStaffInfoList()) {
                            if (info != null && userId.equals(info.getUserId())) {
                                saveDeletedStaff(info);
                                if (callback != null) {
                                    callback.onSuccess(transferPortrait(info));
                                }
                                return;
                            }
                        }

                        if (callback != null) {
                            callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                        }
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
        }
        // The cursor is closed once the request has been started; the HTTP callback does not use
        // it.
        c.close();
    }

    /**
     * Synchronous cache-only variant: no server call, and a null id or missing row yields null.
     */
    private StaffInfo getDeletedStaffInfoFromDb(final String userId) {

        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getDeletedStaffInfoFromDb db is not init");
            return null;
        }
        if (userId == null) {
            return null;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        StaffInfo staffInfo = null;
        String sql = "SELECT * FROM t_deleted_user where uid = ? ";
        Cursor c = db.rawQuery(sql, new String[]{userId});
        if (c.moveToFirst()) {
            staffInfo = new StaffInfo();
            staffInfo.setId(userId);
            staffInfo.setName(c.getString(c.getColumnIndex("name")));
            staffInfo.setPortraitUrl(c.getString(c.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(c.getString(c.getColumnIndex("portrait_big_url")));
            staffInfo.setState(StaffInfo.StaffState.DELETED);
        }
        c.close();
        return transferPortrait(staffInfo);
    }

    /**
     * Null-safe comparison of id, name, alias, portrait text and extra. A portrait present on A
     * but empty on B counts as equal when id and name match, so an entry missing only its portrait
     * is not seen as changed. The rule is one-sided: A empty and B "x" compare unequal. Both null
     * is equal; one null is not.
     */
    public boolean equalsUserInfo(UserInfo userA, UserInfo userB) {
        if (userA == null && userB == null) {
            return true;
        } else if (userA != null && userB != null) {
            String portraitA;
            String portraitB;
            if (userA.getPortraitUri() == null) {
                portraitA = "";
            } else {
                portraitA = userA.getPortraitUri().toString();
            }

            if (userB.getPortraitUri() == null) {
                portraitB = "";
            } else {
                portraitB = userB.getPortraitUri().toString();
            }
            boolean equalId = equalsString(userA.getUserId(), userB.getUserId());
            boolean equalName = equalsString(userA.getName(), userB.getName());
            if (!TextUtils.isEmpty(portraitA) && (TextUtils.isEmpty(portraitB) && equalId && equalName)) {
                portraitB = portraitA;
            }
            return equalId && equalName && equalsString(userA.getAlias(), userB.getAlias()) && equalsString(portraitA, portraitB) && equalsString(userA.getExtra(), userB.getExtra());
        } else {
            return false;
        }
    }

    /**
     * Null-safe equality: both null are equal, one null is unequal, otherwise String.equals
     * decides.
     */
    public boolean equalsString(String a, String b) {
        if (a == null && b == null) {
            return true;
        } else if (a != null && b != null) {
            return a.equals(b);
        } else {
            return false;
        }
    }

    /**
     * 从服务器上拉取最新的staff信息
     *
     * @param userId
     */
    public void getStaffInfoFromServer(String userId, SimpleResultCallback<StaffInfo> callback) {
        // Public entry point; the overloads below all end in
        // getStaffInfoFromServerByWorkThreadResult.
        getStaffInfoFromServer(userId, null, callback);
    }

    private void getStaffInfoFromServer(String userId, Map<String, String> param, SimpleResultCallback<StaffInfo> callback) {
        getStaffInfoFromServerByWorkThreadResult(userId, param, callback);

    }

    private void getStaffInfoFromServer(final String userId, final Callback<StaffInfo> callback) {
        getStaffInfoFromServerByWorkThreadResult(userId, null, callback);
    }

    /**
     * An empty id returns with no callback. On success with a body, the whole alias list is
     * fetched again (writing aliases to the database), this staff's alias is copied from it, and
     * the row is inserted or updated before the callback. STAFF_NOT_FOUND falls back to the
     * deleted-user lookup and NOT_PERMITTED to the batch endpoint; other errors are passed on.
     */
    public void getStaffInfoFromServerByWorkThreadResult(final String userId, Map<String, String> param, final Callback<StaffInfo> callback) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String path = String.format(STAFF_INFO, userId);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<StaffInfo>() {
            @Override
            public void onSuccess(StaffInfo staffInfo) {
                // A null body produces no callback.
                if (staffInfo != null) {

                    getStaffAliasListFromServer(null, new Callback<List<StaffAliasInfo>>() {
                        @Override
                        public void onSuccess(List<StaffAliasInfo> staffAliasInfos) {
                            if (staffAliasInfos != null && staffAliasInfos.size() > 0 && !TextUtils.isEmpty(staffInfo.getUserId())) {
                                for (StaffAliasInfo staffAliasInfo : staffAliasInfos) {
                                    if (staffAliasInfo != null && !TextUtils.isEmpty(staffAliasInfo.getId()) &&
                                            staffAliasInfo.getId().equals(staffInfo.getUserId())) {
                                        staffInfo.setAlias(staffAliasInfo.getAlias());
                                        break;
                                    }
                                }
                            }
                            updateStaffInfoForRequestInfo(staffInfo, callback);
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            RongLog.e(TAG, "request userInfo from server,request staff alias list error:" + errorCode);
                            // A failed alias fetch is not fatal: the staff is saved and reported
                            // with whatever alias the server response already carried.
                            updateStaffInfoForRequestInfo(staffInfo, callback);
                        }
                    });
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (errorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
                    getDeletedStaffInfo(userId, callback);
                } else if (errorCode.equals(RceErrorCode.NOT_PERMITTED)) {
                    getStaffInfoAsRestricted(userId, callback);
                } else {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            }
        });
    }

    /**
     * Inserts when the id is new locally, otherwise updates in place; the callback then gets the
     * portrait-rewritten staff, or null if null was passed.
     */
    private void updateStaffInfoForRequestInfo(StaffInfo staffInfo, final Callback<StaffInfo> callback) {
        if (staffInfo != null) {
            StaffInfo oldStaffInfo = getStaffInfoFromDB(staffInfo.getUserId());
            if (oldStaffInfo == null) {
                saveStaffInfoToDb(staffInfo);
            } else {
                updateStaffInfo(staffInfo);
            }
        }
        if (callback != null) {
            callback.onSuccess(transferPortrait(staffInfo));
        }
    }

    /**
     * Two-stage lookup: local data goes to the first callback, then a server refresh that sends
     * the local version goes to the second. When neither t_staff nor t_deleted_user has the row,
     * getDeletedStaffInfo may ask the batch endpoint before the local callback fires.
     */
    public void getStaffInfo(final String userId, final SimpleResultCallback<StaffInfo> localSimpleResultCallback, final SimpleResultCallback<StaffInfo> serverSimpleResultCallback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                final StaffInfo staffInfo = getStaffInfoFromDB(userId);
                if (null == staffInfo) {
                    getDeletedStaffInfo(userId, new Callback<StaffInfo>() {
                        @Override
                        public void onSuccess(StaffInfo staffInfo) {
                            if (localSimpleResultCallback != null) {
                                localSimpleResultCallback.onSuccess(transferPortrait(staffInfo));
                            }
                            Map<String, String> param = new HashMap<>();
                            // The version of the entry just found is sent as the version parameter
                            // of the refresh.
                            param.put("version", staffInfo.getVersion() + "");
                            getStaffInfoFromServer(userId, param, serverSimpleResultCallback);
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            localSimpleResultCallback.onFail(errorCode);
                        }
                    });
                } else {
                    Map<String, String> param = new HashMap<>();
                    param.put("version", staffInfo.getVersion() + "");
                    // The refresh is started before the local callback runs; the two proceed
                    // independently.
                    getStaffInfoFromServer(userId, param, serverSimpleResultCallback);
                    if (null != localSimpleResultCallback) {
                        localSimpleResultCallback.onSuccess(transferPortrait(staffInfo));
                    }
                }
            }
        });
    }

    /**
     * Synchronous batch read of t_staff. Ids become escaped quoted literals and ORDER BY CASE
     * returns rows in the order given. Example: [b, a] builds WHEN 'b' THEN 1 WHEN 'a' THEN 2, so
     * b comes first. Ids with no row are simply absent, and a repeated id yields one row.
     */
    public List<StaffInfo> getStaffInfoList(List<String> userIdList) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        // A missing dispatcher or database returns an empty list rather than null.
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getStaffInfoList db is not init");
            return staffInfoList;
        }
        if (null == userIdList || userIdList.isEmpty()) {
            return staffInfoList;
        }

        String query;
        String userIds = "(";
        for (int i = 0; i < userIdList.size(); i++) {
            if (i > 0) {
                userIds += ",";
            }
            userIds += ("'" + escapeSqlLiteral(userIdList.get(i)) + "'");
        }
        userIds += ")";
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT t_staff.uid,\n")
                .append("       t_staff.email,\n")
                .append("       t_staff.name,\n")
                .append("       t_staff.mobile,\n")
                .append("       t_staff.tel,\n")
                .append("       t_staff.portrait_url,\n")
                .append("       t_staff.portrait_big_url,\n")
                .append("       t_staff.depart_id,\n")
                .append("       t_staff.company_id,\n")
                .append("       t_staff.duty,\n")
                .append("       t_staff.version,\n")
                .append("       t_staff.user_type,\n")
                .append("       t_depart.depart_path,\n")
                .append("       t_depart.manager_id, \n")
                .append("       t_depart.name AS depart_name,\n")
                .append("       t_staff.alias,\n")
                .append("       t_staff.supervisor_id,\n")
                .append("       t_staff.supervisor_name,\n")
                .append("       t_staff.int_p1,\n")
                .append("       t_staff.int_p2,\n")
                .append("       t_staff.vchar_p3,\n")
                .append("       t_staff.executive_level,\n")
                .append("       t_staff.extra,\n").append("       t_staff.staff_no\n")
                .append("FROM t_staff\n")
                .append("LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n")
                .append("LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n")
                .append("WHERE t_staff.uid IN ").append(userIds);

        query = builder.toString();

        // CASE takes the first matching WHEN, so a repeated id keeps its first position.
        query += " ORDER BY CASE t_staff.uid \n";
        int i = 0;
        for (String userId : userIdList) {
            query += ("WHEN '" + escapeSqlLiteral(userId) + "' THEN " + (++i) + "\n");
        }
        query += "END";

        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(query, null);
        while (cursor.moveToNext()) {
            StaffInfo info = new StaffInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("uid")));
            info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            info.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            info.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            info.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            info.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            info.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            info.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            info.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            info.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            info.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            info.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            info.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            info.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            info.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            info.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            info.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            info.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            info.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            info.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            info.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            info.setStaffNo(cursor.getString(cursor.getColumnIndex("staff_no")));
            staffInfoList.add(info);
        }
        cursor.close();

        // Portrait URLs in the returned rows are rewritten in place before returning.
        transferPortraits(staffInfoList);
        return staffInfoList;
    }

    /**
     * Stars one contact by posting its id under "ids". On success the callback runs first, then
     * the row is inserted locally; star observers are not notified here.
     */
    public void addStarContact(final String contactId, final BooleanResultCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("ids", contactId);
        taskDispatcher.getHttpClientHelper().post(ADD_STAR_CONTACT, body, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                addStarContactToDB(contactId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Renames on the server only; updateCurrentVisitorName applies the name locally.
     */
    public void visitorModifyName(String staffId, String name, final BooleanResultCallback callback) {
        String path = String.format(VISITOR_MODIFY_NAME, staffId);
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        taskDispatcher.getHttpClientHelper().put(path, body, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Applies a new name to the current user: updates the cached self, calls
     * DefaultPortraitGenerate.generateDefaultAvatar with it, passes it to the dispatcher and
     * rewrites the existing t_staff row through updateStaffInfo.
     */
    public void updateCurrentVisitorName(String name) {
        StaffInfo self = taskDispatcher.getCurrentUserInfo();
        self.setName(name);

        DefaultPortraitGenerate.generateDefaultAvatar(self);

        taskDispatcher.updateCurrentUserInfo(self);
        updateStaffInfo(self);
    }


    /**
     * Inserts only contact_id; create_dt and update_dt keep their column defaults until the next
     * server list replaces the row. An id already present is left as it is.
     */
    private void addStarContactToDB(String contactId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "addStarContactToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "INSERT OR IGNORE INTO t_fav_contact (contact_id) VALUES (?)";
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.bindString(1, contactId);
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();
    }

    /**
     * Removes the star row directly, outside any transaction.
     */
    private void removeStarContactFromDb(String contactId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "removeStarContactFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql = "DELETE FROM t_fav_contact where contact_id = ?";
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.bindString(1, contactId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
    }

    /**
     * Unstars through a DELETE with the id in the path; the local row is removed after the
     * callback runs.
     */
    public void deleteStarContact(final String contactId, final BooleanResultCallback callback) {
        String url = String.format(DELETE_STAR_CONTACT, contactId);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeStarContactFromDb(contactId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }


    /**
     * Updates the alias on the server, then reuses updateStaffAliasToDB with a one-entry list so
     * alias and both pinyin columns change locally as they do for synced aliases.
     */
    public void updateStaffAlias(final String userId, final String displayName, final BooleanResultCallback callback) {
        String url = String.format(STAFF_UPDATE_ALIAS, userId);
        Map<String, Object> body = new HashMap<>();
        body.put("alias", displayName);
        taskDispatcher.getHttpClientHelper().put(url, body, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                List<StaffAliasInfo> staffAliasInfoList = new ArrayList<>();
                StaffAliasInfo info = new StaffAliasInfo();
                info.setId(userId);
                info.setAlias(displayName);
                staffAliasInfoList.add(info);
                updateStaffAliasToDB(staffAliasInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Sends both URLs to the server; the version it returns is written locally along with the
     * URLs.
     */
    public void updateStaffPortrait(final String userId, final String portraitUrl, final String portraitBigUrl, final BooleanResultCallback callback) {
        String url = String.format(STAFF_UPDATE_PORTRAIT, userId);
        Map<String, Object> body = new HashMap<>();
        body.put("portrait_url", portraitUrl);
        body.put("portrait_big_url", portraitBigUrl);
        taskDispatcher.getHttpClientHelper().put(url, body, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateStaffPortraitToLocal(userId, portraitUrl, portraitBigUrl, (long) result.getVersion());

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * PUT on the staff path with the company id; on success the row, the cached current user and a
     * StaffCompanyUpdateEvent are updated in that order.
     */
    public void updateStaffCompanyId(final String userId, final String companyId, final BooleanResultCallback callback) {
        String url = String.format(STAFF_INFO, userId);
        Map<String, Object> body = new HashMap<>();
        body.put("company_id", companyId);
        taskDispatcher.getHttpClientHelper().put(url, body, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateStaffCompanyId(userId, companyId, result.getVersion());

                StaffInfo info = CacheTask.getInstance().getMyStaffInfo();
                info.setCompanyId(companyId);
                taskDispatcher.updateCurrentUserInfo(info);

                EventBus.getDefault().post(new Event.StaffCompanyUpdateEvent());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Runs the count query on the work handler; the callback receives the match count as an
     * Integer.
     */
    public void searchALLStaff(final String keyword, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchAllStaffFromDb(keyword, null, null, null, null);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * 统计匹配关键词的联系人数量
     */
    private int searchAllStaffFromDb(String keyword, String departId, String groupId, List<String> staffIdList, SearchFilter filter) {
        // Counts the same matches searchStaffFromDb would list, with the same scope and visibility
        // rules but without paging or filter. A missing database, or a keyword empty before or
        // after escaping, counts 0.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchStaffFromDb db is not init");
            return 0;
        }

        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }

        String escapeKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapeKeyword)) {
            return 0;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String condition = "";
        // Keywords of four or more characters also match mobile and tel as substrings; email must
        // equal the whole keyword since its pattern has no wildcards.
        if (escapeKeyword.length() >= 4) {
            condition += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        condition += " OR t_staff.email LIKE '?' ESCAPE '/'";

        String sql;
        if (TextUtils.isEmpty(groupId)) {
            // The '?' marks are plain text, not bound parameters; they are replaced by the escaped
            // keyword just before the query runs. In the pinyin-full patterns the '$' before the
            // keyword means the keyword must follow a '$' in the stored text.
            sql = "SELECT count(*) " + "FROM t_staff LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE " + "( t_staff.name LIKE '%?%' ESCAPE '/' OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_staff.alias LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_staff.staff_no = '?'" + condition + ") ";
        } else {
            // Group scope joins t_group_member and also matches the in-group alias column.
            sql = "SELECT  count(*) " + "FROM t_staff LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid LEFT JOIN t_group_member ON t_staff.uid = t_group_member.staff_id WHERE " + "( t_staff.name LIKE '%?%' ESCAPE '/' OR " + "t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_staff.alias LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_group_member.galias LIKE '%?%' ESCAPE '/' OR " + "t_staff.staff_no = '?'" + condition + ") ";
        }

        if (!TextUtils.isEmpty(departId)) {
            // Department scope uses depart_path LIKE '%id%', so staff of any department whose path
            // contains the id are included, sub-departments among them.
            sql += ("AND t_staff.depart_id IN (SELECT uid FROM t_depart WHERE depart_path like '%" + escapeSqlLiteral(departId) + "%' )");
        }

        if (!TextUtils.isEmpty(groupId)) {
            sql += ("AND t_group_member.group_id = '" + escapeSqlLiteral(groupId) + "'");
        }

        // Restricts to the given staff ids, spliced as escaped literals.
        if (null != staffIdList && staffIdList.size() > 0) {
            String ids = " AND t_staff.uid IN (";

            for (int i = 0; i < staffIdList.size(); i++) {
                String id = staffIdList.get(i);
                if (i != staffIdList.size() - 1) {
                    ids += "'" + escapeSqlLiteral(id) + "', ";
                } else {
                    ids += "'" + escapeSqlLiteral(id) + "' ";
                }
            }

            ids += " )";

            sql += ids;
        }

        // Applies only without department, group or id scope, and only when the current user's
        // info is cached: non-visitors see user_type 0 plus type-1 users who are friends, while
        // visitors see friends alone.
        if (TextUtils.isEmpty(departId) && TextUtils.isEmpty(groupId) && (null == staffIdList || staffIdList.size() == 0)) {
            StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
            if (staffInfo != null) {
                if (!UserType.VISITOR.equals(staffInfo.getUserType())) {
                    sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                } else {
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                }
            }
        }

        // Example: keyword li turns t_staff.name LIKE '%?%' into t_staff.name LIKE '%li%'.
        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);

        // count(*) yields one row, read at position 0.
        cursor.moveToPosition(0);
        int count = (int) cursor.getLong(0);

        cursor.close();
        return count;
    }

    /**
     * Whole-directory paged search; a pageSize of -1 leaves out the LIMIT clause.
     */
    public void searchStaff(final String keyword, int pageSize, int pageOffset, SimpleResultCallback<List<SearchStaffInfo>> simpleResultCallback) {
        searchStaffFromDb(keyword, null, null, null, simpleResultCallback, null, pageSize, pageOffset);
    }

    /**
     * As above, with the SearchFilter applied to each built row.
     */
    public void searchStaff(final String keyword, int pageSize, int pageOffset, SimpleResultCallback<List<SearchStaffInfo>> simpleResultCallback, SearchFilter searchFilter) {
        searchStaffFromDb(keyword, null, null, null, simpleResultCallback, searchFilter, pageSize, pageOffset);
    }

    /**
     * 给定的范围内，搜索匹配字段
     *
     * @param keyword    关键词
     * @param staffIdList 搜索范围
     * @param callback   回调
     */
    public void searchStaffInList(final String keyword, final List<String> staffIdList, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // Requires a non-empty scope list; searches without paging.
        if (null == staffIdList || staffIdList.size() == 0) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        searchStaffFromDb(keyword, null, null, staffIdList, callback, null, -1, -1);
    }

    /**
     * 部门内，搜索匹配字段
     *
     * @param keyword                 关键字，支持 姓名/拼音全拼/拼音首字母 搜索
     * @param departmentId            部门 id
     * @param actionListenerResultCallback 拿到返回结果
     */
    public void searchStaffFromDepartment(String keyword, String departmentId, SimpleResultCallback<List<SearchStaffInfo>> actionListenerResultCallback) {
        // Requires a department id; the department search includes sub-departments through
        // depart_path.
        if (TextUtils.isEmpty(departmentId) && null != actionListenerResultCallback) {
            actionListenerResultCallback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        searchStaffFromDb(keyword, departmentId, null, null, actionListenerResultCallback, null, -1, -1);
    }

    /**
     * 给定的范围内，部门内，搜索匹配字段
     *
     * @param keyword    关键词
     * @param departId   部门id，支持下级部门的人员
     * @param staffIdList 搜索范围
     * @param callback   回调
     */
    public void searchStaffFromDepartmentAndInList(final String keyword, final String departId, final List<String> staffIdList, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // Both a department id and a scope list are required.
        if (TextUtils.isEmpty(departId)) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        if (null == staffIdList || staffIdList.size() == 0) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        searchStaffFromDb(keyword, departId, null, staffIdList, callback, null, -1, -1);
    }

    /**
     * 群组内，搜索匹配字段
     *
     * @param keyword                 关键字，支持 姓名/拼音全拼/拼音首字母 搜索
     * @param groupId            群组 id
     * @param actionListenerResultCallback 拿到返回结果
     */
    public void searchStaffFromGroup(String keyword, String groupId, SimpleResultCallback<List<SearchStaffInfo>> actionListenerResultCallback) {
        // Group search requires both a group id and a keyword.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)) {
            if (null != actionListenerResultCallback) {
                actionListenerResultCallback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        searchStaffFromDb(keyword, null, groupId, null, actionListenerResultCallback, null, -1, -1);
    }

    /**
     * An empty keyword fails synchronously with ARGUMENT_ERROR; otherwise the query runs on the
     * work handler. A null callback skips the query entirely.
     */
    private void searchStaffFromDb(final String keyword, final String departId, final String groupId, final List<String> staffIdList, final SimpleResultCallback<List<SearchStaffInfo>> callback, final SearchFilter search, final int pageSize, final int pageOffset) {
        if (TextUtils.isEmpty(keyword)) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    List<SearchStaffInfo> staffInfoList = searchStaffFromDb(keyword, departId, groupId, staffIdList, search, pageSize, pageOffset);
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * An empty keyword fails at once; otherwise one row per matching duty is read on the work
     * handler.
     */
    public void searchPosition(final String keyword, int pageSize, int pageOffset, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(keyword)) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    List<SearchStaffInfo> staffInfoList = searchPositionFromDb(keyword, pageSize, pageOffset);
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * Posts the keyword to the server duty search. Success with a null or empty body reports an
     * empty list; a failure is only logged and the callback is not called.
     */
    public void searchPositionFromServer(final String keyword, int pageSize, int pageOffset, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(keyword)) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywordsList = new ArrayList<>();
        keywordsList.add(keyword);

        body.setKeywords(keywordsList);
        String json = new Gson().toJson(body);
        taskDispatcher.getHttpClientHelper().post(POSITION_SEARCH, json, new HttpClientHelper.ResultCallback<List<SearchPositionRepo>>() {
            @Override
            public void onSuccess(final List<SearchPositionRepo> result) {
                List<SearchStaffInfo> staffInfoList = new ArrayList<>();
                if (result != null && !result.isEmpty()) {
                    staffInfoList = convertSearchPositionInfoFromSearchKeywordRepo(result);
                }
                if (null != callback) {
                    callback.onSuccess(staffInfoList);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchPositionRepo> result) {
                RongLog.d(TAG, "errorCode = " + errorCode);
            }
        });
    }

    /**
     * Maps each server duty hit to a SearchStaffInfo with its name and staff count. The highlight
     * end is the range end plus one: a range 2..4 is stored as start 2, end 5.
     */
    private List<SearchStaffInfo> convertSearchPositionInfoFromSearchKeywordRepo(List<SearchPositionRepo> result) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        for (SearchPositionRepo repo : result) {
            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setName(repo.getName());
            staffInfo.setCount(repo.getCount());
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(repo.getName(), repo.getKeyword());
            if (null != range) {
                staffInfo.setNameMatchStart(range.getStart());
                staffInfo.setNameMatchEnd(range.getEnd() + 1);
            }
            staffInfoList.add(staffInfo);
        }
        return staffInfoList;
    }

    /**
     * Counts distinct matching duties on the work handler; the callback receives an Integer.
     */
    public void searchPositionTotalCount(String keyword, Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchTotalPositionFromDb(keyword);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * An empty keyword fails at once; otherwise duties are grouped into SearchPositionInfo on the
     * work handler.
     */
    public void searchPositionInfosFromDb(String keyword, int pageSize, int pageOffset, SimpleResultCallback<List<SearchPositionInfo>> callback) {
        if (TextUtils.isEmpty(keyword)) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    List<SearchPositionInfo> staffInfoList = searchPositionInfosFromDb(keyword, pageSize, pageOffset);
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * Lists staff holding a duty; a null body reports an empty list and failures are passed on.
     */
    public void searchStaffByPositionFromServer(String duty, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        String url = STAFF_SEARCH_BY_POSITION + "?duty_name=" + duty;
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<SearchStaffByPositionRepo>() {
            @Override
            public void onSuccess(SearchStaffByPositionRepo result) {
                List<SearchStaffInfo> searchStaffInfoList;
                if (result == null) {
                    searchStaffInfoList = new ArrayList<>();
                } else {
                    searchStaffInfoList = convertSearchStaffByPositionRepos(result);
                }
                callback.onSuccess(searchStaffInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RongLog.i(TAG, "errorCode = " + errorCode);
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Wraps each SearchStaffInfo into its own SearchPositionInfo holding that one entry, its count
     * and the keyword highlight within the duty name.
     */
    public List<SearchPositionInfo> convertSearchPositionInfoByStaffInfoList(String keyword, List<SearchStaffInfo> result) {
        List<SearchPositionInfo> positionInfoList = new ArrayList<>();
        for (SearchStaffInfo repo : result) {
            SearchPositionInfo positionInfo = new SearchPositionInfo();
            positionInfo.setStaffCount(repo.getCount());
            positionInfo.setPosition(repo.getName());
            positionInfo.addSearchStaffInfos(repo);
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(repo.getName(), keyword);
            if (null != range) {
                positionInfo.setPositionMatchStart(range.getStart());
                positionInfo.setPositionMatchEnd(range.getEnd() + 1);
            }
            positionInfoList.add(positionInfo);
        }
        return positionInfoList;
    }

    /**
     * Converts each server entry and attaches its organisation path; a missing or empty path
     * yields an empty list rather than null.
     */
    private List<SearchStaffInfo> convertSearchStaffByPositionRepos(SearchStaffByPositionRepo result) {
        List<SearchStaffInfo> searchStaffInfoList = new ArrayList<>();
        List<SearchStaffByPositionRepo.DataBean> dataBeanList = result.getData();
        for (SearchStaffByPositionRepo.DataBean bean : dataBeanList) {
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            searchStaffInfo.setId(bean.getId());
            searchStaffInfo.setName(bean.getName());
            searchStaffInfo.setPortraitUrl(bean.getPortraitUrl());
            searchStaffInfo.setExecutive(bean.getExecutive() == 1);
            List<SearchStaffByPositionRepo.DataBean.OrgPathBean> orgPathBeanList = bean.getOrgPath();
            List<OrganizationPathInfo> positionInfoList = new ArrayList<>();
            if (orgPathBeanList == null || orgPathBeanList.isEmpty()) {
                searchStaffInfo.setOrganizationPathInfoList(positionInfoList);
                searchStaffInfoList.add(searchStaffInfo);
            } else {
                for (SearchStaffByPositionRepo.DataBean.OrgPathBean pathBean : orgPathBeanList) {
                    OrganizationPathInfo positionInfo = new OrganizationPathInfo();
                    positionInfo.setId(pathBean.getId());
                    positionInfo.setName(pathBean.getName());
                    positionInfoList.add(positionInfo);
                }
                searchStaffInfo.setOrganizationPathInfoList(positionInfoList);
                searchStaffInfoList.add(searchStaffInfo);
            }
        }
        return searchStaffInfoList;
    }

    /**
     * Exact duty match, read on the work handler; an empty duty fails at once.
     */
    public void searchStaffInDuty(String duty, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(duty)) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    List<SearchStaffInfo> staffInfoList = searchStaffInPositionFromDb(duty);
                    callback.onSuccess(staffInfoList);
                }
            }
        });
    }

    /**
     * Counts distinct duties matching the keyword: the inner query groups matching staff by duty,
     * so three staff with the same matching duty count as 1.
     */
    private int searchTotalPositionFromDb(String keyword) {

        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchTotalPositionFromDb db is not init");
            return 0;
        }

        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }
        String escapeKeyword = DbHelper.sqliteEscape(keyword);

        if (TextUtils.isEmpty(escapeKeyword)) {
            return 0;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Duty matches on the text and both pinyin columns; each '?' is replaced by the escaped
        // keyword below.
        String sql = "SELECT count(*) From (SELECT *  " + "FROM t_staff " + "WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' OR " + "t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') " + "GROUP BY t_staff.duty )";
        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);

        cursor.moveToPosition(0);
        int count = (int) cursor.getLong(0);

        cursor.close();
        return count;
    }

    /**
     * One row per matching duty through GROUP BY: count(t_staff.uid) is how many staff hold it,
     * and the other columns come from one row of the group, as SQLite fills bare columns. Sorted
     * by the duty's full pinyin with '|' removed, then uid, and paged with LIMIT and OFFSET.
     */
    private List<SearchStaffInfo> searchPositionFromDb(String keyword, int pageSize, int pageOffset) {

        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchPositionFromDb db is not init");
            return staffInfoList;
        }

        if (TextUtils.isEmpty(keyword)) {
            return staffInfoList;
        }
        String escapeKeyword = DbHelper.sqliteEscape(keyword);

        if (TextUtils.isEmpty(escapeKeyword)) {
            return staffInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url, " + "t_staff.duty, count(t_staff.uid),  t_staff.executive_level, REPLACE(t_staff.duty_pinyin_full,'|','') as full, t_staff.mobile " + "FROM t_staff WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') GROUP BY t_staff.duty ORDER BY full ASC, t_staff.uid ASC Limit " + pageSize + " Offset " + pageOffset;
        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);

        while (cursor.moveToNext()) {
            SearchStaffInfo info = new SearchStaffInfo();
            info.setId(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setAlias(cursor.getString(2));
            info.setPortraitUrl(cursor.getString(3));
            String duty = cursor.getString(4);
            info.setPosition(duty);
            info.setCount(cursor.getInt(5));
            info.setExecutive(cursor.getInt(6) == 1);
            info.setPhoneNumber(cursor.getString(8));
            // Name and alias highlights are zeroed since the match is on the duty, whose range is
            // set below.
            info.setNameMatchStart(0);
            info.setNameMatchEnd(0);
            info.setAliasMatchStart(0);
            info.setAliasMatchEnd(0);
            if (duty != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, keyword);
                if (null != range) {
                    info.setPositionMatchStart(range.getStart());
                    info.setPositionMatchEnd(range.getEnd() + 1);
                }
            }
            staffInfoList.add(info);
        }

        cursor.close();

        return staffInfoList;
    }

    /**
     * Same grouped query as searchPositionFromDb, folded into SearchPositionInfo entries; a new
     * entry starts whenever the duty differs from the previous row's.
     */
    private List<SearchPositionInfo> searchPositionInfosFromDb(String keyword, int pageSize, int pageOffset) {

        List<SearchPositionInfo> positionInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchPositionInfosFromDb db is not init");
            return positionInfoList;
        }

        if (TextUtils.isEmpty(keyword)) {
            return positionInfoList;
        }
        String escapeKeyword = DbHelper.sqliteEscape(keyword);

        if (TextUtils.isEmpty(escapeKeyword)) {
            return positionInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url, " + "t_staff.duty, count(t_staff.uid),  t_staff.executive_level, REPLACE(t_staff.duty_pinyin_full,'|','') as full, t_staff.mobile " + "FROM t_staff WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') GROUP BY t_staff.duty ORDER BY full ASC, t_staff.uid ASC Limit " + pageSize + " Offset " + pageOffset;
        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);

        String lastPosition = "";
        SearchPositionInfo info = null;

        while (cursor.moveToNext()) {
            String duty = cursor.getString(4);

            // lastPosition starts as "" and info as null, so the first row opens an entry; a null
            // duty never equals lastPosition and opens a new entry each time.
            if (info == null || !lastPosition.equals(duty)) {
                info = new SearchPositionInfo();
                info.setPosition(duty);
                lastPosition = duty;

                if (duty != null) {
                    SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, keyword);
                    if (null != range) {
                        info.setPositionMatchStart(range.getStart());
                        info.setPositionMatchEnd(range.getEnd() + 1);
                    }
                }

                positionInfoList.add(info);
            }

            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setName(cursor.getString(1));
            staffInfo.setAlias(cursor.getString(2));
            staffInfo.setPortraitUrl(cursor.getString(3));
            staffInfo.setPosition(duty);
            staffInfo.setExecutive(cursor.getInt(6) == 1);
            staffInfo.setPhoneNumber(cursor.getString(8));
            staffInfo.setNameMatchStart(0);
            staffInfo.setNameMatchEnd(0);
            staffInfo.setAliasMatchStart(0);
            staffInfo.setAliasMatchEnd(0);
            info.addSearchStaffInfos(staffInfo);
            // staffCount takes the row's group count column, not the number of staff added to the
            // entry.
            info.setStaffCount(cursor.getInt(5));
        }

        cursor.close();

        return positionInfoList;
    }

    /**
     * Lists staff whose duty equals the keyword exactly, ordered by name full pinyin; the keyword
     * is escaped before it replaces '?'.
     */
    private List<SearchStaffInfo> searchStaffInPositionFromDb(String keyword) {

        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchStaffInPositionFromDb db is not init");
            return staffInfoList;
        }

        if (TextUtils.isEmpty(keyword)) {
            return staffInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        String escapeKeyword = DbHelper.sqliteEscape(keyword);

        if (TextUtils.isEmpty(escapeKeyword)) {
            return staffInfoList;
        }
        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url, " + "t_staff.duty,  t_staff.executive_level, REPLACE(t_staff.duty_pinyin_full,'|','') as full, t_staff.mobile " + "FROM t_staff WHERE t_staff.duty = '?' ";
        sql += " ORDER BY t_staff.name_pinyin_full ASC";
        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);

        while (cursor.moveToNext()) {
            SearchStaffInfo info = new SearchStaffInfo();
            info.setId(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setAlias(cursor.getString(2));
            info.setPortraitUrl(cursor.getString(3));
            String duty = cursor.getString(4);
            info.setPosition(duty);
            info.setExecutive(cursor.getInt(5) == 1);
            info.setPhoneNumber(cursor.getString(7));
            info.setNameMatchStart(0);
            info.setNameMatchEnd(0);
            info.setAliasMatchStart(0);
            info.setAliasMatchEnd(0);
            if (duty != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, keyword);
                if (null != range) {
                    info.setPositionMatchStart(range.getStart());
                    info.setPositionMatchEnd(range.getEnd() + 1);
                }
            }
            staffInfoList.add(info);
        }

        cursor.close();
        return staffInfoList;
    }

    /**
     * 搜索匹配字段
     *
     * @param keyword 关键字，支持 姓名/拼音全拼/拼音首字母 搜索
     * @return 返回指定的用户列表
     */
    List<SearchStaffInfo> searchStaff(String keyword) {
        // Package-level synchronous search of the whole directory without paging.
        return searchStaffFromDb(keyword, null, null);
    }

    /**
     * 部门内，搜索匹配字段
     *
     * @param keyword      关键字，支持 姓名/拼音全拼/拼音首字母 搜索
     * @param departmentId 部门 id
     * @return 返回指定范围内的用户列表
     */
    List<SearchStaffInfo> searchStaffFromDepartment(String keyword, String departmentId) {
        // An empty department id yields an empty list without querying.
        if (TextUtils.isEmpty(departmentId)) {
            return new ArrayList<>();
        }
        return searchStaffFromDb(keyword, departmentId, null);
    }

    /**
     * 给定的范围内，搜索匹配字段
     *
     * @param keyword    关键词
     * @param staffIdList 搜索范围
     * @return 搜索到的联系人列表
     */
    public List<SearchStaffInfo> searchStaffInList(String keyword, List<String> staffIdList) {
        // An empty scope list yields an empty list without querying.
        if (null == staffIdList || staffIdList.size() == 0) {
            return new ArrayList<>();
        }

        return searchStaffFromDb(keyword, null, staffIdList);
    }

    /**
     * 给定的范围内，部门内，搜索匹配字段
     *
     * @param keyword      关键词
     * @param departmentId 部门id，支持下级部门的人员
     * @param staffIdList   搜索范围
     * @return 搜索到的联系人列表
     */
    List<SearchStaffInfo> searchStaffFromDepartmentAndInList(String keyword, String departmentId, List<String> staffIdList) {
        // Both a department id and a scope list are required; either missing yields an empty list.
        if (TextUtils.isEmpty(departmentId)) {
            return new ArrayList<>();
        }

        if (null == staffIdList || staffIdList.size() == 0) {
            return new ArrayList<>();
        }

        return searchStaffFromDb(keyword, departmentId, staffIdList);
    }

    /**
     * 搜索联系人，结合 keyword 参数
     *
     * @param keyword     关键词
     * @param departId    在指定部门内搜索
     * @param staffIdList 搜索范围
     * @return 结果
     */
    private List<SearchStaffInfo> searchStaffFromDb(String keyword, String departId, List<String> staffIdList) {
        // Fixed to no group, no filter and no paging (-1).
        return searchStaffFromDb(keyword, departId, null, staffIdList, null, -1, -1);
    }


    /**
     * 群组内，搜索匹配
     *
     * @param groupId
     * @param keyword
     * @return
     */
    List<SearchStaffInfo> searchStaffFromGroup(String groupId, String keyword) {
        // Arguments are reordered: groupId comes first in this signature but third in the call.
        return searchStaffFromDb(keyword, null, groupId, null, null, -1, -1);
    }

    /**
     * 搜索联系人，结合 keyword 参数
     *
     * @param keyword     关键词
     * @param staffIdList 搜索范围
     * @return 结果
     */
    private List<SearchStaffInfo> searchStaffFromDb(final String keyword, final String departId, final String groupId, final List<String> staffIdList, SearchFilter filter, int pageSize, int pageOffset) {
        // Core local search. Builds the WHERE text, appends scope and visibility clauses, orders
        // by name full pinyin without '|' then uid, substitutes the keyword and maps each row to a
        // SearchStaffInfo with name and alias highlight ranges. A missing database or empty
        // keyword returns an empty list.
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();

        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchStaffFromDb db is not init");
            return staffInfoList;
        }

        if (TextUtils.isEmpty(keyword)) {
            return staffInfoList;
        }

        String escapeKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapeKeyword)) {
            return staffInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        // Same phone and email rules as the count query, so counts and pages agree.
        String condition = "";
        if (escapeKeyword.length() >= 4) {
            condition += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        condition += " OR t_staff.email LIKE '?' ESCAPE '/'";

        String sql;
        if (TextUtils.isEmpty(groupId)) {
            sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url , t_staff.executive_level, REPLACE(t_staff.name_pinyin_full,'|','') as full, t_staff.mobile, t_staff.email " + "FROM t_staff LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE " + "( t_staff.name LIKE '%?%' ESCAPE '/' OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_staff.alias LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_staff.staff_no = '?'" + condition + ") ";
        } else {
            sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_depart.name, t_staff.portrait_url , t_staff.executive_level, REPLACE(t_staff.name_pinyin_full,'|','') as full, t_group_member.galias, t_staff.mobile, t_staff.email " + "FROM t_staff LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid LEFT JOIN t_group_member ON t_staff.uid = t_group_member.staff_id WHERE " + "( t_staff.name LIKE '%?%' ESCAPE '/' OR " + "t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_staff.alias LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " + "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' OR " + "t_group_member.galias LIKE '%?%' ESCAPE '/' OR " + "t_staff.staff_no = '?'" + condition + ") ";
        }

        if (!TextUtils.isEmpty(departId)) {
            sql += ("AND t_staff.depart_id IN (SELECT uid FROM t_depart WHERE depart_path like '%" + escapeSqlLiteral(departId) + "%' )");
        }

        if (!TextUtils.isEmpty(groupId)) {
            sql += ("AND t_group_member.group_id = '" + escapeSqlLiteral(groupId) + "'");
        }

        if (null != staffIdList && staffIdList.size() > 0) {
            String ids = " AND t_staff.uid IN (";

            for (int i = 0; i < staffIdList.size(); i++) {
                String id = staffIdList.get(i);
                if (i != staffIdList.size() - 1) {
                    ids += "'" + escapeSqlLiteral(id) + "', ";
                } else {
                    ids += "'" + escapeSqlLiteral(id) + "' ";
                }
            }

            ids += " )";

            sql += ids;
        }

        // Same visibility rule as in searchAllStaffFromDb.
        if (TextUtils.isEmpty(departId) && TextUtils.isEmpty(groupId) && (null == staffIdList || staffIdList.size() == 0)) {
            StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
            if (staffInfo != null) {
                if (!UserType.VISITOR.equals(staffInfo.getUserType())) {
                    sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                } else {
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                }
            }
        }

        // uid breaks ties so pages taken with LIMIT and OFFSET keep a consistent order.
        String fullSql = sql + " ORDER BY full asc, t_staff.uid asc";

        if (pageSize != -1) {
            fullSql += (" Limit " + pageSize + " Offset " + pageOffset);
        }

        Cursor cursor = db.rawQuery(fullSql.replace("?", escapeKeyword), null);
        while (cursor.moveToNext()) {
            SearchStaffInfo info = new SearchStaffInfo();
            info.setId(cursor.getString(0));
            String name = cursor.getString(1);
            info.setName(name);
            if (null != name) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
                if (null != range) {
                    info.setNameMatchStart(range.getStart());
                    info.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            String alias = cursor.getString(2);
            // galias exists only in the group query; elsewhere getColumnIndex returns -1 and
            // galias stays null.
            int index = cursor.getColumnIndex("galias");
            String galias = null;
            if (-1 != index) {
                galias = cursor.getString(index);
            }
            // The staff alias wins; the group alias is used only when the staff has none.
            if (!TextUtils.isEmpty(alias)) {
                info.setAlias(alias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, keyword);
                if (null != range) {
                    info.setAliasMatchStart(range.getStart());
                    info.setAliasMatchEnd(range.getEnd() + 1);
                }
            } else if (!TextUtils.isEmpty(galias)) {
                info.setAlias(galias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(galias, keyword);
                if (null != range) {
                    info.setAliasMatchStart(range.getStart());
                    info.setAliasMatchEnd(range.getEnd() + 1);
                }
            }

            // A start of -1 is rewritten as -2 for both the name and the alias highlight.
            if (info.getNameMatchStart() == -1) {
                info.setNameMatchStart(-2);
            }

            if (info.getAliasMatchStart() == -1) {
                info.setAliasMatchStart(-2);
            }

            info.setDepartName(cursor.getString(3));
            info.setPortraitUrl(cursor.getString(4));

            info.setExecutive(cursor.getInt(5) == 1);

            // A non-null filter decides per row; null keeps all rows.
            if (filter == null || (filter != null && filter.filter(info))) {
                staffInfoList.add(info);
            }
        }

        cursor.close();

        return staffInfoList;
    }

    /**
     * Counts staff matches plus the robot whose id is fileRobotId when its name matches; the
     * callback receives the sum as an Integer.
     */
    public void searchALLStaffAndFileRobotFromDb(final String keyword, final String fileRobotId, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int c = searchStaffAndFileCount(keyword, fileRobotId);
                callback.onSuccess(c);
            }
        });
    }

    /**
     * Paged list of the same staff and robot matches, read on the work handler.
     */
    public void searchStaffAndFileRobotFromDb(final String keyword, final String fileRobotId, final int pageSize, final int pageOffset, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchStaffInfo> infoList = searchStaffAndFileRobotFromDb(keyword, fileRobotId, pageSize, pageOffset);
                callback.onSuccess(infoList);
            }
        });
    }

    /**
     * 根据关键词类型（中文/号码/邮箱/英文）选择服务器搜索接口
     */
    public void searchStaffByKeywordFromServer(final String keyword, final String fileRobotId, int pageSize, int pageOffset, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // Picks an endpoint by keyword shape, first test wins: text ReUtil reports as containing
        // Chinese goes to name search; digits of length 4 to 11 go to mobile search and shorter or
        // longer digit strings to name search; an email goes to email search; other English-like
        // text goes to name search. Example: "13800" is mobile, "123" is name. A keyword matching
        // none sends nothing and gets no callback.
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                if (ReUtil.isContainChinese(keyword)) {
                    searchStaffFromServerByName(keyword, callback);
                } else if (ReUtil.isNumber(keyword)) {
                    if (keyword.length() <= 3 || keyword.length() > 11) {
                        searchStaffFromServerByName(keyword, callback);
                    } else {
                        searchStaffFromServerByMobile(keyword, callback);
                    }
                } else if (ReUtil.isEmail(keyword)) {
                    searchStaffFromServerByEmail(keyword, callback);
                } else if (ReUtil.isContainEnglishEtc(keyword)) {
                    searchStaffFromServerByName(keyword, callback);
                }
            }
        });

    }

    /**
     * Cancels any request tagged STAFF_SEARCH, then posts under that tag, so a new keyword
     * replaces the earlier pending request. A null or empty body reports an empty list; failures
     * are only logged.
     */
    public void searchStaffFromServerByName(String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywordsList = new ArrayList<>();
        keywordsList.add(keyword);

        body.setKeywords(keywordsList);
        String json = new Gson().toJson(body);

        taskDispatcher.getHttpClientHelper().cancelRequest(STAFF_SEARCH);
        taskDispatcher.getHttpClientHelper().postByTag(STAFF_SEARCH, json, new HttpClientHelper.ResultCallback<List<SearchStaffKeywordRepo>>() {
            @Override
            public void onSuccess(List<SearchStaffKeywordRepo> result) {
                List<SearchStaffInfo> staffInfoList = new ArrayList<>();
                if (result != null && !result.isEmpty()) {
                    staffInfoList = convertSearchStaffInfoFromSearchKeywordRepo(result);
                }
                callback.onSuccess(staffInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchStaffKeywordRepo> result) {
                RongLog.i(TAG, "errorCode = " + errorCode);
            }
        });
    }


    /**
     * Partial-match mobile search; when it finds nothing the same keyword is retried as a name
     * search. Failures are only logged.
     */
    private void searchStaffFromServerByMobile(String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywordsList = new ArrayList<>();
        keywordsList.add(keyword);

        body.setKeywords(keywordsList);
        body.setPartialMatch(true);

        String json = new Gson().toJson(body);
        taskDispatcher.getHttpClientHelper().post(STAFF_MOBILE_SEARCH, json, new HttpClientHelper.ResultCallback<List<SearchStaffKeywordRepo>>() {
            @Override
            public void onSuccess(final List<SearchStaffKeywordRepo> result) {
                if (result != null && !result.isEmpty()) {
                    List<SearchStaffInfo> staffInfoList = convertSearchStaffInfoFromSearchKeywordRepo(result);
                    callback.onSuccess(staffInfoList);
                } else {
                    //手机号搜不到 再搜一次
                    searchStaffFromServerByName(keyword, callback);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchStaffKeywordRepo> result) {
                RongLog.i(TAG, "errorCode = " + errorCode);
            }
        });


    }

    /**
     * Exact email search (partialMatch false); a null or empty body reports an empty list,
     * failures are only logged.
     */
    private void searchStaffFromServerByEmail(String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywordsList = new ArrayList<>();
        keywordsList.add(keyword);

        body.setKeywords(keywordsList);
        body.setPartialMatch(false);

        String json = new Gson().toJson(body);
        taskDispatcher.getHttpClientHelper().post(STAFF_EMAIL_SEARCH, json, new HttpClientHelper.ResultCallback<List<SearchStaffKeywordRepo>>() {
            @Override
            public void onSuccess(List<SearchStaffKeywordRepo> result) {
                List<SearchStaffInfo> staffInfoList = new ArrayList<>();
                if (result != null && !result.isEmpty()) {
                    staffInfoList = convertSearchStaffInfoFromSearchKeywordRepo(result);
                }
                callback.onSuccess(staffInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchStaffKeywordRepo> result) {
                RongLog.i(TAG, "errorCode = " + errorCode);
            }
        });
    }

    /**
     * Maps server hits to SearchStaffInfo with a name highlight computed against the keyword the
     * server returns, an executive flag where 1 means executive, and the organisation path, empty
     * when absent.
     */
    private List<SearchStaffInfo> convertSearchStaffInfoFromSearchKeywordRepo(List<SearchStaffKeywordRepo> result) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        for (SearchStaffKeywordRepo repo : result) {
            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(repo.getId());
            staffInfo.setName(repo.getName());
            staffInfo.setPortraitUrl(repo.getPortraitUrl());
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(repo.getName(), repo.getKeyword());
            if (null != range) {
                staffInfo.setNameMatchStart(range.getStart());
                staffInfo.setNameMatchEnd(range.getEnd() + 1);
            }
            staffInfo.setExecutive(repo.getIsExecutive() == 1);
            List<SearchStaffKeywordRepo.OrgPathBean> orgPathBeanList = repo.getOrgPathBeanList();
            List<OrganizationPathInfo> positionInfoList = new ArrayList<>();
            if (orgPathBeanList == null || orgPathBeanList.isEmpty()) {
                staffInfo.setOrganizationPathInfoList(positionInfoList);
                staffInfoList.add(staffInfo);
            } else {
                for (SearchStaffKeywordRepo.OrgPathBean bean : orgPathBeanList) {
                    OrganizationPathInfo positionInfo = new OrganizationPathInfo();
                    positionInfo.setId(bean.getId());
                    positionInfo.setName(bean.getName());
                    positionInfoList.add(positionInfo);
                }
                staffInfo.setOrganizationPathInfoList(positionInfoList);
                staffInfoList.add(staffInfo);
            }
        }
        return staffInfoList;
    }


    /**
     * Paged union of staff matches and the fileRobotId robot, sorted together by full pinyin.
     * Robot rows carry NULL alias, executive level and department. Rows with an empty id are
     * dropped.
     */
    private List<SearchStaffInfo> searchStaffAndFileRobotFromDb(String keyword, String fileRobotId, int pageSize, int pageOffset) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            return staffInfoList;
        }


        if (TextUtils.isEmpty(keyword)) {
            return staffInfoList;
        }

        String escapeKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapeKeyword)) {
            return staffInfoList;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        // The escaped keyword is used here only to decide on phone matching; the '?' marks remain
        // and are replaced below.
        String sql = getStaffSearchSql(escapeKeyword, fileRobotId);

        sql += (" Limit " + pageSize + " Offset " + pageOffset);

        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);
        while (cursor.moveToNext()) {
            SearchStaffInfo info = new SearchStaffInfo();
            info.setId(cursor.getString(0));
            String name = cursor.getString(1);
            info.setName(name);
            if (null != name) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
                if (null != range) {
                    info.setNameMatchStart(range.getStart());
                    info.setNameMatchEnd(range.getEnd() + 1);
                }
            }

            info.setPortraitUrl(cursor.getString(2));

            String alias = cursor.getString(3);
            if (!TextUtils.isEmpty(alias)) {
                info.setAlias(alias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, keyword);
                if (null != range) {
                    info.setAliasMatchStart(range.getStart());
                    info.setAliasMatchEnd(range.getEnd() + 1);
                }
            }

            if (info.getNameMatchStart() == -1) {
                info.setNameMatchStart(-2);
            }

            if (info.getAliasMatchStart() == -1) {
                info.setAliasMatchStart(-2);
            }

            info.setExecutive(cursor.getInt(4) == 1);
            info.setDepartName(cursor.getString(5));

            if (!TextUtils.isEmpty(info.getId())) {
                staffInfoList.add(info);
            }
        }

        cursor.close();

        return staffInfoList;
    }

    /**
     * Runs the UNION of two count queries and adds up the rows it returns.
     */
    private int searchStaffAndFileCount(String keyword, String fileRobotId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchStaffAndFileRobotFromDb db is not init");
            return 0;
        }
        int count = 0;

        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }

        String escapeKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapeKeyword)) {
            return 0;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = getAllStaffCountSearchSql(escapeKeyword, fileRobotId);

        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);

        while (cursor.moveToNext()) {
            int c = (int) cursor.getLong(0);
            count += c;
        }
        cursor.close();

        return count;
    }

    /**
     * Builds the count SQL: the staff WHERE closes its parenthesis inside condition, then the
     * visibility filter is appended, then a UNION with a count of the matching robot. The robot's
     * name_pinyin_full pattern has no '$'.
     */
    private String getAllStaffCountSearchSql(String escapeKeyword, String fileRobotId) {
        String condition = "";
        if (escapeKeyword.length() >= 4) {
            condition += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        condition += " OR t_staff.email LIKE '?' ESCAPE '/') ";

        String sql = "SELECT count(*) FROM t_staff LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE " +
                "(t_staff.name LIKE '%?%' ESCAPE '/' OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " +
                "t_staff.alias LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' OR " +
                "t_staff.staff_no = '?'" + condition;

        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null) {
            if (!UserType.VISITOR.equals(staffInfo.getUserType())) {
                sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
            } else {
                sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
            }
        }

        sql += " union SELECT count(*) FROM t_robot WHERE  (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%?%' ESCAPE '/') AND uid = '" +
                escapeSqlLiteral(fileRobotId) + "'";

        return sql;
    }

    /**
     * Same structure as the count query but selecting display columns; the robot branch pads with
     * NULLs so both sides have seven columns, and ORDER BY full applies to the whole union.
     */
    private String getStaffSearchSql(String escapeKeyword, String fileRobotId) {
        String condition = "";
        if (escapeKeyword.length() >= 4) {
            condition += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        condition += " OR t_staff.email LIKE '?' ESCAPE '/') ";

        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.portrait_url, t_staff.alias, t_staff.executive_level, t_depart.name," +
                "REPLACE(t_staff.name_pinyin_full,'|','') as full FROM t_staff LEFT JOIN t_depart ON depart_id = t_depart.uid WHERE " +
                "(t_staff.name LIKE '%?%' ESCAPE '/' OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' OR " +
                "t_staff.alias LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' OR " +
                "t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' OR " +
                "t_staff.staff_no = '?'" + condition;

        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null) {
            if (!UserType.VISITOR.equals(staffInfo.getUserType())) {
                sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
            } else {
                sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
            }
        }

        sql += " union SELECT uid, name, portrait_url, null, null, null,REPLACE(name_pinyin_full,'|','') as full FROM t_robot WHERE  (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%?%' ESCAPE '/') AND uid = '" +
                escapeSqlLiteral(fileRobotId) + "'";

        sql += " ORDER BY full asc";

        return sql;
    }

    /**
     * Moves to ThreadManager's work thread when called on the main thread; otherwise the query
     * runs inline on the current thread.
     */
    public void searchRobotFromDB(final String keyword, final SimpleResultCallback<List<UserBasicInfo>> simpleResultCallback) {
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    searchRobotFromDBByKeyword(keyword, simpleResultCallback);
                }
            });
        } else {
            searchRobotFromDBByKeyword(keyword, simpleResultCallback);
        }
    }

    /**
     * Lists robots whose name or either pinyin column contains the keyword. A missing database or
     * empty keyword gives the callback an empty list. Highlight ranges are computed against the
     * escaped keyword.
     */
    private void searchRobotFromDBByKeyword(String keyword, Callback<List<UserBasicInfo>> simpleResultCallback) {
        ArrayList<UserBasicInfo> result = new ArrayList<UserBasicInfo>();
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "searchRobotFromDB db is not init");
            if (simpleResultCallback != null) {
                simpleResultCallback.onSuccess(result);
            }
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            if (simpleResultCallback != null) {
                simpleResultCallback.onSuccess(result);
            }
            return;
        }
        String escapeKeyword = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapeKeyword)) {
            if (simpleResultCallback != null) {
                simpleResultCallback.onSuccess(result);
            }
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        String sql = "select uid, name, portrait_url, user_type from t_robot" + " where  name like '%?%' ESCAPE '/' " + "or name_pinyin_initial like '%?%' ESCAPE '/' " + "or name_pinyin_full like '%?%' ESCAPE '/' ";
        Cursor cursor = db.rawQuery(sql.replace("?", escapeKeyword), null);

        while (cursor.moveToNext()) {
            UserBasicInfo info = new UserBasicInfo();
            info.setId(cursor.getString(0));
            String name = cursor.getString(1);
            info.setName(name);
            info.setPortraitUrl(cursor.getString(2));
            info.setUserType(UserType.valueOf(cursor.getInt(3)));
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, escapeKeyword);
            if (null != range) {
                info.setMatchStart(range.getStart());
                info.setMatchEnd(range.getEnd() + 1);
            }
            result.add(info);
        }

        cursor.close();
        if (simpleResultCallback != null) {
            simpleResultCallback.onSuccess(result);
        }
    }

    /**
     * Pulls staff changes since version from /staffs/diff/{version}, writes them with
     * saveDiffStaff, refreshes the IM user-info cache for each row unless version is -1, reports
     * the rows, then stores the response timestamp as the new STAFF version. A missing database
     * returns without calling back.
     */
    private void diffStaff(final long version, final Callback<List<StaffInfo>> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "diffStaff db is not init");
            return;
        }

        final String url = String.format(STAFF_DIFF, version);
        RongLog.i(TAG, "Load testing - STAFF_DIFF - initial:" + url);

        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(InternalStaffList list) {
                RongLog.i(TAG, "Load testing - STAFF_DIFF - response - onSuccess.");
                // The returned list is passed to the callback even when empty or null;
                // transferPortraits returns such lists unchanged.
                final List<StaffInfo> resultInfoList = list.getStaffInfoList();
                if (resultInfoList != null && resultInfoList.size() > 0) {
                    saveDiffStaff(resultInfoList);
                    RongLog.i(TAG, "Load testing - STAFF_DIFF - storage - onFinish,size:" + resultInfoList.size());
                } else {
                    RongLog.i(TAG, "no data STAFF_DIFF - storage - onFinish.");
                }


                // version -1 skips the cache refresh; onPrepareSyncData never passes -1, while
                // push paths pass the stored value, which can be -1.
                if (version != -1) {

                    if (resultInfoList != null && resultInfoList.size() > 0) {

                        //更新userinfo缓存
                        for (StaffInfo userinfo : resultInfoList) {
                            // Cache entries use the raw server portrait, "" when missing, and ""
                            // for a missing alias.
                            String portrait = TextUtils.isEmpty(userinfo.getPortraitUrl()) ? "" : userinfo.getPortraitUrl();
                            UserInfo info = new UserInfo(userinfo.getUserId(), userinfo.getName(), Uri.parse(portrait));
                            info.setAlias(userinfo.getAlias() == null ? "" : userinfo.getAlias());
                            IMTask.IMKitApi.refreshUserInfoCache(info);
                        }
                    }
                }

                if (callback != null) {
                    callback.onSuccess(transferPortraits(resultInfoList));
                }

                // The server timestamp becomes the next diff's starting point; it is stored after
                // the callback and only on success.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, list.getTimestamp());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RongLog.e(TAG, "Load testing - STAFF_DIFF - response - onFail.");
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Upserts a deleted user's name and portraits so later lookups can still show them.
     */
    private void saveDeletedStaff(StaffInfo staffInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "saveDeletedStaff db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();

        String sql = "INSERT OR REPLACE INTO t_deleted_user" + "(uid, name, portrait_url, portrait_big_url)" + " VALUES(?, ?, ?, ?)";
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, staffInfo.getUserId());
        sqLiteStatement.bindString(2, staffInfo.getName());
        sqLiteStatement.bindString(3, staffInfo.getPortraitUrl());
        sqLiteStatement.bindString(4, staffInfo.getPortraitBigUrl());
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Applies a diff batch in one transaction. Deleted entries are copied to t_deleted_user and
     * removed from t_staff and t_fav_contact; others upsert 27 columns. Statements are compiled
     * once, and clearBindings before each row keeps an optional value such as alias pinyin or
     * staff_no from carrying over from the previous row.
     */
    private void saveDiffStaff(List<StaffInfo> staffInfoList) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "saveDiffStaff db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT OR REPLACE INTO t_staff")
                .append("(uid, email, name, mobile, tel, portrait_url, portrait_big_url, depart_id, company_id, duty, version, name_pinyin_initial, name_pinyin_full, alias_pinyin_initial, alias_pinyin_full,supervisor_id,user_type, supervisor_name,state, executive_level, int_p1, int_p2, vchar_p3, duty_pinyin_initial, duty_pinyin_full, extra, staff_no)").append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        SQLiteStatement sqLiteStatement = db.compileStatement(builder.toString());
        String deletedStaffInsert = "INSERT OR REPLACE INTO t_deleted_user" + "(uid, name, portrait_url, portrait_big_url)" + " VALUES(?, ?, ?, ?)";
        SQLiteStatement deleteStatement = db.compileStatement(deletedStaffInsert);

        String deleteSql = "DELETE FROM t_staff WHERE uid = ?";
        SQLiteStatement deleteSingleStatement = db.compileStatement(deleteSql);

        String deletedFavContactSql = "DELETE FROM t_fav_contact WHERE contact_id = ?";
        SQLiteStatement sqLiteFavContactStatement = db.compileStatement(deletedFavContactSql);
        for (StaffInfo info : staffInfoList) {
            // Deleted entries never reach the t_staff upsert; t_group_member and t_conversation
            // rows are not touched here, unlike deleteStaffById.
            if (info.isDeleted()) {
                deleteStatement.clearBindings();
                deleteStatement.bindString(1, info.getUserId());
                deleteStatement.bindString(2, info.getName());
                deleteStatement.bindString(3, info.getPortraitUrl());
                deleteStatement.bindString(4, info.getPortraitBigUrl());
                deleteStatement.executeInsert();

                deleteSingleStatement.clearBindings();
                deleteSingleStatement.bindString(1, info.getUserId());
                deleteSingleStatement.executeUpdateDelete();

                sqLiteFavContactStatement.clearBindings();
                sqLiteFavContactStatement.bindString(1, info.getUserId());
                sqLiteFavContactStatement.executeUpdateDelete();

            } else {
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, info.getUserId());
                sqLiteStatement.bindString(2, info.getEmail());
                sqLiteStatement.bindString(3, info.getName());
                sqLiteStatement.bindString(4, info.getMobile());
                sqLiteStatement.bindString(5, info.getTel());
                sqLiteStatement.bindString(6, info.getPortraitUrl());
                sqLiteStatement.bindString(7, info.getPortraitBigUrl());
                // Same "0" default for an empty department id as saveStaffInfoToDb.
                sqLiteStatement.bindString(8, TextUtils.isEmpty(info.getDepartmentId()) ? "0" : info.getDepartmentId());
                sqLiteStatement.bindString(9, info.getCompanyId());
                sqLiteStatement.bindString(10, info.getDuty());
                sqLiteStatement.bindLong(11, info.getVersion());
                sqLiteStatement.bindString(12, TextUtils.isEmpty(info.getName_keyword_initial()) ? SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
                sqLiteStatement.bindString(13, TextUtils.isEmpty(info.getName_keyword_full()) ? SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());
                // Alias pinyin columns are bound only for a non-empty alias; otherwise they stay
                // NULL after clearBindings.
                if (!TextUtils.isEmpty(info.getAlias())) {
                    sqLiteStatement.bindString(14, SearchUtils.initialSearchableString(info.getAlias()));
                    sqLiteStatement.bindString(15, SearchUtils.fullSearchableString(info.getAlias()));
                }
                sqLiteStatement.bindString(16, TextUtils.isEmpty(info.getSupervisorId()) ? "" : info.getSupervisorId());
                sqLiteStatement.bindLong(17, info.getUserType().getValue());
                sqLiteStatement.bindString(18, !TextUtils.isEmpty(info.getSupervisorName()) ? info.getSupervisorName() : "");
                sqLiteStatement.bindLong(19, info.getState().getValue());
                sqLiteStatement.bindLong(20, info.isExecutive() ? 1 : 0);
                sqLiteStatement.bindLong(21, info.getExtra1());
                sqLiteStatement.bindLong(22, info.getExtra2());
                sqLiteStatement.bindString(23, info.getExtra3());
                sqLiteStatement.bindString(24, TextUtils.isEmpty(info.getDuty_keyword_initial()) ? SearchUtils.initialSearchableString(info.getDuty()) : info.getDuty_keyword_initial());
                sqLiteStatement.bindString(25, TextUtils.isEmpty(info.getDuty_keyword_full()) ? SearchUtils.fullSearchableString(info.getDuty()) : info.getDuty_keyword_full());
                sqLiteStatement.bindString(26, info.getExtra());
                // staff_no is bound only when present; index 27 otherwise stays NULL.
                String staffNo = info.getStaffNo();
                if (staffNo != null) {
                    sqLiteStatement.bindString(27, staffNo);
                }
                sqLiteStatement.executeInsert();
            }
        }
        deleteSingleStatement.close();
        deleteStatement.close();
        sqLiteFavContactStatement.close();
        sqLiteStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Updates an existing row field by field; a uid with no local row is skipped. Without an alias
     * the alias pinyin columns are left out of the SQL and keep their values, which shifts the
     * trailing indexes: staff_no is 23 and uid 24, against 25 and 26 with an alias.
     */
    private void updateStaffInfo(StaffInfo staffInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "updateStaffInfo db is not init");
            return;
        }

        StaffInfo oldStaffInfo = getStaffInfoFromDB(staffInfo.getUserId());
        if (oldStaffInfo == null) {
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String sql;
        if (TextUtils.isEmpty(staffInfo.getAlias())) {
            sql = "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, portrait_url = ?, portrait_big_url = ?, depart_id = ?, company_id = ?, duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?, supervisor_id = ?, user_type = ?, supervisor_name = ?, state = ?, executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?, duty_pinyin_initial = ?, duty_pinyin_full = ?, staff_no = ? where uid = ? ";
        } else {
            sql = "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, portrait_url = ?, portrait_big_url = ?, depart_id = ?, company_id = ?, duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?, supervisor_id = ?, user_type = ?, supervisor_name = ?, state = ?, executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?, duty_pinyin_initial = ?, duty_pinyin_full = ?, alias_pinyin_initial = ?, alias_pinyin_full = ?, staff_no = ? where uid = ? ";

        }
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, staffInfo.getEmail());
        sqLiteStatement.bindString(2, staffInfo.getName());
        sqLiteStatement.bindString(3, staffInfo.getMobile());
        sqLiteStatement.bindString(4, staffInfo.getTel());
        sqLiteStatement.bindString(5, staffInfo.getPortraitUrl());
        sqLiteStatement.bindString(6, staffInfo.getPortraitBigUrl());
        // Same "0" default for an empty department id as the insert paths.
        sqLiteStatement.bindString(7, TextUtils.isEmpty(staffInfo.getDepartmentId()) ? "0" : staffInfo.getDepartmentId());
        sqLiteStatement.bindString(8, staffInfo.getCompanyId());
        sqLiteStatement.bindString(9, staffInfo.getDuty());
        sqLiteStatement.bindLong(10, staffInfo.getVersion());
        sqLiteStatement.bindString(11, TextUtils.isEmpty(staffInfo.getName_keyword_initial()) ? SearchUtils.initialSearchableString(staffInfo.getName()) : staffInfo.getName_keyword_initial());
        sqLiteStatement.bindString(12, TextUtils.isEmpty(staffInfo.getName_keyword_full()) ? SearchUtils.fullSearchableString(staffInfo.getName()) : staffInfo.getName_keyword_full());
        sqLiteStatement.bindString(13, TextUtils.isEmpty(staffInfo.getSupervisorId()) ? "" : staffInfo.getSupervisorId());
        sqLiteStatement.bindLong(14, staffInfo.getUserType().getValue());
        sqLiteStatement.bindString(15, !TextUtils.isEmpty(staffInfo.getSupervisorName()) ? staffInfo.getSupervisorName() : "");
        sqLiteStatement.bindLong(16, staffInfo.getState().getValue());
        sqLiteStatement.bindLong(17, staffInfo.isExecutive() ? 1 : 0);
        sqLiteStatement.bindLong(18, staffInfo.getExtra1());
        sqLiteStatement.bindLong(19, staffInfo.getExtra2());
        sqLiteStatement.bindString(20, staffInfo.getExtra3());
        sqLiteStatement.bindString(21, TextUtils.isEmpty(staffInfo.getDuty_keyword_initial()) ? SearchUtils.initialSearchableString(staffInfo.getDuty()) : staffInfo.getDuty_keyword_initial());
        sqLiteStatement.bindString(22, TextUtils.isEmpty(staffInfo.getDuty_keyword_full()) ? SearchUtils.fullSearchableString(staffInfo.getDuty()) : staffInfo.getDuty_keyword_full());
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            sqLiteStatement.bindString(23, SearchUtils.initialSearchableString(staffInfo.getAlias()));
            sqLiteStatement.bindString(24, SearchUtils.fullSearchableString(staffInfo.getAlias()));
            sqLiteStatement.bindString(26, staffInfo.getUserId());
            if (staffInfo.getStaffNo() != null) {
                sqLiteStatement.bindString(25, staffInfo.getStaffNo());
            }
        } else {
            sqLiteStatement.bindString(24, staffInfo.getUserId());
            if (staffInfo.getStaffNo() != null) {
                sqLiteStatement.bindString(23, staffInfo.getStaffNo());
            }
        }
        // The finally block marks the transaction successful and ends it whether or not the update
        // threw; the exception is only logged.
        try {
            sqLiteStatement.executeUpdateDelete();
        } catch (Exception ex) {
            RongLog.e("updateStaffInfo", "exception", ex);
        } finally {
            sqLiteStatement.close();
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Upserts a robot with name pinyin columns so searchRobotFromDB can match it.
     */
    private void saveRobotInfoToDB(UserBasicInfo userBasicInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "saveRobotInfoToDB db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        String sql = "INSERT OR REPLACE INTO t_robot" + "(uid, name, portrait_url, user_type,name_pinyin_initial,name_pinyin_full)" + " VALUES(?, ?, ?, ?, ?, ?)";

        SQLiteStatement sqLiteStatement = db.compileStatement(sql);
        sqLiteStatement.bindString(1, userBasicInfo.getId());
        sqLiteStatement.bindString(2, userBasicInfo.getName());
        sqLiteStatement.bindString(3, userBasicInfo.getPortraitUrl());
        sqLiteStatement.bindLong(4, userBasicInfo.getUserType().getValue());
        sqLiteStatement.bindString(5, SearchUtils.initialSearchableString(userBasicInfo.getName()));
        sqLiteStatement.bindString(6, SearchUtils.fullSearchableString(userBasicInfo.getName()));
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Posts ids to the batch endpoint. A non-empty list triggers a full alias fetch; aliases are
     * copied onto matching staff, rows saved with saveDiffStaff, aliases written, and the list
     * reported. If the alias fetch fails the rows are still saved and reported without aliases. A
     * null or empty body reports an empty list.
     */
    public void getBatchStaffInfoFromServer(final List<String> userIds, final Callback<List<StaffInfo>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("ids", userIds);

        taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, map, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(final InternalStaffList staffList) {
                if (staffList != null && staffList.getStaffInfoList() != null && staffList.getStaffInfoList().size() > 0) {
                    getStaffAliasListFromServer(null, new SimpleResultCallback<List<StaffAliasInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<StaffAliasInfo> list) {
                            if (list != null && list.size() > 0) {
                                // For each alias the first staff with the same id receives it;
                                // null aliases and null staff are skipped.
                                for (StaffAliasInfo staffAliasInfo : list) {
                                    if (staffAliasInfo == null) {
                                        continue;
                                    }

                                    for (StaffInfo staffInfo : staffList.getStaffInfoList()) {
                                        if (staffInfo != null && staffInfo.getUserId().equals(staffAliasInfo.getId())) {
                                            staffInfo.setAlias(staffAliasInfo.getAlias());
                                            break;
                                        }
                                    }
                                }

                            }

                            // Rows first, aliases second: saveDiffStaff does not write the alias
                            // column, so updateStaffAliasToDB runs after the rows exist to fill
                            // it.
                            saveDiffStaff(staffList.getStaffInfoList());
                            updateStaffAliasToDB(list);

                            if (callback != null) {
                                callback.onSuccess(transferPortraits(staffList.getStaffInfoList()));
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            saveDiffStaff(staffList.getStaffInfoList());
                            if (callback != null) {
                                callback.onSuccess(transferPortraits(staffList.getStaffInfoList()));
                            }
                        }
                    });

                } else if (callback != null) {
                    callback.onSuccess(new ArrayList<StaffInfo>());
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Used when the single-staff endpoint answers NOT_PERMITTED: the batch endpoint is asked for
     * the one id and its first entry returned, or STAFF_NOT_FOUND when the list is empty.
     */
    private void getStaffInfoAsRestricted(final String userId, final Callback<StaffInfo> callback) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        getBatchStaffInfoFromServer(userIds, new Callback<List<StaffInfo>>() {
            @Override
            public void onSuccess(List<StaffInfo> staffInfo) {
                if (staffInfo != null && staffInfo.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(transferPortrait(staffInfo.get(0)));
                    }
                } else if (callback != null) {
                    callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * An empty id fails at once; otherwise staff whose vchar_p3 equals it are read on the work
     * handler.
     */
    public void searchStaffInfoByExtra3(final String id, final SimpleResultCallback<List<StaffInfo>> callback) {
        if (TextUtils.isEmpty(id)) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getContactsByExtra3FromDB(id);
                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfoList));
                }
            }
        });

    }

    private List<StaffInfo> getContactsByExtra3FromDB(final String id) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getContactsByExtra3FromDB db is not init");
            return staffInfoList;
        }

        if (TextUtils.isEmpty(id)) {
            return staffInfoList;
        }

        StringBuilder builder = new StringBuilder();
        // The id is escaped with DbHelper.sqliteEscape and spliced as a quoted literal for an
        // exact match on vchar_p3.
        builder.append("SELECT t_staff.uid,\n").append("       t_staff.email,\n").append("       t_staff.name,\n").append("       t_staff.mobile,\n").append("       t_staff.tel,\n").append("       t_staff.portrait_url,\n").append("       t_staff.portrait_big_url,\n").append("       t_staff.depart_id,\n").append("       t_staff.company_id,\n").append("       t_staff.duty,\n").append("       t_staff.version,\n").append("       t_staff.user_type,\n").append("       t_depart.depart_path,\n").append("       t_depart.manager_id, \n").append("       t_depart.name AS depart_name,\n").append("       t_staff.alias,\n").append("       t_staff.supervisor_id,\n").append("       t_staff.supervisor_name,\n").append("       t_staff.int_p1,\n").append("       t_staff.int_p2,\n").append("       t_staff.vchar_p3,\n").append("       t_staff.executive_level,\n").append("       t_staff.extra\n").append("FROM t_staff\n").append("LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n").append("LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n").append("WHERE t_staff.vchar_p3 = '" + DbHelper.sqliteEscape(id) + "'");
        String queryString = builder.toString();
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(queryString, null);

        while (cursor.moveToNext()) {
            StaffInfo info = new StaffInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("uid")));
            info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            info.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            info.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            info.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            info.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            info.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            info.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            info.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            info.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            info.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            info.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            info.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            info.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            info.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            info.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            info.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            info.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            info.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            info.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            info.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            staffInfoList.add(info);
        }
        cursor.close();

        transferPortraits(staffInfoList);

        return staffInfoList;
    }

    /**
     * Broadcasts a star change to each registered observer.
     */
    public void onStarContactChanged() {
        for (StarContactChangedObserver ob : starContactChangedObservers) {
            ob.onStarContactChanged();
        }
    }

    /**
     * Registrations before onInit are ignored because the list is still null.
     */
    public void addStarContactChangedObserver(StarContactChangedObserver ob) {
        if (starContactChangedObservers == null) {
            return;
        }
        starContactChangedObservers.add(ob);
    }

    public void removeStarContactChangedObserver(StarContactChangedObserver ob) {
        starContactChangedObservers.remove(ob);
    }

    /**
     * Adds a listener that receives the staff fetched for each Staff_Updated push.
     */
    public void addStaffChangedObserverObserver(StaffChangedObserver ob) {
        staffChangedObservers.add(ob);
    }

    public void removeStaffChangedObserver(StaffChangedObserver ob) {
        staffChangedObservers.remove(ob);
    }

    /**
     * Delegates to the dispatcher's current-user update.
     */
    public void updateCurrentUserInfo(StaffInfo info) {
        taskDispatcher.updateCurrentUserInfo(info);
    }

    /**
     * Notified after a Fav_Contact_Updated refetch reports true, or when onStarContactChanged is
     * called.
     */
    public interface StarContactChangedObserver extends ITaskObserver {
        void onStarContactChanged();
    }

    /**
     * Receives the staff fetched for a Staff_Updated push.
     */
    public interface StaffChangedObserver extends ITaskObserver {
        void onChanged(StaffInfo staffInfo);
    }

    /**
     * Row predicate for getStarContactList; return true to keep the staff.
     */
    public interface Filter {
        boolean filter(StaffInfo staffInfo);
    }

    /**
     * Row predicate for local searches; return true to keep the result.
     */
    public interface SearchFilter {
        boolean filter(SearchStaffInfo staffInfo);
    }
}
