/*
 * Caches moments data in a local SQLite database: a timeline table mapping a publisher uid to feed
 * ids, a feed table, and per-feed comment and like tables. Writers wrap their rows in a
 * transaction, and saveFeedsToDb chains into the delete and save methods for comments and likes.
 * Readers page feed ids from t_timeline, load each feed row by id, then attach its comments and
 * likes. Every method goes through the static dbHelper, which the constructor sets and closeDb
 * clears, so a handler must be constructed again after closeDb before any other call.
 */
package io.rongcloud.moment.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedIdRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.repo.TimeLineRepo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * moment 数据库操作类，数据库的相关操作都在此类进行
 */
public class MomentDbHandler {
    private static final String TAG = MomentDbHandler.class.getSimpleName();
    /**
     * Static, so all instances share one helper; constructing another handler replaces the helper
     * for every instance already created.
     */
    private static DbHelper dbHelper;

    /**
     * @param context
     * @param dbName  数据库名
     */
    public MomentDbHandler(Context context, String dbName) {
        // The helper keeps the application context, not the context passed in.
        dbHelper = new DbHelper(context.getApplicationContext(), dbName);
    }

    /**
     * 关闭数据库
     */
    public static void closeDb() {
        if (dbHelper != null) {
            dbHelper.close();
            // Clearing the field makes repeated closeDb calls harmless, but later calls on any
            // handler then fail with a NullPointerException until a new handler is constructed.
            dbHelper = null;
        }
    }

    /**
     * 保存 timeline 到数据库
     *
     * @param publisherUid
     * @param timeLine     朋友圈 id list
     */
    public void saveTimeLineToDb(String publisherUid, TimeLineRepo timeLine) {
        // Rows are inserted, not replaced, so whether a repeated publisher/feed pair adds a second
        // row depends on the table's constraints; getFeedIdsFromDb reads them back ordered by _id.
        SQLiteDatabase writableDb = dbHelper.getWritableDatabase();
        writableDb.beginTransaction();
        try {
            for (String feedId : timeLine.getFeedIds()) {
                ContentValues values = new ContentValues();
                values.put("publisher_uid", publisherUid);
                values.put("feed_id", feedId);
                writableDb.insert("t_timeline", null, values);
            }
            // Reached only when every insert in the loop returned without throwing; otherwise the
            // whole batch rolls back and the error is only logged, not rethrown.
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            RongLog.e(TAG, "saveTimeLineToDb - " + e.getMessage());
        } finally {
            writableDb.endTransaction();
        }
    }

