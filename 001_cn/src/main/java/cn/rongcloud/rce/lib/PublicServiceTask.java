/*
 * Keeps a local SQLite copy of the user's subscribed public-service apps in sync with the server
 * and serves it to the IM kit. onInit registers a profile provider, a message router for
 * subscribe, unsubscribe, enable and disable notices, and a menu click listener. Server fetches go
 * through getPublicServiceInfoFromServer, which writes results to t_public_service unless the id
 * is in deletePublicService. That set records ids removed during the current session so that late
 * fetches do not write them back; it is emptied on re-login, inactivity and logout. Database
 * readers and writers return early or null when the dispatcher has no db helper.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceMenuInfo;
import cn.rongcloud.rce.lib.model.SearchAppInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalPublicServiceSubscriptionsList;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.EscapeUtil;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.feature.publicservice.IPublicServiceMenuClickListener;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.publicservice.model.PublicServiceMenu;
import io.rong.imlib.publicservice.model.PublicServiceMenuItem;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公众号相关的异步任务
 */
public class PublicServiceTask extends ITask {
    /**
     * Subscription sync endpoint; the placeholder takes the stored sync version, so a version of 0
     * gives "/apps/subscriptions/apps?menu=1&update_dt=0".
     */
    private static final String APPS_SUBSCRIPTIONS_LIST = "/apps/subscriptions/apps?menu=1&update_dt=%s";
    /**
     * Menu endpoint for one app id; used only by getPublicServiceMenuInfoFromServer.
     */
    private static final String APPS_MENU = "/apps/%s/menu";
    /**
     * Single-app endpoint with its menu included; for id "x1" the URL is "/apps/x1?menu=1".
     */
    private static final String APPS_INFO = "/apps/%s?menu=1";

    /**
     * Ids unsubscribed or disabled by a notice in this session. Every save path that follows a
     * server fetch checks this set, so a response that arrives after the removal does not bring
     * the row back.
     */
    private Set<String> deletePublicService = new HashSet<>();

    /**
     * Private so that the holder below creates the only instance.
     */
    private PublicServiceTask() {
    }

    /**
     * The nested holder class is loaded on the first getInstance call, which creates the singleton
     * lazily without explicit locking.
     */
    private static class SingletonHolder {
        static PublicServiceTask sInstance = new PublicServiceTask();
    }

