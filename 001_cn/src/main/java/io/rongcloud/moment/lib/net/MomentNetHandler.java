/*
 * Maps the moment feature's operations (settings, covers, timelines, feeds, likes, comments, file
 * transfer, authorization and messages) onto HTTP calls made through a single MomentNetClient.
 * Each public method builds a path, a query map or a JSON body, hands it to the client, and adapts
 * the client's Callback into the caller's MomentCallback. Most adapters skip the caller's callback
 * when it is null, and delete calls report plain true instead of the response body. The client's
 * base URL and authorization values are shared by every method here. setMomentServer, setAuth and
 * a successful getAuthFromServer all change those values on that one client.
 */
package io.rongcloud.moment.lib.net;

import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.ConfigInfo;
import io.rongcloud.moment.lib.model.CoverInfo;
import io.rongcloud.moment.lib.model.internal.GsonBaseResult;
import io.rongcloud.moment.lib.model.repo.AuthRepo;
import io.rongcloud.moment.lib.model.repo.CommentIdRepo;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedIdRepo;
import io.rongcloud.moment.lib.model.repo.FeedNewRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.HistoryMsgRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.repo.TimeLineRepo;
import io.rongcloud.moment.lib.model.repo.UnreadCountRepo;
import io.rongcloud.moment.lib.model.req.AuthReq;
import io.rongcloud.moment.lib.model.req.FeedIdArrReq;
import io.rongcloud.moment.lib.model.req.PraiseReq;
import io.rongcloud.moment.lib.model.req.PublishFeedReq;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.lib.net.callback.ProgressCallback;
import io.rongcloud.moment.lib.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentNetHandler {
    private String TAG = MomentNetHandler.class.getSimpleName();
    /**
     * Endpoint paths for the calls below; each %s is filled by String.format before sending, so
     * GET_COVER with type "a" becomes "/setting/a/cover". GET_FEED and DELETE_FEED share one
     * pattern and differ only in whether get or delete is called.
     */
    private static final String FEED_NEW = "/feed/new";
    private static final String AUTH = "/user/auth";
    private static final String GET_CONFIG_ALL = "/setting";
    private static final String GET_COVER = "/setting/%s/cover";
    private static final String SET_COVER = "/setting/cover";
    private static final String GET_TIME_LINE = "/timeline";
    private static final String GET_USER_TIME_LINE = "/timeline/%s";
    private static final String PUBLISH_FEED = "/feed";
    private static final String GET_FEED = "/feed/%s";
    private static final String DELETE_FEED = "/feed/%s";
    private static final String GET_FEEDS = "/feed/batch";
    private static final String PUBLISH_LIKE = "/like";
    private static final String CANCEL_LIKE = "/like/%s";
    private static final String PUBLISH_COMMENT = "/comment";
    private static final String DELETE_COMMENT = "/comment/%s/%s";
    private static final String GET_COMMENTS = "/comments/%s";
    private static final String UNREAD_COUNT = "/message/unread_count";
    private static final String UNREAD = "/message/unread";
    private static final String HISTORY = "/message/history";
    private static final String DELETE_HISTORY_MSG = "/message/batch";
    private static final String DELETE_ALL_HISTORY_MSG = "/message/all";

    /**
     * The only client this handler talks to; created once in the constructor and reconfigured in
     * place by the setters and by the auth call.
     */
    private MomentNetClient momentNetClient;

    /**
     * Base URL and app key go straight to the new client, so the handler can issue requests right
     * after construction.
     */
    public MomentNetHandler(String baseUrl, String momentAppKey) {
        momentNetClient = new MomentNetClient(baseUrl, momentAppKey);
    }

    /**
     * Replaces the base URL on the existing client instead of building a new one, so the auth
     * values already set are kept.
     */
    public void setMomentServer(String baseUrl) {
        momentNetClient.setMomentBaseUrl(baseUrl);
    }

    /**
     * Stores the authorization values on the shared client; getAuthFromServer writes the same slot
     * after a successful login.
     */
    public void setAuth(String authorization, String appCookie, String momentAppKey) {
        momentNetClient.setAuthValue(authorization, appCookie, momentAppKey);
    }

    /**
     * Forwards the settings result and any error unchanged. Unlike the other methods here, it does
     * not check resultCallback for null.
     */
    public void getMomentConfigurations(final MomentCallback<ConfigInfo> resultCallback) {
        MomentNetClient.Callback callback = new MomentNetClient.Callback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo result) {
                resultCallback.onSuccess(result);
            }

            @Override
            public void onFail(MomentErrorCode err) {
                resultCallback.onFail(err);
            }
        };
        momentNetClient.get(GET_CONFIG_ALL, callback);
    }

    /**
     * The type string is placed into the path, so type "a" requests "/setting/a/cover"; only the
     * cover string inside CoverInfo reaches the caller.
     */
    public void getCoverImage(String type, MomentCallback<String> resultCallback) {
        String path = String.format(GET_COVER, type);
        MomentNetClient.Callback<CoverInfo> callback = new MomentNetClient.Callback<CoverInfo>() {
            @Override
            public void onSuccess(CoverInfo result) {
                if (resultCallback != null) {
                    // A successful response with a null body fires neither onSuccess nor onFail,
                    // so the caller receives no callback in that case.
                    if (result != null) {
                        resultCallback.onSuccess(result.getCover());
                    }
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (resultCallback != null) {
                    resultCallback.onFail(err);
                }
            }
        };
        momentNetClient.get(path, callback);
    }

    public void setCoverImage(String url, MomentCallback<String> callback) {
        // The body is a one-key object such as {"cover":"u"} for url "u"; a JSONException is only
        // printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cover", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cover is set with a PUT, and the caller gets back the cover string from the server's
        // CoverInfo, not the url passed in.
        momentNetClient.put(SET_COVER, jsonObject.toString(), new MomentNetClient.Callback<CoverInfo>() {
            @Override
            public void onSuccess(CoverInfo result) {
                if (callback != null) {
                    // As in getCoverImage, a null result silences both callbacks.
                    if (result != null) {
                        callback.onSuccess(result.getCover());
                    }
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    public void getTimeLine(String from_feed_id, int size, MomentCallback<TimeLineRepo> resultCallback) {
        // Both values are written straight into the query text, so from_feed_id "f1" and size 20
        // give "/timeline?from_feed_id=f1&size=20"; a null id is written as the text "null".
        String params = String.format("?from_feed_id=%s&size=%s", from_feed_id, size);
        String path = GET_TIME_LINE + params;
        MomentNetClient.Callback<TimeLineRepo> callback = new MomentNetClient.Callback<TimeLineRepo>() {

            @Override
            public void onFail(MomentErrorCode err) {
                if (resultCallback != null) {
                    resultCallback.onFail(err);
                }
            }

            @Override
            public void onSuccess(TimeLineRepo result) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
        };
        momentNetClient.get(path, callback);
    }

    public void getUserTimeLine(String userId, String from_feed_id, int size,
                                MomentCallback<TimeLineRepo> resultCallback) {
        // The user id goes into the path before the query is appended, e.g. user "u1", feed "f1",
        // size 20 gives "/timeline/u1?from_feed_id=f1&size=20".
        String path = String.format(GET_USER_TIME_LINE, userId);
        String params = String.format("?from_feed_id=%s&size=%s", from_feed_id, size);
        path = path + params;
        MomentNetClient.Callback<TimeLineRepo> callback = new MomentNetClient.Callback<TimeLineRepo>() {
            @Override
            public void onFail(MomentErrorCode err) {
                if (resultCallback != null) {
                    resultCallback.onFail(err);
                }
            }
            @Override
            public void onSuccess(TimeLineRepo result) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
        };
        momentNetClient.get(path, callback);
    }

    public void publishFeed(FeedRepo feedRepo, MomentCallback<FeedIdRepo> resultCallback) {
        // A null feed returns without sending anything and without calling either callback.
        if (feedRepo == null) {
            return;
        }
        // Only type, content and org ids are copied from the FeedRepo into the request; any other
        // fields of feedRepo are not sent.
        PublishFeedReq publishFeedReq = new PublishFeedReq();
        publishFeedReq.setType(feedRepo.getFeedType());
        publishFeedReq.setContent(feedRepo.getContent());
        publishFeedReq.setOrgIds(feedRepo.getOrgIds());
        // Serialized with JsonUtil, unlike the cover, like and comment calls, which build their
        // JSON by hand with JSONObject.
        String json = JsonUtil.objectToString(publishFeedReq);
        MomentNetClient.Callback<FeedIdRepo> callback = new MomentNetClient.Callback<FeedIdRepo>() {
            @Override
            public void onSuccess(FeedIdRepo result) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
            @Override
            public void onFail(MomentErrorCode err) {
                if (resultCallback != null) {
                    resultCallback.onFail(err);
                }
            }
        };
        momentNetClient.post(PUBLISH_FEED, json, callback);
    }

    /**
     * Deletes by id in the path; any successful response is reported as true, and the
     * GsonBaseResult body is discarded.
     */
    public void deleteFeed(String feedId, final MomentCallback<Boolean> callback) {
        String path = String.format(DELETE_FEED, feedId);
        momentNetClient.delete(path, new MomentNetClient.Callback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Convenience overload that asks for comments and likes with 10000 as the size for each.
     */
    public void getFeed(String feedId, MomentCallback<FeedRepo> callback) {
        getFeed(feedId, true, 10000, true, 10000, callback);
    }

    /**
     * Fetches one feed with its comments and likes limited by the given sizes; the four options
     * are passed to the client as a string map rather than written into the path.
     */
    public void getFeed(String feedId, boolean with_comments, int comment_size, boolean with_likes,
            int like_size, MomentCallback<FeedRepo> callback) {
        String path = String.format(GET_FEED, feedId);
        Map<String, String> pathParams = new HashMap<>();
        // Booleans and ints become their String.valueOf text, e.g. true and 50 become "true" and
        // "50".
        pathParams.put("with_comments", String.valueOf(with_comments));
        pathParams.put("comment_size", String.valueOf(comment_size));
        pathParams.put("with_likes", String.valueOf(with_likes));
        pathParams.put("like_size", String.valueOf(like_size));

        momentNetClient.get(path, pathParams, new MomentNetClient.Callback<FeedRepo>() {
            @Override
            public void onSuccess(FeedRepo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Convenience overload with the same defaults as getFeed: comments and likes included, 10000
     * of each.
     */
    public void getFeeds(List<String> feedIds, MomentCallback<List<FeedRepo>> callback) {
        getFeeds(feedIds, true, 10000, true, 10000, callback);
    }

    /**
     * Batch fetch: the feed ids travel in the JSON body of a POST, while the inclusion options are
     * written into the query string.
     */
    public void getFeeds(List<String> feedIds, boolean with_comments, int comment_size, boolean with_likes,
            int like_size, MomentCallback<List<FeedRepo>> callback) {
        FeedIdArrReq req = new FeedIdArrReq();
        req.setFeedIdArr(feedIds);
        String json = JsonUtil.objectToString(req);
        StringBuffer sb = new StringBuffer(GET_FEEDS);
        // With the defaults this builds
        // "/feed/batch?with_comments=true&comment_size=10000&with_likes=true&like_size=10000".
        sb.append("?")
                .append("with_comments").append("=").append(with_comments)
                .append("&").append("comment_size").append("=").append(comment_size)
                .append("&").append("with_likes").append("=").append(with_likes)
                .append("&").append("like_size").append("=").append(like_size);
        String path = sb.toString();
        momentNetClient.post(path, json, new MomentNetClient.Callback<List<FeedRepo>>() {
            @Override
            public void onSuccess(List<FeedRepo> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Only the feed id is read from praiseReq, giving a body such as {"feed_id":"f1"}.
     */
    public void publishLike(PraiseReq praiseReq, MomentCallback<PraiseRepo> callback) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is printed and the request still goes out with whatever the object holds
        // at that point.
        try {
            jsonObject.put("feed_id", praiseReq.getFeedId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        momentNetClient.post(PUBLISH_LIKE, jsonObject.toString(), new MomentNetClient.Callback<PraiseRepo>() {
            @Override
            public void onSuccess(PraiseRepo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Comments
     */
    public void publishComment(CommentRepo commentRepo, MomentCallback<CommentIdRepo> callback) {
        // Sends feed_id, type, content and reply_to taken from the CommentRepo; other fields of
        // the repo are ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feed_id", commentRepo.getFeedId());
            jsonObject.put("type", commentRepo.getCommentType());
            jsonObject.put("content", commentRepo.getContent());
            // If put throws partway through, the keys already added stay in the body and the
            // request is still sent.
            jsonObject.put("reply_to", commentRepo.getReplyToId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        momentNetClient.post(PUBLISH_COMMENT, jsonObject.toString(), new MomentNetClient.Callback<CommentIdRepo>() {
            @Override
            public void onSuccess(CommentIdRepo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Both ids fill the path in order, e.g. feed "f1" and comment "c9" give "/comment/f1/c9";
     * success is reported as true.
     */
    public void deleteComment(String feedId, String commentId, final MomentCallback<Boolean> callback) {
        String path = String.format(DELETE_COMMENT, feedId, commentId);
        momentNetClient.delete(path, new MomentNetClient.Callback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Likes are removed by feed id alone ("/like/f1"), not by a like id; success is reported as
     * true.
     */
    public void cancelLike(String feedId, final MomentCallback<Boolean> callback) {
        String path = String.format(CANCEL_LIKE, feedId);
        momentNetClient.delete(path, new MomentNetClient.Callback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult result) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }
    /**
     * The numeric id is formatted with %s, so 42 gives "/comments/42".
     */
    public void getCommentsByFid(long feedId, MomentCallback<List<CommentRepo>> callback) {
        String path = String.format(GET_COMMENTS, feedId);
        momentNetClient.get(path, new MomentNetClient.Callback<List<CommentRepo>>() {
            @Override
            public void onSuccess(List<CommentRepo> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Uses the client's raw Callback type, so whatever object the download reports is passed
     * through untyped.
     */
    public void downLoadFile(String url, String filePath, Map<String, String> params,
            final MomentCallback callback, final ProgressCallback progressCallback) {
        momentNetClient.downloadFile(url, filePath, params, new MomentNetClient.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        }, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
            }
        });
    }

    /**
     * The target base URL is given per call, and the upload result arrives as a String that is
     * forwarded as-is.
     */
    public void uploadFile(String baseUrl, String filePath, Map<String, Object> params,
            String fieldName, final MomentCallback callback, final ProgressCallback progressCallback) {
        momentNetClient.uploadFile(baseUrl, filePath, params, fieldName, new MomentNetClient.Callback<String>() {
             @Override
                public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        }, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (progressCallback != null) {
                    progressCallback.onProgress(progress);
                }
            }
        });
    }

    /**
     * Fire-and-forget login: no callback reaches the caller, and both a failure and a null
     * AuthRepo are silently ignored.
     */
    public void getAuthFromServer(final AuthReq authReq) {
        String json = JsonUtil.objectToString(authReq);
        momentNetClient.post(AUTH, json, new MomentNetClient.Callback<AuthRepo>() {
            @Override
            public void onSuccess(AuthRepo authRepo) {
                if (authRepo != null) {
                    // On success the new authorization is stored in the shared client together
                    // with the request's cookie and user id, so it applies to the calls made after
                    // it.
                    momentNetClient.setAuthValue(authRepo.getAuthorization(), authReq.getCookie(),
                            authReq.getUserId());
                    // Also persisted through the RongMomentClient singleton, keyed by the user id.
                    RongMomentClient.getInstance().saveAuthorizationToLocal(authReq.getUserId(),
                            authRepo.getAuthorization());
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
            }
        });
    }

    /**
     * Blocking variant of getAuthFromServer: it returns the authorization token directly and does
     * not update the client or local storage.
     */
    public String getAuthFromServerExecute(final AuthReq req) {
        String json = JsonUtil.objectToString(req);
        // An empty AuthRepo instance is passed along with the path and body; the returned Object
        // is checked before use.
        Object object = momentNetClient.postExecute(AUTH, json, new AuthRepo());
        if (object != null && object instanceof AuthRepo) {
            AuthRepo authRepo = (AuthRepo) object;
            return authRepo.getAuthorization();
        }
        // An empty string stands for any failure, including a null or unexpected result.
        return "";
    }

    public void getFeedNew(String feed_id, final MomentCallback<FeedNewRepo> callback) {
        // The caller's feed id is sent as latest_feed_id; a null id is put into the map as null.
        Map<String, String> pathParams = new HashMap<>();
        pathParams.put("latest_feed_id", feed_id);
        MomentNetClient.Callback<FeedNewRepo> callBack = new MomentNetClient.Callback<FeedNewRepo>() {
            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }

            @Override
            public void onSuccess(FeedNewRepo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        };
        momentNetClient.get(FEED_NEW, pathParams, callBack);
    }

    public void getUnreadCount(MomentCallback<UnreadCountRepo> callback) {
        momentNetClient.get(UNREAD_COUNT, new MomentNetClient.Callback<UnreadCountRepo>() {
            @Override
            public void onSuccess(UnreadCountRepo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    public void getUnreadMessage(MomentCallback<List<HistoryMsgRepo>> callback) {
        momentNetClient.get(UNREAD, new MomentNetClient.Callback<List<HistoryMsgRepo>>() {
            @Override
            public void onSuccess(List<HistoryMsgRepo> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * from_message_id is left out when messageId is null or empty, so the first page is requested;
     * size is always included, even when it is null.
     */
    public void getHistoryMessage(String messageId, String size , MomentCallback<List<HistoryMsgRepo>> callback) {
        Map<String, String> pathParams = new HashMap<>();
        if (messageId != null && !messageId.isEmpty()) {
            pathParams.put("from_message_id", messageId);
        }
        pathParams.put("size", size);
        momentNetClient.get(HISTORY,pathParams, new MomentNetClient.Callback<List<HistoryMsgRepo>>() {
            @Override
            public void onSuccess(List<HistoryMsgRepo> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Sends the ids inside a body map {"ids": [...]} on a DELETE request, and passes the server's
     * full result back rather than a boolean.
     */
    public void deleteHistoryMessage(List<String> messageList,MomentCallback<GsonBaseResult> callback) {
        Map map = new HashMap(8);
        map.put("ids", messageList);
        momentNetClient.delete(DELETE_HISTORY_MSG, map, new MomentNetClient.Callback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }

    /**
     * Clears every history message in one DELETE and passes the server's full result back.
     */
    public void clearMessages(MomentCallback<GsonBaseResult> callback) {
        momentNetClient.delete(DELETE_ALL_HISTORY_MSG, new MomentNetClient.Callback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode err) {
                if (callback != null) {
                    callback.onFail(err);
                }
            }
        });
    }


}
