/*
 * Backs the profile setup screen. It validates and submits a display name, and it uploads avatar
 * images, then stores the resulting address as the user's portrait. Each request comes from
 * UserModel as LiveData observed forever, and outcomes reach the screen through MutableLiveData
 * holders created on first access. uploadImgToken fetches an upload token and picks the Qiniu or
 * RCX path by the cached upload type. It then uploads the files and passes each uploaded address
 * to updateUserInfo, which shares a CountDownLatch with the uploads to decide when to show a
 * failure toast. Successful changes are written to CacheManager.
 */
package cn.rongcloud.sealmeeting.ui.activity.info;

import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.PatternUtil;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.bean.repo.UploadImgTokenRepo;
import cn.rongcloud.sealmeeting.common.listener.OnRcxUploadImgListener;
import cn.rongcloud.sealmeeting.net.model.UserModel;
import cn.rongcloud.sealmeeting.sealmeetingenum.MediaType;
import cn.rongcloud.sealmeeting.upload.ImgUploadEnum;
import cn.rongcloud.sealmeeting.upload.ImgUploadManager;
import cn.rongcloud.sealmeetingkit.R;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class InfoSetViewModel extends ViewModel {

    private static final String TAG = InfoSetViewModel.class.getSimpleName();

    /**
     * Holds the latest modify request from submitInfo or updateUserInfo. Each observer keeps its
     * own request, so this field only points at whichever was started last.
     */
    private NetStateLiveData<NetResult<Void>> netResultNetStateLiveData;
    private MutableLiveData<String> infoSetNameChangeLiveData;
    /**
     * Posted true after a name change succeeds. The getter and setter below create it lazily, so
     * either may be called first.
     */
    private MutableLiveData<Boolean> infoSetInfoStatusLiveData;
    /**
     * Latest upload-token request started by uploadImgToken. It is replaced on every call.
     */
    private NetStateLiveData<NetResult<UploadImgTokenRepo>> uploadImgTokenReqNetStateLiveData;
    /**
     * Posted true each time a portrait update in updateUserInfo succeeds.
     */
    private MutableLiveData<Boolean> updateUserInfoLiveData;
    /**
     * Receives the local image Uri after an upload succeeds, or null after it fails.
     */
    private MutableLiveData<Uri> largeUrlLiveData;
    private MutableLiveData<Uri> thumbUrlLiveData;
    private UserModel userModel;

    public InfoSetViewModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /**
     * The checks run in order. An empty name shows one toast, and a name rejected by
     * PatternUtil.stringFilterName shows another. Only a name that passes both is sent to the
     * server.
     */
    public void submitInfo(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.info_name_null);
        } else {
            if (!PatternUtil.stringFilterName(name)) {
                ToastUtil.showToast(R.string.info_name_error);
            } else {
                // A new request replaces the field on each call. The observer reads the request it
                // was attached to, so each submit reports on its own request.
                final NetStateLiveData<NetResult<Void>> request = userModel.modify(name);
                netResultNetStateLiveData = request;
                // The observer fires on every change of the request's net state and checks
                // isSuccess each time. On success the new name is also cached, so later
                // CacheManager reads return it without a refetch.
                request.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        if (request.isSuccess()) {
                            setInfoSetInfoStatusLiveData(true);
                            CacheManager.getInstance().cacheUserName(name);
                        } else {
                            ToastUtil.showToast(R.string.info_submit_fail);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each getter creates its holder on first call, so the screen can start observing before any
     * request has posted a value.
     */
    public MutableLiveData<Uri> getLargeUrlLiveData() {
        if (largeUrlLiveData == null) {
            largeUrlLiveData = new MutableLiveData<>();
        }
        return largeUrlLiveData;
    }

    public MutableLiveData<Uri> getThumbUrlLiveData() {
        if (thumbUrlLiveData == null) {
            thumbUrlLiveData = new MutableLiveData<>();
        }
        return thumbUrlLiveData;
    }

    public MutableLiveData<Boolean> getUpdateUserInfoLiveData() {
        if (updateUserInfoLiveData == null) {
            updateUserInfoLiveData = new MutableLiveData<>();
        }
        return updateUserInfoLiveData;
    }


    public MutableLiveData<String> getInfoSetNameChangeLiveData() {
        if (infoSetNameChangeLiveData == null) {
            infoSetNameChangeLiveData = new MutableLiveData<>();
        }
        return infoSetNameChangeLiveData;
    }

    /**
     * postValue lets callbacks on background threads update the screen. LiveData delivers on the
     * main thread, and if several values are posted before delivery, only the last arrives.
     */
    public void setInfoSetNameChangeLiveData(String text) {
        if (infoSetNameChangeLiveData == null) {
            infoSetNameChangeLiveData = new MutableLiveData<>();
        }
        infoSetNameChangeLiveData.postValue(text);
    }

    public MutableLiveData<Boolean> getInfoSetInfoStatusLiveData() {
        if (infoSetInfoStatusLiveData == null) {
            infoSetInfoStatusLiveData = new MutableLiveData<>();
        }
        return infoSetInfoStatusLiveData;
    }

    public void setInfoSetInfoStatusLiveData(Boolean isExist) {
        if (infoSetInfoStatusLiveData == null) {
            infoSetInfoStatusLiveData = new MutableLiveData<>();
        }
        infoSetInfoStatusLiveData.postValue(isExist);
    }

    /**
     * Fetches a fresh upload token first. The uploads start only inside its observer, once the
     * token result has arrived.
     */
    public void uploadImgToken(Uri largeUrl, Uri thumbUrl) {
        uploadImgTokenReqNetStateLiveData = userModel.uploadImgToken();
        uploadImgTokenReqNetStateLiveData.observeForever(new Observer<NetResult<UploadImgTokenRepo>>() {
            @Override
            public void onChanged(NetResult<UploadImgTokenRepo> uploadImgTokenRepoNetResult) {
                UploadImgTokenRepo uploadImgTokenRepo = uploadImgTokenRepoNetResult.getData();
                int type = uploadImgTokenRepo.getType();
                String uploadToken = uploadImgTokenRepo.getUploadToken();
                String uploadServerApi = CacheManager.getInstance().getMediaUploadServerApi();

                // uploadServerApi and mediaUploadServerApi come from the same cache getter, so
                // they hold the same value. The RCX upload receives both.
                String mediaUploadServerApi = CacheManager.getInstance().getMediaUploadServerApi();
                int mediaUploadImgType = CacheManager.getInstance().getMediaUploadImgType();

                // The cached upload type wins over the type in the token response whenever the two
                // differ. That cached type decides which upload path runs below.
                if (type != mediaUploadImgType) {
                    type = mediaUploadImgType;
                }

                // The Qiniu path uploads only the thumbnail, so its latch starts at 1 and a single
                // failed profile update is enough to show the failure toast.
                if (type == ImgUploadEnum.QINIU.getType()) {
                    CountDownLatch countDownLatch = new CountDownLatch(1);

                    if (thumbUrl != null) {
                        if (!TextUtils.isEmpty(thumbUrl.getPath())) {
                            File thumbFile = new File(thumbUrl.getPath());
                            // A missing thumbnail is logged, and an empty file is created at its
                            // path. The upload runs whether or not creating it succeeded.
                            if (!thumbFile.exists()) {
                                SLog.e(TAG, thumbFile + " file does not exist");
                                try {
                                    if (thumbFile.createNewFile()) {
                                        SLog.e(TAG, "thumbFile文件不存在且新建成功");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            ImgUploadManager.getInstance().uploadImg(uploadToken, thumbFile, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    SLog.e("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                    // On success, the returned key is passed with the server
                                    // address, and updateUserInfo joins them into the portrait
                                    // address.
                                    if (info.isOK()) {
                                        SLog.e("qiniu", "thumbFile Upload Success");
                                        thumbUrlLiveData.postValue(thumbUrl);
                                        updateUserInfo(uploadServerApi, key, countDownLatch);
                                    } else {
                                        thumbUrlLiveData.postValue(null);
                                        SLog.e("qiniu", "thumbFile Upload Fail");
                                    }

                                }
                            });
                        }
                    }
                }

                // The RCX path uploads both images, and each success starts its own profile
                // update. The latch therefore starts at 2, so the failure toast appears only after
                // both updates fail.
                if (type == ImgUploadEnum.RCX.getType()) {
                    CountDownLatch countDownLatch = new CountDownLatch(2);
                    if (largeUrl != null) {
                        if (!TextUtils.isEmpty(largeUrl.getPath())) {
                            File largeImageFile = new File(largeUrl.getPath());
                            // Unlike the Qiniu path, a missing file here is only logged, not
                            // created, before the upload.
                            if (!largeImageFile.exists()) {
                                SLog.e(TAG, largeImageFile + " file does not exist");
                            }
                            ImgUploadManager.getInstance().uploadImgRCX(mediaUploadServerApi, uploadServerApi, uploadToken, largeImageFile, MediaType.FILE_IMAGE.getName(), new OnRcxUploadImgListener() {
                                @Override
                                public void onSuccess(String url) {
                                    SLog.e("RCX", "largeImageFile Upload Success");
                                    largeUrlLiveData.postValue(largeUrl);
                                    // An empty server address tells updateUserInfo to store the
                                    // returned url unchanged.
                                    updateUserInfo("", url, countDownLatch);
                                }

                                @Override
                                public void onError(String msg) {
                                    largeUrlLiveData.postValue(null);
                                    SLog.e("RCX", "largeImageFile Upload Fail");
                                }
                            });
                        }
                    }

                    if (thumbUrl != null) {
                        if (!TextUtils.isEmpty(thumbUrl.getPath())) {
                            File thumbFile = new File(thumbUrl.getPath());
                            if (!thumbFile.exists()) {
                                SLog.e(TAG, thumbFile + " file does not exist");
                            }
                            ImgUploadManager.getInstance().uploadImgRCX(mediaUploadServerApi, uploadServerApi, uploadToken, thumbFile, MediaType.FILE_IMAGE.getName(), new OnRcxUploadImgListener() {
                                @Override
                                public void onSuccess(String url) {
                                    SLog.e("RCX", "thumbFile Upload Success");
                                    largeUrlLiveData.postValue(largeUrl);
                                    updateUserInfo("", url, countDownLatch);

                                }

                                @Override
                                public void onError(String msg) {
                                    largeUrlLiveData.postValue(null);
                                    SLog.e("RCX", "thumbFile Upload Fail");
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the cached user name with the new portrait address and, on success, caches both. Only
     * failed requests count the latch down, and the toast shows once the count reaches 0. For
     * example, with a latch of 2, one failure leaves 1 and shows nothing.
     */
    public void updateUserInfo(String uploadServerApi, String url, CountDownLatch countDownLatch) {
        String userName = CacheManager.getInstance().getUserName();
        // A non-empty server address is joined to the url with a slash, so address "host" and url
        // "a.png" give "host/a.png". An empty address leaves the url as given.
        if (!"".equals(uploadServerApi)) {
            url = uploadServerApi + "/" + url;
        }
        // Copied into an effectively final local because the anonymous observer below must capture
        // it.
        String finalUrl = url;
        // This overwrites the same field as submitInfo, but the observer reads its own request,
        // so overlapping updates each see their own state.
        final NetStateLiveData<NetResult<Void>> request = userModel.modify(userName, url);
        netResultNetStateLiveData = request;
        request.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (request.isSuccess()) {
                    updateUserInfoLiveData.postValue(true);
                    CacheManager.getInstance().cacheUserName(userName);
                    CacheManager.getInstance().cacheUserPortrait(finalUrl);
                } else {
                    countDownLatch.countDown();
                    if (countDownLatch.getCount() == 0) {
                        ToastUtil.showToast(R.string.info_submit_fail);
                    }
                }
            }
        });
    }
}
