/*
 * A process-wide singleton that needs a set order: init builds the network handler, loginSuccess
 * picks the user's database and restores a saved authorization, and auth fetches a fresh one. Most
 * methods forward a request to MomentNetHandler and, on success, update the per-user
 * MomentDbHandler, the SharedPreferences entries (authorization and cover per user id) or the
 * cached ConfigInfo before calling back. Incoming IM messages and unread counts are fanned out to
 * registered observers on the main thread through UiThreadExecutor, and the database is reopened
 * lazily by getDb after closeMomentDb.
 */
package io.rongcloud.moment.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rongcloud.moment.lib.db.MomentDbHandler;
import io.rongcloud.moment.lib.executor.BackgroundExecutor;
import io.rongcloud.moment.lib.executor.UiThreadExecutor;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.message.MomentsUpdateMessage;
import io.rongcloud.moment.lib.model.ConfigInfo;
import io.rongcloud.moment.lib.model.FeedBeansSection;
import io.rongcloud.moment.lib.model.internal.GsonBaseResult;
import io.rongcloud.moment.lib.model.rcmsg.CommentMessageData;
import io.rongcloud.moment.lib.model.rcmsg.PraiseMessageData;
import io.rongcloud.moment.lib.model.rcmsg.RcMessageData;
import io.rongcloud.moment.lib.model.repo.CommentIdRepo;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedIdRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.repo.TimeLineRepo;
import io.rongcloud.moment.lib.model.repo.UnreadCountRepo;
import io.rongcloud.moment.lib.model.req.AuthReq;
import io.rongcloud.moment.lib.model.req.PraiseReq;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.MomentNetHandler;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.lib.net.callback.ProgressCallback;
import io.rongcloud.moment.lib.utils.CookieUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 朋友圈核心类：持有网络与数据库处理器，提供动态、评论、点赞、封面与互动消息的接口。
 * 网络结果先写入本地数据库，再交给调用方的回调；评论或点赞变化后发布 Event.UpdateFeedEvent。
 */
public class RongMomentClient {
    private static final String TAG = RongMomentClient.class.getSimpleName();
    private static final String SP_NAME = "rc_moment";
    /**
     * These prefixes join a user id to form per-user keys in the rc_moment preferences file, e.g.
     * KEY_AUTH and user u1 give authorization_u1.
     */
    private static final String KEY_AUTH = "authorization_";
    private static final String KEY_COVER = "cover_";
    /**
     * Created eagerly when the class loads; every caller shares this one instance and its state.
     */
    private static final RongMomentClient INSTANCE = new RongMomentClient();

    /**
     * Holds the application context from init, so the singleton does not keep an activity alive.
     */
    private Context context;
    private MomentNetHandler netHandler;
    /**
     * Per-user database; set by loginSuccess, opened lazily by getDb and dropped by closeMomentDb.
     */
    private MomentDbHandler dbHandler;
    private String currentUserId;
    /**
     * volatile so a value written by a network callback is seen by upload threads that read it
     * through getConfigInfo.
     */
    private volatile ConfigInfo configInfo;
    /**
     * Copy-on-write so the main-thread loops can iterate while observers are added or removed from
     * other threads.
     */
    private final List<IUpdateMomentObserver> observers = new CopyOnWriteArrayList<>();

    private RongMomentClient() {
    }

    public static RongMomentClient getInstance() {
        return INSTANCE;
    }

