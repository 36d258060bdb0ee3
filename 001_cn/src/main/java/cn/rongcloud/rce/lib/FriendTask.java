/*
 * Keeps the friend list in t_friends and friend requests in t_friend_request, fills both from the
 * server, and answers friend checks and searches from the local tables. Login sync first runs
 * syncFriendsFromServer, which replaces t_friends, stamps the FRIEND version and asks UserTask for
 * the friends' staff info. Only after that succeeds does it start a refresh of the requests, and
 * it does not wait for that refresh. Accepting or sending a request triggers similar refreshes.
 * Searches join t_staff with t_depart and use LIKE patterns built with EscapeUtil and '/' as the
 * escape character.
 */
package cn.rongcloud.rce.lib;

import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.EscapeUtil;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友：好友列表与好友请求保存在 t_friends、t_friend_request 中，登录时从服务器同步
 */
public class FriendTask extends ITask {
    private static final String FRIEND_LIST = "/friends";
    private static final String FRIEND_REQUEST_LIST = "/friends/requests";
    private static final String FRIEND_REQUEST_ACCEPT = "/friends/requests/%s/accept";
    private static final String FRIEND_RELATIONSHIP = "/friends/relationship/%s";
    private static final String FRIEND_SEARCH_MOBILE = "/friends/search/mobile/%s";
    /**
     * Same path as FRIEND_REQUEST_LIST: a GET lists requests, and a POST with params sends one.
     */
    private static final String FRIEND_INVITE = "/friends/requests";

    private FriendTask() {
    }

    private static class SingleTonHolder {
        private static FriendTask sIns = new FriendTask();
    }

    public static FriendTask getInstance() {
        return SingleTonHolder.sIns;
    }

    @Override
    protected int onSyncDataCount(UserType userType) {
        // Friends count as a single unit in the sync progress.
        return 1;
    }

