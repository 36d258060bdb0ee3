/*
 * Lets the user set a nickname and an avatar. onCreate binds the layout to InfoSetViewModel,
 * registers for EventBus, reads launch flags from the "bundle" extra, then wires the name editor,
 * the submit button and the photo picker. A submit shows a loading dialog that closes on whichever
 * comes first: the status LiveData, a ResultCodeSendEvent whose code is not 10000, or a 5-second
 * timer. On success it opens MainActivity or finishes, depending on the flags. Picked photos go
 * through PhotoUtil to the view model's upload, and the large and thumbnail Uri results update the
 * image, with the thumbnail also cached and broadcast.
 */
package cn.rongcloud.sealmeeting.ui.activity.info;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.combine_bitmap.PortraitImageLoader;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.EventBusUtil;
import cn.rongcloud.common.util.KeyBoardUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.upload.ImgUploadManager;
import cn.rongcloud.sealmeeting.util.CountDownAdapter;
import cn.rongcloud.sealmeeting.util.CountDownManager;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivityUserInfoBinding;
import cn.rongcloud.sealmeetinglib.util.PhotoUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息设置
 */
public class InfoSetActivity extends BaseSealMeetingActivity {

    /**
     * Dialog and timer tags are always paired with canonicalName, so show, dismiss and release
     * calls address the same instances.
     */
    private static final String SUBMIT_INFO_LOADING_DIALOG = "submitInfoLoadingDialog";
    private static final String SUBMIT_INFO_PROGRESS_BAR_COUNT_DOWN_TIMER = "submitInfoProgressBarCountDownTimer";

    private ActivityUserInfoBinding dataInfoBinding;
    private InfoSetViewModel infoSetViewModel;
    private PhotoUtil photoUtil;
    /**
     * Defaults to true when no bundle or key is given, which hides the back icon and sends a
     * successful submit on to MainActivity.
     */
    private boolean isFromSplash = true;
    /**
     * When true, a successful submit opens MainActivity carrying dataString, ahead of any
     * isFromSplash handling.
     */
    private boolean isJumpStart = false;
    private String dataString;
    private ArrayList<String> userNames = new ArrayList<>();

