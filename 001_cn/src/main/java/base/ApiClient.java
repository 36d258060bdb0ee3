/*
 * Builds the Retrofit instance used for network calls from values stored in shared preferences:
 * the base URL, an asset path passed to SSLUtil, and the connect timeout. The constructor creates
 * an OkHttp client whose TLS setup depends on whether the base URL starts with "https". It adds
 * the header interceptor and then the logging interceptor from ApiInterceptors, and wraps the
 * client with the JSON converter and the RxJava 2 call adapter. getInstance replaces the shared
 * static instance on each call, and getRetrofit hands out that instance's Retrofit.
 */
package base;

import android.content.Context;
import android.text.TextUtils;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.SSLUtil;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Description: 网络请求Client
 */

public class ApiClient {

    public Retrofit retrofit;

    /**
     * BlockedHostVerifier rejects the hosts listed here by exact, case-sensitive match. The array
     * starts empty, so only the platform check applies until something assigns it.
     */
    public static String[] blockedHosts = {};

    public Context context;
    public static ApiClient instance = null;
    /**
     * Set up in the constructor with the system trust manager. If the TLS context cannot be
     * created or initialized, the exception is only printed and construction carries on.
     */
    public SSLContext sslContext;

    /** 系统默认的证书信任管理器 */
    public final X509TrustManager trustManager = systemTrustManager();

    public static class BlockedHostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // A host passes only when it is non-empty, absent from getBlockedHosts() and accepted
            // by the platform's default HTTPS hostname verifier. For example, with blockedHosts
            // {"h1"} the host "h1" fails even with a valid certificate.
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            return !Arrays.asList(getBlockedHosts()).contains(hostname)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }


    /**
     * 将所有的拦截器集合Builder
     */
    public ApiClient(Context context) {

        try {
            // Field initializers run before the constructor body, so trustManager is already set
            // when init uses it. The context therefore trusts only the system's default
            // certificate anchors.
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        this.context = context;
        final String baseUrl = (String) SPUtils.get(context,"bambooclound_base_url", "");
        final String certPath = (String)SPUtils.get(this.context,"bambooclound_CLIENT_CERT_PATH", "");
        // The base URL defaults to an empty string. The connect timeout defaults to 5 and is
        // applied in seconds below; the stored value must be a Long or the cast fails.
        final Long timeOut = (Long)SPUtils.get(this.context,"bambooclound_http_request_time_out", 5L);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only a base URL beginning with "https" gets the system-trust socket factory and
        // BlockedHostVerifier. Any other scheme keeps OkHttp's defaults for both.
        if (baseUrl.startsWith("https")){

            try {
                SSLUtil.getSSLSocketFactory(context.getAssets().open(certPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //这里可以开启Http验证如果验证不成功无法与服务器通信
            builder
                    .connectTimeout(timeOut, TimeUnit.SECONDS)//设置连接超时
                    .readTimeout(20, TimeUnit.SECONDS)//设置读取超时
                    .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier(new BlockedHostVerifier())
                    .addInterceptor(new ApiInterceptors(this.context).createHeaderInterceptor())
                    .addInterceptor(new ApiInterceptors(this.context).createLoggingInterceptor())//日志拦截器
                    .build();
        }else {
            // Interceptors run in the order they are added, and the https branch uses the same
            // order. The logging interceptor therefore sees each request after the header
            // interceptor has added its signed headers, which is why the logger masks them.
            builder
                    .connectTimeout(timeOut, TimeUnit.SECONDS)//设置连接超时
                    .readTimeout(20, TimeUnit.SECONDS)//设置读取超时
                    .writeTimeout(20, TimeUnit.SECONDS)//设置写入超时
                    .addInterceptor(new ApiInterceptors(this.context).createHeaderInterceptor())
                    .addInterceptor(new ApiInterceptors(this.context).createLoggingInterceptor())//日志拦截器
                    .build();
        }
        //获取retrofit的实例
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)  //自己配置
                .addConverterFactory(JsonConverterFactory.create())//设置 序列化 转换器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//RxJava 适配器
                .client(builder.build())
                .build();
    }

    /**
     * Initializing the factory with a null KeyStore loads the platform's default trust anchors,
     * and the first X509TrustManager offered is returned. If there is none, or setup fails, an
     * IllegalStateException is thrown and ApiClient cannot be constructed.
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    public static String[] getBlockedHosts() {
        return blockedHosts;
    }

    /**
     * 每次调用都重新创建实例
     * @param context  参数
     */
    public static ApiClient getInstance(Context context){
        // Both branches build a fresh ApiClient from the given context and overwrite the static
        // field, so preference changes made since the last call take effect. Callers still holding
        // an earlier instance keep its old Retrofit.
        if (instance == null){
            instance = null;
            instance = new ApiClient(context);
        } else {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public Retrofit getRetrofit()
    {
        return this.retrofit;
    }
}
