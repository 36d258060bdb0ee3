/*
 * Loads images with Glide into ImageViews or into memory, with circle or rounded-corner
 * transforms, placeholders, cache clearing and URL scheme checks, behind one lazily created shared
 * instance. init must run before any other call, because it stores the Context every load uses and
 * routes Glide's network fetches through an OkHttp client whose TLS checks defer to the platform
 * defaults. Most loads funnel into loadImgBase, which turns a GlideLoadInfo into a Bitmap request.
 * It can pass the URL through the registered OnLoadingRouter and reports progress to a
 * LoadImgListener. If a bitmap load fails and the info also carries a non-empty URL, it loads
 * again from that URL.
 */
package cn.rongcloud.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.util.DisplayUtil;
import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.common.util.log.SLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 加载图片
 * 图片加载库
 */
public class GlideManager {

    private static final String TAG = "GlideManager";

    public interface ClearCacheListener {
        void onComplete();
    }

    /**
     * Consulted only by loadImgBase, and only when the GlideLoadInfo has no bitmap; a null or
     * empty return makes loadImgBase load its resId instead of any URL.
     */
    public interface OnLoadingRouter {

        /**
         * 在加载图片url前过滤url，返回结果：
         * null 或 ""（空字符）： 走默认图
         * "url":走传入的url
         *
         * @param url
         * @return 过滤后的url
         */
        String onLoadingBefore(String url);
    }

    /**
     * 上下文，建议使用ApplicationContext
     */
    private Context mContext;
    /**
     * Stays null until setOnLoadingRouter is called; while null, URLs reach Glide unchanged.
     */
    private OnLoadingRouter onLoadingRouter;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization runs that only once even across threads.
     */
    private static class GlideManagerHelper {
        private static final GlideManager INSTANCE = new GlideManager();
    }

    public static GlideManager getInstance() {
        return GlideManagerHelper.INSTANCE;
    }

    private GlideManager() {

    }

