/*
 * Turns a Retrofit call that returns a NetResult into a NetStateLiveData, which the call fills in
 * asynchronously. adapt enqueues the call and returns the live data straight away. On a response,
 * the callback maps a 2xx body, or a parsed error body, to postSuccess, postValueAndSuccess or
 * postError, then broadcasts the result code over EventBus depending on the URL. Transport
 * failures post NETWORK_ERROR, show a toast and broadcast a request-failed event.
 */
package cn.rongcloud.common.net.adapter;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.common.net.ErrorCode;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDataCallAdapter<R> implements CallAdapter<NetResult<R>, NetStateLiveData<NetResult<R>>> {

    /**
     * Response type Retrofit uses to choose the body converter; responseType returns it unchanged.
     */
    private Type type;

    public LiveDataCallAdapter(Type type) {
        this.type = type;
    }

    @Override
    public Type responseType() {
        return type;
    }

    @Override
    public NetStateLiveData<NetResult<R>> adapt(Call<NetResult<R>> call) {
        final NetStateLiveData<NetResult<R>> netStateLiveData = new NetStateLiveData<>();
        // The flag is created fresh inside adapt, so compareAndSet succeeds on every call and each
        // returned live data enqueues its call exactly once.
        AtomicBoolean started = new AtomicBoolean(false);
        if (started.compareAndSet(false, true)) {
            call.enqueue(new Callback<NetResult<R>>() {
                @Override
                public void onResponse(Call<NetResult<R>> call, Response<NetResult<R>> response) {

                    final boolean success = response.isSuccessful();
                    // For non-2xx answers the body comes from errorResult. A null here means
                    // either an empty 2xx body or an unparsable error body, and both are reported
                    // as NETWORK_ERROR below.
                    final NetResult<R> body = success ? response.body() : errorResult(response.errorBody());
                    final ResponseBody raw = response.raw().body();

                    if (body == null) {
                        SLog.e("SealMeetingNet", "url:" + call.request().url().toString() + ", no response body");
                        netStateLiveData.postError(ErrorCode.NETWORK_ERROR.getCode());
                        return;
                    }

                    if (response.isSuccessful()) {
                        // With no data, only the code is posted; otherwise the whole NetResult is
                        // posted together with its code.
                        if (body.getData() == null) {
                            netStateLiveData.postSuccess(body.getCode());
                        } else {
                            if (body.getData() instanceof List) {
                                netStateLiveData.postValueAndSuccess(body.getCode(), body);
                            } else {
                                netStateLiveData.postValueAndSuccess(body.getCode(), body);
                            }
                        }
                    } else {
                        SLog.e("SealMeetingNet", "url:" + call.request().url().toString() + " , errorMsg:" + body.getCode() + ", errorDetail:" + body.getMsg());
                        netStateLiveData.postError(body.getCode());
                    }

                    // This runs for success and error codes alike. Order matters because
                    // "meetingControl" also contains "meeting": a URL ending /meetingControl/end
                    // gets LibNetErrorCodeEvent, /meeting/join gets NetErrorCodeEvent, and other
                    // URLs post nothing.
                    String url = call.request().url().toString();
                    if (url.contains("meetingControl")) {
                        EventBus.getDefault().post(new NetEvent.LibNetErrorCodeEvent(body.getCode()));
                    } else if(url.contains("meeting")){
                        EventBus.getDefault().post(new NetEvent.NetErrorCodeEvent(body.getCode()));
                    }
                }

                @Override
                public void onFailure(Call<NetResult<R>> call, Throwable throwable) {
                    SLog.e("SealMeetingNet", call.request().url().toString() + " - " + throwable.getMessage());
                    // The throwable's message is appended to the localized request_failed text.
                    ToastUtil.showToast(MultiDexApp.getContext().getString(cn.rongcloud.common.R.string.request_failed) + throwable.getMessage());
                    netStateLiveData.postError(ErrorCode.NETWORK_ERROR.getCode());
                    EventBus.getDefault().post(new NetEvent.NetRequestFailedEvent(call.request(), throwable));
                }
            });
        }

        return netStateLiveData;
    }

    /**
     * A non-2xx answer carries the server's {code, msg, data} in its error body; null when it is not that JSON.
     */
    @SuppressWarnings("unchecked")
    private NetResult<R> errorResult(ResponseBody errorBody) {
        try {
            // Gson parses into the raw NetResult class, hence the unchecked cast, so data is not
            // typed as R. Malformed JSON throws a runtime exception, which the catch turns into
            // null.
            return errorBody == null ? null : new Gson().fromJson(errorBody.charStream(), NetResult.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
