/*
 * Keeps per-conversation settings (pinned, do-not-disturb and background image) in step between
 * the server, the local t_conversation table and an in-memory map keyed by target id. Setters
 * first send a PUT through the dispatcher's HTTP helper and write the DB only when the server call
 * succeeds. Readers query the DB, either on the dispatcher's work handler or on the calling
 * thread. A full server fetch replaces the DB table and merges into the map. The map is built
 * lazily by isTop or by a server fetch, patched by setConversationTop, and cleared on logout or
 * inactivity. Observers are told when an incoming status message reports that settings changed.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalConversationInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton reached through getInstance. Every DB and HTTP call goes through the
 * inherited taskDispatcher, and most DB helpers log and return early when it has no DB helper. The
 * cache map, the version and the observer list are plain fields with no locking; only unInit is
 * synchronized.
 */
public class ConversationTask extends ITask {
    /**
     * 获取会话列表
     */
    private static final String CONVERSATION = "/conversation";

    /**
     * 会话置顶
     */
    private static final String CONVERSATION_TOP = "/conversation/top";

    /**
     * 会话背景设置
     */
    private static final String CONVERSATION_BACKGROUD = "/conversation/background";

    /**
     * 会话免打扰
     */
    private static final String CONVERSATION_NOT_DISTURB = "/conversation/notdisturb";

    /**
     * 会话配置信息缓存
     */
    private Map<String, ConversationInfo> conversationMap;

    /**
     * 会话配置信息在Db中的版本号
     */
    private long conversationStateVersion;

    /**
     * 会话配置信息缓存监听
     */
    private List<ConversationStateChangedObserver> observerList;

    @Override
    public int onSyncDataCount(UserType type) {
        return 0;
    }

    /**
     * Creates the observer list here, so observers added before this call are dropped by
     * addConversationStateChangedObserver's null check. The router registered below is what turns
     * a server push into a refetch and an observer broadcast.
     */
    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        this.context = context;
        this.observerList = new ArrayList<>();

