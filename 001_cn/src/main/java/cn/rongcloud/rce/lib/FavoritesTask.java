/*
 * Keeps a local SQLite table of favorites, t_favorites, in step with a server. Create and delete
 * requests go through the dispatcher's HTTP helper, and on success the result is mirrored into the
 * table. Reads, paging and search run on the dispatcher's work handler against the table alone. A
 * sync pass posts the stored favorites version, then saves the returned list and stores the new
 * version. UpdateStatusMessage pushes arriving through the IM router either fetch and save
 * favorites by id or delete them locally. onInit must run first, because every method goes through
 * taskDispatcher, which onInit hands to the base class.
 */
package cn.rongcloud.rce.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.FavoritesContentInfo;
import cn.rongcloud.rce.lib.model.FavoritesInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavoritesListInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single shared instance, reached through getInstance, whose network methods report back through
 * callbacks and whose database reads are posted to the work handler.
 */
public class FavoritesTask extends ITask {
    /**
     * Paths relative to the HTTP helper's base. The single-delete path takes the favorite uid
     * through String.format. The batch-delete path equals the single-create path but goes out as a
     * DELETE with an ids parameter map instead of a POST body.
     */
    private static final String FAVORITES_CREATE_SINGLE = "/fav";
    private static final String FAVORITES_DELETE_SINGLE = "/fav/%s";
    private static final String FAVORITES_CREATE_BATCH = "/fav/batch";
    private static final String FAVORITES_DELETE_BATCH = "/fav";
    private static final String FAVORITES_GET_ALL = "/fav/all";
    /**
     * Posted to by addFavoriteListByUidList with a body of the form {"ids":[...]}. It answers with
     * the full favorite records for those ids.
     */
    private static final String FAVORITES_GET_BY_UID = "/fav/ids";
    private static final String FAVORITES_SEARCH = "/fav/search";

    /**
     * 单例
     */
    private static class SingleTonHolder {
        /**
         * The nested holder class is initialised only when getInstance first reads sIns, so the
         * instance is built lazily and exactly once, with the JVM's class-init locking making that
         * thread-safe.
         */
        private static FavoritesTask sIns = new FavoritesTask();
    }

    /**
     * 获取单例
     *
     * @return 获取FavoritesTask的单例。
     */
    public static FavoritesTask getInstance() {
        return SingleTonHolder.sIns;
    }


    /**
     * 新建收藏时的对应的来源类型
     */
    public enum FavoritesSourceType {
        /**
         * Each constant pairs an integer code with a string name. setValue maps a code back to its
         * constant.
         */
        SOURCE_TYPE_PRIVATE(0, "private"),
        SOURCE_TYPE_GROUP(1, "group"),
        SOURCE_TYPE_MOMENT(2, "moment"),
        SOURCE_TYPE_PUBLIC_SERVICE(3, "app_public_service");

        /**
         * Both initialisers are always overwritten by the constructor, so these defaults never
         * show through on a constant.
         */
        private int value = 1;
        private String name = "";

        FavoritesSourceType(int index, String name) {
            this.value = index;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * A lookup, not a setter: it scans values() for a matching code. An unknown code, for
         * example 9, falls back to SOURCE_TYPE_PRIVATE instead of returning null.
         */
        public static FavoritesSourceType setValue(int value) {
            FavoritesSourceType[] arry = FavoritesSourceType.values();
            for (FavoritesSourceType stateType : arry) {
                if (value == stateType.getValue()) {
                    return stateType;
                }
            }
            return FavoritesSourceType.SOURCE_TYPE_PRIVATE;
        }
    }

