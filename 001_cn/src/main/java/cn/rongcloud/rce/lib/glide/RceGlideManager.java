/*
 * Loads portrait and other images through the shared GlideManager after resolving and rewriting
 * their addresses. The singleton holds a context, an optional GlideLoadUrlProvider and an optional
 * OnRceLoadingRouter. Every public load method funnels into loadPortraitBase. That method turns
 * non-URL keys into full URLs or bitmaps through the provider, works out a corner radius from
 * resources, lets the router rewrite the URL and then hands everything to GlideManager. init must
 * run first, because loading reads resources from the stored context, and init also routes Glide's
 * network fetches through an OkHttp client that checks certificates against the system trust
 * store.
 */
package cn.rongcloud.rce.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.BitmapUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * SealTalk glide管理类
 * 可以获取完整的url 地址、注入其他控制逻辑
 * set{@link GlideLoadUrlProvider}接口回调自己实现拿取完整的Url地址
 */
public class RceGlideManager {
    private static final String TAG = "RceGlideManager";
    private GlideLoadUrlProvider glideLoadUrlProvider;
    private Context mContext ;

    /**
     * When set, this hook receives each non-empty url just before loading, and its return value
     * replaces that url; a null return becomes an empty string.
     */
    private OnRceLoadingRouter onRceLoadingRouter;
    public interface OnRceLoadingRouter {
        String onRceLoadingBefore(String url);
    }
    public void setOnRceLoadingRouter(OnRceLoadingRouter onRceLoadingRouter) {
        this.onRceLoadingRouter = onRceLoadingRouter;
    }


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this nested class, and JVM
     * class initialization guarantees it is created only once.
     */
    private static class RceGlideManagerHelper {
        private static final RceGlideManager INSTANCE = new RceGlideManager();
    }

