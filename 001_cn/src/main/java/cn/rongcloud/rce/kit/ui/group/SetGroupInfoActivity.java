/*
 * Collects a group name, an application reason and an optional portrait, then submits a
 * group-creation application through GroupTask. onCreate takes the member ids from the intent,
 * drops the current user, loads the others' staff info and puts the current user first. It then
 * either redisplays a restored portrait URL or assembles a default portrait from member avatars.
 * Portrait uploads go through UploadPortraitUtil: a tap checks camera and storage permissions,
 * onActivityResult forwards photo and crop results to its photo helper, and its listener stores
 * the thumbnail URL. The create button validates input and sends the application with the ids and
 * the current user's id and name set during loading, while isCreatingGroup blocks repeat submits
 * until a failure clears it.
 */
package cn.rongcloud.rce.kit.ui.group;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.UploadPortraitUtil;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.widget.ClearWriteEditText;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.ixdabex.worklib.update.portraitutil.PhotoUtils;

public class SetGroupInfoActivity extends BaseActivity {
    private static final int GROUP_NAME_MAX_CHARACTER_COUNT = 16;
    public static final String GROUP_MEMBERS = "groupMembers";
    public static final String UPLOAD_URI = "UPLOAD_URI";
    public static final String GROUP_PORTRAIT_URI = "GROUP_PORTRAIT_URI";
    public static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 101;
    private ClearWriteEditText groupNameClearWriteEditText;
    private ImageView groupPortrait;
    private ImageView addGroupPortrait;
    private List<StaffInfo> groupMembers;
    /**
     * Member ids used to name the portrait file. After staff loading it holds the current user
     * first, then each loaded member's id, unless onCreate replaces it with the ids list itself.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * File URI string of the default portrait assembled from member avatars; it is set from the
     * assembly callback, never from an upload.
     */
    private String groupPortraitUrlAssembled;
    /**
     * URL of the uploaded thumbnail, empty until an upload succeeds. It is kept across activity
     * recreation and sent with the group application.
     */
    public String groupPortraitUrl = "";
    public String groupName;
    /**
     * Guards finishCreateGroup against duplicate submissions: it is set once a request has been
     * started and cleared only when that request fails.
     */
    protected boolean isCreatingGroup = false;
    /**
     * Assembled default portrait, kept so onDestroy can recycle it.
     */
    private Bitmap groupPortraitBitmap;
    private UploadPortraitUtil uploadPortrait;
    public LoadingDialog loadingDialog;
    /**
     * Spinner shown when a crop returns successfully and dismissed by updatePortrait or by the
     * upload failure handler; it stays null until the first successful crop.
     */
    private LoadingDialog updatePortraitLoading;
    /**
     * 添加申请理由
     */
    private ClearWriteEditText reasonForApplying;
    /**
     * Trimmed text of the reason field, captured when the create button is pressed.
     */
    public String reasonForApplyingString;
    public static final String GROUP_FROM = "from_search";
    // 群成员ID
    public ArrayList<String> ids;
    /**
     * 当前用户ID
     */
    public String User_ID;
    /**
     * 当前用户名称
     */
    public String User_name;
    String group_approval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_group_name);
        // This dialog stays up until the staff lookup below succeeds or fails, and
        // finishCreateGroup reuses the same instance for the submit request.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        isCreatingGroup = false;
        groupNameClearWriteEditText = (ClearWriteEditText) findViewById(R.id.editGroupName);
        groupPortrait = (ImageView) findViewById(R.id.groupPortrait);
        reasonForApplying = (ClearWriteEditText) findViewById(R.id.reasonForApplying);
        addGroupPortrait = (ImageView) findViewById(R.id.addGroupPortrait);

        // Must run before the saved-state restore below, because it creates uploadPortrait, which
        // receives the restored upload URI.
        initUploadPortrait();

        if (savedInstanceState != null) {

            String uri = savedInstanceState.getString(UPLOAD_URI);
            if (!TextUtils.isEmpty(uri)) {
                uploadPortrait.setUploadFileUri(Uri.parse(uri));
            }
            // Yields null when no URL was saved. The later TextUtils.isEmpty checks treat null as
            // empty, so in that case the default portrait is generated instead.
            groupPortraitUrl = savedInstanceState.getString(GROUP_PORTRAIT_URI);
        }
        // The intent must carry the GROUP_MEMBERS list. The current user's id is removed so the
        // staff lookup covers only the other members.
        ids = getIntent().getStringArrayListExtra(GROUP_MEMBERS);
        //过滤当前用户
        ids.remove(IMTask.IMKitApi.getCurrentUserId());

        UserTask.getInstance().getStaffInfoList(ids, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                groupMembers = staffInfos;
                loadingDialog.dismiss();
                for (int i = 0; i < groupMembers.size(); i++) {
                    StaffInfo info = groupMembers.get(i);
                    selectedIds.add(info.getUserId());
                }

                // The current user goes to index 0, ahead of the ids taken from the loaded staff.
                selectedIds.add(0, IMTask.IMKitApi.getCurrentUserId());

                // Example: ids [a, b] returning two staff entries gives selectedIds [me, a, b],
                // size 3 against 2. So me is inserted at the front of ids, and selectedIds becomes
                // that same list object. If only one staff entry came back, the sizes match (2 and
                // 2) and ids is left without the current user.
                if (selectedIds.size() != ids.size()) {
                    ids.add(0, IMTask.IMKitApi.getCurrentUserId());
                    selectedIds = ids;
                }

                /*
                 * 获取当前用户信息
                 * */
                StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
                User_ID = staffInfo.getUserId();
                User_name = staffInfo.getName();
                // Putting the current user's staff info first makes that avatar lead the default
                // portrait. User_ID and User_name are assigned only here, and both are later sent
                // with the application.
                groupMembers.add(0, staffInfo);

                // A URL restored from saved state is shown again; otherwise a default portrait is
                // assembled from the member list.
                if (!TextUtils.isEmpty(groupPortraitUrl)) {
                    updatePortrait();
                } else {
                    generateDefaultGroupPortrait();
                }
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                super.onFailOnUiThread(rceErrorCode);
                loadingDialog.dismiss();
            }
        });

        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.ll_content_container);
        Button createGroupButton = (Button) findViewById(R.id.bt_create_group);
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCreateGroup(v);
            }
        });

        // The button click goes through finishCreateGroup, which validates the input before any
        // request is made.
        addLayoutListener(contentContainer, createGroupButton);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending upload file URI and the uploaded portrait URL. When the activity is
        // recreated, onCreate hands the URI back to the uploader and shows the portrait again.
        Uri uri = uploadPortrait.getUploadFileUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            outState.putString(UPLOAD_URI, uri.toString());
        }
        if (!TextUtils.isEmpty(groupPortraitUrl)) {
            outState.putString(GROUP_PORTRAIT_URI, groupPortraitUrl);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks on every global layout pass of the container whether the soft keyboard covers part of
     * the window.
     */
    private void addLayoutListener(final LinearLayout contentContainer, final View createGroupButton) {
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentContainer.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentContainer.getRootView().getHeight();

                // Example: a root view 1920 px tall whose visible frame ends at 1200 gives 720,
                // which is read as the keyboard being shown. With the keyboard hidden the
                // difference is near zero, and the container's scroll is reset to the top.
                int heightDifference = screenHeight - (r.bottom);
                if (heightDifference > 100) { // 高度差超过100像素，说明键盘弹出了
                    int[] location = new int[2];
                    createGroupButton.getLocationInWindow(location);
                    contentContainer.invalidate();
                } else {
                    contentContainer.scrollTo(0, 0);
                }
            }
        });
    }

    private void initUploadPortrait() {
        uploadPortrait = new UploadPortraitUtil(this);
        addGroupPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo file is named from a short MD5 of selectedIds, so the name depends on
                // the member list loaded in onCreate.
                uploadPortrait.getPhotoUtils().setName(Utils.shortMD5(selectedIds));
                String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The picker dialog opens only when both camera and storage permissions are
                // granted; otherwise both are requested under
                // REQUEST_CODE_PERMISSION_CAMERA_STORAGE.
                if (PermissionCheckUtil.checkPermissions(SetGroupInfoActivity.this, permission)) {
                    uploadPortrait.showPhotoDialog();
                } else {
                    PermissionCheckUtil.requestPermissions(SetGroupInfoActivity.this, permission, REQUEST_CODE_PERMISSION_CAMERA_STORAGE);
                }
            }
        });

        uploadPortrait.setUploadPortraitListener(new UploadPortraitUtil.onUploadPortraitListener() {
            @Override
            public void onUploadSuccess(String thumbUrl, String largeUrl) {
                // Only the thumbnail url is kept as the portrait url; the large url is ignored.
                groupPortraitUrl = thumbUrl;
                // updatePortrait both shows the new URL and dismisses the upload spinner.
                updatePortrait();
            }

            @Override
            public void onUploadFailed(RceErrorCode rceErrorCode) {
                RongLog.e(TAG, "upload fail : " + rceErrorCode);
                // On failure the spinner is closed, and the portrait shown before the upload stays
                // in place.
                if (updatePortraitLoading != null) {
                    updatePortraitLoading.dismiss();
                }
                Toast.makeText(SetGroupInfoActivity.this, getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Enlarges the add button to a centred square of the rce_dimen_size_75 dimension and loads
     * groupPortraitUrl into it, so that view itself shows the chosen portrait. It also closes the
     * upload spinner if one exists, which is skipped on the restore path in onCreate, where none
     * has been created.
     */
    private void updatePortrait() {
        int photoWidth = (int) (getResources().getDimension(R.dimen.rce_dimen_size_75));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoWidth, photoWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addGroupPortrait.setLayoutParams(params);
        RceGlideManager.getInstance().loadPortrait(groupPortraitUrl, addGroupPortrait);

        if (updatePortraitLoading != null) {
            updatePortraitLoading.dismiss();
        }
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        // The back button hides the soft keyboard only when the input method is active and the
        // focused view has a window token. It then finishes without setting a result.
        View customView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton back = (ImageButton) customView.findViewById(R.id.imgbtn_custom_nav_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                if (manager != null && manager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });

        TextView title = (TextView) customView.findViewById(R.id.tv_custom_nav_title);
        title.setText(R.string.rce_group_name_1);
    }

    /**
     * Validates the name and the reason, then starts the application. The early return while
     * isCreatingGroup is true keeps repeated taps from sending more than one request.
     */
    public void finishCreateGroup(View v) {
        if (isCreatingGroup) {
            return;
        } else {

            groupName = groupNameClearWriteEditText.getText().trim();
            reasonForApplyingString = reasonForApplying.getText().trim();
            // The emoji-processed text is turned back into a String before the length checks.
            groupName = AndroidEmoji.ensure(groupName).toString();
            // A non-empty name must be at least two chars long by String.length, which counts
            // UTF-16 units: "A" is rejected and "AB" passes.
            if (!TextUtils.isEmpty(groupName)) {
                if (groupName.length() < 2) {
                    Toast.makeText(this, R.string.rce_group_name_length_error, Toast.LENGTH_SHORT).show();
                    isCreatingGroup = false;
                    return;
                }
            }
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(this);
            }
            // An empty name or an empty reason stops here with a toast, leaving isCreatingGroup
            // unchanged.
            if (TextUtils.isEmpty(groupName)) {
                Toast.makeText(this, "请输入建群名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(reasonForApplyingString)) {
                Toast.makeText(this, "请输入建群理由", Toast.LENGTH_SHORT).show();
                return;
            }
            // After this point only the request's failure callback clears isCreatingGroup, while
            // success finishes the activity.
            setReWriteCreateGroup();
            loadingDialog.show();
            isCreatingGroup = true;
        }
    }

    /**
     * 群组申请
     */
    public void setReWriteCreateGroup() {

        // Sends the name, the uploaded portrait URL (empty when nothing was uploaded), ids, the
        // reason and the current user's id and name. In the usual case traced in onCreate, ids has
        // the current user at its front.
        GroupTask.getInstance().setReWriteCreateGroup(groupName, groupPortraitUrl, ids, reasonForApplyingString, User_ID, User_name, new SimpleResultCallback<Object>() {
            @Override
            public void onSuccessOnUiThread(Object o) {
                // Success finishes without calling setResult, so the caller receives
                // RESULT_CANCELED with no data.
                Toast.makeText(SetGroupInfoActivity.this, "申请成功", Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
                SetGroupInfoActivity.this.finish();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                RongLog.e(TAG, "createGroup : " + rceErrorCode);
                Toast.makeText(SetGroupInfoActivity.this, getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                // Clearing the flag lets the user submit again after a failure.
                isCreatingGroup = false;
            }
        });
    }

    private void onCreateGroupTow() {
        GroupTask.getInstance().createGroupTow(groupName, groupPortraitUrl, selectedIds, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String targetId) {
                InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                if (manager != null) {
                    manager.hideSoftInputFromWindow(groupNameClearWriteEditText.getWindowToken(), 0);
                }
                Intent intent = new Intent();
                intent.putExtra(Const.TARGET_ID, targetId);
                intent.putExtra(Const.NAME, groupName);
                setResult(RESULT_OK, intent);
                if (TextUtils.isEmpty(groupPortraitUrl)) {
                    GroupTask.getInstance().updateLocalGroupPortrait(targetId, groupPortraitUrlAssembled);
                }
                loadingDialog.dismiss();
                SetGroupInfoActivity.this.finish();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                RongLog.e(TAG, "createGroup : " + rceErrorCode);
                Toast.makeText(SetGroupInfoActivity.this, getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                isCreatingGroup = false;
            }
        });
    }

    private void onCreateGroup() {
        GroupTask.getInstance().createGroup(groupName, groupPortraitUrl, selectedIds, new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String targetId) {
                InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                if (manager != null) {
                    manager.hideSoftInputFromWindow(groupNameClearWriteEditText.getWindowToken(), 0);
                }
                Intent intent = new Intent();
                intent.putExtra(Const.TARGET_ID, targetId);
                intent.putExtra(Const.NAME, groupName);
                setResult(RESULT_OK, intent);
                if (TextUtils.isEmpty(groupPortraitUrl)) {
                    GroupTask.getInstance().updateLocalGroupPortrait(targetId, groupPortraitUrlAssembled);
                }
                loadingDialog.dismiss();
                SetGroupInfoActivity.this.finish();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                RongLog.e(TAG, "createGroup : " + rceErrorCode);
                Toast.makeText(SetGroupInfoActivity.this, getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
                isCreatingGroup = false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // INTENT_CROP with success means a photo was picked and upload starts, so a spinner
            // is shown; INTENT_TAKE and INTENT_SELECT are passed to the photo helper with no
            // spinner.
            case PhotoUtils.INTENT_CROP:
                if (resultCode == RESULT_OK) {
                    updatePortraitLoading = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_upload_avatar_loading)).show();
                }
                uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode, resultCode, intent);
                break;
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
                uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode, resultCode, intent);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * While any view has focus, a touch that reaches the activity hides the keyboard. The method
     * then returns hideSoftInputFromWindow's result instead of calling super, so the event is not
     * passed on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Releases the assembled default portrait's pixels; the isRecycled check keeps it from
        // being recycled twice.
        if (groupPortraitBitmap != null && !groupPortraitBitmap.isRecycled()) {
            groupPortraitBitmap.recycle();
        }
        super.onDestroy();
    }

    private void generateDefaultGroupPortrait() {
        int photoWidth = (int) (getResources().getDimension(R.dimen.rce_dimen_size_75));
        // More than 8 members caps the portrait at 9 avatars; otherwise the cap is size + 1, which
        // every index passes. Example: 5 members (current user first) give a cap of 6, so all 5
        // are used; 12 members give 9, so the first 9 are used.
        int maxAvatarCount = groupMembers.size() > 8 ? 9 : groupMembers.size() + 1;

        final List<UserInfo> avatarSources = new ArrayList<>();

        for (int i = 0; i < groupMembers.size(); i++) {
            StaffInfo info = groupMembers.get(i);

            if (i < maxAvatarCount) {
                Uri avatar = null;
                // A member without a portrait URL gets a null avatar URI.
                if (!TextUtils.isEmpty(info.getPortraitUrl())) {
                    avatar = Uri.parse(info.getPortraitUrl());
                }
                UserInfo userInfo = new UserInfo(info.getUserId(), info.getName(), avatar);
                avatarSources.add(userInfo);
            }
        }

        // Uses the same short MD5 of selectedIds that names the upload file.
        final String portraitName = Utils.shortMD5(selectedIds);
        PortraitUtils.getInstance().assembleAvatar(portraitName, photoWidth, new PortraitUtils.CreatePortraitCallback() {
            @Override
            public void onCreated(final Bitmap bitmap, File file) {
                // The bitmap is shown through the UI handler, so the view is touched on the UI
                // thread whichever thread calls onCreated; the file URI is recorded directly.
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        groupPortraitBitmap = bitmap;
                        groupPortrait.setImageBitmap(bitmap);
                    }
                });
                groupPortraitUrlAssembled = Uri.fromFile(file).toString();
            }

            @Override
            public void onError() {
                // On error only a log entry is written, and the portrait view keeps its current
                // image.
                RongLog.e(TAG, "createPortrait error");
            }
        }, avatarSources);
    }

    private void generateDefaultGroupName() {
        if (groupMembers == null || groupMembers.size() == 0) {
            Toast.makeText(getApplicationContext(), R.string.rce_waiting, Toast.LENGTH_SHORT).show();
            return;
        }
        for (StaffInfo member : groupMembers) {
            if (!TextUtils.isEmpty(member.getName()) && member.getName().length() <= GROUP_NAME_MAX_CHARACTER_COUNT) {
                if (groupName.length() + member.getName().length() > GROUP_NAME_MAX_CHARACTER_COUNT) {
                    break;
                } else {
                    groupName += (member.getName() + "、");
                    if (groupName.length() >= GROUP_NAME_MAX_CHARACTER_COUNT) {
                        break;
                    }
                }
            }
        }
        if (groupName.endsWith("、")) {
            groupName = groupName.substring(0, groupName.length() - 1);
        }
    }
}
