package cn.rongcloud.rce.kit.ui.file;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesEvent;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.FavoritesTask;
import cn.rongcloud.rce.lib.reference.RceReferenceMessage;

import io.rong.common.FileInfo;
import io.rong.common.FileUtils;
import io.rong.imkit.event.actionevent.DownloadEvent;
import io.rong.imkit.widget.TitleBar;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ReferenceMessage;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class RceFilePreviewActivity extends RceImFilePreviewActivity {//默认不显示右边点三个点
    private static final String TAG = "RceFilePreviewActivity";
    private UIFavoritesInfo uiFavoritesInfo;
    /**
     * Set as soon as a content URI file is found, even while a background copy is still running.
     * Readers therefore check that the file exists before using it.
     */
    private String contentCopyToInternalFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set to black before the title bar is styled, to match the dark preview
        // screen.
        initStatusBar(R.color.color_black);
        initData();
        // Despite its name, this extra controls the right-hand "more" icon, which stays hidden
        // unless the caller sets it to true.
        boolean hasRightIcon = getIntent().getBooleanExtra(Const.SHOW_LEFT_MENU, false);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.rce_ic_nav_back);

        mTitleBar.getLeftView().setVisibility(View.VISIBLE);
        mTitleBar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        drawable = ContextCompat.getDrawable(this, R.drawable.rce_ic_nav_option_more);
        mTitleBar.getRightView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTitleBar.getRightView().setVisibility(hasRightIcon ? View.VISIBLE : View.GONE);
        mTitleBar.getRightView().setTextColor(ContextCompat.getColor(this, android.R.color.white));
        mTitleBar.setOnRightIconClickListener(new TitleBar.OnRightIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
                showDialog();
            }
        });
    }

    private void initData() {
        // The favorite record is needed by both dialog actions, for the message to forward and for
        // the uid to delete.
        uiFavoritesInfo = getIntent().getParcelableExtra("item_data");
    }

    @Override
    protected void refreshDownloadState() {
        super.refreshDownloadState();
        // DOWNLOADED and DOWNLOAD_SUCCESS both mean the file is present locally; DOWNLOAD_SUCCESS
        // is also set by updateDownloadStatus below.
        if (mFileDownloadInfo.state == FileDownloadInfo.DOWNLOADED
                || mFileDownloadInfo.state == FileDownloadInfo.DOWNLOAD_SUCCESS) { // 文件已下载完成
            String mLocal = mFileMessage.getLocalPath().toString();
            if (!TextUtils.isEmpty(mLocal)) {
                final Uri uri = Uri.parse(mLocal);
                if (mLocal.startsWith("content://") && FileUtils.isFileExistsWithUri(this, uri)) {
                    FileInfo fileInfo = FileUtils.getFileInfoByUri(this, uri);
                    if (fileInfo != null) {
                        String displayName = fileInfo.getName();
                        // Keeps only the last 25 characters so the extension survives, for example
                        // a 30-character name loses its first 5 characters.
                        if (!TextUtils.isEmpty(displayName) && displayName.length() > 25) {
                            displayName = displayName.substring(displayName.length() - 25);
                        }
                        // Adding the message id as a prefix keeps same-named files from different
                        // messages apart, for example "812_report.txt".
                        final String name = mMessage.getMessageId() + "_" + displayName;
                        final String mediaDownloadDir = FileUtils.getMediaDownloadDir(this, "file");
                        String filePath = new File(mediaDownloadDir, name).getPath();
                        contentCopyToInternalFilePath = filePath;
                        // An existing copy from an earlier refresh is reused at once, without
                        // copying again.
                        if (!new File(filePath).exists()) {
                            // Files over 5 MB (5242880 bytes) are copied on a worker thread. On
                            // success this method runs again on the UI thread, where the existing
                            // copy is picked up by the branch below. Smaller files are copied
                            // inline, and mLocal points at the copy immediately.
                            if (fileInfo.getSize() > 5 * 1024 * 1024) {
                                ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean success = FileUtils.copyFileToInternal(RceFilePreviewActivity.this, uri, mediaDownloadDir, name);
                                        RongLog.i(TAG, "copy content file to internal by work thread , file name:" + name + " , result : " + success);
                                        if (success) {
                                            ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshDownloadState();
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                boolean success = FileUtils.copyFileToInternal(this, uri, mediaDownloadDir, name);
                                RongLog.i(TAG, "copy content file to internal by ui thread , file name:" + name + " , result : " + success);
                                if (success) {
                                    mLocal = filePath;
                                }
                            }
                        } else {
                            mLocal = filePath;
                        }
                    }
                }
            }
            //更改按钮
            if (mLocal.endsWith(".txt")) {
                Button button = findViewById(getResources().getIdentifier("rc_ac_btn_download_button", "id", this.getPackageName()));
                button.setText(R.string.rce_open_file);
            }
        }
    }

    @Override
    protected boolean openInsidePreview(String fileSuffix, Uri uriForDownloadedFile) {//打开本地txt文件
        // Only content URIs whose internal copy already exists are sent here. The copy's path is
        // given to processTxtFile only when it ends with ".txt". Everything else, including copies
        // still in progress, goes to the parent.
        if (uriForDownloadedFile.toString().startsWith("content://")
                && !TextUtils.isEmpty(contentCopyToInternalFilePath)
                && new File(contentCopyToInternalFilePath).exists()) {
            if (contentCopyToInternalFilePath.endsWith(".txt")) {
                processTxtFile(fileSuffix, Uri.parse(contentCopyToInternalFilePath));
                return true;
            }
        }
        return super.openInsidePreview(fileSuffix, uriForDownloadedFile);
    }

    @Override
    public void updateDownloadStatus(DownloadEvent evt) {
        RongLog.e(TAG, "updateDownloadStatus: " + evt.getEvent());

        // Download events for other messages are ignored, so this screen only reacts to its own
        // file.
        if (mMessage.getMessageId() != evt.getMessage().getMessageId()) {
            return;
        }
        // SUCCESS is handled here; all other events go to the parent.
        if (evt.getEvent() == DownloadEvent.SUCCESS) {
            // CANCELED stops SUCCESS from changing anything.
            if (mFileDownloadInfo.state == FileDownloadInfo.CANCELED) {
                return;
            }
            if (evt.getMessage() == null || evt.getMessage().getContent() == null) return;
            if (evt.getMessage().getContent() instanceof FileMessage) {
                mFileMessage = (FileMessage) evt.getMessage().getContent();
                // Parses the local path again into a Uri and mirrors it into
                // mFileDownloadInfo.path, so the state refresh below reads the downloaded
                // location.
                mFileMessage.setLocalPath(Uri.parse(mFileMessage.getLocalPath().toString()));
                mFileDownloadInfo.path = mFileMessage.getLocalPath().toString();
            } else {
                MessageContent messageContent = evt.getMessage().getContent();
                // For a reference message, the displayed FileMessage keeps its content and only
                // takes the downloaded local path. A content of any other type leaves the path
                // unchanged.
                if (messageContent instanceof ReferenceMessage) {
                    ReferenceMessage referenceMessage = (ReferenceMessage) messageContent;
                    mFileMessage.setLocalPath(Uri.parse(referenceMessage.getLocalPath().toString()));
                    mFileDownloadInfo.path = ((ReferenceMessage) messageContent).getLocalPath().toString();
                } else if (messageContent instanceof RceReferenceMessage) {
                    RceReferenceMessage referenceMessage = (RceReferenceMessage) messageContent;
                    mFileMessage.setLocalPath(Uri.parse(referenceMessage.getLocalPath().toString()));
                    mFileDownloadInfo.path = referenceMessage.getLocalPath().toString();
                }
            }
            // The state is set before the refresh so that refreshDownloadState takes its
            // downloaded branch, which makes the internal copy and relabels the button.
            mFileDownloadInfo.state = FileDownloadInfo.DOWNLOAD_SUCCESS;
            refreshDownloadState();
        } else {
            super.updateDownloadStatus(evt);
        }
    }

    /**
     * The option indices follow the array order, with 0 for forward and 1 for delete. Forward
     * sends the favorite's message to ForwardActivity as a single forward. Delete removes the
     * favorite by uid, then shows a toast, posts FavoritesSingleDeleteEvent with that uid and
     * closes the screen. Only the success callback of the delete is handled here.
     */
    public void showDialog() {
        OptionsPopupDialog.newInstance(this, new String[]{getResources().getString(R.string.rce_transfer_picture)
                , getResources().getString(R.string.rce_remove)}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    Intent intent = new Intent(RceFilePreviewActivity.this, ForwardActivity.class);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, uiFavoritesInfo.getMessage());
                    startActivity(intent);
                } else if (which == 1) {//删除点击事件
                    FavoritesTask.getInstance().deleteSingleFavorite(uiFavoritesInfo.getFavoritesInfo().getUid(), new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(RceFilePreviewActivity.this, R.string.rce_delete_success, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new FavoritesEvent.FavoritesSingleDeleteEvent(uiFavoritesInfo.getFavoritesInfo().getUid()));
                            finish();
                        }
                    });
                }
            }
        }).show();
    }
}
