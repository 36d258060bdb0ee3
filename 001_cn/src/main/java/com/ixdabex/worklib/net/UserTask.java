/*
 * Issues the workbench HTTP requests through one HttpClientHelper built for a base URL and relays
 * each result to the caller's callback. The instance is created only by
 * SingleTonHolder.SingleTonHolder(context, baseUrl); getInstance returns null before that, and
 * each further call swaps in a new instance. Most methods adapt a ResultCallback to a
 * SimpleResultCallback by calling its onSuccess or onFail, and these then post to the UI thread.
 */
package com.ixdabex.worklib.net;

import android.content.Context;

import com.ixdabex.worklib.adapter.BannerRootBean;
import com.ixdabex.worklib.adapter.NoticeBean;
import com.ixdabex.worklib.adapter.UpdateProgramBean;
import com.ixdabex.worklib.adapter.WordAllList;

import java.util.HashMap;
import java.util.List;

public class UserTask {

    private static String TAG = "UserTask";
    private static final String USER_LOGIN = "/user/login";
    private final static String GetBannerList = "/openapi/portal/banner/list";
    private final static String GetWordList = "/openapi/workbench/list";
    private final static String GetWordListAddCommonApp = "/openapi/workbench/addCommonApp";
    private final static String UpdateSubApp = "/openapi/subapp/getUpdateInfo";

    public static UserTask getInstance(){
        return UserTask.SingleTonHolder.sIns;
    }

    Context context;
    HttpClientHelper httpClientHelper;

    public static class SingleTonHolder{
        private static UserTask sIns;
        public static void SingleTonHolder(Context context,String baseUrl){
            sIns = new UserTask(context,baseUrl);
        }

    }

    private UserTask(Context context,String baseUrl){
        onInit(context,baseUrl);
    }

    /**
     * Public, so it can also be called later to rebind the context and rebuild the helper for
     * another base URL; requests issued after that go through the new helper.
     */
    public void onInit(Context mContext, String baseUrl){
        this.context = mContext;
        httpClientHelper = new HttpClientHelper.Builder()
                .setContext(context)
                .setBaseURl(baseUrl)
                .getInstance();
    }


    public void getBannerList(final SimpleResultCallback<List<BannerRootBean>> callback){

        // Results go through callback.onSuccess and onFail, so SimpleResultCallback delivers them
        // on the UI thread and logs failures.
        httpClientHelper.post(GetBannerList,"", new ResultCallback<List<BannerRootBean>>() {
            @Override
            public void onSuccess(List<BannerRootBean> bannerList) {
                callback.onSuccess(bannerList);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }


    public void downloadFile(String url, String path, final PinResultCallBack pinResultCallBack){
        // Uses a raw Callback, so the result object is dropped and PinResultCallBack.onSuccess
        // gets no argument; progress values are forwarded unchanged.
        httpClientHelper.downloadFile(context, url, path, null, new Callback() {
            @Override
            public void onSuccess(Object o) {
                pinResultCallBack.onSuccess();
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                pinResultCallBack.onFail(errorCode);
            }
        }, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                pinResultCallBack.onProgress(progress);
            }
        });
    }

    public void getWordList(final SimpleResultCallback<List<WordAllList>> callback){
        httpClientHelper.get(GetWordList, new ResultCallback<List<WordAllList>>() {
            @Override
            public void onSuccess(List<WordAllList> wordAllList) {
                callback.onSuccess(wordAllList);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                // Failure goes straight to onFailOnUiThread rather than through onFail. This skips
                // the UI-handler post and the error log that onFail adds, so it runs on whichever
                // thread the helper calls back on.
                callback.onFailOnUiThread(errorCode);
            }
        });
    }

    /**
     * The id is sent as the raw post body. Failures are passed on to the callback's onFail.
     */
    public void AddCommonApp(String id,final SimpleResultCallback<String> callback){
        httpClientHelper.post(GetWordListAddCommonApp, id, new ResultCallback<String>() {
            @Override
            public void onSuccess(String o) {
                callback.onSuccess(o);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void UpdataSupApp(String resourceVersionCode, String resourceVersionName, String appId, String subAppId, final SimpleResultCallback<UpdateProgramBean> callback) {
        // Field names are sent exactly as spelled here, including subappId with a lower-case a.
        // platformType is always "00", and a null argument is put into the map as a null value.
        HashMap<String,String> map = new HashMap<>();
        map.put("resourceVersionCode",resourceVersionCode);
        map.put("resourceVersionName",resourceVersionName);
        map.put("platformType","00");
        map.put("appId",appId);
        map.put("subappId",subAppId);
        httpClientHelper.post(UpdateSubApp,map, new ResultCallback<UpdateProgramBean>() {
            @Override
            public void onSuccess(UpdateProgramBean updateProgramBean) {
                 callback.onSuccess(updateProgramBean);
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                callback.onFail(errorCode);
            }
        });
    }

    public void getNotice(final SimpleResultCallback<List<NoticeBean>> callback){
    }

}