    /**
     * @param endpoint 朋友圈服务地址
     */
    public void init(Context context, String appId, String appKey, String endpoint) {
        this.context = context.getApplicationContext();
        netHandler = new MomentNetHandler(endpoint, appKey);
        netHandler.setMomentServer(endpoint);
        RongLog.d(TAG, "init appId " + appId + ", endpoint " + endpoint);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Opens the signed-in user's database and installs a saved authorization, so requests work
     * before auth() has answered.
     */
    public void loginSuccess(String userId) {
        currentUserId = userId;
        // Cleared so the next upload fetches settings for this user instead of reusing the
        // previous user's token.
        configInfo = null;
        dbHandler = new MomentDbHandler(context, userId);
        // Empty default: when nothing was saved for this user, no authorization is installed and
        // auth() must supply one.
        String saved = getSp().getString(KEY_AUTH + userId, "");
        if (!TextUtils.isEmpty(saved)) {
            // The cookie here is the app's stored cookie passed through CookieUtil.cutCookie, not
            // one from the caller.
            netHandler.setAuth(saved, CookieUtil.cutCookie(CookieUtil.getCookie(context)), userId);
        }
    }

    /**
     * Blocking: signs in to the moment server with the host app's cookie. Falls back to the saved
     * authorization when the server gives none. Call it off the main thread.
     */
    public void auth(String cookie, String userId) {
        // Synchronous request; an empty or null result counts as failure.
        String authorization = netHandler.getAuthFromServerExecute(new AuthReq(cookie, userId));
        if (TextUtils.isEmpty(authorization)) {
            RongLog.e(TAG, "auth failed for " + userId + ", using the saved authorization");
            // If nothing was saved either, setAuth below receives the empty string.
            authorization = getSp().getString(KEY_AUTH + userId, "");
        } else {
            // Only a successful answer is saved, so a failed call never overwrites the last good
            // authorization.
            saveAuthorizationToLocal(userId, authorization);
        }
        netHandler.setAuth(authorization, cookie, userId);
    }

    public void saveAuthorizationToLocal(String userId, String authorization) {
        getSp().edit().putString(KEY_AUTH + userId, authorization).apply();
    }

    /**
     * Fetches the moment settings with the picture upload token and keeps them for uploads.
     */
    public void getVendorToken(final MomentCallback<ConfigInfo> callback) {
        netHandler.getMomentConfigurations(new MomentCallback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo result) {
                // Stored before the callback runs, so UploadTask threads waiting on their lock
                // find it through getConfigInfo once the first fetch finishes.
                configInfo = result;
                // callback may be null; the settings are still kept.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                RongLog.e(TAG, "getVendorToken: " + errorCode);
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * The settings from the last getVendorToken, or null before one succeeded.
     */
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public synchronized void closeMomentDb() {
        // Holds the same lock as getDb, so a lazy reopen cannot run in the middle of closing.
        // Afterwards currentUserId is null, getCurrentUserId falls back to the IM client's user
        // id, and the next getDb opens that user's database.
        MomentDbHandler.closeDb();
        dbHandler = null;
        currentUserId = null;
    }

    public String getCurrentUserId() {
        // The id from loginSuccess wins; an empty or null one falls back to the IM client's
        // signed-in user.
        return !TextUtils.isEmpty(currentUserId) ? currentUserId : RongIMClient.getInstance().getCurrentUserId();
    }

    public void addMomentUpdateObserver(IUpdateMomentObserver observer) {
        // The contains check keeps an observer from being registered twice and so called twice per
        // event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeMomentUpdateObserver(IUpdateMomentObserver observer) {
        observers.remove(observer);
    }

    /**
     * A moment update message tells observers someone posted; a comment or praise message is
     * stored and handed to observers as a CommentRepo or PraiseRepo.
     */
    public void onReceiveMessage(Message message, int left, boolean offline, int source) {
        // Runs on the caller's thread: the database write happens here, while observers are called
        // later on the main thread in registration order. Message types other than these two are
        // ignored, and left, offline and source are not used.
        MessageContent content = message.getContent();
        if (content instanceof MomentsUpdateMessage) {
            String sender = message.getSenderUserId();
            UiThreadExecutor.runTask(() -> {
                for (IUpdateMomentObserver observer : observers) {
                    observer.onMomentUpdate(sender);
                }
            });
        } else if (content instanceof MomentsCommentMessage) {
            RcMessageData data = ((MomentsCommentMessage) content).getMsgData();
            // May be null before anyone signed in; the comment or praise then still reaches
            // observers but is not stored.
            MomentDbHandler db = getDb();
            // Message data of any other type is dropped without notifying anyone.
            if (data instanceof CommentMessageData) {
                CommentMessageData commentData = (CommentMessageData) data;
                CommentRepo comment = new CommentRepo();
                comment.setCommentId(commentData.getCommentId());
                comment.setFeedId(commentData.getFeedId());
                comment.setUserId(commentData.getUserId());
                comment.setContent(commentData.getCommentContent());
                // A missing reply target is stored as an empty string rather than null.
                comment.setReplyToId(commentData.getReplyTo() == null ? "" : commentData.getReplyTo());
                comment.setCreateDt(commentData.getCreateDt());
                if (db != null) {
                    db.saveCommentsToDb(Collections.singletonList(comment));
                }
                UiThreadExecutor.runTask(() -> {
                    for (IUpdateMomentObserver observer : observers) {
                        observer.onCommendsUpdate(comment);
                    }
                });
            } else if (data instanceof PraiseMessageData) {
                PraiseMessageData praiseData = (PraiseMessageData) data;
                PraiseRepo praise = new PraiseRepo();
                praise.setLikeId(praiseData.getLikeId());
                praise.setFeedId(praiseData.getFeedId());
                praise.setUserId(praiseData.getUserId());
                praise.setCreateDt(praiseData.getCreateDt());
                if (db != null) {
                    db.savePraiseToDb(praise);
                }
                UiThreadExecutor.runTask(() -> {
                    for (IUpdateMomentObserver observer : observers) {
                        observer.onPraisesUpdate(praise);
                    }
                });
            }
        }
    }

    /**
     * Asks the server for the unread interaction count and tells the observers.
     */
    public void notifyUnReadMessage() {
        // A null result is ignored and a failure is only logged, so observers hear nothing in
        // either case.
        netHandler.getUnreadCount(new MomentCallback<UnreadCountRepo>() {
            @Override
            public void onSuccess(UnreadCountRepo result) {
                if (result != null) {
                    // Passes the server's user id and count, e.g. u2 and 3, on to every observer
                    // on the main thread.
                    notifyUnReadCount(result.getUserId(), result.getCount());
                }
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                RongLog.e(TAG, "notifyUnReadMessage: " + errorCode);
            }
        });
    }

    /**
     * The unread messages are read on the screen being opened; observers drop their unread hint.
     */
    public void clearUnReadMessage() {
        // Sends count 0 with the current user id through the same main-thread path as a server
        // count.
        notifyUnReadCount(getCurrentUserId(), 0);
    }

    private void notifyUnReadCount(String userId, int count) {
        UiThreadExecutor.runTask(() -> {
            for (IUpdateMomentObserver observer : observers) {
                observer.onUnReadMsgCountChanged(userId, count);
            }
        });
    }

    public void getUnreadCount(MomentCallback<UnreadCountRepo> callback) {
        netHandler.getUnreadCount(callback);
    }

    /**
     * The server marks the returned messages read.
     */
    public void getUnreadMessage(MomentCallback<List<HistoryMsgRepo>> callback) {
        netHandler.getUnreadMessage(callback);
    }

    /**
     * Up to count history messages older than messageId; an empty id gives the newest page.
     */
    public void getMomentMessage(int count, String messageId, MomentCallback<List<HistoryMsgRepo>> callback) {
        // The count goes to the server as text, e.g. 20 becomes "20".
        netHandler.getHistoryMessage(messageId, String.valueOf(count), callback);
    }

    public void deleteHistoryByMessageId(String messageId, MomentCallback<GsonBaseResult> callback) {
        // Wraps the single id in a one-element list, so this sends the same request as the batch
        // method.
        netHandler.deleteHistoryMessage(Collections.singletonList(messageId), callback);
    }

    public void deleteHistoryByMessageIds(List<String> messageIds, MomentCallback<GsonBaseResult> callback) {
        netHandler.deleteHistoryMessage(messageIds, callback);
    }

    public void clearHistoryMessage(MomentCallback<GsonBaseResult> callback) {
        netHandler.clearMessages(callback);
    }

    /**
     * The cover last loaded for this user, "" when none is known yet.
     */
    public String getCoverImageUrl(String userId) {
        // Reads the value getMomentCover or setMomentCover saved; it makes no request.
        return getSp().getString(KEY_COVER + userId, "");
    }

    public void getMomentCover(final String userId, final MomentCallback<String> callback) {
        netHandler.getCoverImage(userId, new MomentCallback<String>() {
            @Override
            public void onSuccess(String cover) {
                // Saved before the callback runs; callback has no null check here, so callers must
                // pass one.
                getSp().edit().putString(KEY_COVER + userId, cover).apply();
                callback.onSuccess(cover);
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void setMomentCover(String url, final MomentCallback<String> callback) {
        netHandler.setCoverImage(url, new MomentCallback<String>() {
            @Override
            public void onSuccess(String cover) {
                // Keyed by whoever is the current user when the answer arrives.
                getSp().edit().putString(KEY_COVER + getCurrentUserId(), cover).apply();
                callback.onSuccess(cover);
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Feeds of the public timeline cached in the database, offset and count counted in timeline rows.
     */
    public void getPublicFeedsFromDB(final int offset, final int count, final MomentCallback<List<FeedRepo>> callback) {
        // Runs on the background pool, so the callback is called on a pool thread, not the main
        // thread.
        BackgroundExecutor.execute(() -> {
            MomentDbHandler db = getDb();
            // No user and so no database yet: reported as UNKNOWN.
            if (db == null) {
                callback.onFail(MomentErrorCode.UNKNOWN);
                return;
            }
            try {
                callback.onSuccess(db.getFeedsFromDb(getCurrentUserId(), offset, count));
            } catch (Exception e) {
                RongLog.e(TAG, "getPublicFeedsFromDB: " + e);
                callback.onFail(MomentErrorCode.UNKNOWN);
            }
        });
    }

    /**
     * One page of the public timeline after fromFeedId ("" for the newest). A refresh replaces the
     * cached timeline, a later page is appended. Feeds whose update time is newer on the server
     * than in the database are fetched and stored; the page is then read back from the database.
     */
    public void getPublicFeedsFromServer(String fromFeedId, int size, final boolean isRefresh,
                                         final MomentCallback<FeedBeansSection> callback) {
        netHandler.getTimeLine(fromFeedId, size, new MomentCallback<TimeLineRepo>() {
            @Override
            public void onSuccess(TimeLineRepo timeLine) {
                final List<String> feedIds = timeLine.getFeedIds();
                final MomentDbHandler db = getDb();
                // Starts as every id of the page, so without a database the whole page is fetched
                // from the server.
                List<String> staleIds = new ArrayList<>(feedIds);
                if (db != null) {
                    String userId = getCurrentUserId();
                    if (isRefresh) {
                        // On refresh the old cached timeline is dropped before the new page is
                        // saved, so rows from an earlier list do not remain.
                        db.deleteTimeLineDb(userId);
                    }
                    db.saveTimeLineToDb(userId, timeLine);
                    // Emptied here and refilled with only the feeds that need fetching.
                    staleIds.clear();
                    List<FeedIdRepo> local = db.getUpdateTimeFromDb(feedIds);
                    List<FeedIdRepo> remote = timeLine.getFeeds();
                    // Pairs local.get(i) with remote.get(i), so it relies on both lists sharing
                    // order and on local being at least as long as remote. A local time of 0 or an
                    // older one marks the feed stale: local 100 against remote 120 refetches it,
                    // while 120 against 120 keeps the cached copy.
                    for (int i = 0; i < remote.size(); i++) {
                        long localDt = local.get(i).getUpdateDt();
                        if (localDt == 0 || localDt < remote.get(i).getUpdateDt()) {
                            staleIds.add(remote.get(i).getFeedId());
                        }
                    }
                    if (staleIds.isEmpty()) {
                        // Nothing is stale, so the page is answered from the database without a
                        // second request.
                        callback.onSuccess(new FeedBeansSection(db.getFeedsByIds(feedIds), timeLine.isEnd()));
                        return;
                    }
                }
                // Fetches only the stale ids, or the whole page when there is no database.
                netHandler.getFeeds(staleIds, new MomentCallback<List<FeedRepo>>() {
                    @Override
                    public void onSuccess(List<FeedRepo> feeds) {
                        // A null list is treated as empty.
                        List<FeedRepo> result = feeds == null ? new ArrayList<>() : feeds;
                        if (db != null) {
                            db.saveFeedsToDb(result);
                            // Rereads the whole page by id so fresh and already cached feeds come
                            // back together; without a database only the fetched feeds are
                            // returned.
                            result = db.getFeedsByIds(feedIds);
                        }
                        callback.onSuccess(new FeedBeansSection(result, timeLine.isEnd()));
                    }

                    @Override
                    public void onFail(MomentErrorCode errorCode) {
                        callback.onFail(errorCode);
                    }
                });
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void getFeed(String feedId, final MomentCallback<FeedRepo> callback) {
        netHandler.getFeed(feedId, new MomentCallback<FeedRepo>() {
            @Override
            public void onSuccess(FeedRepo feed) {
                // saveFeed skips a null feed or one without a status; the callback still receives
                // it.
                saveFeed(feed);
                callback.onSuccess(feed);
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void getFeedsByFeedIds(List<String> feedIds, MomentCallback<List<FeedRepo>> callback) {
        // LinkedHashSet drops duplicates while keeping first-seen order, e.g. [a, b, a] becomes
        // [a, b].
        netHandler.getFeeds(new ArrayList<>(new LinkedHashSet<>(feedIds)), callback);
    }

    public void publishFeed(FeedRepo feedRepo, MomentCallback<FeedIdRepo> callback) {
        netHandler.publishFeed(feedRepo, callback);
    }

    /**
     * On success the cached feed is marked deleted and a DeleteFeedEvent is posted.
     */
    public void deleteFeed(final String feedId, final MomentCallback<Boolean> callback) {
        netHandler.deleteFeed(feedId, new MomentCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The cache is updated first, then the caller is answered, then subscribers get
                // the event.
                MomentDbHandler db = getDb();
                if (db != null) {
                    db.deleteFeedFromDb(feedId);
                }
                callback.onSuccess(result);
                EventBus.getDefault().post(new Event.DeleteFeedEvent(feedId));
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void publishLike(final PraiseReq req, final MomentCallback<PraiseRepo> callback) {
        netHandler.publishLike(req, new MomentCallback<PraiseRepo>() {
            @Override
            public void onSuccess(PraiseRepo praise) {
                MomentDbHandler db = getDb();
                if (praise != null) {
                    // The server's praise may come without a feed id; the request's id is filled
                    // in so the stored praise belongs to its feed.
                    if (praise.getFeedId() == null) {
                        praise.setFeedId(req.getFeedId());
                    }
                    if (db != null) {
                        db.savePraiseToDb(praise);
                    }
                }
                callback.onSuccess(praise);
                // Runs even when praise is null, so after every successful like subscribers get
                // the reloaded feed, provided that reload succeeds.
                refreshFeed(req.getFeedId());
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void cancelLike(final String feedId, final String likeId, final MomentCallback<Boolean> callback) {
        // Only the feed id goes to the server; likeId is used just to remove the local praise row.
        netHandler.cancelLike(feedId, new MomentCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                MomentDbHandler db = getDb();
                if (db != null) {
                    db.deletePraiseFromDb(likeId);
                }
                callback.onSuccess(result);
                refreshFeed(feedId);
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * The comment object gets the server's comment id and time before the callback runs, so the
     * copy already shown in a list can be deleted later.
     */
    public void publishComment(final CommentRepo comment, final MomentCallback<CommentIdRepo> callback) {
        netHandler.publishComment(comment, new MomentCallback<CommentIdRepo>() {
            @Override
            public void onSuccess(CommentIdRepo result) {
                if (result != null) {
                    comment.setCommentId(result.getCommentId());
                    // The client's own createDt is kept when the server returns none.
                    if (result.getCreateDt() != null) {
                        comment.setCreateDt(result.getCreateDt());
                    }
                }
                MomentDbHandler db = getDb();
                if (db != null) {
                    // Saved after the ids are set, so the stored row carries the server's comment
                    // id.
                    db.saveCommentsToDb(Collections.singletonList(comment));
                }
                callback.onSuccess(result);
                refreshFeed(comment.getFeedId());
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void deleteComment(final String feedId, final String commentId, final MomentCallback<Boolean> callback) {
        netHandler.deleteComment(feedId, commentId, new MomentCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                MomentDbHandler db = getDb();
                if (db != null) {
                    // The local row is removed before the caller is told and the feed is reloaded.
                    db.deleteCommentFromDb(commentId);
                }
                callback.onSuccess(result);
                refreshFeed(feedId);
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Saves url into the moment cache directory under fileName.
     */
    public void downLoadFile(String url, String fileName, Map<String, String> params, MomentCallback callback,
                             ProgressCallback progressCallback) {
        netHandler.downLoadFile(url, fileName, params, callback, progressCallback);
    }

    /**
     * Posts the form params (a File value becomes the file part) to uploadUrl.
     */
    public void uploadFile(String uploadUrl, String filePath, Map<String, Object> params, MomentCallback<String> callback) {
        // The content type is fixed to image/jpeg and no progress callback is passed; filePath
        // comes before uploadUrl in the handler's argument order.
        netHandler.uploadFile(filePath, uploadUrl, params, "image/jpeg", callback, null);
    }

    /**
     * Loads the feed again after its comments or praises changed, stores it and posts it.
     */
    private void refreshFeed(String feedId) {
        // A failure is only logged; the stored feed and subscribers keep their old state.
        netHandler.getFeed(feedId, new MomentCallback<FeedRepo>() {
            @Override
            public void onSuccess(FeedRepo feed) {
                if (feed != null) {
                    saveFeed(feed);
                    EventBus.getDefault().post(new Event.UpdateFeedEvent(feed));
                }
            }

            @Override
            public void onFail(MomentErrorCode errorCode) {
                RongLog.e(TAG, "refreshFeed " + feedId + ": " + errorCode);
            }
        });
    }

    private void saveFeed(FeedRepo feed) {
        MomentDbHandler db = getDb();
        // Feeds without a status are not stored.
        if (db != null && feed != null && feed.getStatus() != null) {
            db.saveFeedsToDb(Collections.singletonList(feed));
        }
    }

    /**
     * The signed-in user's database, opened on first use; null before anyone signed in.
     */
    private synchronized MomentDbHandler getDb() {
        // Opens lazily with getCurrentUserId, so after closeMomentDb the IM client's signed-in
        // user is used. Returns null when init has not run or no user id exists.
        if (dbHandler == null && context != null && !TextUtils.isEmpty(getCurrentUserId())) {
            dbHandler = new MomentDbHandler(context, getCurrentUserId());
        }
        return dbHandler;
    }

    private SharedPreferences getSp() {
        // Needs init to have set context; the preferences are looked up by name on each call with
        // MODE_PRIVATE.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