    /**
     * 保存好友的 moment 到数据库
     *
     * @param friendMoments 动态列表
     */
    public void saveFeedsToDb(List<FeedRepo> friendMoments) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            for (FeedRepo feedRepo : friendMoments) {
                // dirty data
                if (feedRepo.getStatus() != null && feedRepo.getStatus() == 2) continue;

                ContentValues values = new ContentValues();
                values.put("feed_id", feedRepo.getFeedId());

                // status 0 -update，1 -delete，2 -dirty
                if (feedRepo.getStatus() != null && feedRepo.getStatus() == 1) {
                    values.put("feed_status", feedRepo.getStatus());
                    writableDatabase.replace("t_feed", null, values);
                } else {
                    // A null status or type is left out, so the column takes its default instead
                    // of a null value.
                    if(feedRepo.getStatus() != null) {
                        values.put("feed_status", feedRepo.getStatus());
                    }
                    values.put("creator_id", feedRepo.getUserId());
                    if(feedRepo.getFeedType() != null) {
                        values.put("feed_type", feedRepo.getFeedType());
                    }
                    values.put("content", feedRepo.getContent());
                    values.put("create_dt", feedRepo.getCreateDt());
                    values.put("update_dt", feedRepo.getUpdateDt());
                    writableDatabase.replace("t_feed", null, values);
                }
            }
            // If any replace throws, no feed in this call is stored, yet the loop below still runs
            // against the unchanged tables.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            RongLog.e(TAG, "saveFeedIntoDb - " + e.getMessage());
        } finally {
            writableDatabase.endTransaction();
        }
        // Runs outside the transaction above; each delete and save below commits separately, so a
        // failure partway leaves earlier feeds refreshed and later ones not.
        for (FeedRepo feedRepo : friendMoments) {
            // if feed is only delete status, it won't have comments or likes
            if (feedRepo.getStatus() != null && feedRepo.getStatus() == 0) {
                // Old rows are cleared first so that comments or likes removed on the server
                // disappear locally. Example: a cached feed with 5 comments arrives with 3; the 5
                // are deleted and the 3 are stored.
                deleteCommentsFromDb(feedRepo.getFeedId());
                deletePraisesFromDb(feedRepo.getFeedId());

                List<CommentRepo> comments = feedRepo.getComments();
                if (comments != null && comments.size() > 0) {
                    for (CommentRepo comment : comments) {
                        // The feed id is copied into each comment because saveCommentsToDb skips
                        // any comment whose feed id is empty.
                        comment.setFeedId(feedRepo.getFeedId());
                    }
                    saveCommentsToDb(comments);
                }

                List<PraiseRepo> praises = feedRepo.getPraises();
                if (praises != null && praises.size() > 0) {
                    for (PraiseRepo praise : praises) {
                        praise.setFeedId(feedRepo.getFeedId());
                        // Each like is saved in its own transaction, unlike comments, which share
                        // one.
                        savePraiseToDb(praise);
                    }
                }
            }
        }
    }


    /**
     * 保存点赞信息到数据库
     *
     * @param praise
     */
    public void savePraiseToDb(PraiseRepo praise) {
        // A null like is ignored before the database is opened.
        if (praise == null) {
            return;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            ContentValues commentsValues = new ContentValues();
            commentsValues.put("feed_id", praise.getFeedId());
            commentsValues.put("user_id", praise.getUserId());
            commentsValues.put("like_id", praise.getLikeId());
            commentsValues.put("create_dt", praise.getCreateDt());
            // replace lets the same like, saved again, overwrite its earlier row when a unique key
            // matches.
            writableDatabase.replace("t_praise", null, commentsValues);
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            RongLog.e(TAG, "saveCommentsToDb - " + e.getMessage());
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 保存评论到数据库
     *
     * @param comments
     */
    public void saveCommentsToDb(List<CommentRepo> comments) {
        // Returns before opening the database when the list is null or empty.
        if (comments == null || comments.size() <= 0) {
            return;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            for (CommentRepo comment : comments) {
                // Comments with an empty feed id or empty text are dropped silently; the rest of
                // the batch is still written.
                if (TextUtils.isEmpty(comment.getFeedId())
                        || TextUtils.isEmpty(comment.getContent())) {
                    continue;
                }
                ContentValues commentsValues = new ContentValues();
                commentsValues.put("feed_id", comment.getFeedId());
                commentsValues.put("reply_from_id", comment.getUserId());
                commentsValues.put("reply_to_id", comment.getReplyToId());
                commentsValues.put("comment_id", comment.getCommentId());
                commentsValues.put("comment_content", comment.getContent());
                commentsValues.put("create_dt", comment.getCreateDt());
                writableDatabase.replace("t_comment", null, commentsValues);
            }
            // One commit for the batch: an exception on any comment, such as a null element, rolls
            // back every comment in this call and is only logged.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            RongLog.e(TAG, "saveCommentsToDb - " + e.getMessage());
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * 清空所有表数据
     */
    public void deleteTableData() {
        // All four tables are cleared in one transaction; if any statement throws, none of the
        // deletes are kept and the exception is swallowed without logging.
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        readableDb.beginTransaction();
        try {
            readableDb.execSQL("DELETE FROM t_timeline");
            readableDb.execSQL("DELETE FROM t_feed");
            readableDb.execSQL("DELETE FROM t_comment");
            readableDb.execSQL("DELETE FROM t_praise");
            readableDb.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            readableDb.endTransaction();
        }
    }

    /**
     * 根据 feedId 列表从数据库获取朋友圈消息列表
     *
     * @param feedIds
     * @return FeedRepo list
     */
    public List<FeedRepo> getFeedsByIds(List<String> feedIds) {
        List<FeedRepo> feedRepos = new ArrayList<>();
        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        String[] fields = new String[]{"feed_id", "creator_id", "feed_type", "feed_status", "content",
                "position", "create_dt", "update_dt", "mention_ids", "searchable", "visible_scope",
                "scope_ids", "org_ids"};
        // Feeds are looked up one query per id, so the result keeps the input order.
        for (String feedId : feedIds) {
            Cursor cursor = readableDb.query("t_feed", fields, "feed_id = ?", new String[]{
                    String.valueOf(feedId)}, null, null, null);
            // feed not cached yet: add a placeholder with zero timestamps
            if (cursor.getCount() == 0) {
                FeedRepo falseFeed = new FeedRepo();
                falseFeed.setFeedId(feedId);
                falseFeed.setCreateDt(0L);
                falseFeed.setUpdateDt(0L);
                feedRepos.add(falseFeed);
            }
            while (cursor.moveToNext()) {
                FeedRepo feedRepo = new FeedRepo();
                // Only seven of the queried columns are copied into the result; position,
                // mention_ids, searchable, visible_scope, scope_ids and org_ids are fetched but
                // not read.
                feedRepo.setFeedId(cursor.getString(cursor.getColumnIndexOrThrow("feed_id")));
                feedRepo.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("creator_id")));
                feedRepo.setFeedType(cursor.getInt(cursor.getColumnIndexOrThrow("feed_type")));
                feedRepo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("feed_status")));
                feedRepo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                feedRepo.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow("create_dt")));
                feedRepo.setUpdateDt(cursor.getLong(cursor.getColumnIndexOrThrow("update_dt")));
                feedRepos.add(feedRepo);
            }
            cursor.close();
        }

        // Comments and likes are attached in a second pass, placeholders included; a placeholder
        // gets whatever rows are stored under its id, usually none.
        for (FeedRepo feedRepo : feedRepos) {
            if (feedRepo == null) continue;
            // comment list of friend moments
            CopyOnWriteArrayList<CommentRepo> comments = getCommentsFromDb(feedRepo.getFeedId());
            feedRepo.setComments(comments);

            CopyOnWriteArrayList<PraiseRepo> praises = getPraisesFromDb(feedRepo.getFeedId());
            feedRepo.setLikes(praises);

        }
        return feedRepos;
    }

    /**
     * 从数据库获取目标用户朋友圈消息列表
     *
     * @param publisherUid
     * @return FeedRepo list
     */
    public List<FeedRepo> getFeedsFromDb(String publisherUid, int offset, int pageSize) {
        // The page of ids comes from the timeline table first; feed rows are then read one query
        // per id.
        List<String> midList = getFeedIdsFromDb(publisherUid, offset, pageSize);

        SQLiteDatabase readableDb = dbHelper.getReadableDatabase();
        String[] fields = new String[]{"feed_id", "creator_id", "feed_type", "feed_status", "content",
                "position", "create_dt", "update_dt", "mention_ids", "searchable", "visible_scope",
                "scope_ids", "org_ids"};
        List<FeedRepo> feedRepos = new ArrayList<>();
        for (String mid : midList) {
            Cursor cursor = readableDb.query("t_feed", fields, "feed_id = ?", new String[]{
                    mid}, null, null, null);
            // An id with no feed row adds nothing, unlike getFeedsByIds, so the result can be
            // shorter than pageSize. Rows marked deleted are returned with status 1.
            while (cursor.moveToNext()) {
                FeedRepo feedRepo = new FeedRepo();
                feedRepo.setFeedId(cursor.getString(cursor.getColumnIndexOrThrow("feed_id")));
                feedRepo.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("creator_id")));
                feedRepo.setFeedType(cursor.getInt(cursor.getColumnIndexOrThrow("feed_type")));
                feedRepo.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("feed_status")));
                feedRepo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                feedRepo.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow("create_dt")));
                feedRepo.setUpdateDt(cursor.getLong(cursor.getColumnIndexOrThrow("update_dt")));
                feedRepos.add(feedRepo);
            }
            cursor.close();
        }

        for (FeedRepo feedRepo : feedRepos) {
            // comment list of friend moments
            CopyOnWriteArrayList<CommentRepo> comments = getCommentsFromDb(feedRepo.getFeedId());
            feedRepo.setComments(comments);

            CopyOnWriteArrayList<PraiseRepo> praises = getPraisesFromDb(feedRepo.getFeedId());
            feedRepo.setLikes(praises);

        }
        return feedRepos;
    }

    /**
     * 从数据库获取评论列表
     *
     * @param feedId
     * @return
     */
    public CopyOnWriteArrayList<CommentRepo> getCommentsFromDb(String feedId) {
        // Loads one feed's comments sorted oldest first by create_dt, and returns an empty list
        // when there are none.
        String[] fields = new String[]{"feed_id", "reply_from_id", "reply_to_id", "comment_id",
                "comment_content", "comment_type", "create_dt"};

        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.query("t_comment", fields,
                "feed_id = ?", new String[]{
                        String.valueOf(feedId)}, null, null, "create_dt ASC");
        CopyOnWriteArrayList<CommentRepo> comments = new CopyOnWriteArrayList<>();
        while (cursor.moveToNext()) {
            CommentRepo comment = new CommentRepo();
            // The feed id is taken from the argument, not from the row, so each comment carries
            // the id the caller asked for.
            comment.setFeedId(feedId);
            comment.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("reply_from_id")));
            comment.setReplyToId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_id")));
            comment.setCommentId(cursor.getString(cursor.getColumnIndexOrThrow("comment_id")));
            comment.setContent(cursor.getString(cursor.getColumnIndexOrThrow("comment_content")));
            comment.setCommentType(cursor.getInt(cursor.getColumnIndexOrThrow("comment_type")));
            comment.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow("create_dt")));
            comments.add(comment);
        }
        cursor.close();
        return comments;
    }

    /**
     * 从数据库获取点赞列表
     *
     * @param feedId
     * @return
     */
    public CopyOnWriteArrayList<PraiseRepo> getPraisesFromDb(String feedId) {
        String[] fields = new String[]{"feed_id", "user_id", "like_id", "create_dt"};
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        // Unlike the comment query, the id is passed as is, without String.valueOf. Likes come
        // back oldest first.
        Cursor cursor = readableDatabase.query("t_praise", fields,
                "feed_id = ?", new String[]{feedId}, null, null, "create_dt ASC");
        CopyOnWriteArrayList<PraiseRepo> praises = new CopyOnWriteArrayList<>();
        while (cursor.moveToNext()) {
            PraiseRepo praise = new PraiseRepo();
            praise.setFeedId(feedId);
            praise.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
            praise.setLikeId(cursor.getString(cursor.getColumnIndexOrThrow("like_id")));
            praise.setCreateDt(cursor.getLong(cursor.getColumnIndexOrThrow("create_dt")));
            praises.add(praise);
        }
        cursor.close();
        return praises;
    }

    /**
     * 根据 feedId 从数据库获取相对应的 createDt
     *
     * @param feedIds
     * @return
     */
    public List<Long> getCreateTimeFromDb(List<Long> feedIds) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        String[] fields = new String[]{"create_dt"};
        List<Long> createDtList = new ArrayList<>();
        // Each Long id is compared as its decimal string against feed_id, and the result has one
        // entry per input id in the same order.
        for (Long feedId : feedIds) {
            Cursor cursor = readableDatabase.query("t_feed", fields,
                    "feed_id = ? ", new String[]{
                            String.valueOf(feedId)}, null, null, null);
            // Only the first matching row is read. Example: ids [5, 9] with only 5 cached at
            // create_dt 100 give [100, 0], so 0 stands for "not cached".
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                createDtList.add(cursor.getLong(cursor.getColumnIndexOrThrow("create_dt")));
            } else {
                createDtList.add(0l);
            }
            cursor.close();
        }
        return createDtList;
    }


    /**
     * 根据 feedId 从数据库获取相对应的 updateDt
     *
     * @param feedIds
     * @return
     */
    public List<FeedIdRepo> getUpdateTimeFromDb(List<String> feedIds) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        String[] fields = new String[]{"update_dt"};
        List<FeedIdRepo> feedIdList = new ArrayList<>();
        for (String feedId : feedIds) {
            Cursor cursor = readableDatabase.query("t_feed", fields,
                    "feed_id = ? ", new String[]{
                            String.valueOf(feedId)}, null, null, null);
            // Each id is paired with its stored update_dt, or with 0 when the feed is not cached,
            // so a caller can compare it with a newer time to decide what to fetch again.
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                Long dbUpdateDt = cursor.getLong(cursor.getColumnIndexOrThrow("update_dt"));
                feedIdList.add(new FeedIdRepo(feedId, dbUpdateDt));
            } else {
                feedIdList.add(new FeedIdRepo(feedId, 0l));
            }
            cursor.close();
        }
        return feedIdList;
    }


    /**
     * 删除本地 t_timeline 中的用户朋友圈
     *
     * @param ownUid
     */
    public void deleteTimeLineDb(String ownUid) {
        // 删除数据库中的朋友圈列表
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // When the table does not exist, nothing is deleted and no error is raised.
        if (dbHelper.tableIsExist("t_timeline", writableDatabase)) {
            // LIKE without wildcards matches the whole uid, but SQLite's LIKE ignores ASCII case
            // and treats % or _ in the uid as wildcards.
            writableDatabase.delete("t_timeline",
                    "publisher_uid LIKE ?", new String[]{ownUid});
        }

    }

    /**
     * 删除数据库中指定用户的某条动态
     *
     * @param feedId -moment id
     */
    public void deleteFeedFromDb(String feedId) {
        // Deletion is soft for the feed itself: the row stays with feed_status 1, while its
        // comments and likes are removed outright.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (dbHelper.tableIsExist("t_feed", writableDatabase)) {
            // 标记动态信息已删除
            ContentValues values = new ContentValues();
            values.put("feed_status", 1);
            writableDatabase.update("t_feed",
                    values, "feed_id LIKE ?", new String[]{String.valueOf(feedId)});

            // The three writes are not in one transaction, so each commits on its own.
            deleteCommentsFromDb(feedId);
            deletePraisesFromDb(feedId);
        }
    }

    /**
     * 删除数据库中指定用户的某条动态下的所有评论
     *
     * @param MID
     */
    public void deleteCommentsFromDb(String MID) {
        // 删除数据库中的评论
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Removes every comment of one feed, matched by feed_id; saveFeedsToDb calls this before
        // saving a fresh list.
        if (dbHelper.tableIsExist("t_comment", writableDatabase)) {
            writableDatabase.delete("t_comment",
                    "feed_id LIKE ?", new String[]{String.valueOf(MID)});
        }
    }

    /**
     * 删除数据库中指定用户的某条动态下的所有点赞
     *
     * @param MID
     */
    public void deletePraisesFromDb(String MID) {
        // 删除数据库中的赞
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Removes every like of one feed, matched by feed_id, alongside deleteCommentsFromDb.
        if (dbHelper.tableIsExist("t_praise", writableDatabase)) {
            writableDatabase.delete("t_praise",
                    "feed_id LIKE ?", new String[]{String.valueOf(MID)});
        }
    }

    /**
     * 删除数据库中指定用户的某条动态下的某条评论
     *
     * @param id -评论 id
     */
    public void deleteCommentFromDb(String id) {
        // 删除数据库中的评论
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Removes a single comment, matched by comment_id rather than by feed.
        if (dbHelper.tableIsExist("t_comment", writableDatabase)) {
            writableDatabase.delete("t_comment",
                    "comment_id LIKE ?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * 删除数据库中指定用户的某条动态下的某条点赞
     *
     * @param likeId -点赞 id
     */
    public void deletePraiseFromDb(String likeId) {
        // 删除数据库中的赞
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // Removes a single like, matched by like_id rather than by feed.
        if (dbHelper.tableIsExist("t_praise", writableDatabase)) {
            writableDatabase.delete("t_praise",
                    "like_id LIKE ?", new String[]{String.valueOf(likeId)});

        }
    }

    /**
     * @param user_id  发布者 uid
     * @param  pageSize moment 列表每页加载条数
     */
    public List<String> getFeedIdsFromDb(String user_id, int offset, int pageSize) {
        // Returns one page of a publisher's feed ids in timeline order, oldest row first by _id.
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        String[] fields = new String[]{"feed_id"};
        // The limit string uses SQLite's "offset,count" form. Example: offset 20 and pageSize 10
        // give "20,10", the 21st through 30th rows. A negative pageSize makes SQLite return every
        // row after the offset.
        Cursor cursor = readableDatabase.query("t_timeline", fields,
                "publisher_uid = ?", new String[]
                        {user_id}, null, null, "_id ASC", offset + "," + pageSize);
        List<String> idList = new ArrayList<>();
        while (cursor.moveToNext()) {
            idList.add(cursor.getString(cursor.getColumnIndexOrThrow("feed_id")));
        }
        cursor.close();
        return idList;
    }


    /**
     * Joins the list with a comma after every element, trailing one included: ["a", "b"] becomes
     * "a,b," and an empty list becomes "".
     */
    private String convertListToString(List<String> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String string : list) {
            stringBuilder.append(string).append(",");
        }
        return stringBuilder.toString();
    }

    /**
     * Reverses convertListToString: split drops trailing empty strings, so "a,b," gives [a, b].
     * Null or empty input gives an empty list, and an element that contains a comma comes back as
     * two elements.
     */
    private List<String> convertStringsToList(String string) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(string)) {
            String[] strings = string.split(",");
            for (int i = 0; i < strings.length; i++) {
                list.add(strings[i]);
            }
        }
        return list;
    }
}