    // 记录编辑框内容变化
    private String editName = CacheManager.getInstance().getUserName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_info);
        // The factory-built view model is scoped to this activity, so the same instance is
        // returned again in onConfigurationChanged.
        infoSetViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(InfoSetViewModel.class);
        dataInfoBinding.setInfoViewModel(infoSetViewModel);
        dataInfoBinding.setLifecycleOwner(this);
        // 注册EventBusUtil
        EventBusUtil.getInstance().registerEventBus(this);
        initData();
        initView();
        initImgUpload();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 适配横竖屏切换
        dataInfoBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_info);
        // The retained ViewModelStore returns the existing instance, so only the new binding is
        // attached to it.
        infoSetViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(InfoSetViewModel.class);
        dataInfoBinding.setInfoViewModel(infoSetViewModel);
        dataInfoBinding.setLifecycleOwner(this);
        // 注册EventBusUtil
        EventBusUtil.getInstance().registerEventBus(this);
        initData();
        // The earlier initView and initImgUpload calls registered observers tied to this owner;
        // clearing them before re-registering leaves one observer per LiveData, so toasts and
        // navigation do not fire twice.
        infoSetViewModel.getInfoSetInfoStatusLiveData().removeObservers(this);
        infoSetViewModel.getLargeUrlLiveData().removeObservers(this);
        infoSetViewModel.getThumbUrlLiveData().removeObservers(this);
        infoSetViewModel.getUpdateUserInfoLiveData().removeObservers(this);
        initView();
        initImgUpload();
        // onResume does not run for a configuration change handled here, so back-icon visibility
        // and the default avatar are applied to the new layout directly.
        setResumeData();
    }

    private void initData() {
        // Any exception while reading the extras is only printed, leaving the field defaults in
        // place.
        try {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                isFromSplash = bundle.getBoolean("isFromSplash", true);
                isJumpStart = bundle.getBoolean("is_jump_main_request_meeting_info", false);
                // Stays null when the key is absent; it is forwarded unchanged on a jump to
                // MainActivity.
                dataString = bundle.getString("schemeDataString");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        dataInfoBinding.infoCustomTitle.getLeftImg().setOnClickListener(this);
        // 设置版本文案
        String version = "1.0.7";
        dataInfoBinding.infoVersion.setText(String.format(getString(R.string.login_version), version));
        // 获取用户本地缓存
        GlideManager.getInstance().loadCircleImg(Uri.parse(CacheManager.getInstance().getUserPortrait()), dataInfoBinding.infoImg);
        // editName outlives a layout rebuild, so typed text is restored after rotation, and
        // seeding the view model keeps its name state equal to the editor.
        dataInfoBinding.infoEditName.setText(editName);
        infoSetViewModel.setInfoSetNameChangeLiveData(editName);
        // Editor colour depends only on whether the text is empty.
        setEditViewColor(dataInfoBinding.infoEditName, dataInfoBinding.infoEditName.getText().toString().isEmpty());
        // 提交昵称
        dataInfoBinding.infoSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is keyed by canonicalName and SUBMIT_INFO_LOADING_DIALOG, the same
                // pair every dismiss call uses.
                LoadingDialogManager.getInstance().showLoading(mContext, canonicalName, SUBMIT_INFO_LOADING_DIALOG);
                // 提交信息
                infoSetViewModel.submitInfo(dataInfoBinding.infoEditName.getText().toString());
                // 关闭键盘
                KeyBoardUtil.closeKeyBoard(InfoSetActivity.this, getCurrentFocus());
                // 5s之后自动销毁Dialog
                CountDownManager.getInstance().startTimer(canonicalName, SUBMIT_INFO_PROGRESS_BAR_COUNT_DOWN_TIMER, 5 * 1000,
                        1 * 1000, new CountDownAdapter() {
                            @Override
                            public void onFinish(String tag) {
                                super.onFinish(tag);
                                // The timer runs 5000 ms in 1000 ms ticks, so the dialog closes
                                // after five seconds even if no result arrives.
                                LoadingDialogManager.getInstance().dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
                            }
                        });
            }
        });
        infoSetViewModel.getInfoSetInfoStatusLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The dialog closes on either result; on false the user simply stays on this
                // screen.
                LoadingDialogManager.getInstance().dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
                // 跳转到主页
                if (aBoolean) {
                    showToast(R.string.info_submit_success);
                    if (isJumpStart) {
                        Bundle bundle = new Bundle();
                        bundle.putString("schemeDataString", dataString);
                        bundle.putBoolean("isHttp", false);
                        // The scheme data is passed on with isHttp set to false.
                        jumpActionAndSetData(MainActivity.class, true, bundle);
                    } else {
                        // 关闭自身
                        if (isFromSplash) {
                            // When opened from the splash, this screen is replaced by
                            // MainActivity; otherwise it just returns to the caller.
                            jumpActionAndFinish(MainActivity.class);
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
        // Each edit updates editName and the view model's name, keeping both equal to the visible
        // text.
        dataInfoBinding.infoEditName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // 记录数据变化
                editName = dataInfoBinding.infoEditName.getText().toString();
                setEditViewColor(dataInfoBinding.infoEditName, dataInfoBinding.infoEditName.getText().toString().isEmpty());
                infoSetViewModel.setInfoSetNameChangeLiveData(dataInfoBinding.infoEditName.getText().toString());
            }
        });
    }

    private void initImgUpload() {
        if (photoUtil == null) {
            photoUtil = new PhotoUtil(new PhotoUtil.OnPhotoResultListener() {
                @Override
                public void onPhotoResult(Uri originUri, Uri cropUri) {
                    // Note the order: the cropped Uri is passed first and the original second.
                    infoSetViewModel.uploadImgToken(cropUri, originUri);
                }

                @Override
                public void onPhotoCancel() {

                }
            });
        }
        // The target id is set again on every call, so it follows the user id cached at that
        // moment.
        photoUtil.setTargetId(CacheManager.getInstance().getUserId());
        // 拍照或相册选择
        dataInfoBinding.infoEditImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgUploadManager.getInstance().showPhotoDialog(InfoSetActivity.this, photoUtil);
            }
        });
        infoSetViewModel.getLargeUrlLiveData().observe(this, new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                // A null large Uri means the upload failed; in both cases the avatar-upload dialog
                // shown in onActivityResult is closed.
                if (uri == null) {
                    showToast(R.string.info_img_upload_fail);
                } else {
                    dataInfoBinding.infoImg.setImageURI(uri);
                    // Once shown, the Uri is handed to photoUtil.clearCropFile.
                    photoUtil.clearCropFile(uri);
                }
                LoadingDialogManager.getInstance().dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
            }
        });
        infoSetViewModel.getThumbUrlLiveData().observe(this, new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                if (uri != null) {
                    dataInfoBinding.infoImg.setImageURI(uri);
                    // The thumbnail is cached as the offline Uri, and the event then carries the
                    // portrait read back from CacheManager rather than this Uri.
                    CacheManager.getInstance().cacheOffLineUri(uri);
                    EventBus.getDefault().post(new Event.ThumbUriEvent(Uri.parse(CacheManager.getInstance().getUserPortrait())));
                    photoUtil.clearCropFile(uri);
                }
                LoadingDialogManager.getInstance().dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
            }
        });
        // Only success is logged; a false value is ignored.
        infoSetViewModel.getUpdateUserInfoLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    SLog.e(InfoSetActivity.class.getSimpleName(), "Modified user information successfully");
                }
            }
        });
    }

    /**
     * MAIN thread mode delivers events on the UI thread so the dialog can be dismissed; code 10000
     * leaves it open and any other code closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRequestError(Event.ResultCodeSendEvent event) {
        if (event.getCode() != 10000) {
            LoadingDialogManager.getInstance().dismissLoading(canonicalName, SUBMIT_INFO_LOADING_DIALOG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setResumeData();
    }

    private void setResumeData() {
        // The back icon is shown only when not opened from the splash, matching onClick, which
        // finishes only in that case.
        if (!isFromSplash) {
            dataInfoBinding.infoCustomTitle.getLeftImg().setVisibility(View.VISIBLE);
        } else {
            dataInfoBinding.infoCustomTitle.getLeftImg().setVisibility(View.GONE);
        }
        // 如果没有设置头像，则显示默认头像
        if (CacheManager.getInstance().getUserPortrait().isEmpty()) {
            userNames.clear();
            String name = CacheManager.getInstance().getUserName();
            if (!name.isEmpty()) {
                String value = name.substring(name.length() - 1);
                userNames.add(value);
                // userNames is cleared first, so the list holds exactly this one character.
                Bitmap portrait = PortraitImageLoader.getInstance().getDefaultPortrait(this, null, userNames);
                dataInfoBinding.infoImg.setImageBitmap(portrait);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // No break: after showing the upload loading dialog, the crop case falls through so
            // photoUtil also handles the result, as for take and select.
            case PhotoUtil.INTENT_CROP:
                // 显示头像上传中的加载框，之后继续交给 photoUtil 处理
                if (resultCode == RESULT_OK) {
                    // This dialog is later closed by the large or thumbnail Uri observer.
                    LoadingDialogManager.getInstance().showLoading(mContext,
                            canonicalName, SUBMIT_INFO_LOADING_DIALOG, getResourceString(R.string.upload_avatar_loading));
                }
            case PhotoUtil.INTENT_TAKE:
            case PhotoUtil.INTENT_SELECT:
                // photoUtil handles all three request codes; any other code is ignored here.
                photoUtil.onActivityResult(this, requestCode, resultCode, data);
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon finishes the screen only when not opened from the splash, the same case in
        // which it is visible.
        if (v.getId() == dataInfoBinding.infoCustomTitle.getLeftImgResourceId() && !isFromSplash) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing every timer under canonicalName keeps the 5-second timer from dismissing a
        // dialog after destruction.
        CountDownManager.getInstance().releaseAllCountDownTimer(canonicalName);
        // Pairs with the registrations made in onCreate and onConfigurationChanged.
        EventBusUtil.getInstance().unRegisterEventBus(this);
    }
}