    @Override
    protected void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            // Without a database, the sync is reported with version 0 and the error code, and no
            // request is made.
            taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.RCE_DB_NOT_INIT);
            return;
        }
        // Read before the request, so the reported value is the previous version, not the
        // timestamp stored on success.
        final long version = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND);
        syncFriendsFromServer(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The request refresh is fire-and-forget. The sync result is reported at once, and
                // a failed request refresh does not change it.
                syncFriendRequestsFromServer(null);
                taskDispatcher.handleSyncResult(callback, FriendTask.this, version, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // When the friend list fails, the requests are not refreshed at all.
                taskDispatcher.handleSyncResult(callback, FriendTask.this, version, errorCode);
            }
        });
    }

    /**
     * 从服务器取全部好友，替换本地好友表，并补齐本地没有的用户信息
     */
    private void syncFriendsFromServer(final Callback<Boolean> callback) {
        taskDispatcher.getHttpClientHelper().get(FRIEND_LIST, new HttpClientHelper.Callback<List<FriendInfo>>() {
            @Override
            public void onSuccess(List<FriendInfo> friendInfos) {
                // The table is replaced with the server list, and the returned ids follow the
                // server's order.
                List<String> ids = saveFriendsToDb(friendInfos);
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND, System.currentTimeMillis());
                // The null callback means this lookup is started but not awaited.
                UserTask.getInstance().getStaffInfoList(ids, null);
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

    private List<String> saveFriendsToDb(List<FriendInfo> friendInfos) {
        List<String> ids = new ArrayList<>();
        // With no database, the id list is empty, so no staff info is requested.
        if (taskDispatcher.getDbHelper() == null) {
            return ids;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // Every row is deleted before inserting, so a null reply leaves the friend table empty.
        db.execSQL("DELETE FROM t_friends");
        SQLiteStatement statement = db.compileStatement(
                "INSERT OR REPLACE INTO t_friends (uid, create_dt, update_dt, is_both_friend) VALUES (?, ?, ?, ?)");
        if (friendInfos != null) {
            for (FriendInfo info : friendInfos) {
                statement.clearBindings();
                statement.bindString(1, info.getId());
                statement.bindLong(2, info.getCreateDt());
                statement.bindLong(3, info.getUpdateDt());
                // The flag is stored as 1 or 0, and isFriendUnidirectional looks for 0.
                statement.bindLong(4, info.isBothFriend() ? 1 : 0);
                statement.executeInsert();
                ids.add(info.getId());
            }
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        return ids;
    }

    private void syncFriendRequestsFromServer(final Callback<List<FriendRequestInfo>> callback) {
        taskDispatcher.getHttpClientHelper().get(FRIEND_REQUEST_LIST, new HttpClientHelper.Callback<List<FriendRequestInfo>>() {
            @Override
            public void onSuccess(List<FriendRequestInfo> requestInfos) {
                // Saves the reply and then reads the whole table back, so the callback gets every
                // stored request joined with staff names, not only the server reply.
                saveFriendRequestsToDb(requestInfos);
                if (callback != null) {
                    callback.onSuccess(getFriendRequestListFromDb());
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
     * 保存服务器返回的请求；已在本地标为已读的请求保持已读
     */
    private void saveFriendRequestsToDb(List<FriendRequestInfo> requestInfos) {
        // A null reply changes nothing. Rows are not deleted first, so stored requests missing
        // from the reply remain.
        if (taskDispatcher.getDbHelper() == null || requestInfos == null) {
            return;
        }
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = db.compileStatement(
                "INSERT OR REPLACE INTO t_friend_request (uid, requestId, content, state, read_state, create_dt, update_dt) VALUES "
                        + "(?, ?, ?, ?, COALESCE((SELECT read_state FROM t_friend_request WHERE requestId = ? AND update_dt = ?), ?), ?, ?)");
        for (FriendRequestInfo info : requestInfos) {
            statement.clearBindings();
            statement.bindString(1, info.getUid());
            statement.bindString(2, info.getRequestId());
            statement.bindString(3, info.getContent());
            statement.bindLong(4, info.getState().getValue());
            // Parameters 5 and 6 feed the subquery, 7 is its fallback read flag, and 8 and 9 are
            // the create and update times.
            statement.bindString(5, info.getRequestId());
            statement.bindLong(6, info.getUpdateDt());
            statement.bindLong(7, info.isRead() ? 1 : 0);
            statement.bindLong(8, info.getCreateDt());
            statement.bindLong(9, info.getUpdateDt());
            statement.executeInsert();
        }
        statement.close();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private List<FriendRequestInfo> getFriendRequestListFromDb() {
        List<FriendRequestInfo> list = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            return list;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT r.uid, r.requestId, r.content, r.state, r.read_state, r.create_dt, r.update_dt, s.name, s.portrait_url "
                        + "FROM t_friend_request r LEFT JOIN t_staff s ON r.uid = s.uid ORDER BY r.update_dt DESC", null);
        while (cursor.moveToNext()) {
            FriendRequestInfo info = new FriendRequestInfo();
            info.setUid(cursor.getString(0));
            info.setRequestId(cursor.getString(1));
            info.setContent(cursor.getString(2));
            info.setState(FriendStatus.valueOf(cursor.getInt(3)));
            // Only a stored value of exactly 1 counts as read.
            info.setRead(cursor.getInt(4) == 1);
            info.setCreateDt(cursor.getLong(5));
            info.setUpdateDt(cursor.getLong(6));
            info.setName(cursor.getString(7));
            info.setPortraitUrl(cursor.getString(8));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 好友请求列表：先从服务器刷新，失败时返回本地保存的列表
     */
    public void getFriendRequestList(final SimpleResultCallback<List<FriendRequestInfo>> callback) {
        syncFriendRequestsFromServer(new Callback<List<FriendRequestInfo>>() {
            @Override
            public void onSuccess(List<FriendRequestInfo> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RongLog.w(TAG, "getFriendRequestList from server failed: " + errorCode);
                // A server failure is logged and answered with the local list through onSuccess,
                // so this method never calls onFail.
                callback.onSuccess(getFriendRequestListFromDb());
            }
        });
    }

    /**
     * 未读的好友请求数
     */
    public int getFriendRequestUnreadCount() {
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null) {
            return 0;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT count(*) FROM t_friend_request WHERE read_state = 0 AND state = ?",
                new String[]{String.valueOf(FriendStatus.INVITED.getValue())});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * 把全部好友请求标为已读
     */
    public void clearFriendRequestUnreadCount(final BooleanResultCallback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (taskDispatcher.getDbHelper() == null) {
                    if (callback != null) {
                        callback.onFail(RceErrorCode.RCE_DB_NOT_INIT);
                    }
                    return;
                }
                // Marks every row as read, whatever its state.
                taskDispatcher.getDbHelper().getWritableDatabase().execSQL("UPDATE t_friend_request SET read_state = 1");
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * 同意好友请求，成功后刷新本地好友和请求
     */
    public void acceptRequest(String requestId, final BooleanResultCallback callback) {
        String url = String.format(FRIEND_REQUEST_ACCEPT, requestId);
        taskDispatcher.getHttpClientHelper().post(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                // Both refreshes are started without waiting, and success is reported at once, so
                // the local tables may still hold old data when the callback runs.
                syncFriendsFromServer(null);
                syncFriendRequestsFromServer(null);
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
     * 与该用户的好友关系，以及对方发来的待处理请求
     */
    public void getFriendRelationShip(String userId, final SimpleResultCallback<FriendRelationship> callback) {
        String url = String.format(FRIEND_RELATIONSHIP, userId);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<FriendRelationship>() {
            @Override
            public void onSuccess(FriendRelationship relationship) {
                // A null body is replaced by a new FriendRelationship, so the callback never
                // receives null.
                callback.onSuccess(relationship == null ? new FriendRelationship() : relationship);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 是否为好友（含单向）
     */
    public boolean isFriend(String userId) {
        // Any row for the user counts, including one-way friends.
        return countFriends("uid = ?", userId) > 0;
    }

    /**
     * 是否为单向好友：自己加了对方，对方还没有加自己
     */
    public boolean isFriendUnidirectional(String userId) {
        return countFriends("uid = ? AND is_both_friend = 0", userId) > 0;
    }

    private int countFriends(String where, String userId) {
        // An empty user id gives 0, so both friend checks return false without a query.
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null || TextUtils.isEmpty(userId)) {
            return 0;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT count(*) FROM t_friends WHERE " + where, new String[]{userId});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public List<String> getFriendIdList() {
        List<String> ids = new ArrayList<>();
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null) {
            return ids;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT uid FROM t_friends", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /**
     * 按姓名（含拼音）在好友中搜索
     */
    public void searchFriendsWithName(final String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Limited to staff whose uid is in t_friends. A limit of -1 means no LIMIT clause
                // is added.
                callback.onSuccess(searchStaffFromDb(
                        "s.uid IN (SELECT uid FROM t_friends) AND (s.name LIKE ? ESCAPE '/' OR s.name_pinyin_initial LIKE ? ESCAPE '/' OR s.name_pinyin_full LIKE ? ESCAPE '/')",
                        keyword, -1));
            }
        });
    }

    /**
     * 按别名（含拼音）在本地联系人中搜索，最多 limit 条
     */
    public void searchStaffFromDbByAlias(final String keyword, final long limit, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Searches every staff row in t_staff, not only friends.
                callback.onSuccess(searchStaffFromDb(
                        "(s.alias LIKE ? ESCAPE '/' OR s.alias_pinyin_initial LIKE ? ESCAPE '/' OR s.alias_pinyin_full LIKE ? ESCAPE '/')",
                        keyword, limit));
            }
        });
    }

    private List<SearchStaffInfo> searchStaffFromDb(String where, String keyword, long limit) {
        List<SearchStaffInfo> list = new ArrayList<>();
        // An empty keyword returns an empty list without a query.
        if (taskDispatcher.getDbHelper() == null || TextUtils.isEmpty(keyword)) {
            return list;
        }
        // The keyword is lower-cased before it is escaped for the LIKE patterns.
        String escaped = EscapeUtil.escapeChar(keyword.toLowerCase());
        String sql = "SELECT s.uid, s.name, s.alias, s.portrait_url, s.mobile, s.executive_level, d.name "
                + "FROM t_staff s LEFT JOIN t_depart d ON s.depart_id = d.uid WHERE " + where
                + " ORDER BY s.name_pinyin_full" + (limit > 0 ? " LIMIT " + limit : "");
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql,
                new String[]{"%" + escaped + "%", "%" + escaped + "%", "%$" + escaped + "%"});
        while (cursor.moveToNext()) {
            SearchStaffInfo info = new SearchStaffInfo();
            info.setId(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setAlias(cursor.getString(2));
            info.setPortraitUrl(cursor.getString(3));
            info.setPhoneNumber(cursor.getString(4));
            info.setExecutive(cursor.getInt(5) == 1);
            info.setDepartName(cursor.getString(6));
            // Match ranges use the original keyword. A null range leaves the match fields unset.
            // The stored end is one past the range's end.
            SearchUtils.Range nameRange = SearchUtils.rangeOfKeyword(info.getName(), keyword);
            if (nameRange != null) {
                info.setNameMatchStart(nameRange.getStart());
                info.setNameMatchEnd(nameRange.getEnd() + 1);
            }
            SearchUtils.Range aliasRange = SearchUtils.rangeOfKeyword(info.getAlias(), keyword);
            if (aliasRange != null) {
                info.setAliasMatchStart(aliasRange.getStart());
                info.setAliasMatchEnd(aliasRange.getEnd() + 1);
            }
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 按手机号在服务器上查找可加为好友的用户，没有时结果为 null
     */
    public void searchFriendsWithMobile(String mobile, final SimpleResultCallback<FriendInfo> callback) {
        String url = String.format(FRIEND_SEARCH_MOBILE, mobile);
        taskDispatcher.getHttpClientHelper().get(url, new HttpClientHelper.Callback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo friendInfo) {
                // The result is passed through unchanged, null included.
                callback.onSuccess(friendInfo);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * 文件传输助手的信息
     */
    public void getFileTransferHelperInfo(SimpleResultCallback<UserBasicInfo> callback) {
        // The robot id comes from the feature configuration, and the lookup is handed to UserTask.
        UserTask.getInstance().getRobotUserInfo(FeatureConfigManager.getInstance().getFileTransferRobotId(), callback);
    }

    /**
     * 发送好友请求；requestId 为对方发来的请求时，一并回应该请求
     */
    public void inviteFriend(String userId, String content, String requestId, final BooleanResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("content", content);
        params.put("request_id", requestId);
        taskDispatcher.getHttpClientHelper().post(FRIEND_INVITE, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo info) {
                // Only the requests are refreshed, not the friend list, and the callback fires
                // without waiting for that refresh.
                syncFriendRequestsFromServer(null);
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
}
