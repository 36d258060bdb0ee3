/*
 * Shows the signed-in user's own profile from the cached StaffInfo, lets the user copy, dial or
 * email the contact values, and changes the portrait. Tapping ll_set_user_info checks camera and
 * storage permissions and opens the UploadPortraitUtil dialog. Photo results are routed back here
 * in onActivityResult, and a crop result shows a loading dialog before reaching the photo utility.
 * The upload listener then sends the new URLs to the server, and only on success updates the
 * image, the IM user cache and staffInfo. portraitUrl and name collect changes that setBackResult
 * returns to the caller when the page is left by system back or the nav back button.
 */
package cn.rongcloud.rce.kit.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.UploadPortraitUtil;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.UserInfo;
import com.ixdabex.worklib.update.portraitutil.PhotoUtils;

public class SetMyBaseProfileActivity extends BaseActivity {

    /**
     * Bundle key for the upload file Uri, written in onSaveInstanceState and read back in onCreate
     * so a pending portrait file survives recreation of the activity.
     */
    public static final String UPLOAD_URI = "UPLOAD_URI";

    /**
     * Request code passed to requestPermissions when camera or storage permission is not yet
     * granted.
     */
    public static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 101;
    /**
     * Own StaffInfo read once from CacheTask in onCreate. It may be null, and then no rows are
     * filled, no click listeners are set and no portrait update is sent. After a successful
     * portrait update its URLs are changed in place.
     */
    protected StaffInfo staffInfo;
    private ImageView personalPortrait;
    /**
     * Set only after the server accepts a portrait update, holding the small URL or, if that is
     * empty, the origin URL. setBackResult hands it to the caller.
     */
    private String portraitUrl;
    /**
     * Set only by updateName, and returned to the caller as the NAME extra.
     */
    private String name;
    private UploadPortraitUtil uploadPortrait;
    protected LinearLayout detailInfoLayout;
    /**
     * Created only when a crop returns RESULT_OK; every upload callback null-checks it before
     * dismissing.
     */
    private LoadingDialog updatePortraitLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_base_personal_profile);
        // personalPortrait must be found before initDetailInfo, because displayViewByStaffInfo
        // loads the portrait into this field.
        personalPortrait = (ImageView) findViewById(R.id.img_personal_portrait);
        staffInfo = CacheTask.getInstance().getMyStaffInfo();
        initDetailInfo();
        // uploadPortrait must exist before the saved Uri below is restored into it, and before
        // onSaveInstanceState reads it.
        initUploadPortrait();
        // Only a non-empty saved string is parsed and handed to the new UploadPortraitUtil; on
        // first launch the bundle is null and nothing is restored.
        if (savedInstanceState != null) {
            String value = savedInstanceState.getString(UPLOAD_URI);
            if (!TextUtils.isEmpty(value)) {
                uploadPortrait.setUploadFileUri(Uri.parse(value));
            }
        }
    }

    /**
     * Protected so a subclass can bind a different layout; it passes the cached staffInfo to
     * displayViewByStaffInfo.
     */
    protected void initDetailInfo() {
        detailInfoLayout = findViewById(R.id.ll_detail_info);
        displayViewByStaffInfo(staffInfo, detailInfoLayout);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. Any exception
     * from startActivity, such as no app handling the intent, becomes a short "unavailable" toast.
     */
    private void dial(String mobilePhoneNumber) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mobilePhoneNumber));
            startActivity(callIntent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.rce_unavailable_function, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when staffInfo is null. Each contact row and its divider are hidden when the
     * matching field is empty and shown otherwise, so an empty email hides both liv_email and
     * view_divider_email.
     */
    protected void displayViewByStaffInfo(StaffInfo staffInfo, View view) {
        if (staffInfo != null) {
            final ListItemTextView livName = view.findViewById(R.id.liv_name);
            final ListItemTextView livCellPhone = view.findViewById(R.id.liv_cellphone);
            final ListItemTextView livPhone = view.findViewById(R.id.liv_phone);
            final ListItemTextView livMail = view.findViewById(R.id.liv_email);
            final ListItemTextView livPost = view.findViewById(R.id.liv_post);
            final ListItemTextView livSuperior = view.findViewById(R.id.liv_superior);
            final ListItemTextView livEnterpriseName = view.findViewById(R.id.liv_enterprise_name);
            // Loads into the personalPortrait field, not into the passed view.
            updatePortraitImage(staffInfo);
            livName.setVisibility(TextUtils.isEmpty(staffInfo.getName())
                    ? View.GONE
                    : View.VISIBLE);
            livName.setDetail(staffInfo.getName());

            livCellPhone.setVisibility(TextUtils.isEmpty(staffInfo.getMobile())
                    ? View.GONE
                    : View.VISIBLE);
            view.findViewById(R.id.view_divider_phone).setVisibility(TextUtils.isEmpty(staffInfo.getMobile()) ? View.GONE : View.VISIBLE);
            livCellPhone.setDetail(staffInfo.getMobile());
            livPhone.setVisibility(TextUtils.isEmpty(staffInfo.getTel())
                    ? View.GONE
                    : View.VISIBLE);
            view.findViewById(R.id.view_divider_tel).setVisibility(TextUtils.isEmpty(staffInfo.getTel()) ? View.GONE : View.VISIBLE);
            livPhone.setDetail(staffInfo.getTel());
            livMail.setVisibility(TextUtils.isEmpty(staffInfo.getEmail())
                    ? View.GONE
                    : View.VISIBLE);
            view.findViewById(R.id.view_divider_email).setVisibility(TextUtils.isEmpty(staffInfo.getEmail()) ? View.GONE : View.VISIBLE);
            livMail.setDetail(staffInfo.getEmail());
            livPost.setVisibility(TextUtils.isEmpty(staffInfo.getDuty())
                    ? View.GONE
                    : View.VISIBLE);
            view.findViewById(R.id.view_divider_post).setVisibility(TextUtils.isEmpty(staffInfo.getDuty()) ? View.GONE : View.VISIBLE);
            livPost.setDetail(staffInfo.getDuty());
            // The supervisor row is handled only for STAFF users when the org-structure feature is
            // on. In every other case the department block and enterprise name are hidden as well.
            if (UserType.STAFF.equals(staffInfo.getUserType()) && FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_ORG_STRUCTURE)) {
                if (!TextUtils.isEmpty(staffInfo.getUserId())) {
                    // The supervisor name is taken from the StaffInfo fetched here, not from the
                    // cached one. Only the success path is overridden, so until it runs the row
                    // keeps the visibility the layout gives it.
                    UserTask.getInstance().getStaffInfo(staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo staff) {
                            livSuperior.setVisibility(TextUtils.isEmpty(staff.getSupervisorName())
                                    ? View.GONE :
                                    View.VISIBLE);
                            view.findViewById(R.id.view_divider_superior).setVisibility(TextUtils.isEmpty(staff.getSupervisorName()) ? View.GONE : View.VISIBLE);
                            livSuperior.setDetail(staff.getSupervisorName());
                        }
                    });
                } else {
                    livSuperior.setVisibility(View.GONE);
                    view.findViewById(R.id.view_divider_superior).setVisibility(TextUtils.isEmpty(staffInfo.getSupervisorName()) ? View.GONE : View.VISIBLE);
                }
            } else {
                // Non-staff user or org-structure feature off.
                view.findViewById(R.id.view_divider_depart).setVisibility(View.GONE);
                view.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);
                livSuperior.setVisibility(View.GONE);
                view.findViewById(R.id.view_divider_superior).setVisibility(TextUtils.isEmpty(staffInfo.getSupervisorName()) ? View.GONE : View.VISIBLE);
                livEnterpriseName.setVisibility(View.GONE);
            }
            // Listeners are attached after the values are set; each one reads the row's detail
            // text at click time.
            setViewOnClick(view);
        }
    }

    /**
     * Wires the cellphone, phone and email rows. A tap on an empty row does nothing; otherwise a
     * two-item popup opens where index 0 copies and index 1 dials or emails.
     */
    private void setViewOnClick(View view) {
        final ListItemTextView cellPhoneView = view.findViewById(R.id.liv_cellphone);
        cellPhoneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Read at click time, so a value changed by a later setDetail is the one used.
                final String cellPhoneValue = cellPhoneView.getDetail();
                if (TextUtils.isEmpty(cellPhoneValue)) {
                    return;
                }

                String[] items = new String[]{
                        getString(cn.rongcloud.contact.R.string.rce_user_copy),
                        getString(cn.rongcloud.contact.R.string.rce_user_call)
                };
                // which is the index into items, so 0 is copy and 1 is call.
                OptionsPopupDialog.newInstance(SetMyBaseProfileActivity.this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip has a null label; only the text matters to a paste.
                            ClipData clip = ClipData.newPlainText(null, cellPhoneValue);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(SetMyBaseProfileActivity.this, getString(cn.rongcloud.contact.R.string.rce_user_copy_success), Toast.LENGTH_SHORT).show();
                        } else if (which == 1) {
                            if (!TextUtils.isEmpty(cellPhoneValue)) {
                                dial(cellPhoneValue);
                            }
                        }
                    }
                }).show();
            }
        });

        final ListItemTextView phoneView = view.findViewById(R.id.liv_phone);
        phoneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same flow as the cellphone row, applied to the landline value.
                final String phoneValue = phoneView.getDetail();
                if (TextUtils.isEmpty(phoneValue)) {
                    return;
                }
                String[] items = new String[]{
                        getString(cn.rongcloud.contact.R.string.rce_user_copy),
                        getString(cn.rongcloud.contact.R.string.rce_user_call)
                };
                OptionsPopupDialog.newInstance(SetMyBaseProfileActivity.this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, phoneValue);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(SetMyBaseProfileActivity.this, getString(cn.rongcloud.contact.R.string.rce_user_copy_success), Toast.LENGTH_SHORT).show();
                        } else if (which == 1) {
                            if (!TextUtils.isEmpty(phoneValue)) {
                                dial(phoneValue);
                            }
                        }
                    }
                }).show();
            }
        });

        final ListItemTextView emailView = view.findViewById(R.id.liv_email);
        emailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same copy flow as the phone rows, but option 1 composes an email instead of
                // dialing.
                final String emailValue = emailView.getDetail();
                if (TextUtils.isEmpty(emailValue)) {
                    return;
                }
                String[] items = new String[]{
                        getString(cn.rongcloud.contact.R.string.rce_user_copy),
                        getString(cn.rongcloud.contact.R.string.rce_user_send_email)
                };
                OptionsPopupDialog.newInstance(SetMyBaseProfileActivity.this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, emailValue);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(SetMyBaseProfileActivity.this, getString(cn.rongcloud.contact.R.string.rce_user_copy_success), Toast.LENGTH_SHORT).show();
                        } else if (which == 1) {
                            // ACTION_SENDTO with a mailto: Uri limits the choice to email apps.
                            // resolveActivity is checked first, so with no mail app a toast is
                            // shown instead of a crash.
                            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                            selectorIntent.setData(Uri.parse("mailto:" + emailValue));
                            if (selectorIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(selectorIntent);
                            } else {
                                Toast.makeText(SetMyBaseProfileActivity.this, getResources().getString(cn.rongcloud.contact.R.string.rce_not_found_email),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the Uri string only when it is non-null and non-empty, matching the isEmpty check
        // in onCreate.
        Uri uploadUri = uploadPortrait.getUploadFileUri();
        if (uploadUri != null && !TextUtils.isEmpty(uploadUri.toString())) {
            outState.putString(UPLOAD_URI, uploadUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates the portrait helper, tags its PhotoUtils with the user id when staffInfo exists, and
     * registers the tap handler and the upload listener.
     */
    private void initUploadPortrait() {
        uploadPortrait = new UploadPortraitUtil(this);
        if (staffInfo != null) {
            uploadPortrait.getPhotoUtils().setTargetId(staffInfo.getUserId());
        }
        findViewById(R.id.ll_set_user_info).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both permissions must be granted for the photo dialog to open. Otherwise they
                // are requested with REQUEST_CODE_PERMISSION_CAMERA_STORAGE and the dialog is not
                // opened on this tap.
                String[] cameraStoragePermissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (PermissionCheckUtil.checkPermissions(SetMyBaseProfileActivity.this, cameraStoragePermissions)) {
                    uploadPortrait.showPhotoDialog();
                } else {
                    PermissionCheckUtil.requestPermissions(SetMyBaseProfileActivity.this, cameraStoragePermissions, REQUEST_CODE_PERMISSION_CAMERA_STORAGE);
                }
            }
        });
        uploadPortrait.setUploadPortraitListener(new UploadPortraitUtil.onUploadPortraitListener() {
            @Override
            public void onUploadSuccess(final String small, final String origin) {
                // The portrait URLs reach the UI and the local StaffInfo only after the server
                // accepts the update, not when the file upload alone succeeds. When staffInfo is
                // null, the loading dialog is dismissed and no update is sent.
                if (staffInfo == null) {
                    if (updatePortraitLoading != null) {
                        updatePortraitLoading.dismiss();
                    }
                    Toast.makeText(SetMyBaseProfileActivity.this, getString(R.string.rce_upload_avatar_failure), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both URLs are sent together for the user's id; the result callbacks run on the
                // UI thread.
                UserTask.getInstance().updateStaffPortrait(staffInfo.getUserId(), small, origin, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        // The small URL is preferred for display. Example: small empty and origin
                        // set gives portraitUrl = origin, and that is what the image view and the
                        // IM cache receive.
                        if (!TextUtils.isEmpty(small)) {
                            portraitUrl = small;
                            RceGlideManager.getInstance().loadPortrait(small, personalPortrait);
                        } else {
                            portraitUrl = origin;
                            RceGlideManager.getInstance().loadPortrait(origin, personalPortrait);
                        }

                        // Must run after portraitUrl is assigned above, since it builds the IM
                        // UserInfo from it. staffInfo then stores small and origin as given, even
                        // when small is empty.
                        refreshUserInfo(portraitUrl);
                        staffInfo.setPortraitUrl(small);
                        staffInfo.setPortraitBigUrl(origin);
                        if (updatePortraitLoading != null) {
                            updatePortraitLoading.dismiss();
                        }
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        if (updatePortraitLoading != null) {
                            updatePortraitLoading.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onUploadFailed(RceErrorCode errorCode) {
                if (updatePortraitLoading != null) {
                    updatePortraitLoading.dismiss();
                }
                // Error codes are compared by value. A network error gets its own toast, and any
                // other code gets the generic upload failure toast.
                if (errorCode.getValue() == RceErrorCode.NETWORK_ERROR.getValue()) {
                    Toast.makeText(SetMyBaseProfileActivity.this, getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SetMyBaseProfileActivity.this, getString(R.string.rce_upload_avatar_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Pushes the new portrait into the IM kit's user cache. The alias wins over the name when set:
     * name "A" with alias "B" caches "B".
     */
    private void refreshUserInfo(String portrait) {
        String name = staffInfo.getName();
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            name = staffInfo.getAlias();
        }
        UserInfo info = new UserInfo(staffInfo.getUserId(), name, Uri.parse(portrait));
        IMTask.IMKitApi.refreshUserInfoCache(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass is called first for every request code; codes not listed below get no
        // further handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PhotoUtils.INTENT_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The dialog is shown only when INTENT_CROP returns RESULT_OK. It is kept in a
                    // field so the upload callbacks can dismiss it on success, on update failure
                    // and on upload failure.
                    updatePortraitLoading = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_upload_avatar_loading)).show();
                }
            // INTENT_CROP has no break, so it falls through. After the loading dialog is shown,
            // INTENT_CROP, INTENT_TAKE and INTENT_SELECT are all handed to the photo utility.
            // Adding a break here would leave the dialog open with no upload started.
            case PhotoUtils.INTENT_TAKE:
            case PhotoUtils.INTENT_SELECT:
                uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The result must be set before super.onBackPressed finishes the activity, or the caller would
     * not receive it.
     */
    @Override
    public void onBackPressed() {
        setBackResult();
        super.onBackPressed();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View navView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton btnBack = navView.findViewById(R.id.imgbtn_custom_nav_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackResult();
                finish();
            }
        });
        TextView title = navView.findViewById(R.id.tv_custom_nav_title);
        title.setText(R.string.rce_setting_personal_info);
    }

    /**
     * Leaves the result untouched when neither value changed, so the caller gets the default
     * RESULT_CANCELED. Otherwise it returns RESULT_OK with only the non-empty extras: after a
     * portrait change alone the intent carries PORTRAIT and no NAME.
     */
    private void setBackResult() {
        if (TextUtils.isEmpty(this.portraitUrl) && TextUtils.isEmpty(this.name)) {
            return;
        }

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(this.portraitUrl)) {
            intent.putExtra(Const.PORTRAIT, this.portraitUrl);
        }
        if (!TextUtils.isEmpty(this.name)) {
            intent.putExtra(Const.NAME, this.name);
        }
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Uses the portrait URL when present; otherwise it passes the user id to the same loader.
     * rc_default_portrait is given to the loader in both cases.
     */
    private void updatePortraitImage(StaffInfo staffInfo) {
        // 更新头像
        if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
            RceGlideManager.getInstance().loadPortrait(
                    staffInfo.getPortraitUrl(),
                    personalPortrait,
                    R.drawable.rc_default_portrait);
        } else {
            RceGlideManager.getInstance().loadPortrait(
                    staffInfo.getUserId(),
                    personalPortrait,
                    R.drawable.rc_default_portrait);
        }
    }

    /**
     * Public so other code can push a new name. The view must contain liv_name, and an empty name
     * hides that row.
     */
    public void updateName(String name, View view) {
        final ListItemTextView livName = view.findViewById(R.id.liv_name);
        livName.setVisibility(TextUtils.isEmpty(name)
                ? View.GONE
                : View.VISIBLE);
        livName.setDetail(name);
        // Reloads the portrait from a fresh CacheTask read rather than the staffInfo field.
        updatePortraitImage(CacheTask.getInstance().getMyStaffInfo());
        // Stored even when empty, but setBackResult only returns a non-empty name.
        this.name = name;
    }
}
