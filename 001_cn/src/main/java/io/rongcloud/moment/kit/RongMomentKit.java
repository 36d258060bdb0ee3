/*
 * Singleton facade over the moment client that keeps app-wide hooks and an in-memory LRU cache of
 * user info. init stores the context and initializes the moment client and emoji support, and auth
 * later reads that context on a background thread, so init must come first. User info lookups
 * answer from the cache at once, then ask the registered provider on a work thread. They call back
 * again on the UI thread only when the provider's answer differs from the cached entry. The click,
 * department and clear-update listeners are only stored and forwarded.
 */
package io.rongcloud.moment.kit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.listener.OnClearMomentUpdateListener;
import io.rongcloud.moment.kit.listener.OnDeptSelectListener;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.EmojiUtil;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.executor.UiThreadExecutor;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.lib.utils.CookieUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RongMomentKit {

    private static final String TAG = RongMomentKit.class.getSimpleName();
    /**
     * Read only by the constructor, which runs while the class initializes instance on the next
     * line; declaring it first is what gives it the value 150 at that moment.
     */
    private static int mMaxUserInfoCacheSize = 150;
    public static final RongMomentKit instance = new RongMomentKit();
    private LruCache<String, UserInfo> mUserInfoCache;
    private UserInfoProvider mUserInfoProvider;
    private ContextProvider mContextProvider;
    private OnMomentClickListener onMomentClick;
    private OnDeptSelectListener onDeptSelectListener;
    /**
     * Set by init and read by the thread started in auth to fetch the cookie; it is null until
     * init has run.
     */
    private Context context;
    private OnClearMomentUpdateListener onClearMomentUpdateListener;

    private RongMomentKit() {
        mUserInfoCache = new LruCache<>(mMaxUserInfoCacheSize);
    }

    public static RongMomentKit getInstance() {
        return instance;
    }

    /**
     * 初始化朋友圈
     *
     * @param context  上下文
     * @param appId    appid
     * @param appKey   appkey
     * @param endpoint endpoint
     */
    public void init(Context context, String appId, String appKey, String endpoint) {
        this.context = context;
        RongMomentClient.getInstance().init(context, appId, appKey, endpoint);
        EmojiUtil.init(context);
    }

    /**
     * 鉴权
     */
    public void auth() {
        // Runs on a new plain thread so the cookie read and the auth call stay off the caller's
        // thread; nothing is reported back to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cookie = CookieUtil.getCookie(context);
                String userId = RongIMClient.getInstance().getCurrentUserId();
                // When the IM client has no current user yet, the id cached by CacheTask is used
                // instead.
                if (TextUtils.isEmpty(userId)) {
                    userId = CacheTask.getInstance().getUserId();
                }
                RongMomentClient.getInstance().auth(CookieUtil.cutCookie(cookie), userId);
            }
        }).start();
    }

    /**
     * 登录成功
     *
     * @param userId user id that login successfully
     */
    public void loginSuccess(String userId) {
        RongMomentClient.getInstance().loginSuccess(userId);
    }


    /**
     * 账号注销时调用
     */
    public void logout() {
        // Only the moment database is closed; the user info cache, providers and listeners stay as
        // they were.
        RongMomentClient.getInstance().closeMomentDb();
    }

    /**
     * 清除未读消息
     */
    public void clearMomentUpdate() {
        if (onClearMomentUpdateListener != null) {
            onClearMomentUpdateListener.onClearMomentUpdate();
        }
    }


    /**
     * Delegates to the registered ContextProvider; without one the given context is returned
     * unchanged.
     */
    public Context createConfigurationContext(Context context) {
        if (this.mContextProvider != null) {
            return this.mContextProvider.onCreateConfigurationContext(context);
        }
        return context;
    }

    public void setContextProvider(ContextProvider contextProvider) {
        this.mContextProvider = contextProvider;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        this.mUserInfoProvider = provider;
    }

    public static void setUserInfoCacheSize(int size) {
        mMaxUserInfoCacheSize = size;
    }

    /**
     * Keyed by the user's id; LruCache rejects a null key or value, so userInfo and its id must be
     * non-null.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * 刷新 UserInfo 缓存 (通过 EventBus 实现解耦)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        // Delivered only while this singleton is registered on an EventBus; this class does not
        // register itself.
        refreshUserInfoCache(userInfo);
    }


    /**
     * Behaves exactly like getUserInfoWithoutCache, which, despite its name, answers from the
     * cache first.
     */
    public void getUserInfo(final String userId, final UserInfoProvider.UserInfoCallback callback) {
        getUserInfoWithoutCache(userId, callback);
    }

    /**
     * The callback can fire twice: once synchronously with a cached entry, then on the UI thread
     * with a newer provider result. On a cache miss with no provider, or a provider returning
     * null, it never fires.
     */
    public void getUserInfoWithoutCache(final String userId, final UserInfoProvider.UserInfoCallback callback) {
        if (callback == null) {
            RongLog.e(TAG, "The first parameter of callback is illegal. ");
            return;
        }
        // An empty id is answered synchronously with null and never reaches the cache or the
        // provider.
        if (TextUtils.isEmpty(userId)) {
            RongLog.e(TAG, "The first parameter of getUserInfo() is illegal. ");
            callback.getUserInfoCallback(null);
            return;
        }

        final UserInfo userInfo = getUserInfoFromCache(userId);
        if (userInfo != null) {
            // Fills in a generated default avatar on the cached object itself, so later cache hits
            // already carry it.
            if (userInfo.getPortraitUri() == null || TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                userInfo.setPortraitUri(Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(userInfo.getName(), userId)));
            }
            callback.getUserInfoCallback(userInfo);
        }
        if (mUserInfoProvider == null) {
            RongLog.d(TAG, "mUserInfoProvider == null");
            return;
        }

        // The provider is queried on a work thread, and its answer is posted to the UI thread
        // through UiThreadExecutor.
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                mUserInfoProvider.getUserInfo(userId, info -> {
                    if (info != null && !equalsUserInfo(userInfo, info)) {
                        mUserInfoCache.put(userId, info);
                        UiThreadExecutor.runTask(() -> callback.getUserInfoCallback(info));
                    }
                });
            }
        });
    }


    /**
     * Null-safe comparison of id, name, alias, portrait string and extra. A null portrait counts
     * as the empty string.
     */
    private boolean equalsUserInfo(UserInfo src, UserInfo dst) {
        if (src == null && dst == null) {
            return true;
        }

        if (src == null || dst == null) {
            return false;
        }

        String srcPortrait = src.getPortraitUri() == null ? "" : src.getPortraitUri().toString();
        String dstPortrait = dst.getPortraitUri() == null ? "" : dst.getPortraitUri().toString();

        boolean isSameId = equalsString(src.getUserId(), dst.getUserId());
        boolean isSameName = equalsString(src.getName(), dst.getName());

        /**
         * case 1: 本地网络库都有缓存, 以本地缓存为准
         */
        if (!TextUtils.isEmpty(srcPortrait)
                && TextUtils.isEmpty(dstPortrait)
                && isSameId && isSameName) {
            // With matching id and name, a remote portrait that is missing counts as the cached
            // one, so it neither triggers a callback nor overwrites the cache.
            dstPortrait = srcPortrait;
        }

        return isSameId
                && isSameName
                && equalsString(src.getAlias(), dst.getAlias())
                && equalsString(srcPortrait, dstPortrait)
                && equalsString(src.getExtra(), dst.getExtra());
	}


    /**
     * Two nulls are equal and one null is unequal, so null and "" count as different.
     */
    private boolean equalsString(String srcString, String dstString) {
        if (srcString == null && dstString == null) {
            return true;
        }
        if (srcString == null || dstString == null) {
            return false;
        }

        return srcString.equals(dstString);
    }

    /**
     * Returns null for an empty id without touching LruCache, which would throw on a null key.
     */
    public UserInfo getUserInfoFromCache(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return mUserInfoCache.get(userId);
    }

    public OnMomentClickListener getOnMomentClick() {
        return onMomentClick;
    }

    public void setOnMomentClick(OnMomentClickListener onMomentClick) {
        this.onMomentClick = onMomentClick;
    }

    public void setOnDeptSelectListener(OnDeptSelectListener onDeptSelectListener) {
        this.onDeptSelectListener = onDeptSelectListener;
    }

    /**
     * With no listener set, the callback is never invoked.
     */
    public void getDeptList(MomentCallback<List<String>> callback) {
        if (onDeptSelectListener != null) {
            onDeptSelectListener.getDeptList(callback);
        }
    }

    public interface UserInfoProvider {
        /**
         * Implementations answer through the callback on any thread; a null answer is ignored by
         * getUserInfoWithoutCache.
         */
        void getUserInfo(String userId, UserInfoProvider.UserInfoCallback callback);

        interface UserInfoCallback {
            void getUserInfoCallback(UserInfo userInfo);
        }
    }

    public interface ContextProvider {
        Context onCreateConfigurationContext(Context context);
    }

    public void setOnClearMomentUpdateListener(OnClearMomentUpdateListener onClearMomentUpdateListener) {
        this.onClearMomentUpdateListener = onClearMomentUpdateListener;
    }
}
