/*
 * Builds combined portraits: assembleAvatar queues work on one background thread that loads at
 * most nine member portraits, merges them with CombineBitmapTool into a size × size bitmap, saves
 * it as PNG in the portrait directory under the app's files dir and reports through the callback
 * on that worker thread. Each portrait is read straight from disk for file URIs, fetched through
 * Glide with a timeout otherwise, and replaced by a generated default when missing or failing. The
 * static group helpers name a group's file after the id from GroupTask.generateGroupPortraitId,
 * computed from its current members, to find or delete it. The context comes from init or falls
 * back to the app-wide one.
 */
package cn.rongcloud.rce.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.combine_bitmap.combine.CombineBitmapTool;
import cn.rongcloud.combine_bitmap.util.DisplayUtil;
import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.model.GenerateGroupPortraitInfo;
import cn.rongcloud.rce.lib.model.GroupInfo;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 合成群组等多人头像：取成员头像（没有头像的用按名字生成的默认头像）拼成一张九宫格图片，
 * 保存在应用私有目录下的 portrait 目录中。
 */
public class PortraitUtils {
    private static final String TAG = PortraitUtils.class.getSimpleName();
    private static final String AVATAR_DIR = "portrait";
    /**
     * Users past the ninth are ignored, matching a three-by-three grid.
     */
    private static final int MAX_MEMBERS = 9;
    /**
     * Applies per remote load; a slower fetch falls back to the default portrait.
     */
    private static final int LOAD_TIMEOUT_SECONDS = 10;
    private static Context sContext;
    /**
     * One thread runs requests one at a time in submission order, so two writes to the same file
     * never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface CreatePortraitCallback {
        void onCreated(Bitmap bitmap, File file);

        void onError();
    }

    private PortraitUtils() {
    }

    /**
     * The holder class creates the instance on the first getInstance call; class loading makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static final PortraitUtils INSTANCE = new PortraitUtils();
    }

    public static void init(Context context) {
        // Keeps the application context only, so an Activity passed in is not retained.
        sContext = context.getApplicationContext();
    }

    public static PortraitUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static Context context() {
        return sContext != null ? sContext : MultiDexApp.getContext();
    }

    public static int dip2px(Context context, int dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    /**
     * 合成头像保存的目录
     */
    public String getAvatarPath() {
        // The directory is created on demand on each call.
        File dir = new File(context().getFilesDir(), AVATAR_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 在后台线程合成 size × size 的头像并保存为 getAvatarPath()/fileName，结果在该线程回调
     */
    public void assembleAvatar(final String fileName, final int size, final CreatePortraitCallback callback,
                               final List<UserInfo> users) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Bitmap> bitmaps = new ArrayList<>();
                    // Each cell is a third of the side, at least 1 px; for size 150 portraits are
                    // requested at 50 × 50.
                    int cell = Math.max(1, size / 3);
                    for (UserInfo user : users) {
                        if (bitmaps.size() >= MAX_MEMBERS) {
                            break;
                        }
                        bitmaps.add(loadPortrait(user, cell));
                    }
                    Bitmap bitmap = CombineBitmapTool.combineBitmap(size, size, bitmaps);
                    File file = new File(getAvatarPath(), fileName);
                    // try-with-resources closes the stream even if compress throws, and the
                    // callback fires only after the file is closed.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    if (callback != null) {
                        callback.onCreated(bitmap, file);
                    }
                } catch (IOException | RuntimeException e) {
                    RongLog.e(TAG, "assembleAvatar " + fileName + ": " + e);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }

    /**
     * A blank URI, a null decode or Glide result, or any exception during loading all lead to the
     * default generated from the user's name and id.
     */
    private Bitmap loadPortrait(UserInfo user, int size) {
        Uri uri = user.getPortraitUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            try {
                Bitmap bitmap;
                // Local files skip Glide; decodeFile returns null on failure, which falls through
                // to the default.
                if ("file".equals(uri.getScheme())) {
                    bitmap = BitmapFactory.decodeFile(uri.getPath());
                } else {
                    // Blocks the worker thread until Glide delivers or the timeout throws, which
                    // the catch below turns into the default portrait.
                    bitmap = Glide.with(context()).asBitmap().load(uri).submit(size, size).get(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                }
                if (bitmap != null) {
                    return bitmap;
                }
            } catch (Exception e) {
                RongLog.w(TAG, "load portrait " + uri + " failed, use default: " + e);
            }
        }
        return DefaultPortraitGenerate.generateDefaultAvatarBitmap(user.getName(), user.getUserId());
    }

    /**
     * 本地已合成的群头像文件，按群组当前的成员算出文件名
     */
    private static File groupPortraitFile(String groupId) {
        // Null when the group is not in the local database.
        GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(groupId);
        if (groupInfo == null) {
            return null;
        }
        if (groupInfo.getMembers() == null || groupInfo.getMembers().isEmpty()) {
            // Members are loaded first when absent because the file name is derived from them.
            groupInfo.setMembers(GroupTask.getInstance().getGroupMembersFromDb(groupId));
        }
        GenerateGroupPortraitInfo info = GroupTask.getInstance().generateGroupPortraitId(groupInfo);
        // Without id info no file can be named, so null is returned.
        return info == null ? null : new File(getInstance().getAvatarPath(), info.getId());
    }

    /**
     * 群组在本地合成的头像，没有时返回 null
     */
    public static Uri getGroupPortraitUri(String groupId) {
        File file = groupPortraitFile(groupId);
        return file != null && file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * 删除群组在本地合成的头像
     */
    public static void deleteGroupPortrait(String groupId) {
        File file = groupPortraitFile(groupId);
        // A failed delete is only logged.
        if (file != null && file.exists() && !file.delete()) {
            RongLog.w(TAG, "deleteGroupPortrait failed: " + file);
        }
    }
}
