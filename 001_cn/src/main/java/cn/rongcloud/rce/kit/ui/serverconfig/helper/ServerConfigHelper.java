/*
 * Singleton that owns the saved server list and a lazily built HTTP client. getServerListByCache
 * decodes the stored JSON and falls back to a fresh list when it is missing, corrupt or empty.
 * Callers edit that list and pass it to cacheList, which replaces the stored value whole.
 * requestConfigurationAll builds the probe URL from a base address and reports the raw response on
 * the main thread.
 */
package cn.rongcloud.rce.kit.ui.serverconfig.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;
import cn.rongcloud.rce.lib.TaskManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器地址列表的本地缓存（JSON 存在 SharedPreferences），以及对某个地址请求 /configuration/all 以验证其可用。
 * 缓存为空时以应用当前使用的服务器地址作为唯一且选中的一项
 */
public class ServerConfigHelper {
    private static final String TAG = "ServerConfigHelper";
    private static final String SP_NAME = "rce_server_config";
    private static final String KEY_LIST = "server_list";
    private static final String CONFIGURATION_ALL = "/configuration/all";
    private static final ServerConfigHelper INSTANCE = new ServerConfigHelper();

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public interface CallBackConfigurationAllResult {
        /**
         * 在主线程回调；应答体尚未读取
         */
        void onSuccess(Response response);

        /**
         * 在请求线程回调
         */
        void onError(Exception e);
    }

    private ServerConfigHelper() {
    }

    public static ServerConfigHelper getInstance() {
        return INSTANCE;
    }

    public List<ServerConfigBean> getServerListByCache(Context context) {
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_LIST, null);
        List<ServerConfigBean> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken keeps the element type at runtime so Gson builds ServerConfigBean
                // objects rather than maps.
                list = gson.fromJson(json, new TypeToken<List<ServerConfigBean>>() {
                }.getType());
            } catch (RuntimeException e) {
                RongLog.e(TAG, "bad server list cache: " + e.getMessage());
            }
        }
        // A stored empty list is treated like no cache and rebuilt from the current server; if no
        // current server is known, the result is an empty list.
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
            String current = currentServer();
            if (!TextUtils.isEmpty(current)) {
                list.add(new ServerConfigBean(current, true, System.currentTimeMillis()));
            }
        }
        return list;
    }

    private static String currentServer() {
        TaskManager taskManager = TaskManager.getInstance();
        // Null when TaskManager or its config is not available.
        return taskManager != null && taskManager.getEabConfig() != null ? taskManager.getEabConfig().getAppServer() : null;
    }

    /**
     * @return 是否写入成功
     */
    public boolean cacheList(Context context, List<ServerConfigBean> list) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LIST, gson.toJson(list == null ? new ArrayList<ServerConfigBean>() : list))
                .commit();
    }

    public void requestConfigurationAll(String serverUrl, final CallBackConfigurationAllResult callback) {
        if (TextUtils.isEmpty(serverUrl)) {
            // Errors raised before the request is queued reach onError synchronously on the
            // calling thread.
            callback.onError(new IllegalArgumentException("empty server url"));
            return;
        }
        String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        Request request;
        try {
            request = new Request.Builder().url(base + CONFIGURATION_ALL).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError(e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Posted to the main looper from OkHttp's background thread; the response is
                // passed on with its body unread.
                mainHandler.post(() -> callback.onSuccess(response));
            }
        });
    }

    /**
     * Synchronized so concurrent first calls build a single client, with 10-second connect and
     * read timeouts, that is reused for every later request.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
