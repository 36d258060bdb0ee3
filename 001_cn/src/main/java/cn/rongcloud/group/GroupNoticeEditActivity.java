/*
 * Lets the user write or rewrite a group notice as HTML in a RichEditor, prefilled when the caller
 * passes the previous notice. The nav title text acts as the publish button and is enabled only
 * while the editor text is non-blank; tapping it asks for confirmation, then publishes. The image
 * button checks storage permissions, opens the system picker, uploads the chosen file and inserts
 * the returned URL as an image. A successful publish sets RESULT_OK and finishes, and
 * GroupNoticeActivity closes itself when it sees that result.
 */
package cn.rongcloud.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.Const;
import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.util.Utils;
import cn.rongcloud.widget.GeneralDialog;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.io.File;

import jp.wasabeef.richeditor.RichEditor;

public class GroupNoticeEditActivity extends Activity implements View.OnClickListener {
    private String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Storage permissions checked before the picker opens; MINIPROGRAM is the request code used
     * when asking for them.
     */
    String[] mPermissionList = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code that ties the picker result back to onActivityResult.
     */
    private final int REQUEST_PICK_IMAGE = 110;
    public static final int MINIPROGRAM = 10020;
    private TextView rightText;
    private String groupId;
    /**
     * Previous notice HTML from the intent; null when a new notice is being created.
     */
    private String groupLastNotice;
    RichEditor editor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_group_notice_edit);
        groupId =  getIntent().getStringExtra(Const.GROUP_ID);
        groupLastNotice =  getIntent().getStringExtra(Const.GROUP_NOTICE);
        initView();
    }

    private void initView() {
        findViewById(R.id.imgbtn_nav_back).setOnClickListener(this);
        rightText = findViewById(R.id.tv_nav_mid_title);
        rightText.setOnClickListener(this);
        findViewById(R.id.image).setOnClickListener(this);
        editor = (RichEditor) findViewById(R.id.text);
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Blank or whitespace-only text greys out and disables the publish button;
                // anything else enables it.
                if(text ==null||text.toString()==null||text.toString().trim().length()==0){
                    rightText.setTextColor(getResources().getColor(R.color.rce_group_notice_disable_blue_color));
                    rightText.setEnabled(false);
                }else{
                    rightText.setTextColor(getResources().getColor(R.color.color_primary));
                    rightText.setEnabled(true);
                }
            }
        });
        // Only the re-edit path sends a notice, so a new notice starts with an empty editor.
        if(groupLastNotice!=null)
        editor.setHtml(groupLastNotice);

    }

    private void publishNotice(){
        if (!Utils.isNetWorkAvailable(this)) {
            Toast.makeText(this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The editor's current HTML becomes the notice body; the second argument is passed as
        // null.
        GroupTask.getInstance().publishGroupNotice(groupId,
                null, editor.getHtml(), new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        Toast.makeText(GroupNoticeEditActivity.this, getString(R.string.rce_group_notice_publish_success),
                                Toast.LENGTH_SHORT).show();
                        // RESULT_OK makes GroupNoticeActivity finish as well.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                        super.onFalseOnUiThread(rceErrorCode);
                        // A manager-only refusal closes the editor; other failures keep the text
                        // so the user can retry.
                        if (RceErrorCode.GROUP_OPERATION_MANAGER_ONLY.equals(rceErrorCode)) {
                            String blockTips = getString(R.string.rce_group_manager_only_operate_notice);
                            Toast.makeText(GroupNoticeEditActivity.this, blockTips, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(GroupNoticeEditActivity.this, getString(R.string.rce_group_notice_publish_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Null or empty HTML exits at once; any content, including an unchanged prefilled notice,
        // asks before discarding.
        if(editor.getHtml()==null){
            finish();
        }else if (editor.getHtml().length()>0) {
            GeneralDialog generalDialog = new GeneralDialog(this,
                    getString(R.string.rce_group_confirm_exit_edit_group_notice),
                    getString(R.string.rce_group_notice_edit_confirm_exit),
                    getString(R.string.rce_group_notice_continue_edit));
            generalDialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    finish();
                }
            });
            generalDialog.show();
        }else{
            finish();
        }
    }

    private void getImage(){
        // Before KitKat the generic GET_CONTENT picker is used; from KitKat on, OPEN_DOCUMENT
        // limited to openable image documents.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and a file path that resolves to null is dropped without a
        // message.
        if(resultCode==RESULT_OK){
            if(requestCode==REQUEST_PICK_IMAGE){
                if(data!=null){
                    String filePath = FileUtil.getRealPathFromUri(this, data.getData());
                    if(filePath != null){
                        postImageFile(filePath);
                    }
                }else{
                    Toast.makeText(this,"图片损坏，请重新选择",Toast.LENGTH_SHORT).show();
                }

            }


        }

    }

    private void postImageFile(String filePath){
        File imageFile = new File(filePath);
        // The upload result is cast to String and used as the image URL; on failure only the base
        // callback runs and nothing is inserted.
        GroupTask.getInstance().GroupUpdateImage(imageFile, new SimpleResultCallback<Object>() {
            @Override
            public void onSuccessOnUiThread(Object result) {
                //赋值url
                String urlhead=(String) result;
                // The alt text closes its own quote to add a style, so the tag ends up with
                // alt="picture" style="max-width:100%", which keeps the image within the editor's
                // width.
                editor.insertImage(urlhead, "picture\" style=\"max-width:100%");
            }

            @Override
            public void onFailOnUiThread(RceErrorCode rceErrorCode) {
                super.onFailOnUiThread(rceErrorCode);

            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.imgbtn_nav_back) {
            finish();
        } else if (i == R.id.image) {
            // The editor is focused before the permission check. Without permissions the method
            // requests them and returns without opening the picker.
            editor.focusEditor();
            if (!PermissionCheckUtil.checkPermissions(this, mPermissionList)) {
                PermissionCheckUtil.requestPermissions(this, mPermissionList, MINIPROGRAM);
                return;
            }
            getImage();

        } else if (i == R.id.tv_nav_mid_title) {
            GeneralDialog generalDialog = new GeneralDialog(GroupNoticeEditActivity.this,
                    getString(R.string.rce_group_notice_publish_confirm),
                    getString(R.string.rce_group_notice_publish));
            // Publishing starts only from the dialog's positive button.
            generalDialog.setCancelable(false);
            generalDialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    publishNotice();
                }
            });
            generalDialog.show();

        }

    }



}
