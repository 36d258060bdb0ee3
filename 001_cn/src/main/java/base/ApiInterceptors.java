/*
 * Supplies the two OkHttp interceptors that ApiClient installs, plus the helpers they use. The
 * header interceptor reads credentials and options from shared preferences and signs the request
 * body. It then sets User-Agent, operator, randomstr, lang, timestamp and encode, adds stored
 * global headers, and adds sign, jwt and appId when the matching settings allow it, before passing
 * the request on. The logging interceptor prints request and response header lines through LogUtil
 * with the jwt, encode and sign values masked. readRequestBody, getUserAgent and getLanguage feed
 * the header interceptor.
 */
package base;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.webkit.WebSettings;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

/**
 * Description: Okhttp拦截器集合
 */
public class ApiInterceptors {

    public final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * redactHeaderLine masks the values of the headers named here, matching them
     * case-insensitively against the text before the first colon of a log line.
     */
    private static final String[] REDACTED_HEADERS = {"jwt", "encode", "sign"};

    public Context context;

    public ApiInterceptors(Context context) {
        this.context = context;
    }

    /**
     * 1.日志拦截器
     */
    public HttpLoggingInterceptor createLoggingInterceptor() {
        // Each logged line goes to LogUtil at error level, after it has been passed through
        // redactHeaderLine.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // The logger is set to HEADERS level, so header lines pass through the redaction
                // below, and request and response bodies are not logged.
                LogUtil.getInstance().e("log: " + redactHeaderLine(message));
            }
        }).setLevel(HttpLoggingInterceptor.Level.HEADERS);

        return interceptor;
    }

    private static String redactHeaderLine(String message) {
        if (message == null) {
            return null;
        }
        int colon = message.indexOf(':');
        if (colon > 0) {
            String name = message.substring(0, colon).trim();
            for (String header : REDACTED_HEADERS) {
                if (header.equalsIgnoreCase(name)) {
                    return name + ": ██";
                }
            }
        }
        return message;
    }

    /**
     * 2.Header拦截器
     */
    public Interceptor createHeaderInterceptor() {
        Interceptor interceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                String operator = (String) SPUtils.get(context, "bambooclound_user_operator", "");
                // The random string and this millisecond timestamp go into encode and are also
                // sent unchanged as the randomstr and timestamp headers, so the header values
                // match what was encoded.
                String randomStr = RandomUtil.getNumRandomString(8);
                long timestamp =  System.currentTimeMillis();
                //body签名
                String bodyStr = readRequestBody(chain);
                // The signature covers the text from readRequestBody, which is null when the
                // request has no body.
                String httpSign = V2SignUtil.bodySign((String) SPUtils.get(context, "bambooclound_key_sign", ""), bodyStr);
                String auth = (String) SPUtils.get(context, "bambooclound_key_auth", "");
                String encode = V2SignUtil.encode(operator, auth, timestamp, randomStr);
                Request.Builder builder;
                String bambooCloudAppend = (String)SPUtils.get(context, "bambooclound_append_user_agent_string", "");
                //1.初始化builder
                if (bambooCloudAppend.equals("")) {
                    builder = chain.request().newBuilder().removeHeader("User-Agent").header("User-Agent", getUserAgent(context))
                            .addHeader("operator", operator).addHeader("randomstr", randomStr)
                            .addHeader("lang",getLanguage()).addHeader("timestamp", String.valueOf(timestamp))
                            .addHeader("encode", encode);
                }else{
                    builder = chain.request().newBuilder().removeHeader("User-Agent").header("User-Agent",  bambooCloudAppend)
                            .addHeader("operator", operator).addHeader("randomstr", randomStr)
                            .addHeader("lang",getLanguage()).addHeader("timestamp", String.valueOf(timestamp))
                            .addHeader("encode", encode);
                }
                //添加全局请求头
                Map<String,String> globalHeaderMap = SPUtils.getMap(context, "bambooclound_global_http_header");
                LogUtil.getInstance().d("globalHeaders size:"+globalHeaderMap.size());
                // addHeader appends rather than replaces. A global header with the same name as
                // one added above is therefore sent twice, once with each value.
                if (globalHeaderMap.size() > 0) {
                    Set<String> keys = globalHeaderMap.keySet();
                    for (String key : keys) {
                        String value = globalHeaderMap.get(key);
                        builder.addHeader(key, value);
                    }
                }
                // Session headers are added unless this setting was stored as false; when it is
                // unset the default is true.
                boolean isCheckSession = (boolean) SPUtils.get(context, "bambooclound_body_is_check_session", true);
                LogUtil.getInstance().d("isCheckSession:"+isCheckSession);
                //判断是否需要sign验证
                if (SPUtils.isSignContent(context)){
                     builder.addHeader("sign", httpSign);
                }
                if(isCheckSession){
                        String appId = (String) SPUtils.get(context, "bambooclound_app_id", "");
                        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
                        builder.addHeader("jwt", jwt);
                        builder.addHeader("appId", appId);

                }
                //2.构建请求
                Response response = chain.proceed(builder.build());
                //4.返回响应结果
                return response;
            }

        };
        return interceptor;
    }

    /**
     * User-Agent 不能包含非ASCII字符
     */
    public final String getUserAgent(Context context) {
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sbAgent = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sbAgent.append(String.format("\\u%04x", (int) c));   // Unicode Output
            } else {
                sbAgent.append(c);
            }
        }
        return sbAgent.toString();
    }

    /**
     * writeTo copies the body into a separate Buffer, which is then decoded with the charset named
     * in the content type. UTF-8 is used when the body has no content type or the type names no
     * charset.
     */
    public final String readRequestBody(Interceptor.Chain chain) throws IOException {
        Charset charset;
        String bodyString = null;
        Request request = chain.request();
        RequestBody requestBody = request.body();
            // A request with no body returns null.
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                charset = utf8Charset;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(utf8Charset);
                }

                if (charset != null) {
                    bodyString = buffer.readString(charset);
                } else {
                    bodyString = "";
                }
            }
        return bodyString;
    }

    /** get系统语言 */
    public final String getLanguage() {
        String language;
        String country;
        // On Android N and later the first entry of the user's locale list is used; older versions
        // use the default Locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = LocaleList.getDefault().get(0).getLanguage();
            country = LocaleList.getDefault().get(0).getCountry();
        } else {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        }
        String sysLang = language+"-"+country;
        // Any Chinese locale maps to "zh", for example "zh-CN" or "zh-TW", and every other locale
        // maps to "en", for example "fr-FR".
        if(sysLang.startsWith("zh-"))
            return "zh";
        else
            return "en";
    }
}