    /**
     * Stores the context used later for resource lookups, then replaces Glide's loader for
     * GlideUrl so that requests use the OkHttp client built below. If building the client fails,
     * the failure is only logged and Glide keeps its existing loader.
     */
    public void init(Context context){
        this.mContext = context;
        try {
            Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class,new OkHttpUrlLoader.Factory(getSSLOkHttpClient()));
            SLog.e("SealMeeting","glide replace ssl success");
        }catch (Exception e){
            SLog.e("SealMeeting","glide replace ssl exception ："+e.getMessage());
            e.printStackTrace();
        }
    }
    private RceGlideManager() {
    }

    public static RceGlideManager getInstance() {
        return RceGlideManager.RceGlideManagerHelper.INSTANCE;
    }

    public void setGlideLoadUrlProvider(GlideLoadUrlProvider glideLoadUrlProvider) {
        this.glideLoadUrlProvider = glideLoadUrlProvider;
    }

    public void loadPortrait(String url, ImageView imageView, @DrawableRes int defaultId) {
        loadPortraitBase(new GlideLoadInfo(url), imageView, defaultId, 0, true, true, null);
    }

    public void loadPortrait(@DrawableRes int sourceId, ImageView imageView, @DrawableRes int defaultId) {
        // The drawable resource is turned into a bitmap first, so this load skips url resolution
        // entirely. requireNonNull throws if the resource yields no drawable.
        Bitmap bitmap = BitmapUtil.drawableToBitmap(Objects.requireNonNull(ContextCompat.getDrawable(mContext, sourceId)));
        loadPortraitBase(new GlideLoadInfo(bitmap), imageView, defaultId, 0, true, true, null);
    }

    /**
     * isReloadUrl，false：优先从缓从取数据，缓从没有在从接口获取
     */
    public void loadPortraitByIsReloadUrl(String url, ImageView imageView, @DrawableRes int defaultId, boolean isReloadUrl) {
        loadPortraitBase(new GlideLoadInfo(url), imageView, defaultId, 0, isReloadUrl, true, null);
    }
    public void loadPortrait(String url, ImageView imageView, @DrawableRes int defaultId, LoadImgListener listener) {
        loadPortraitBase(new GlideLoadInfo(url), imageView, defaultId, 0, true, true, listener);
    }
    /**
     * message类目显示身份证使用
     */
    public void loadPortraitCutBitmap(String url, final ImageView imageView) {
        // No ImageView reaches the base path here; the listener puts the cropped bitmap into the
        // view itself and then runs the parent listener's completion logic.
        loadPortrait(url, new LoadImgListener() {
            @Override
            public void onCompleted(Bitmap bitmap, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(cutBitmap(bitmap));
                super.onCompleted(bitmap, transition);
            }
        });
    }
    public void loadPortraitCutBitmapID(String idCard, ImageView imageView) {
        // A null or empty card value loads nothing and leaves the view unchanged.
        if (!TextUtils.isEmpty(idCard)){
            String url=new GlideLoadInfo(idCard).getUrl();
            loadPortraitCutBitmap(url,imageView);
        }
    }

    /**
     * 身份证 bitmap 裁剪，多余部分裁剪
     *
     * @param mBitmap mBitmap
     */
    public static Bitmap cutBitmap(Bitmap mBitmap) {
        if (mBitmap == null) {
            return null;
        }
        // Integer division decides the crop. 300x200 gives 1, so the bitmap is kept as it is.
        // 200x300 gives 0 and 640x200 gives 3, so both are cut to the top four fifths of their
        // height; for example, 200x300 becomes 200x240.
        int ratio = mBitmap.getWidth()/ mBitmap.getHeight();
        if (ratio != 1) {
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight() * 4 / 5);
        }
        return mBitmap;
    }

    public void loadPortrait(String url, LoadImgListener listener) {
        loadPortraitBase(new GlideLoadInfo(url), null, 0, 0, true, true, listener);
    }

    public void loadPortrait(Uri url, ImageView imageView) {
        // A null Uri is logged and ignored instead of being loaded.
        if (url == null) {
            RongLog.e(TAG, "loadPortrait: url is null");
            return;
        }
        loadPortrait(url.toString(), imageView);
    }

    public void loadPortrait(String url, ImageView imageView) {
        loadPortraitBase(new GlideLoadInfo(url), imageView, 0, 0, true, true, null);
    }

    /**
     * isPortraitProxy：图/视频 ，false；其他照片，true
     */
    public void loadPortraitByPortraitProxy(String url, ImageView imageView, boolean isPortraitProxy) {
        loadPortraitBase(new GlideLoadInfo(url), imageView, 0, 0, true, isPortraitProxy, null);
    }

    /**
     * isReloadUrl，false：优先从缓从取数据，缓从没有在从接口获取；
     * isPortraitProxy：图/视频 ，false；其他照片，true
     */
    public void loadPortrait(String url, ImageView imageView, boolean isReloadUrl, boolean isPortraitProxy) {
        loadPortraitBase(new GlideLoadInfo(url), imageView, 0, 0, isReloadUrl, isPortraitProxy, null);
    }

    public void loadPortraitBitmap(Bitmap bitmap, ImageView imageView, @DrawableRes int defaultId) {
        loadPortraitBase(new GlideLoadInfo(bitmap), imageView, defaultId, 0, true, true, null);
    }

    /**
     * 加载portraitUrl
     *
     * @param mLoadInfo        portraitUrl
     * @param mImageView       对应的imageView
     * @param defaultId        默认id
     * @param degreeSize       圆角大小
     * @param isReloadUrl      true：每次都必须从新获取，false：优先从本地缓存取
     * @param mIsPortraitProxy true，portrait加载，false，普通图片加载
     */
    private void loadPortraitBase(final GlideLoadInfo mLoadInfo, final ImageView mImageView, @DrawableRes int defaultId,
                                  int degreeSize, boolean isReloadUrl, boolean mIsPortraitProxy, LoadImgListener listener) {
        String tempUrl="";
        GlideLoadInfo loadInfo = mLoadInfo;
        // A null info is replaced by one with an empty url, so the steps below never dereference
        // null.
        if (loadInfo == null) {
            RongLog.e(TAG, "loadPortraitBase: loadInfo is null ");
            loadInfo = new GlideLoadInfo(tempUrl);
        }
        // The provider is consulted only when the info has no bitmap and holds a non-empty value
        // that GlideManager does not accept as a URL. A provider must also be set and
        // mIsPortraitProxy must be true; otherwise the value passes on unchanged.
        if (loadInfo.getBitmap() == null
                && !TextUtils.isEmpty(loadInfo.getUrl())
                && !GlideManager.getInstance().isUrl(loadInfo.getUrl())) {
            RongLog.d(TAG, "loadImgBase: s is not url,value:" + loadInfo.getUrl()
                    + "，is call portraitProxy:" + mIsPortraitProxy);

            // 是否直接源文件加载
            if (glideLoadUrlProvider != null && mIsPortraitProxy) {
                GlideLoadInfo portraitUrl = glideLoadUrlProvider.getPortraitUrl(mContext, mImageView, loadInfo.getUrl(), isReloadUrl);
                if (portraitUrl != null) {
                    // A full URL from the provider replaces the key. Failing that, a bitmap from
                    // the provider is used and the url is cleared so that the bitmap is what gets
                    // loaded. If the provider gives neither, loadInfo keeps its original value.
                    if (portraitUrl.getUrl() != null && GlideManager.getInstance().isUrl(portraitUrl.getUrl())) {
                        loadInfo.setUrl(portraitUrl.getUrl());
                    } else {
                        if (portraitUrl.getBitmap() != null) {
                            // url替换掉
                            loadInfo.setUrl("");
                            loadInfo.setBitmap(portraitUrl.getBitmap());
                        }
                    }
                }
            }
        }
        // 获取圆角大小
        boolean isOpen = mContext.getResources().getBoolean(R.bool.rce_load_img_degree_isOpen);
        boolean isDefOpen = mContext.getResources().getBoolean(R.bool.rce_load_img_def_degree_isOpen);
        int finalDegreeSize;
        if (isOpen) {
            if (isDefOpen && degreeSize == 0) {
                finalDegreeSize = mContext.getResources().getInteger(R.integer.rce_load_img_degree_size);
            } else {
                finalDegreeSize = degreeSize;
            }
        } else {
            finalDegreeSize = 0;
        }

        // The router sees only non-empty urls, and only after provider resolution, so it rewrites
        // the final address; a bitmap-only info skips it.
        if (!TextUtils.isEmpty(loadInfo.getUrl())) {
            if (onRceLoadingRouter != null) {
                String url = onRceLoadingRouter.onRceLoadingBefore(loadInfo.getUrl());
                loadInfo.setUrl(url != null ? url : tempUrl);
            }
        }
        // mImageView and listener may each be null here, for example in listener-only loads; both
        // are passed to GlideManager as they are.
        GlideManager.getInstance().loadImgBase(loadInfo, mImageView, defaultId, finalDegreeSize, listener);
    }

    /**
     * 获取使用系统默认证书校验的OkHttpClient
     * @return OkHttpClient
     */
    private OkHttpClient getSSLOkHttpClient() throws Exception {

        // 使用系统默认的TrustManager
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        // The first trust manager returned is taken and cast to X509TrustManager. The same
        // instance goes to both the SSLContext and OkHttp, because OkHttp's builder requires the
        // trust manager that matches the socket factory.
        final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
        return client;
    }

}