    /**
     * 收藏时的对应的消息类型
     * (参数对应IM 的Message.objectName)
     */
    public enum FavoritesMessageType {
        /**
         * The string of each constant is the message object name it stands for. setValue and
         * isDefined below match on that string, not on the integer code.
         */
        MESSAGE_TYPE_TEXT(0, "RC:TxtMsg"),
        MESSAGE_TYPE_VOICE(1, "RC:VcMsg"),
        MESSAGE_TYPE_LOCATION(2, "RC:LBSMsg"),
        MESSAGE_TYPE_IMAGE(3, "RC:ImgMsg"),
        MESSAGE_TYPE_SIGHT(4, "RC:SightMsg"),   // 短视频
        MESSAGE_TYPE_FILE(5, "RC:FileMsg"),   // 文件收藏
        MESSAGE_TYPE_RICH_CONTENT(6, "RC:ImgTextMsg"),  //图文消息，图片和文字混排
        MESSAGE_TYPE_HQ_VOICE(6, "RC:HQVCMsg"),       //高清语音消息
        MESSAGE_TYPE_GIF_IMAGE(7, "RC:GIFMsg");

        /**
         * As in the source-type enum, the constructor always replaces these defaults.
         */
        private int value = 1;
        private String name = "";

        FavoritesMessageType(int index, String name) {
            this.value = index;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Looks a constant up by its object-name string. Any name that matches none, such as an
         * unlisted message type, falls back to MESSAGE_TYPE_TEXT. A null name throws
         * NullPointerException, since equals is called on it.
         */
        public static FavoritesMessageType setValue(String name) {
            FavoritesMessageType[] arry = FavoritesMessageType.values();
            for (FavoritesMessageType stateType : arry) {
                if (name.equals(stateType.getName())) {
                    return stateType;
                }
            }
            return FavoritesMessageType.MESSAGE_TYPE_TEXT;
        }

        /**
         * Uses the same scan as setValue but answers false instead of falling back. This lets a
         * caller tell a real text message from a name that setValue would only have defaulted to
         * text.
         */
        public static boolean isDefined(String name) {
            FavoritesMessageType[] arry = FavoritesMessageType.values();
            for (FavoritesMessageType stateType : arry) {
                if (name.equals(stateType.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    private Context context;

    /**
     * Private so that all callers share the holder's instance.
     */
    private FavoritesTask() {
    }

    /**
     * 任务初始化
     *
     * @param context
     */
    protected void onInit(Context context, TaskDispatcher dispatcher) {
        // The base class receives the dispatcher here. Every later HTTP, database and work-handler
        // call reads it from taskDispatcher.
        super.onInit(context, dispatcher);
        this.context = context;
        // Registers a router for incoming IM messages. It returns true for every
        // UpdateStatusMessage, including command types other than Fav_Content, and false for all
        // other content.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (message.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage updateStatusMessage = (UpdateStatusMessage) message.getContent();
                    switch (updateStatusMessage.getCommandType()) {
                        case Fav_Content:
                            // ADD sends the pushed ids to the server and saves the full records
                            // that come back. DELETE only removes the rows locally, with no
                            // request sent. Any other operation type is ignored.
                            if (UpdateStatusMessage.OperationType.FAVORITES_ADD.equals(updateStatusMessage.getOperationType())) {
                                addFavoriteListByUidList(updateStatusMessage.getIdList());
                            } else if (UpdateStatusMessage.OperationType.FAVORITES_DELETE.equals(updateStatusMessage.getOperationType())) {
                                deleteFavoritesByUidFromDb(updateStatusMessage.getIdList());
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 增加单个收藏
     *
     * @param favoritesInfo
     * @param callback
     */
    public void addSingleFavorite(final FavoritesInfo favoritesInfo, final SimpleResultCallback<InternalFavoritesListInfo> callback) {
        // Builds the create body. scope, type and search_content sit at the top level, and sender,
        // source, target, content id, url and content are nested under fav_content. org.json drops
        // a key whose value is null, so null fields are left out of the body.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("scope", favoritesInfo.getScope());
            requestParams.put("type", favoritesInfo.getType());
            requestParams.put("search_content", favoritesInfo.getSearchContent());
            JSONObject favContentJSON = new JSONObject();
            favContentJSON.put("sender_id", favoritesInfo.getFavoritesContentInfo().getSenderId());
            favContentJSON.put("source_type", favoritesInfo.getFavoritesContentInfo().getSourceType());
            favContentJSON.put("target_id", favoritesInfo.getFavoritesContentInfo().getTargetId());
            favContentJSON.put("content_id", favoritesInfo.getFavoritesContentInfo().getContentId());
            favContentJSON.put("url", favoritesInfo.getFavoritesContentInfo().getUrl());
            favContentJSON.put("content", favoritesInfo.getFavoritesContentInfo().getContent());

            requestParams.put("fav_content", favContentJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response must hold at least one favorite. The first entry's uid and update date are
        // copied onto the caller's object. That object is written to the table before the callback
        // runs, so a read started from the callback already sees the new row.
        taskDispatcher.getHttpClientHelper().post(FAVORITES_CREATE_SINGLE, requestParams.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>() {
            @Override
            public void onSuccess(InternalFavoritesListInfo internalFavoritesListInfo) {
                favoritesInfo.setUid(internalFavoritesListInfo.getFavoritesList().get(0).getUid());
                favoritesInfo.setUpdateDate(internalFavoritesListInfo.getFavoritesList().get(0).getUpdateDate());
                List<FavoritesInfo> favoritesInfoList = new ArrayList<>();
                favoritesInfoList.add(favoritesInfo);
                saveFavoriteListToDb(favoritesInfoList);
                if (null != callback) {
                    callback.onSuccess(internalFavoritesListInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 删除单个收藏
     *
     * @param favUid   收藏记录的uid
     * @param callback
     */
    public void deleteSingleFavorite(final String favUid, final BooleanResultCallback callback) {
        String urlTemplate = FAVORITES_DELETE_SINGLE;
        // For example, a uid of "abc" turns the template "/fav/%s" into "/fav/abc".
        urlTemplate = String.format(urlTemplate, favUid);
        taskDispatcher.getHttpClientHelper().delete(urlTemplate, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (null != callback) {
                    // The uid is wrapped in a one-element list so the list-based local delete can
                    // be reused.
                    List<String> list = new ArrayList<>();
                    list.add(favUid);
                    deleteFavoritesByUidFromDb(list);
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * Fetches full records for the given favorite uids and writes them to the table. The push
     * router calls it when another device adds favorites. A null or empty list returns before any
     * request. Server failures are dropped, with no callback to report them.
     */
    public void addFavoriteListByUidList(final List<String> uidList) {
        if (null == uidList || 0 == uidList.size()) {
            return;
        }
        JSONObject requestParams = new JSONObject();
        JSONArray uidJSONArray = new JSONArray();
        try {
            // For example, ["u1","u2"] becomes the body {"ids":["u1","u2"]}.
            for (int i = 0; i < uidList.size(); i++) {
                uidJSONArray.put(uidList.get(i));
            }

            requestParams.put("ids", uidJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskDispatcher.getHttpClientHelper().post(FAVORITES_GET_BY_UID, requestParams.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>() {
            @Override
            public void onSuccess(InternalFavoritesListInfo internalFavoritesListInfo) {
                // saveFavoriteListToDb returns early on a null list, so a response without a list
                // writes nothing.
                saveFavoriteListToDb(internalFavoritesListInfo.getFavoritesList());
            }

            @Override
            public void onFail(RceErrorCode code) {

            }
        });
    }

    /**
     * 收藏多个
     *
     * @param favoritesInfoList
     * @param callback
     */
    public void addBatchFavorite(final List<FavoritesInfo> favoritesInfoList, final SimpleResultCallback<InternalFavoritesListInfo> callback) {
        if (null == favoritesInfoList || 0 == favoritesInfoList.size()) {
            return;
        }
        JSONObject requestParams = new JSONObject();
        JSONArray favoritesJSONArray = new JSONArray();
        try {
            for (int i = 0; i < favoritesInfoList.size(); i++) {
                FavoritesInfo favoritesInfo = favoritesInfoList.get(i);
                JSONObject favoritesJSONObject = new JSONObject();
                favoritesJSONObject.put("scope", favoritesInfo.getScope());
                favoritesJSONObject.put("type", favoritesInfo.getType());
                favoritesJSONObject.put("search_content", favoritesInfo.getSearchContent());
                JSONObject favContentJSON = new JSONObject();
                favContentJSON.put("sender_id", favoritesInfo.getFavoritesContentInfo().getSenderId());
                favContentJSON.put("source_type", favoritesInfo.getFavoritesContentInfo().getSourceType());
                favContentJSON.put("target_id", favoritesInfo.getFavoritesContentInfo().getTargetId());
                favContentJSON.put("content_id", favoritesInfo.getFavoritesContentInfo().getContentId());
                favContentJSON.put("url", favoritesInfo.getFavoritesContentInfo().getUrl());
                favContentJSON.put("content", favoritesInfo.getFavoritesContentInfo().getContent());

                favoritesJSONObject.put("fav_content", favContentJSON);

                favoritesJSONArray.put(favoritesJSONObject);
            }
            requestParams.put("fav_contents", favoritesJSONArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskDispatcher.getHttpClientHelper().post(FAVORITES_CREATE_BATCH, requestParams.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>() {
            @Override
            public void onSuccess(InternalFavoritesListInfo internalFavoritesListInfo) {
                // If the server list is null, nothing is saved and the callback is not called.
                List<FavoritesInfo> serverFavoritesList = internalFavoritesListInfo.getFavoritesList();
                if (null != serverFavoritesList) {
                    // The server reply is matched back to the caller's entries by content id,
                    // because new entries have no uid yet. Each server entry stamps its uid and
                    // update date onto every local entry with the same content id, in n×m
                    // comparisons.
                    for (int i = 0; i < serverFavoritesList.size(); i++) {
                        for (int j = 0; j < favoritesInfoList.size(); j++) {
                            if (serverFavoritesList.get(i).getContentId().equals(favoritesInfoList.get(j).getFavoritesContentInfo().getContentId())) {
                                favoritesInfoList.get(j).setUid(serverFavoritesList.get(i).getUid());
                                favoritesInfoList.get(j).setUpdateDate(serverFavoritesList.get(i).getUpdateDate());
                            }
                        }
                    }
                    List<FavoritesInfo> savedList = new ArrayList<>();
                    // Only entries that now have a uid are saved. For example, if A (content c1)
                    // and B (content c2) are sent and the server returns only c1, then A is stored
                    // and B is left out.
                    for (FavoritesInfo info : favoritesInfoList) {
                        if (null != info.getUid()) {
                            savedList.add(info);
                        }
                    }
                    saveFavoriteListToDb(savedList);
                    if (null != callback) {
                        callback.onSuccess(internalFavoritesListInfo);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 删除多个
     *
     * @param favUidArray
     * @param callback
     */
    public void deleteBatchFavorite(final List<String> favUidArray, final BooleanResultCallback callback) {
        // The uid list is handed to the HTTP helper as an "ids" entry in a parameter map. There is
        // no empty check, so an empty or null list is still sent.
        Map<String, Object> params = new HashMap<>();
        params.put("ids", favUidArray);
        taskDispatcher.getHttpClientHelper().delete(FAVORITES_DELETE_BATCH, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (null != callback) {
                    // The rows are removed from the table only after the server call succeeds, so
                    // a failed request leaves the local copy unchanged.
                    deleteFavoritesByUidFromDb(favUidArray);
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    @Override
    protected void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        super.onPrepareSyncData(userType, callback);
        // The version is read before the request and captured as final. The same pre-request value
        // is passed to handleSyncResult on both success and failure, while
        // syncDataFavoriteListFromServer stores the server's newer version itself.
        final long favoritesVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAVORITES);
        syncDataFavoriteListFromServer(favoritesVersion, new Callback<List<FavoritesInfo>>() {
            @Override
            public void onSuccess(List<FavoritesInfo> favoritesInfoList) {
                taskDispatcher.handleSyncResult(callback, FavoritesTask.this, favoritesVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode code) {
                taskDispatcher.handleSyncResult(callback, FavoritesTask.this, favoritesVersion, code);
            }
        });
    }

    /**
     * 获取收藏列表，按类型
     *
     * @param typeList
     * @param callback
     */
    public void getFavoriteListByType(final List<String> typeList, final SimpleResultCallback<List<FavoritesInfo>> callback) {
        // With an empty or null type list, an ARGUMENT_ERROR is delivered at once on the caller's
        // thread. Otherwise the query is posted to the work handler, and the callback runs on that
        // handler's thread.
        if (null == typeList || 0 == typeList.size()) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
                return;
            }
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // The query is skipped entirely when there is no callback to receive it.
                if (null != callback) {
                    List<FavoritesInfo> favoritesInfoList = getFavoriteListByTypeFromDb(typeList);
                    callback.onSuccess(favoritesInfoList);
                }
            }
        });
    }

    /**
     * 全文搜索
     *
     * @param typeList
     * @param callback
     */
    public void searchFavoriteByType(final String key, final List<String> typeList, final SimpleResultCallback<List<FavoritesInfo>> callback) {
        // Only an empty key is rejected here. Valid calls are posted to the work handler, and the
        // result is delivered on its thread.
        if (TextUtils.isEmpty(key)) {
            if (null != callback) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
                return;
            }
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    List<FavoritesInfo> favoritesInfoList = searchFavoriteFromDbByType(key, typeList);
                    callback.onSuccess(favoritesInfoList);
                }
            }
        });
    }

    /**
     * Returns the rows whose type is in typeList, newest update first. For example, the types
     * ["a","b"] produce "type IN (?,?)" with the bound arguments "a" and "b". Columns are looked
     * up by name, so the order of columns in the table does not matter.
     */
    private List<FavoritesInfo> getFavoriteListByTypeFromDb(List<String> typeList) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        String typeColumn = buildPlaceholders(typeList.size());
        String sql = "SELECT * FROM t_favorites WHERE t_favorites.type IN " + typeColumn;
        sql += " ORDER BY t_favorites.update_dt DESC";
        Cursor c = database.rawQuery(sql, typeList.toArray(new String[0]));
        List<FavoritesInfo> favoritesInfoList = new ArrayList<>();
        while (c.moveToNext()) {
            FavoritesInfo favoritesInfo = new FavoritesInfo();
            FavoritesContentInfo favoritesContentInfo = new FavoritesContentInfo();
            favoritesInfo.setUid(c.getString(c.getColumnIndex("uid")));
            favoritesContentInfo.setSenderId(c.getString(c.getColumnIndex("publish_id")));
            favoritesContentInfo.setTargetId(c.getString(c.getColumnIndex("target_id")));
            favoritesContentInfo.setContentId(c.getString(c.getColumnIndex("content_id")));
            favoritesContentInfo.setContent(c.getString(c.getColumnIndex("content")));
            favoritesContentInfo.setSourceType(c.getInt(c.getColumnIndex("source_type")));
            favoritesInfo.setFavoritesContentInfo(favoritesContentInfo);
            favoritesInfo.setSearchContent(c.getString(c.getColumnIndex("search_content")));
            favoritesInfo.setScope(c.getString(c.getColumnIndex("scope")));
            favoritesInfo.setType(c.getString(c.getColumnIndex("type")));
            favoritesInfo.setCreateDate(c.getLong(c.getColumnIndex("create_dt")));
            favoritesInfo.setUpdateDate(c.getLong(c.getColumnIndex("update_dt")));

            favoritesInfoList.add(favoritesInfo);
        }
        c.close();
        return favoritesInfoList;
    }

    /**
     * Matches the key against four things: the favorite's search_content, the sender's staff name,
     * the target group's name and the target public service's name. The results are combined with
     * UNION, so a favorite that matches in more than one way appears only once.
     */
    private List<FavoritesInfo> searchFavoriteFromDbByType(String key, List<String> typeList) {
        List<FavoritesInfo> favoritesInfoList = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return favoritesInfoList;
        }
        // The key is escaped for SQLite before it is inserted into the SQL text. If nothing is
        // left after escaping, an empty list is returned without a query.
        key = DbHelper.sqliteEscape(key);
        if (TextUtils.isEmpty(key)) {
            return favoritesInfoList;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        String typeColumn = "AND t_favorites.type IN " + buildPlaceholders(typeList.size());
        // The four UNION branches each end with the same "type IN (...)" clause, so the type
        // arguments are needed four times in order. With the types [x,y], typeArgs becomes
        // [x,y,x,y,x,y,x,y], using the index k*typeCount+i.
        int typeCount = typeList.size();
        String[] typeArgs = new String[typeCount * 4];
        for (int k = 0; k < 4; k++) {
            for (int i = 0; i < typeCount; i++) {
                typeArgs[k * typeCount + i] = typeList.get(i);
            }
        }
        // The "%?%" inside each LIKE is a text marker, not a bound parameter. Only the type
        // placeholders are bound, which is why the argument count is 4×typeCount. The single ORDER
        // BY at the end sorts the whole union.
        String sql = "SELECT t_favorites.uid, t_favorites.publish_id, t_favorites.target_id, " +
                "t_favorites.content_id, t_favorites.content, t_favorites.search_content, " +
                "t_favorites.scope, t_favorites.type, t_favorites.source_type, t_favorites.create_dt, t_favorites.update_dt \n" +
                " FROM t_favorites WHERE t_favorites.search_content LIKE '%?%' " + typeColumn + " UNION \n" +
                "SELECT t_favorites.uid, t_favorites.publish_id, t_favorites.target_id, " +
                "t_favorites.content_id, t_favorites.content, t_favorites.search_content, " +
                "t_favorites.scope, t_favorites.type, t_favorites.source_type, t_favorites.create_dt, t_favorites.update_dt \n" +
                " FROM t_favorites INNER JOIN t_staff ON t_staff.name LIKE '%?%' WHERE t_favorites.publish_id = t_staff.uid " + typeColumn + " UNION \n" +
                "SELECT t_favorites.uid, t_favorites.publish_id, t_favorites.target_id, " +
                "t_favorites.content_id, t_favorites.content, t_favorites.search_content, " +
                "t_favorites.scope, t_favorites.type, t_favorites.source_type, t_favorites.create_dt, t_favorites.update_dt \n" +
                " FROM t_favorites INNER JOIN t_group ON t_group.name LIKE '%?%' WHERE t_favorites.target_id = t_group.uid " + typeColumn + " UNION \n" +
                "SELECT t_favorites.uid, t_favorites.publish_id, t_favorites.target_id, " +
                "t_favorites.content_id, t_favorites.content, t_favorites.search_content, " +
                "t_favorites.scope, t_favorites.type, t_favorites.source_type, t_favorites.create_dt, t_favorites.update_dt \n" +
                " FROM t_favorites INNER JOIN t_public_service ON t_public_service.name LIKE '%?%' WHERE t_favorites.target_id = t_public_service.uid  " + typeColumn + " \n" +
                " ORDER BY t_favorites.update_dt DESC";
        // For example, a key of "ab" turns every "LIKE '%?%'" into "LIKE '%ab%'".
        sql = sql.replace("%?%", "%" + key + "%");
        Cursor c = database.rawQuery(sql, typeArgs);
        if (c.moveToFirst()){
            do {
                FavoritesInfo favoritesInfo = new FavoritesInfo();
                FavoritesContentInfo favoritesContentInfo = new FavoritesContentInfo();
                // Columns are read by position, so these indexes must follow the column order of
                // the SELECT lists above, from uid at 0 to update_dt at 10.
                favoritesInfo.setUid(c.getString(0));
                favoritesContentInfo.setSenderId(c.getString(1));
                favoritesContentInfo.setTargetId(c.getString(2));
                favoritesContentInfo.setContentId(c.getString(3));
                favoritesContentInfo.setContent(c.getString(4));
                favoritesInfo.setFavoritesContentInfo(favoritesContentInfo);
                favoritesInfo.setSearchContent(c.getString(5));
                favoritesInfo.setScope(c.getString(6));
                favoritesInfo.setType(c.getString(7));
                favoritesContentInfo.setSourceType(c.getInt(8));
                favoritesInfo.setCreateDate(c.getLong(9));
                favoritesInfo.setUpdateDate(c.getLong(10));

                favoritesInfoList.add(favoritesInfo);
            } while (c.moveToNext());
        }
        c.close();
        return favoritesInfoList;
    }

    /**
     * 服务端取得收藏列表
     *
     * @param favoritesVersion
     * @param callback
     */
    private void syncDataFavoriteListFromServer(long favoritesVersion, final Callback<List<FavoritesInfo>> callback) {
        // Sends {"version": v} with the locally stored favorites version, so the server can decide
        // what to return from that point on.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("version", favoritesVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskDispatcher.getHttpClientHelper().post(FAVORITES_GET_ALL, requestParams.toString(), new HttpClientHelper.Callback<InternalFavoritesListInfo>() {
            @Override
            public void onSuccess(InternalFavoritesListInfo internalFavoritesListInfo) {
                if (null != internalFavoritesListInfo) {
                    // The server's version is stored before its rows are written. The rows go in
                    // through insert-or-replace, so favorites missing from the response are not
                    // deleted here.
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FAVORITES, internalFavoritesListInfo.getVersion());
                    saveFavoriteListToDb(internalFavoritesListInfo.getFavoritesList());
                }
                if (null != callback) {
                    // A null response skips both the version update and the save, and the callback
                    // receives null.
                    callback.onSuccess(null != internalFavoritesListInfo ? internalFavoritesListInfo.getFavoritesList() : null);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (null != callback) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 分页加载
     *
     * @param limit
     * @param offset
     * @param callback
     */
    public void getFavoriteListByPage(final int limit, final int offset, final SimpleResultCallback<List<FavoritesInfo>> callback) {
        // Reads one page from the table on the work handler and delivers it on that thread. The
        // query runs even when the callback is null.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<FavoritesInfo> list = getFavoritesByPage(limit, offset);
                if (null != callback) {
                    callback.onSuccess(list);
                }

            }
        });
    }

    /**
     * 分页取得数据库中的收藏列表
     *
     * @param limit
     * @param offset
     * @return
     */
    private List<FavoritesInfo> getFavoritesByPage(int limit, int offset) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        // Newest first. For example, a limit of 20 with an offset of 40 returns the 41st to 60th
        // most recently updated favorites. In SQLite a negative LIMIT means no upper bound.
        String sql = "SELECT * FROM t_favorites ORDER BY update_dt DESC LIMIT ? OFFSET ?";
        String[] params = new String[]{String.valueOf(limit), String.valueOf(offset)};
        Cursor cursor = database.rawQuery(sql, params);
        List<FavoritesInfo> allFavoriteList = new ArrayList<>();
        while (cursor.moveToNext()) {
            FavoritesInfo favoritesInfo = new FavoritesInfo();
            FavoritesContentInfo favoritesContentInfo = new FavoritesContentInfo();
            favoritesInfo.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            favoritesContentInfo.setSenderId(cursor.getString(cursor.getColumnIndex("publish_id")));
            favoritesContentInfo.setTargetId(cursor.getString(cursor.getColumnIndex("target_id")));
            favoritesContentInfo.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
            favoritesContentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
            favoritesContentInfo.setSourceType(cursor.getInt(cursor.getColumnIndex("source_type")));
            favoritesInfo.setFavoritesContentInfo(favoritesContentInfo);
            favoritesInfo.setSearchContent(cursor.getString(cursor.getColumnIndex("search_content")));
            favoritesInfo.setScope(cursor.getString(cursor.getColumnIndex("scope")));
            favoritesInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
            favoritesInfo.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_dt")));
            favoritesInfo.setUpdateDate(cursor.getLong(cursor.getColumnIndex("update_dt")));

            allFavoriteList.add(favoritesInfo);
        }
        cursor.close();
        return allFavoriteList;
    }

    /**
     * 保存数据到本地数据库
     *
     * @param favoritesInfoList
     */
    private void saveFavoriteListToDb(List<FavoritesInfo> favoritesInfoList) {
        // Writes every entry with INSERT OR REPLACE, so an entry that clashes with a unique key of
        // t_favorites replaces the existing row. The url field is not one of the written columns.
        if (null == favoritesInfoList) {
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        // All rows go in under one transaction. If any bind or insert throws,
        // setTransactionSuccessful is never reached, and endTransaction in the outer finally rolls
        // the whole list back.
        database.beginTransaction();
        try {
            String sql = "INSERT OR REPLACE INTO t_favorites(uid, publish_id, target_id, content_id, content, search_content, scope, type, source_type, create_dt, update_dt) " +
                    "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                for (int i = 0; i < favoritesInfoList.size(); i++) {
                    FavoritesInfo favoritesInfo = favoritesInfoList.get(i);
                    // Bindings are cleared for each entry so that no value from the previous row
                    // can carry over.
                    statement.clearBindings();
                    statement.bindString(1, favoritesInfo.getUid());
                    statement.bindString(2, favoritesInfo.getFavoritesContentInfo().getSenderId());
                    statement.bindString(3, favoritesInfo.getFavoritesContentInfo().getTargetId());
                    statement.bindString(4, favoritesInfo.getFavoritesContentInfo().getContentId());
                    statement.bindString(5, favoritesInfo.getFavoritesContentInfo().getContent());
                    statement.bindString(6, favoritesInfo.getSearchContent());
                    statement.bindString(7, favoritesInfo.getScope());
                    statement.bindString(8, favoritesInfo.getType());
                    statement.bindLong(9, favoritesInfo.getFavoritesContentInfo().getSourceType());
                    statement.bindLong(10, favoritesInfo.getCreateDate());
                    statement.bindLong(11, favoritesInfo.getUpdateDate());
                    statement.executeInsert();
                }
            } finally {
                // The compiled statement is closed even if an insert throws, before the
                // transaction is ended.
                statement.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 异步更新 content 字段
     *
     * @param uid
     */
    public void updateContentAsync(final String uid, final String content) {
        // Posts the update to the work handler and returns at once, with no callback to report
        // completion.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                updateContent(uid, content);
            }
        });
    }

    private void updateContent(String uid, String content) {
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", content);

        // Replaces only the content column of the row with this uid. An unknown uid updates zero
        // rows.
        database.update("t_favorites", contentValues, "uid=?", new String[]{uid});
    }

    /**
     * 清理表中数据
     */
    public void clearFavoritesFromDb() {
        // Removes every favorite row inside one transaction. Nothing else is touched, including
        // the stored favorites version.
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        String sql = "DELETE FROM t_favorites";
        SQLiteStatement sqLiteStatement = database.compileStatement(sql);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 根据 uid 删除收藏内容
     *
     * @param uidList
     */
    private void deleteFavoritesByUidFromDb(List<String> uidList) {
        // A null or empty list returns before building SQL, which avoids the invalid clause "IN
        // ()".
        if (null == uidList || 0 == uidList.size()) {
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        // For example, ["u1","u2"] gives "DELETE FROM t_favorites WHERE uid IN (?,?)". The bind
        // indexes run from 1, matching i + 1 below. A duplicate uid simply matches the same row
        // twice.
        String uidColumn = buildPlaceholders(uidList.size());
        String sql = "DELETE FROM t_favorites WHERE uid IN " + uidColumn;

        database.beginTransaction();
        SQLiteStatement sqLiteStatement = database.compileStatement(sql);
        for (int i = 0; i < uidList.size(); i++) {
            sqLiteStatement.bindString(i + 1, uidList.get(i));
        }
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Builds a parenthesised list of count placeholders. For example, 3 gives "(?,?,?)" and 0
     * gives "()". The caller must bind exactly count arguments in the same order.
     */
    private static String buildPlaceholders(int count) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        builder.append(")");
        return builder.toString();
    }
}