    /**
     * Wires this task into the IM kit: profile lookups, incoming app-notice messages and menu
     * clicks all go through the hooks registered here after the base initialisation.
     */
    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // The provider returns null right away and fills the profile in asynchronously; see
        // getPublicServiceProfileSyncToIM.
        RongIM.setPublicServiceProfileProvider(new PublicServiceManager.PublicServiceProfileProvider() {
            @Override
            public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, String publicServiceId) {
                return getPublicServiceProfileSyncToIM(publicServiceType, publicServiceId);
            }
        });

        // Returning true from onReceived marks a PublicServiceInfoUpdateMessage as handled by this
        // router; any other content returns false.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @
            Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (message.getContent() instanceof PublicServiceInfoUpdateMessage) {
                    PublicServiceInfoUpdateMessage content = (PublicServiceInfoUpdateMessage)
                        message.getContent();
                    String targetId = content.getTargetId();
                    // Only PUBLIC_SERVICE_STATE and PUBLIC_SERVICE_CHANGE are handled; any other
                    // info type changes no state but still reaches the event post below.
                    switch (content.getInfoType()) {
                        case PUBLIC_SERVICE_STATE:
                            // 应用停用/启用
                            if (content.getEnable()) {
                                //启用
                                deletePublicService.remove(targetId);
                                // Removing the id from the suppression set first lets the fetch
                                // started by addApp save its result.
                                addApp(targetId);
                            } else {
                                // 停用
                                deletePublicService.add(targetId);
                                // The id goes into the suppression set before the row is deleted,
                                // so an in-flight fetch for the same app does not re-insert it.
                                onAppDisabled(targetId);
                            }
                            break;

                        case PUBLIC_SERVICE_CHANGE:
                            // 用户订阅/取消订阅
                            if ("add".equals(content.getAction())) {
                                // 订阅
                                deletePublicService.remove(targetId);
                                addApp(targetId);
                            } else if ("del".equals(content.getAction())) {
                                // 取消订阅
                                deletePublicService.add(targetId);
                                // The row is deleted and the APP_PUBLIC_SERVICE conversation is
                                // removed; an action other than "add" or "del" changes nothing.
                                deletePublicServiceInfo(targetId);
                                IMCenter.getInstance().removeConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, targetId, null);
                            }
                            break;
                    }
                    // left counts the messages still pending in the current batch, so the event is
                    // posted only once, for the last message, and it carries only that message's
                    // target id and enable flag.
                    if (left == 0) {
                        EventBus.getDefault().post(new Event.PublicServiceDisabledEvent(content.getTargetId(), content.getEnable()));
                    }
                    return true;
                }
                return false;
            }
        });

        // Menu clicks are turned into a StartToWebViewAcEvent on the EventBus, and returning true
        // tells the kit the click was handled.
        PublicServiceManager.getInstance().setPublicServiceMenuClickListener(new IPublicServiceMenuClickListener() {
            @Override
            public boolean onClick(Conversation.ConversationType publicServiceType, String targetId, PublicServiceMenuItem menuItem) {
                EventBus.getDefault().post(new Event.StartToWebViewAcEvent(publicServiceType, targetId, menuItem));
                return true;
            }
        });
    }

    /**
     * Always returns null to the caller. It starts an asynchronous lookup, and when that yields a
     * profile it is pushed into PublicServiceManager and the conversation list is told to refresh,
     * so the IM kit picks up the data on a later draw.
     */
    public PublicServiceProfile getPublicServiceProfileSyncToIM(Conversation.PublicServiceType postServiceType, String targetId) {
        // Repeated calls for the same id while a request is in flight are dropped by
        // getPublicServiceInfoFromServer, so many provider calls give one server request.
        getInstance().getPublicServiceProfile(postServiceType, targetId, new SimpleResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceProfile data) {
                if (data != null) {
                    PublicServiceManager.getInstance().refreshPublicServiceProfile(data);
                    EventBus.getDefault().post(new Event.OnUpdateConversationListEvent());
                }
            }
        });
        return null;
    }

    /**
     * A new login starts with an empty suppression set, so apps removed in the earlier session can
     * be saved again.
     */
    @Override
    protected void onReLogin(ReLoginType type) {
        deletePublicService.clear();
        super.onReLogin(type);
    }

    @Override
    protected void onInactive() {
        deletePublicService.clear();
        super.onInactive();
    }

    @Override
    protected void onLogout() {
        deletePublicService.clear();
        super.onLogout();
    }

    /**
     * Returns the single instance created by SingletonHolder.
     */
    public static PublicServiceTask getInstance() {
        return SingletonHolder.sInstance;
    }

    // 正在从服务端请求中的公众号 id，避免重复请求
    private Set<String> requestPublicInfoSet = new HashSet<>();

    /**
     * 从服务端获取公众号信息
     */
    public void getPublicServiceInfoFromServer(String id, final Callback<PublicServiceInfo> callback) {
        // An empty id returns at once and the callback is never called.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // While a request for this id is in flight, a second call returns without a request and
        // without calling its callback.
        if (requestPublicInfoSet.contains(id)) {
            return;
        }
        // The id is removed again in both onSuccess and onFail, so a finished request always frees
        // the id for the next call.
        requestPublicInfoSet.add(id);
        String url = String.format(APPS_INFO, id);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<PublicServiceInfo>() {
            @Override
            public void onSuccess(PublicServiceInfo publicServiceInfo) {
                // A null body frees the id but calls neither callback method.
                requestPublicInfoSet.remove(id);
                if (publicServiceInfo != null) {
                    // 判断服务端返回的数据和当前保存在本地的状态并做相应的处理
                    if (!deletePublicService.contains(publicServiceInfo.getId())) {
                        // The single result is wrapped in a one-element list so that the batch
                        // writer used for the subscription sync also stores it, menu included.
                        List<PublicServiceInfo> publicServiceInfos = new ArrayList<>(1);
                        publicServiceInfos.add(publicServiceInfo);
                        savePublicServiceSubscriptionsList(publicServiceInfos);
                    }
                    // The callback gets the server data even when the save was skipped because the
                    // id is suppressed.
                    if (callback != null) {
                        callback.onSuccess(publicServiceInfo);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // The in-flight mark must be cleared on failure too, or every later request for
                // this id would be skipped.
                requestPublicInfoSet.remove(id);
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * 获取公众号信息
     */
    public void getPublicServiceInfo(final String targetId, final SimpleResultCallback<PublicServiceInfo> callback) {
        // Unlike the server fetch, an empty id here throws rather than returning silently.
        if (TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException("public service id is empty : ");
        }

        // 在work线程中获取数据
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPublicServiceInfoFromServer(targetId, new Callback<PublicServiceInfo>() {
                    @Override
                    public void onSuccess(PublicServiceInfo publicServiceInfo) {
                        // The profile is refreshed in RongIM only when a callback was given; with
                        // a null callback the fetched data is still saved to the database by
                        // getPublicServiceInfoFromServer.
                        if (callback != null) {
                            callback.onSuccess(publicServiceInfo);

                            PublicServiceProfile publicServiceProfile = transferToProfile(publicServiceInfo);
                            RongIM.getInstance().refreshPublicServiceProfile(publicServiceProfile);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        // 请求失败时使用本地信息
                        PublicServiceInfo publicServiceInfo = getPublicServiceInfoFromDb(targetId);
                        // When neither the server nor the database has the app, the callback is
                        // not called.
                        if (publicServiceInfo != null) {
                            if (callback != null) {
                                callback.onSuccess(publicServiceInfo);

                                PublicServiceProfile publicServiceProfile = transferToProfile(publicServiceInfo);
                                RongIM.getInstance().refreshPublicServiceProfile(publicServiceProfile);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 将公众号信息转换为 PublicServiceProfile
     */
    public PublicServiceProfile transferToProfile(PublicServiceInfo publicServiceInfo) {
        // Builds the IM kit profile from the server model; a null input gives null.
        if (publicServiceInfo == null) {
            return null;
        }

        PublicServiceProfile profile = new PublicServiceProfile();
        profile.setTargetId(publicServiceInfo.getId());
        profile.setName(publicServiceInfo.getName());
        profile.setIntroduction(publicServiceInfo.getDescription());

        // The menu is attached only when menu info exists, is enabled and holds non-empty text;
        // malformed JSON leaves the profile without a menu.
        if (publicServiceInfo.getMenuInfo() != null && publicServiceInfo.getMenuInfo().isMenuEnable()) {
            String menuContent = publicServiceInfo.getMenuInfo().getMenuContent();
            if (!TextUtils.isEmpty(menuContent)) {
                try {
                    PublicServiceMenu menu = new PublicServiceMenu(new JSONArray(menuContent));
                    profile.setMenu(menu);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // As in getPublicServiceProfile's server path, an empty string is substituted for a null URL.
        profile.setPortraitUri(publicServiceInfo.getPortraitUrl() == null ?
                                   Uri.parse("") : Uri.parse(publicServiceInfo.getPortraitUrl()));
        // Every profile built here is typed APP_PUBLIC_SERVICE, whatever the source.
        profile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
        return profile;
    }

    @Override
    protected void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        // Without a database the sync is reported as UNKNOWN with version 0, and no request is
        // made.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.UNKNOWN);
            return;
        }

        // The stored sync version is sent as update_dt so the server can limit its reply to
        // changes since that point.
        final long psVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(),
                                                        VersionHelper.ServiceType.PUBLIC_SERVICE);
        getPublicServiceSubscriptionsList(psVersion, new Callback<List<PublicServiceInfo>>() {
            @Override
            public void onSuccess(List<PublicServiceInfo> publicServiceInfos) {
                // The version passed back is the one read before the request; the version returned
                // by the server has already been stored by getPublicServiceSubscriptionsList.
                taskDispatcher
                    .handleSyncResult(callback, PublicServiceTask.this, psVersion,
                                      RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                taskDispatcher
                    .handleSyncResult(callback, PublicServiceTask.this, psVersion, errorCode);
            }
        });
    }

    /**
     * 从本地数据库获取公众号信息
     */
    public PublicServiceInfo getPublicServiceInfoFromDb(String targetId) {
        // Reads one app by uid; returns null with no database or no matching row.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getPublicServiceInfoFromDb db is not init");
            return null;
        }

        // Only the base columns are read; menu, state and dates are left unset on the returned
        // object.
        String sql = "SELECT t_public_service.uid,\n" +
            "       t_public_service.name,\n" +
            "       t_public_service.portrait_url,\n" +
            "       t_public_service.description, \n" +
            "       t_public_service.home_page_url \n" +
            "FROM t_public_service\n" +
            "WHERE t_public_service.uid = ? ";

        PublicServiceInfo info = null;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                                      .rawQuery(sql, new String[]{targetId});
        // Only the first row is used; the cursor is closed whether or not a row was found.
        if (cursor.moveToFirst()) {
            info = new PublicServiceInfo();
            info.setId(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setPortraitUrl(cursor.getString(2));
            info.setDescription(cursor.getString(3));
            info.setHomePageUrl(cursor.getString(4));
        }
        cursor.close();
        return info;
    }

    /**
     * 获取用户订阅的公众号列表
     */
    private void getPublicServiceSubscriptionsList(long version,
                                                   final Callback<List<PublicServiceInfo>> callback) {
        // With no database this returns without calling the callback.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getPublicServiceSubscriptionsList db is not init");
            return;
        }

        // For version 0 the request goes to "/apps/subscriptions/apps?menu=1&update_dt=0".
        String url = String.format(APPS_SUBSCRIPTIONS_LIST, version);
        taskDispatcher.getHttpClientHelper().get(url,
                                                 new HttpClientHelper.Callback<InternalPublicServiceSubscriptionsList>() {
                                                     @Override
                                                     public void onSuccess(
                                                         InternalPublicServiceSubscriptionsList internalPSList) {
                                                         // The new version is stored before the list is
                                                         // written; a null body stores nothing and the
                                                         // callback then receives null.
                                                         if (internalPSList != null) {
                                                             VersionHelper.setVersion(taskDispatcher.getDbHelper(),
                                                                                      VersionHelper.ServiceType.PUBLIC_SERVICE,
                                                                                      internalPSList.getUpdateDt());
                                                             savePublicServiceSubscriptionsList(
                                                                 internalPSList.getPublicServiceInfoList());
                                                         }
                                                         // On success the callback receives the list from the
                                                         // reply, or null when the reply was null.
                                                         if (callback != null) {
                                                             callback.onSuccess(internalPSList == null ? null
                                                                                    : internalPSList.getPublicServiceInfoList());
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
     * 保存订阅公众号列表
     */
    private void savePublicServiceSubscriptionsList(
        List<PublicServiceInfo> publicServiceInfoList) {
        // Writes each app and, when present, its menu in one transaction; a null list writes
        // nothing.
        if (publicServiceInfoList == null) {
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        // One transaction around the whole loop lets the batch commit together instead of once per
        // row.
        db.beginTransaction();

        // INSERT OR REPLACE overwrites a row that conflicts with the table's unique constraints,
        // so a re-sync updates apps instead of failing. Both statements are compiled once and
        // reused for every item.
        SQLiteStatement statFiLst = db.compileStatement("INSERT OR REPLACE INTO t_public_service(uid, name, portrait_url, description, state, create_dt, update_dt, type, home_page_url, name_pinyin_initial, name_pinyin_full) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        SQLiteStatement statMenu = db.compileStatement("INSERT OR REPLACE INTO t_public_service_menu(uid, menu, menu_enable, input_enable, update_dt) VALUES(?, ?, ?, ?, ?)");

        // clearBindings at the top of each pass keeps values from the previous app out of the next
        // insert.
        for (PublicServiceInfo info : publicServiceInfoList) {
            statFiLst.clearBindings();
            String name = info.getName();
            // Pinyin initial and full forms of the name are stored alongside it so searchAppFromDb
            // can match on them.
            String initial = SearchUtils.initialSearchableString(name);
            String full = SearchUtils.fullSearchableString(name);
            statFiLst.bindString(1, info.getId());
            statFiLst.bindString(2, name);
            statFiLst.bindString(3, info.getPortraitUrl());
            statFiLst.bindString(4, info.getDescription());
            statFiLst.bindLong(5, info.getState().getValue());
            statFiLst.bindLong(6, info.getCreateDt());
            statFiLst.bindLong(7, info.getUpdateDt());
            statFiLst.bindLong(8, info.getType().getValue());
            statFiLst.bindString(9, info.getHomePageUrl());
            statFiLst.bindString(10, initial);
            statFiLst.bindString(11, full);
            statFiLst.executeInsert();

            // Apps without menu info leave any existing menu row as it is.
            if (info.getMenuInfo() != null) {
                PublicServiceMenuInfo menuInfo = info.getMenuInfo();
                statMenu.clearBindings();
                statMenu.bindString(1, menuInfo.getId());
                // An empty or null menu content is stored as an empty string.
                statMenu.bindString(2, TextUtils.isEmpty(menuInfo.getMenuContent()) ?
                    "" : menuInfo.getMenuContent());
                statMenu.bindLong(3, menuInfo.isMenuEnable() ? 1 : 0);
                statMenu.bindLong(4, menuInfo.isInputEnable() ? 1 : 0);
                statMenu.bindLong(5, menuInfo.getUpdateDt());
                statMenu.executeInsert();
            }
        }
        // setTransactionSuccessful comes after every insert, so the batch is committed only when
        // the loop finishes.
        statFiLst.close();
        statMenu.close();
        db.setTransactionSuccessful();

        db.endTransaction();
    }

    /**
     * 从服务端获取公众号菜单
     */
    private void getPublicServiceMenuInfoFromServer(String id, final Callback<PublicServiceMenuInfo> callback) {
        // Fetches the menu, saves it when the body is non-null, then passes the body, possibly
        // null, to the callback; an empty id returns without calling it.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        String url = String.format(APPS_MENU, id);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<PublicServiceMenuInfo>() {
            @Override
            public void onSuccess(PublicServiceMenuInfo publicServiceMenuInfo) {
                if (publicServiceMenuInfo != null) {
                    savePublicServiceMenuInfo(publicServiceMenuInfo);
                }
                if (callback != null) {
                    callback.onSuccess(publicServiceMenuInfo);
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
     * Writes one app row inside a transaction with the same column layout as the batch writer, but
     * never touches the menu table.
     */
    private void savePublicServiceInfo(PublicServiceInfo info) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        db.beginTransaction();

        SQLiteStatement statFiLst = db.compileStatement("INSERT OR REPLACE INTO t_public_service(uid, name, portrait_url, description, state, create_dt, update_dt, type, home_page_url, name_pinyin_initial, name_pinyin_full) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        statFiLst.clearBindings();
        statFiLst.bindString(1, info.getId());
        statFiLst.bindString(2, info.getName());
        statFiLst.bindString(3, info.getPortraitUrl());
        statFiLst.bindString(4, info.getDescription());
        statFiLst.bindLong(5, info.getState().getValue());
        statFiLst.bindLong(6, info.getCreateDt());
        statFiLst.bindLong(7, info.getUpdateDt());
        statFiLst.bindLong(8, info.getType().getValue());
        statFiLst.bindString(9, info.getHomePageUrl());
        statFiLst.bindString(10, SearchUtils.initialSearchableString(info.getName()));
        statFiLst.bindString(11, SearchUtils.fullSearchableString(info.getName()));
        statFiLst.executeInsert();

        statFiLst.close();

        db.setTransactionSuccessful();

        db.endTransaction();
    }

    /**
     * 保存公众号菜单信息到数据库
     */
    private void savePublicServiceMenuInfo(PublicServiceMenuInfo publicServiceMenuInfo) {
        // Stores one menu row by uid and returns without writing when there is no database.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "savePublicServiceMenuInfo db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        db.beginTransaction();

        SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_public_service_menu(uid, menu, menu_enable, input_enable, update_dt) VALUES(?, ?, ?, ?, ?)");

        statement.clearBindings();
        statement.bindString(1, publicServiceMenuInfo.getId());
        // Unlike the batch writer, the menu content is bound as it is, with no empty-string
        // substitution.
        statement.bindString(2, publicServiceMenuInfo.getMenuContent());
        statement.bindLong(3, publicServiceMenuInfo.isMenuEnable() ? 1 : 0);
        statement.bindLong(4, publicServiceMenuInfo.isInputEnable() ? 1 : 0);
        statement.bindLong(5, publicServiceMenuInfo.getUpdateDt());
        statement.executeInsert();

        statement.close();

        db.setTransactionSuccessful();

        db.endTransaction();
    }

    /**
     * Resolves a profile for the IM kit, first from the server and then from the database; a null
     * callback returns at once. The publicServiceType argument is not read, since every profile
     * built here is APP_PUBLIC_SERVICE.
     */
    public void getPublicServiceProfile(final Conversation.PublicServiceType publicServiceType,
                                        final String targetId,
                                        final SimpleResultCallback<PublicServiceProfile> callback) {
        // Every path below calls the callback without a null check, so it must be non-null.
        if (callback == null) {
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // A concurrent request for the same id makes this call return without either
                // callback.
                getPublicServiceInfoFromServer(targetId, new Callback<PublicServiceInfo>() {
                    @Override
                    public void onSuccess(PublicServiceInfo publicServiceInfo) {
                        if (publicServiceInfo != null) {
                            PublicServiceProfile profile = new PublicServiceProfile();
                            profile.setTargetId(publicServiceInfo.getId());
                            profile.setName(publicServiceInfo.getName());
                            profile.setIntroduction(publicServiceInfo.getDescription());
                            profile.setPortraitUri(publicServiceInfo.getPortraitUrl() == null ?
                                                       Uri.parse("") : Uri.parse(publicServiceInfo.getPortraitUrl()));
                            if (publicServiceInfo.getMenuInfo() != null && publicServiceInfo.getMenuInfo().isMenuEnable()) {
                                String menuContent = publicServiceInfo.getMenuInfo().getMenuContent();
                                if (!TextUtils.isEmpty(menuContent)) {
                                    try {
                                        PublicServiceMenu menu = new PublicServiceMenu(new JSONArray(menuContent));
                                        profile.setMenu(menu);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            profile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
                            callback.onSuccess(profile);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        // On server failure the joined database row is used; only when that is
                        // missing too is the error passed on.
                        PublicServiceProfile profile = getPublicServiceProfile(targetId);
                        if (profile == null) {
                            callback.onFail(errorCode);
                        } else {
                            callback.onSuccess(profile);
                        }
                    }
                });
            }
        });
    }

    /**
     * Server-only profile lookup; a failure is ignored and the callback is not called.
     */
    public void getPublicServiceProfileFromServer(final String targetId,
                                                  final SimpleResultCallback<PublicServiceProfile> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPublicServiceInfoFromServer(targetId, new Callback<PublicServiceInfo>() {
                    @Override
                    public void onSuccess(PublicServiceInfo publicServiceInfo) {
                        if (publicServiceInfo != null && callback != null) {
                            PublicServiceProfile profile = new PublicServiceProfile();
                            profile.setTargetId(publicServiceInfo.getId());
                            profile.setName(publicServiceInfo.getName());
                            profile.setIntroduction(publicServiceInfo.getDescription());
                            // Here the menu is parsed whenever menu info exists, without checking
                            // the enable flag, and no portrait is set.
                            if (publicServiceInfo.getMenuInfo() != null) {
                                String menuContent = publicServiceInfo.getMenuInfo().getMenuContent();
                                if (!TextUtils.isEmpty(menuContent)) {
                                    try {
                                        PublicServiceMenu menu = new PublicServiceMenu(new JSONArray(menuContent));
                                        profile.setMenu(menu);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            profile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
                            if (callback != null) {
                                callback.onSuccess(profile);
                            }
                        }
                    }

                    // Failures are ignored, with no database fallback and no callback.
                    @Override
                    public void onFail(RceErrorCode errorCode) {
                    }
                });
            }
        });
    }

    /**
     * 从数据库获取公众号的PublicServiceProfile
     */
    private PublicServiceProfile getPublicServiceProfile(final String targetId) {
        // Builds a profile from the app row joined with its menu row; returns null with no
        // database or no matching app.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getPublicServiceProfile db is not init");
            return null;
        }

        // The LEFT JOIN still returns the app when it has no menu row, with the menu columns null.
        String sql = "SELECT t_public_service.uid,\n" +
            "       t_public_service.name,\n" +
            "       t_public_service.portrait_url,\n" +
            "       t_public_service.description,\n" +
            "       t_public_service_menu.menu,\n" +
            "       t_public_service_menu.menu_enable,\n" +
            "       t_public_service_menu.input_enable\n" +
            "FROM t_public_service\n" +
            "LEFT JOIN t_public_service_menu ON t_public_service.uid = t_public_service_menu.uid\n" +
            "WHERE t_public_service.uid = ? ";
        PublicServiceProfile profile = null;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{targetId});
        if (cursor.moveToFirst()) {
            profile = new PublicServiceProfile();
            profile.setTargetId(cursor.getString(0));
            profile.setName(cursor.getString(1));
            // A null portrait column becomes an empty-string Uri.
            profile.setPortraitUri(Uri.parse(cursor.isNull(2) ? "" : cursor.getString(2)));
            profile.setIntroduction(cursor.getString(3));
            profile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
            // The menu JSON is parsed only when menu_enable equals 1.
            boolean isMenuEnable = cursor.getInt(5) == 1;
            if (isMenuEnable) {
                String menuContent = cursor.getString(4);
                if (!TextUtils.isEmpty(menuContent)) {
                    try {
                        PublicServiceMenu menu = new PublicServiceMenu(new JSONArray(menuContent));
                        profile.setMenu(menu);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        cursor.close();
        return profile;
    }

    /**
     * Reports whether the app has a menu or text input enabled, from the local menu table only.
     */
    public boolean isExtensionEnable(String targetId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "isExtensionEnable db is not init");
            return false;
        }

        // An empty id, a missing database or a missing menu row all give false.
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }

        boolean menuEnable = false;
        boolean inputEnable = false;
        String sql = "SELECT t_public_service_menu.menu_enable, \n" +
            "t_public_service_menu.input_enable \n" +
            "FROM t_public_service_menu\n" +
            "WHERE t_public_service_menu.uid = ? ";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                                      .rawQuery(sql, new String[]{targetId});
        if (cursor.moveToFirst()) {
            menuEnable = cursor.getInt(0) == 1;
            inputEnable = cursor.getInt(1) == 1;
        }
        cursor.close();
        // True when either flag is 1; for menu_enable=0 and input_enable=1 the result is true.
        return menuEnable || inputEnable;
    }

    /**
     * 根据关键字搜索应用
     */
    public void searchApp(final String keyword, final SimpleResultCallback<List<SearchAppInfo>> callback) {
        // The query runs on the work thread; with a null callback nothing is queried.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchAppInfo> list = searchAppFromDb(keyword);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * 从本地数据库搜索应用
     */
    private List<SearchAppInfo> searchAppFromDb(String keyword) {
        List<SearchAppInfo> list = new ArrayList<>();

        // The keyword is escaped before it goes into the LIKE patterns below.
        keyword = EscapeUtil.escapeChar(keyword);

        // Only rows with state 0 are searched, ordered by type and then by oldest create_dt.
        String selection = "SELECT uid, name, portrait_url, home_page_url FROM t_public_service " +
            "WHERE state = 0 AND (name LIKE ? OR name_pinyin_initial LIKE ? OR name_pinyin_full LIKE ?) " +
            "ORDER BY type, create_dt ASC";
        // For keyword "ab" the three patterns are "%ab%" on the name, "%ab%" on the initials and
        // "%$ab%" on the full pinyin, which matches only where a '$' directly precedes the keyword
        // in the stored full-pinyin string.
        StringBuilder sb = new StringBuilder();
        sb.append("%");
        sb.append(keyword);
        sb.append("%");
        String namePattern = sb.toString();
        sb = new StringBuilder();
        sb.append("%");
        sb.append(keyword);
        sb.append("%");
        String initialPattern = sb.toString();
        sb = new StringBuilder();
        sb.append("%$");
        sb.append(keyword);
        sb.append("%");
        String fullPattern = sb.toString();
        String selectionArgs[] = new String[]{namePattern, initialPattern, fullPattern};
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(selection,
                                                                                    selectionArgs);
        while (cursor.moveToNext()) {
            SearchAppInfo app = new SearchAppInfo();
            app.setTargetId(cursor.getString(0));
            String name = cursor.getString(1);
            app.setName(name);
            app.setPortraitUrl(cursor.getString(2));
            app.setHomePageUrl(cursor.getString(3));


            // The match range is taken on the display name only; a row matched only through pinyin
            // can give a null range and then carries no highlight.
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
            if (range != null) {
                app.setNameMatchStart(range.getStart());
                // One is added to the end so the stored end lies one past the range end.
                app.setNameMatchEnd(range.getEnd() + 1);
            }

            list.add(app);
        }
        cursor.close();
        return list;
    }

    /**
     * An empty or null id list gets an empty list at once on the calling thread; otherwise the
     * lookup runs on the work thread.
     */
    public void getPublicServiceInfoList(final List<String> targetIds,
                                         final Callback<List<PublicServiceInfo>> callback) {
        if (targetIds == null || targetIds.size() == 0) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<PublicServiceInfo>());
            }
            return;
        } else {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    List<PublicServiceInfo> list = getPublicServiceInfoList(targetIds);
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                }
            });
        }
    }

    /**
     * Reads the base columns for several uids in one query; the public overload guarantees the
     * list is not empty.
     */
    private List<PublicServiceInfo> getPublicServiceInfoList(final List<String> targetIds) {
        // 每个 id 对应一个绑定参数
        StringBuilder sb = new StringBuilder("(");
        // For three ids the clause is "(?,?,?)", and the ids are bound as arguments rather than
        // joined into the SQL.
        for (int i = 0; i < targetIds.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        sb.append(")");

        // The rows come back in database order, not in the order of targetIds, and ids with no row
        // are simply absent.
        String sql = "SELECT t_public_service.uid,\n" +
            "       t_public_service.name,\n" +
            "       t_public_service.portrait_url,\n" +
            "       t_public_service.description, \n" +
            "       t_public_service.home_page_url \n" +
            "FROM t_public_service\n" +
            "WHERE t_public_service.uid IN " + sb.toString();
        // targetIds.toArray supplies one argument for each placeholder built above.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
                                      .rawQuery(sql, targetIds.toArray(new String[0]));
        List<PublicServiceInfo> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            PublicServiceInfo info = new PublicServiceInfo();
            info.setId(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setPortraitUrl(cursor.getString(2));
            info.setDescription(cursor.getString(3));
            info.setHomePageUrl(cursor.getString(4));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * A disabled app loses both its conversation and its t_public_service row.
     */
    private void onAppDisabled(String targetId) {
        IMCenter.getInstance().removeConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, targetId,
                                                  null);
        deletePublicServiceInfo(targetId);
    }

    /**
     * Fetches the app again and saves it on the UI thread callback, unless the id was suppressed
     * in the meantime.
     */
    private void addApp(String targetId) {
        getPublicServiceInfo(targetId, new SimpleResultCallback<PublicServiceInfo>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceInfo data) {
                // The suppression check is repeated here because a disable or unsubscribe notice
                // can arrive while the fetch is running.
                if (!deletePublicService.contains(data.getId())) {
                    savePublicServiceInfo(data);
                }
            }
        });
    }

    /**
     * 从本地数据库删除应用信息
     */
    private void deletePublicServiceInfo(String targetId) {
        // Only the t_public_service row is deleted; a t_public_service_menu row for the same uid
        // stays.
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.delete("t_public_service", "uid = ?", new String[]{targetId});
    }
}