        // The router sees every received IM message. For a batch, left counts the messages still
        // to come, so the refetch runs at most once per batch, on the final message, and only for
        // the Conversation_Setting_Updated command.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (message.getContent() instanceof UpdateStatusMessage) {
                    // Only the last message of a received batch (left == 0) triggers a refetch;
                    // earlier ones in the batch are consumed without action.
                    if (left == 0) {
                        if (((UpdateStatusMessage) message.getContent()).getCommandType() == UpdateStatusMessage.CommandType.Conversation_Setting_Updated) {
                            // 会话配置信息发生改变
                            getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                                @Override
                                public void onSuccessOnUiThread(List<ConversationInfo> conversationInfoList) {
                                    for (ConversationStateChangedObserver observer : observerList) {
                                        observer.onChanged(conversationInfoList);
                                    }
                                }
                            });
                        }
                    }
                    // Any UpdateStatusMessage is reported as handled, including ones that are not
                    // last in the batch or carry another command type. Returning false lets other
                    // routers look at non-status messages.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * With no DB helper this reports RceErrorCode.UNKNOWN through handleSyncResult and stops.
     * Otherwise it only loads the stored version and does not call handleSyncResult itself.
     */
    @Override
    public void onPrepareSyncData(UserType type, SyncDataResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getZeroMemberCompanySet db is not init");
            taskDispatcher.handleSyncResult(callback, this, 0L, RceErrorCode.UNKNOWN);
            return;
        }
        // getConversationInfo compares this value with -1 to decide between a server fetch and a
        // DB read.
        conversationStateVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.CONVERSATION);
    }

    /**
     * 使用静态内部类的方式创建单例
     */
    private ConversationTask() {
    }

    /**
     * Holder-class idiom: SingleTonHolder is initialised, and the instance built, on the first
     * call, and the JVM's class-initialisation guarantees make that a single instance.
     */
    public static ConversationTask getInstance() {
        return SingleTonHolder.sIns;
    }

    private static class SingleTonHolder {
        private static ConversationTask sIns = new ConversationTask();

    }

    /**
     * 保存和修改会话配置信息到DB
     *
     * @param conversationInfoList
     */
    private void updateConversationInfoToDB(List<ConversationInfo> conversationInfoList) {
        // Silently does nothing when the DB helper is missing, so a caller such as
        // syncConversationInfoToDB cannot tell the write was skipped.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "updateConversationInfoToDB db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        // The statement is compiled once and rebound per row. INSERT OR REPLACE overwrites any row
        // that collides on the table's unique key, so a repeated (cid, type) pair in the list
        // leaves the last one.
        SQLiteStatement insertStatement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, top, dnd, bg) "
                + " VALUES(?, ?, ?, ?, ?)");

        // Wrapping all inserts in one transaction commits the list as a unit, and SQLite writes it
        // much faster than committing each row.
        db.beginTransaction();
        for (ConversationInfo conversationInfo : conversationInfoList) {
            insertStatement.clearBindings();
            insertStatement.bindString(1, conversationInfo.getTargetId());
            insertStatement.bindLong(2, conversationInfo.getConversationType());
            long topLong = conversationInfo.isTop() ? 1 : 0;
            insertStatement.bindLong(3, topLong);
            long mute = conversationInfo.isMute() ? 1 : 0;
            insertStatement.bindLong(4, mute);
            // bindString does not accept null, so a missing background is stored as an empty
            // string.
            insertStatement.bindString(5, conversationInfo.getBackground() == null ? "" : conversationInfo.getBackground());
            insertStatement.executeInsert();
        }
        insertStatement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 清空Db中所有会话配置信息
     */
    private void clearConversationInfosFromDB() {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "clearConversationInfosFromDB db is not init");
            return;
        }
        // Runs in its own transaction, separate from the insert in updateConversationInfoToDB.
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();

        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement("DELETE FROM t_conversation");
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 同步Server的会话配置信息到DB，覆盖
     *
     * @param conversationInfoList
     */
    private void syncConversationInfoToDB(List<ConversationInfo> conversationInfoList) {
        // Order matters: the clear must come first so that rows no longer on the server disappear.
        // Each call commits separately, so a reader between them can see an empty table.
        clearConversationInfosFromDB();
        updateConversationInfoToDB(conversationInfoList);
    }

    /**
     * 从DB中获取指定会话的配置信息，没有则返回null
     */
    private ConversationInfo getConversationInfoFromDb(int conversationType, String targetId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getConversationInfoFromDb db is not init");
            return null;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // The int type is concatenated into the SQL while the cid is bound as an argument, so a
        // targetId containing quotes is still matched literally.
        Cursor cursor = db.rawQuery("SELECT * from t_conversation WHERE cid = ? and type = " + conversationType,
                new String[]{targetId});
        ConversationInfo conversationInfo = null;
        // Only the first matching row is read. A stored top or dnd value of 1 maps to true and any
        // other value to false.
        if (cursor.moveToFirst()) {
            conversationInfo = new ConversationInfo();
            conversationInfo.setTargetId(targetId);
            conversationInfo.setConversationType(conversationType);
            conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
            conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
        }
        cursor.close();
        return conversationInfo;
    }

    /**
     * 在工作线程中从DB获取所有会话配置列表
     */
    public void getConversationInfoListFromDb(final SimpleResultCallback<ArrayList<ConversationInfo>> callback) {
        // Runs the synchronous query on the work handler. The result is null when the DB is
        // missing, so the callback can receive null as well as an empty list.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ConversationInfo> conversationInfoList = getConversationInfoListFromDb();
                if (callback != null) {
                    callback.onSuccess(conversationInfoList);
                }
            }
        });
    }

    /**
     * 从DB中获取所有会话配置列表
     *
     * @return
     */
    public ArrayList<ConversationInfo> getConversationInfoListFromDb() {
        // Returns null rather than an empty list when the DB helper is missing. An empty table
        // gives an empty list.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getConversationInfoListFromDb db is not init");
            return null;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // Column lookups use getColumnIndex by name, so the selection order of SELECT * does not
        // matter.
        Cursor cursor = db.rawQuery("SELECT * from t_conversation", new String[]{});
        ArrayList<ConversationInfo> conversationList = new ArrayList<>();
        while (cursor.moveToNext()) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
            conversationInfo.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
            conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
            conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
            conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
            conversationList.add(conversationInfo);
        }

        cursor.close();
        return conversationList;
    }

    /**
     * 删除DB中指定会话配置信息
     *
     * @param conversationType
     * @param targetId
     */
    public void removeConversationInfoFromDb(final int conversationType, final String targetId) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "removeConversationInfoFromDb db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Deletes on the exact (type, cid) pair. It runs on the caller's thread and does not touch
        // conversationMap.
        SQLiteStatement statement = db.compileStatement("DELETE FROM t_conversation where type = ? and cid = ?");
        statement.bindLong(1, conversationType);
        statement.bindString(2, targetId);
        statement.executeUpdateDelete();
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 获取Server端的会话配置信息列表
     */
    public void getConversationInfoListFromServer(Long version, final Callback<List<ConversationInfo>> callback) {
        // When the DB helper is missing, this returns without invoking the callback, so a waiting
        // caller gets neither success nor failure.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "getConversationInfoListFromServer db is not init");
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        // An empty parameter map is sent, and the version argument is not read by this method.
        taskDispatcher.getHttpClientHelper().get(CONVERSATION,
                params,
                new HttpClientHelper.Callback<InternalConversationInfo>() {
                    @Override
                    public void onSuccess(final InternalConversationInfo internalConversationInfo) {
                        // A null body reaches the callback directly on the HTTP callback's thread,
                        // and cache and DB are left unchanged.
                        if (internalConversationInfo == null) {
                            callback.onSuccess(null);
                            return;
                        }

                        List<ConversationInfo> conversationInfoList = internalConversationInfo.getData();
                        // The cache merge comes before the DB overwrite, so the map has the new
                        // entries before the table is cleared and refilled.
                        syncConversationInfoToCache(conversationInfoList);
                        syncConversationInfoToDB(conversationInfoList);

                        if (callback != null) {
                            // Only the success result is moved to the UI thread; onFail is
                            // forwarded on whatever thread the HTTP helper calls back on.
                            ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(internalConversationInfo.getData());
                                }
                            });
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
     * 比较两个会话配置信息的属性是否完全一致
     *
     * @param srcData
     * @param dstData
     * @return
     */
    private boolean conversationDataIsSame(final ConversationInfo srcData, final ConversationInfo dstData) {
        // Background is not compared. srcData's target id must be non-null or the equals call
        // throws. Example: both pinned, both unmuted, same id "a" and type 1 gives true; a
        // difference in any of these four fields gives false.
        if (srcData == null || dstData == null) {
            return false;
        }

        if (srcData.isTop() != dstData.isTop()
                || srcData.isMute() != dstData.isMute()
                || !srcData.getTargetId().equals(dstData.getTargetId())
                || srcData.getConversationType() != dstData.getConversationType()) {
            return false;
        }

        return true;
    }

    /**
     * 从列表中获取指定会话的配置信息
     *
     * @param targetConversationInfoList
     * @return
     */
    private ConversationInfo getTargetData(final List<ConversationInfo> targetConversationInfoList, final String targetId) {
        // Linear scan that returns the first entry whose targetId equals the given one.
        // Conversation type is not considered, so the same id under two types returns whichever
        // comes first.
        if (targetConversationInfoList == null || targetConversationInfoList.size() <= 0 || targetId == null) {
            return null;
        }

        for (ConversationInfo cInfo : targetConversationInfoList) {
            if (cInfo.getTargetId() != null && cInfo.getTargetId().equals(targetId)) {
                return cInfo;
            }
        }
        return null;
    }

    /**
     * 判断列表中是否包含与指定会话targetId相同的配置信息
     */
    private boolean isContainTargetData(final List<ConversationInfo> targetConversationInfoList, final ConversationInfo conversationInfo) {
        // Same id-only match as getTargetData, reduced to a boolean. A null list, an empty list, a
        // null info or a null id all give false.
        if (targetConversationInfoList == null || targetConversationInfoList.size() <= 0 || conversationInfo == null || conversationInfo.getTargetId() == null) {
            return false;
        }

        for (ConversationInfo cInfo : targetConversationInfoList) {
            if (cInfo.getTargetId() != null && cInfo.getTargetId().equals(conversationInfo.getTargetId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 把会话配置信息属性值恢复为默认值
     *
     * @param conversationInfo
     */
    private void setConversationDataToInit(ConversationInfo conversationInfo) {
        // Each field is written only when it differs from its default of false, false and "". A
        // null background is left null rather than turned into "".
        if (conversationInfo.isMute()) {
            conversationInfo.setMute(false);
        }
        if (conversationInfo.isTop()) {
            conversationInfo.setTop(false);
        }

        if (conversationInfo.getBackground() != null
                && !conversationInfo.getBackground().isEmpty()) {
            conversationInfo.setBackground("");
        }
    }

    /**
     * 如果本地没有会话配置信息版本号，则从Server端获取最新数据，并把数据同步到DB和更新到本地，
     * 否则直接从DB中获取会话配置信息
     *
     * @param conversationType
     * @param targetId
     * @param callback
     */
    public void getConversationInfo(final Conversation.ConversationType conversationType,
                                    final String targetId,
                                    final SimpleResultCallback<ConversationInfo> callback) {
        // With no dispatcher, the call returns and the callback is never invoked.
        if (taskDispatcher == null) return;
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Reads the version loaded in onPrepareSyncData. At -1, the server list is fetched
                // and stored first, then the single row is read from the refreshed DB.
                if (conversationStateVersion == -1) {
                    getConversationInfoListFromServer(conversationStateVersion, new SimpleResultCallback<List<ConversationInfo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<ConversationInfo> data) {
                            // This DB read runs inside onSuccessOnUiThread, so the query executes
                            // on whatever thread that callback uses. It yields null when the
                            // server list had no entry for this type and id.
                            ConversationInfo conversationInfo = getConversationInfoFromDb(conversationType.getValue(), targetId);
                            callback.onSuccess(conversationInfo);
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            callback.onFailOnUiThread(errorCode);
                        }
                    });
                } else {
                    // With any other version the answer comes straight from the DB, on the work
                    // handler. An absent row gives null through onSuccess.
                    ConversationInfo conversationInfo = getConversationInfoFromDb(conversationType.getValue(), targetId);
                    callback.onSuccess(conversationInfo);
                }
            }
        });
    }

    /**
     * 对会话进行置顶操作
     *
     * @param conversationType
     * @param targetId
     * @param topEnable
     * @param callback
     */
    public void setConversationTop(final Conversation.ConversationType conversationType,
                                   final String targetId,
                                   final boolean topEnable,
                                   final BooleanResultCallback callback) {

        // Fails fast before any request, since a null id could neither be sent nor stored.
        if (targetId == null) {
            throw new IllegalArgumentException("targetId : " + targetId);
        }

        // The server expects 1 or 0 for top rather than a boolean, and the type is sent as its
        // integer value.
        Map params = new HashMap();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        params.put("top", topEnable ? 1 : 0);

        taskDispatcher.getHttpClientHelper().put(CONVERSATION_TOP,
                params,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo data) {
                        // Both the DB top column and the in-memory cache are updated here. A newly
                        // pinned entry carries no mute or background data.
                        insertOrUpdateTopState(conversationType.getValue(), targetId, topEnable ? 1 : 0);
                        // The cache is patched only if it has already been built. Pinning an id
                        // not yet in the map adds a minimal entry with top set and no mute or
                        // background.
                        if (conversationMap != null && topEnable && !conversationMap.containsKey(targetId)) {
                            ConversationInfo conversationInfo = new ConversationInfo();
                            conversationInfo.setTargetId(targetId);
                            conversationInfo.setConversationType(conversationType.getValue());
                            conversationInfo.setTop(topEnable);
                            conversationMap.put(targetId, conversationInfo);

                        } else if (conversationMap != null && topEnable) {
                            // Pinning an id that is already cached flips only its top flag,
                            // leaving its other fields.
                            conversationMap.get(targetId).setTop(true);
                        } else if (conversationMap != null && !topEnable && conversationMap.containsKey(targetId)) {
                            // Unpinning drops the whole cache entry instead of clearing top; isTop
                            // then finds no entry and answers false.
                            conversationMap.remove(targetId);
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
     * 插入或更新会话置顶状态
     *
     * @param conversationType
     * @param targetId
     * @param top
     */
    private void insertOrUpdateTopState(int conversationType, String targetId, int top) {
        // Logs and returns without writing when there is no DB helper, though the caller still
        // reports success.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "insertOrUpdateTopState db is not init");
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // The existence check and the write share one transaction, so the select-then-update or
        // insert decision is committed together.
        Cursor cursor = db.rawQuery("select * from t_conversation where type = " + conversationType + " and cid = ?", new String[]{targetId});
        // An existing row gets only its top column changed, which keeps its dnd and bg values.
        if (cursor.moveToFirst()) {
            SQLiteStatement statement = db.compileStatement(
                    "update t_conversation set top = ? where type = ? and cid = ?");
            statement.bindLong(1, top);
            statement.bindLong(2, conversationType);
            statement.bindString(3, targetId);
            statement.executeUpdateDelete();
            statement.close();
        } else {
            // A new row gets only cid, type and top. Example: pinning cid "a", type 1 with no row
            // inserts (a, 1, 1), and dnd and bg take the table's column defaults.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, top)  VALUES(?, ?, ?)");
            statement.bindString(1, targetId);
            statement.bindLong(2, conversationType);
            statement.bindLong(3, top);
            statement.executeInsert();
            statement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 给会话设置背景图片
     *
     * @param conversationType
     * @param targetId
     * @param filePath
     * @param callback
     */
    public void setConversationBackground(final Conversation.ConversationType conversationType,
                                          final String targetId,
                                          final String filePath,
                                          final BooleanResultCallback callback) {
        // 先上传图片
        ThemeTask.getInstance().uploadFile(new File(filePath), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(final String url) {
                RongLog.d(TAG, "uploaded : " + url);
                // Runs after ThemeTask's upload succeeds. The server stores the uploaded file's
                // URL, not the local path, and filePath must be non-null or new File throws before
                // any upload.
                Map params = new HashMap();
                params.put("conversation_type", conversationType.getValue());
                params.put("target_id", targetId);
                params.put("background_url", url);
                // callback is used here and below without a null check, so callers must pass one.
                taskDispatcher.getHttpClientHelper().put(CONVERSATION_BACKGROUD,
                        params,
                        new HttpClientHelper.Callback<GsonBaseInfo>() {
                            @Override
                            public void onSuccess(GsonBaseInfo data) {
                                // Only the DB bg column is written; conversationMap is left as is.
                                insertOrUpdateBackground(conversationType.getValue(), targetId, url);
                                callback.onSuccess(true);
                            }

                            @Override
                            public void onFail(RceErrorCode errorCode) {
                                callback.onFail(errorCode);
                            }
                        });
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                // An upload failure ends the flow before any PUT is sent, so server and DB stay
                // unchanged.
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 插入或更新会话背景图
     *
     * @param conversationType
     * @param targetId
     * @param url
     */
    private void insertOrUpdateBackground(int conversationType, String targetId, String url) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "insertOrUpdateBackground db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Same check-then-update or insert pattern as insertOrUpdateTopState, applied to the bg
        // column. Existing top and dnd values survive.
        Cursor cursor = db.rawQuery("select * from t_conversation where type = " + conversationType + " and cid = ?", new String[]{targetId});
        if (cursor.moveToFirst()) {
            SQLiteStatement statement = db.compileStatement(
                    "update t_conversation set bg = ? where type = ? and cid = ?");
            statement.bindString(1, url);
            statement.bindLong(2, conversationType);
            statement.bindString(3, targetId);
            statement.executeUpdateDelete();
            statement.close();
        } else {
            // A new row gets only cid, type and bg, so top and dnd come from column defaults.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, bg)  VALUES(?, ?, ?)");
            statement.bindString(1, targetId);
            statement.bindLong(2, conversationType);
            statement.bindString(3, url);
            statement.executeInsert();
            statement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 设置会话免打扰
     *
     * @param conversationType
     * @param targetId
     * @param isMute
     * @param callback
     */
    public void setConversationMuteStatus(final Conversation.ConversationType conversationType,
                                          final String targetId,
                                          final boolean isMute,
                                          final BooleanResultCallback callback) {
        // targetId is not null-checked here, unlike setConversationTop. isMute is sent as 1 or 0
        // under not_disturb.
        Map params = new HashMap();
        params.put("conversation_type", conversationType.getValue());
        params.put("target_id", targetId);
        params.put("not_disturb", isMute ? 1 : 0);
        taskDispatcher.getHttpClientHelper().put(CONVERSATION_NOT_DISTURB,
                params,
                new HttpClientHelper.Callback<GsonBaseInfo>() {
                    @Override
                    public void onSuccess(GsonBaseInfo data) {
                        // Only the DB dnd column changes. The cache keeps its old mute value,
                        // which isTop never reads.
                        insertOrUpdateDisturbState(conversationType.getValue(), targetId, isMute ? 1 : 0);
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
     * 插入或更新会话免打扰状态
     *
     * @param conversationType
     * @param targetId
     * @param dnd
     */
    private void insertOrUpdateDisturbState(int conversationType, String targetId, int dnd) {
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "insertOrUpdateDisturbState db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Same transactional check-then-update or insert pattern as the top and background
        // helpers.
        Cursor cursor = db.rawQuery("select * from t_conversation where type = " + conversationType + " and cid = ?", new String[]{targetId});
        if (cursor.moveToFirst()) {
            SQLiteStatement statement = db.compileStatement(
                    "update t_conversation set dnd = ? where type = ? and cid = ?");
            statement.bindLong(1, dnd);
            statement.bindLong(2, conversationType);
            statement.bindString(3, targetId);
            statement.executeUpdateDelete();
            statement.close();
        } else {
            // A new row gets only cid, type and dnd, so top and bg come from column defaults.
            SQLiteStatement statement = db.compileStatement("INSERT OR REPLACE INTO t_conversation (cid, type, dnd)  VALUES(?, ?, ?)");
            statement.bindString(1, targetId);
            statement.bindLong(2, conversationType);
            statement.bindLong(3, dnd);
            statement.executeInsert();
            statement.close();
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 添加会话配置信息监听
     *
     * @param observer
     */
    public void addConversationStateChangedObserver(ConversationStateChangedObserver observer) {
        // Before onInit creates the list, observers are silently ignored rather than queued.
        if (observerList != null) {
            observerList.add(observer);
        }
    }

    /**
     * 移除会话配置信息监听
     *
     * @param observer
     */
    public void removeConversationStateChangedObserver(ConversationStateChangedObserver observer) {
        // Removal uses the list's equals-based remove, so only the first matching registration
        // goes.
        if (observerList == null) {
            return;
        }
        observerList.remove(observer);
    }

    /**
     * 同步会话配置信息到缓存
     *
     * @param conversationInfoList
     */
    private void syncConversationInfoToCache(List<ConversationInfo> conversationInfoList) {
        // Creates the map on first use so a server fetch can fill it even if isTop never ran.
        if (conversationMap == null) {
            conversationMap = new HashMap<>();
        }

        // This merges rather than replaces: entries absent from the server list stay in the map,
        // while syncConversationInfoToDB removes them from the table.
        if (conversationInfoList != null) {
            for (int i = 0; i < conversationInfoList.size(); i++) {
                conversationMap.put(conversationInfoList.get(i).getTargetId(), conversationInfoList.get(i));
            }
        }
    }

    /**
     * 判断会话是否已经置顶
     *
     * @param targetId
     * @param conversationType
     * @param calback
     */
    public void isTop(final String targetId, final Conversation.ConversationType conversationType, final SimpleResultCallback<Boolean> calback) {
        // Posts the synchronous isTop overload to the work handler, so the first call's DB load
        // runs off the caller's thread.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean isTop = isTop(targetId, conversationType);
                if (calback != null) {
                    calback.onSuccess(isTop);
                }
            }
        });
    }

    /**
     * 判断会话是否已经置顶
     *
     * @param targetId
     * @param conversationType
     * @return
     */
    public boolean isTop(String targetId, Conversation.ConversationType conversationType) {
        // With no DB helper, the answer is false and the cache stays unbuilt.
        if (taskDispatcher.getDbHelper() == null) {
            RongLog.e(TAG, "isTop db is not init");
            return false;
        }

        //方法执行初始创建容器
        if (conversationMap == null) {
            // The map is filled from the DB only when it is null. Later calls rely on server
            // fetches and setConversationTop to keep it current, and unInit sets it back to null
            // to force a reload.
            conversationMap = new HashMap<>();

            SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * from t_conversation", null);
            while (cursor.moveToNext()) {
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetId(cursor.getString(cursor.getColumnIndex("cid")));
                conversationInfo.setConversationType(cursor.getInt(cursor.getColumnIndex("type")));
                conversationInfo.setTop(cursor.getInt(cursor.getColumnIndex("top")) == 1);
                conversationInfo.setMute(cursor.getInt(cursor.getColumnIndex("dnd")) == 1);
                conversationInfo.setBackground(cursor.getString(cursor.getColumnIndex("bg")));
                // Keyed by cid alone, so when two rows share a cid with different types, the row
                // read last holds the slot.
                conversationMap.put(cursor.getString(cursor.getColumnIndex("cid")), conversationInfo);
            }

            cursor.close();
        }

        // Each entry is scanned instead of calling get, so that the type can be compared too.
        // Example: entry "g1" pinned with type 1 and a query for "g1" whose type value is 3 gives
        // false. targetId must be non-null or equals throws.
        for (HashMap.Entry<String, ConversationInfo> entry : conversationMap.entrySet()) {
            if (entry.getValue().isTop() && targetId.equals(entry.getKey()) && conversationType.getValue() == entry.getValue().getConversationType()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onInactive() {
        // The cache is dropped before the base class handles inactivity, so the next isTop reloads
        // from the DB.
        unInit();
        super.onInactive();
    }

    @Override
    protected void onLogout() {
        // Same reset on logout, so one account's pinned state is not served from memory after the
        // switch.
        unInit();
        super.onLogout();
    }

    /**
     * Synchronized, but the other readers and writers of conversationMap are not. Nulling the
     * field, not just clearing it, is what makes isTop rebuild from the DB.
     */
    private synchronized void unInit() {
        if (conversationMap != null) {
            conversationMap.clear();
            conversationMap = null;
        }
    }

    /**
     * Receives the full list from a server refetch triggered by a status message; registered
     * through addConversationStateChangedObserver.
     */
    public static interface ConversationStateChangedObserver extends ITaskObserver {
        public void onChanged(List<ConversationInfo> list);
    }
}