    /**
     * GlideManager初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Every load and clearCache call passes this Context to Glide, so it must be set before
        // them.
        mContext = context;

        try {
            // Makes Glide fetch GlideUrl models through OkHttp; if building the client throws,
            // replace is never reached, the error is only logged, and the context above is still
            // kept.
            Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getSSLOkHttpClient()));
            SLog.e("SealMeeting", "glide replace ssl success");
        } catch (Exception e) {
            SLog.e("SealMeeting", "glide replace ssl exception ：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 加载圆形图片
     *
     * @param bitmap
     * @param imageView
     */
    public void loadCircleImg(Bitmap bitmap, ImageView imageView) {
        // Unlike the String and Uri overloads, this one has no empty-input guard.
        Glide.with(mContext).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public void setOnLoadingRouter(OnLoadingRouter onLoadingRouter) {
        this.onLoadingRouter = onLoadingRouter;
    }

    /**
     * 无裁剪图片加载
     *
     * @param url
     * @param imageView
     */
    public void loadImg(String url, ImageView imageView) {
        // Zero resId, zero degree and a null listener mean no placeholder, no rounding and no
        // callbacks.
        loadImgBase(new GlideLoadInfo(url), imageView, 0, 0, null);
    }

    /**
     * 清除缓存
     *
     * @param listener
     */
    public void clearCache(final ClearCacheListener listener) {
        // Glide expects clearMemory on the main thread and clearDiskCache off it, hence the memory
        // clear here and the disk clear on a worker thread.
        Glide.get(mContext).clearMemory();
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
                // The listener is posted back to the UI thread only after the disk cache has been
                // cleared.
                ThreadManager.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * 仅加载图片，不展示到view
     *
     * @param url
     */
    public void loadImg(String url) {
        // With a null view the result goes to a CustomTarget, and since no listener is passed the
        // bitmap is not handed to anyone.
        loadImgBase(new GlideLoadInfo(url), null, 0, 0, null);
    }

    /**
     * 加载Bitmap并展示到view
     *
     * @param bitmap
     * @param imageView
     */
    public void loadImg(Bitmap bitmap, ImageView imageView) {
        loadImgBase(new GlideLoadInfo(bitmap), imageView, 0, 0, null);
    }

    /**
     * 仅加载图片，不展示到view
     *
     * @param bitmap
     */
    public void loadImg(Bitmap bitmap) {
        loadImgBase(new GlideLoadInfo(bitmap), null, 0, 0, null);
    }

    /**
     * 基础的图片加载
     *
     * @param loadInfo          加载参数信息
     * @param imageView         imageView不为空时加载到view，为空时加载到内存
     * @param resId             默认图，用作占位图和加载失败图
     * @param degree            图片圆角,原图不传
     * @param loadImgListener   加载图片监听
     */
    public void loadImgBase(GlideLoadInfo loadInfo, ImageView imageView, int resId, int degree, final LoadImgListener loadImgListener) {
        // Starts empty so that a null loadInfo is replaced by an info built from an empty URL.
        String url = "";
        RequestBuilder requestBuilder;
        boolean isLoadUrl = false;
        if (loadInfo == null) {
            RongLog.e(TAG, "loadImgBase: loadInfo is null ");
            loadInfo = new GlideLoadInfo(url);
        }
        final GlideLoadInfo finalLoadInfo = loadInfo;
        url = loadInfo.getUrl();
        // A bitmap takes precedence over the URL, and in that branch the router is skipped.
        if (finalLoadInfo.getBitmap() != null) {
            Bitmap bmp = loadInfo.getBitmap();
            requestBuilder = Glide.with(mContext).asBitmap().load(bmp);
            // Records whether a fallback URL exists; both failure handlers read it to decide
            // whether to load again from the URL alone.
            isLoadUrl = !TextUtils.isEmpty(url);
        } else {
            if (onLoadingRouter != null) {
                url = onLoadingRouter.onLoadingBefore(url);
            }
            // An empty URL, whether given or returned by the router, loads the default resource
            // instead; for example, a router returning "" with resId set loads resId directly.
            requestBuilder = Glide.with(mContext)
                    .asBitmap()
                    .load(TextUtils.isEmpty(url) ? resId : url);
        }

        // A degree of zero or less leaves the image unrounded; a positive degree is treated as dp
        // and converted to pixels by DisplayUtil before it becomes the corner radius.
        if (degree > 0) {
            degree = DisplayUtil.dp2px(mContext, degree);
            RequestOptions requestOptions = new RequestOptions();
            RoundedCorners roundedCorners = new RoundedCorners(degree);
            requestOptions.transforms(roundedCorners);
            requestBuilder.apply(requestOptions);
        }
        // Final copies are needed because the anonymous listener classes below capture these
        // values.
        final int finalDegree = degree;

        // A default image is applied only when drawing into a view with a non-zero resId; the
        // request timeout set just below is 1500 ms.
        if (resId != 0 && imageView != null) {
            if (finalDegree > 0) {
                // When rounding, resId is shown as a rounded thumbnail so it matches the final
                // corners; this branch sets no error drawable.
                requestBuilder.thumbnail(loadTransform(mContext, resId, finalDegree));
            } else {
                requestBuilder.placeholder(resId)
                        .error(resId);
            }
        }

        //加载超时时间
        requestBuilder.timeout(1500);

        // In-memory load: the bitmap is delivered only through loadImgListener.onCompleted.
        if (imageView == null) {
            final boolean finalIsLoadUrl = isLoadUrl;
            //图片加载到内存
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (loadImgListener != null) {
                        loadImgListener.onCompleted(resource, transition);
                    }
                }

                // The target does not keep the bitmap, so there is nothing to release when it is
                // cleared.
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (loadImgListener != null) {
                        loadImgListener.onLoadStarted();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (loadImgListener != null) {
                        loadImgListener.onFailed(errorDrawable);
                    }
                    // Loads again with a GlideLoadInfo built from the URL alone, keeping the null
                    // view, resId, listener and finalDegree, which is already in pixels and is
                    // converted again in that call.
                    if(finalIsLoadUrl) {
                        loadImgBase(new GlideLoadInfo(finalLoadInfo.getUrl()), null, resId, finalDegree, loadImgListener);
                    }
                }
            });
        } else {
            final boolean finalIsLoadUrl = isLoadUrl;
            //图片加载到View
            requestBuilder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (loadImgListener != null) {
                        loadImgListener.onFailedForImageView(imageView, e, model, target, isFirstResource);
                    }
                    RongLog.e(TAG, "glide load img failed,onLoadFailed，url:" + finalLoadInfo.getUrl() + " , message:" + e.getMessage());
                    if(finalIsLoadUrl) {
                        // Loads again into the same view from the URL alone; the listener sees the
                        // first failure before this attempt starts.
                        loadImgBase(new GlideLoadInfo(finalLoadInfo.getUrl()), imageView, resId, finalDegree, loadImgListener);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (loadImgListener != null) {
                        loadImgListener.onCompletedForImageView(imageView, resource, model, target, dataSource, isFirstResource);
                    }
                    return false;
                }
            }).into(imageView);
        }
    }

    /**
     * Builds a request for the resource resId with the given corner radius in pixels, used above
     * as a thumbnail so the default image is rounded too.
     */
    private static RequestBuilder<Bitmap> loadTransform(Context context, int resId, int degree) {
        RequestOptions requestOptions = new RequestOptions();
        RoundedCorners roundedCorners = new RoundedCorners(degree);
        requestOptions.transforms(roundedCorners);
        return Glide.with(context).asBitmap().load(resId).apply(requestOptions);
    }

    /**
     * 加载圆形图片
     *
     * @param url
     * @param imageView
     */
    public void loadCircleImg(String url, ImageView imageView) {
        // An empty or null URL returns without touching the view, so any earlier image stays
        // shown.
        if (url == null || url.isEmpty()) {
            return;
        }
        Glide.with(mContext).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param res
     */
    public void loadCircleImg(String res, int loadingResId, int errorResId, ImageView imageView) {
        if (res == null || res.isEmpty()) {
            return;
        }
        // loadingResId is shown while loading and errorResId on failure.
        Glide.with(mContext).load(res).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(loadingResId).error(errorResId).into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param uri
     * @param imageView
     */
    public void loadCircleImg(Uri uri, ImageView imageView) {
        if (uri == null || uri.toString().isEmpty()) {
            return;
        }

        // Online, the Uri is loaded through Glide with a circle crop; offline, the URI string
        // cached by CacheManager is shown instead, and the view is left unchanged if it is empty.
        if (SystemUtil.isNetworkConnected(mContext)) {
            Glide.with(mContext).load(uri).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        } else {
            String offLineUri = CacheManager.getInstance().getOffLineUri();
            if (offLineUri.isEmpty()) {
                return;
            }
            // Sets the image on the view directly, so this path has no circle crop and no Glide
            // caching.
            imageView.setImageURI(Uri.parse(offLineUri));
        }
    }

    /**
     * URL解析
     *
     * @param str
     * @return
     */
    public boolean isUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        return isHttpStart(str) || isFile(str) || isDrawable(str) || isMipmap(str) || str.startsWith("avatar://");
    }

    public boolean isFile(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        return str.startsWith("file://");
    }

    /**
     * 本地文件是否存在
     *
     * @param url
     * @return
     */
    public boolean fileIsExists(String url) {
        if (isFile(url) && url.length() > 8) {
            File file = new File(url.substring(7));
            return file.exists();
        }
        return false;
    }

    public boolean isDrawable(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        return str.startsWith("drawable://");
    }

    public boolean isMipmap(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        return str.startsWith("mipmap://");
    }

    public boolean isHttpStart(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        return str.startsWith("https://") || str.startsWith("http://");
    }

    /**
     * 创建一个使用系统证书校验和主机名校验的 OkHttpClient，供 Glide 加载网络图片使用
     */
    private OkHttpClient getSSLOkHttpClient() throws Exception {
        final X509TrustManager defaultTrustManager = getDefaultTrustManager();
        // Wraps the platform trust manager: server chains and accepted issuers come from it, and
        // checkClientTrusted performs no check.
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        };
        // Key managers are null, so no client certificate is offered; the wrapper is the only
        // trust manager.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        // The same trust manager is passed alongside the socket factory, which OkHttp uses to
        // clean certificate chains.
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Hostname checks defer to the platform's default HttpsURLConnection
                        // verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();
    }

    /**
     * Initializing with a null KeyStore loads the system's default trusted CA certificates.
     */
    private static X509TrustManager getDefaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Returns the first X509TrustManager found; if none exists the exception ends
        // getSSLOkHttpClient, and init catches it.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager");
    }
}
