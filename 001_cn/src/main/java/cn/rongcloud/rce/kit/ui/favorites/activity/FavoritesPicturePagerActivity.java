/*
 * Shows one favorited image message full screen and offers save, forward and QR-code actions on
 * it. onCreate reads the message from the intent and hands its media URL to loadImage. loadImage
 * fetches a bitmap with Glide and falls back to a file for very large images, and the retry button
 * repeats the same call. A long press sends the local thumbnail through QRCodeManager first and
 * then through a slower scan on a worker thread, and only then calls refreshDialog. refreshDialog
 * builds the option menu, and the chosen option leads to downloadImage, startForWardActivity, or a
 * QR destination. onActivityResult closes this screen once a group join comes back successful.
 */
package cn.rongcloud.rce.kit.ui.favorites.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeResultActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.RceWebActivity;
import cn.rongcloud.rce.kit.ui.group.JoinGroupStatusActivity;
import cn.rongcloud.rce.kit.ui.preview.CircleProgressView;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.Result;

import io.rong.common.FileUtils;
import io.rong.imkit.activity.RongBaseNoActionbarActivity;
import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imkit.picture.widget.longimage.Utils;
import io.rong.imkit.utils.KitStorageUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏图片
 */
public class FavoritesPicturePagerActivity extends RongBaseNoActionbarActivity implements View.OnClickListener, View.OnLongClickListener {

    private SubsamplingScaleImageView subsamplingScaleImageView;
    private CircleProgressView progressBar;
    /**
     * Set once in onCreate from the "message" extra; it is read by the long-press menu and by save
     * and forward.
     */
    private Message message;
    /**
     * The message content cast to ImageMessage in onCreate, so the extra must carry an image
     * message or onCreate throws ClassCastException. Its media URL is what loadImage loads and
     * reloads.
     */
    private ImageMessage imageMessage;
    private ImageView refreshButton;
    private TextView refreshDescrip;
    private RelativeLayout pictureContainer;
    /**
     * Request code for the forward screen; onActivityResult takes no action for it.
     */
    private static final int FORWARD_REQUEST = 0;
    /**
     * Request code for JoinGroupStatusActivity; a successful result for it finishes this screen.
     */
    private static final int REQUEST_JOIN_GROUP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_fr_image);
        message = getIntent().getParcelableExtra("message");
        imageMessage = (ImageMessage) message.getContent();
        pictureContainer = (RelativeLayout) findViewById(R.id.picture_container);
        subsamplingScaleImageView = (SubsamplingScaleImageView) findViewById(R.id.rce_fav_photoView);
        progressBar = (CircleProgressView) findViewById(R.id.rce_fav_progress);
        refreshButton = findViewById(R.id.refresh_loading);
        refreshDescrip = findViewById(R.id.description);
        pictureContainer.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        subsamplingScaleImageView.setOnClickListener(this);
        // Tapping the image or its container closes the screen, and a long press opens the option
        // menu.
        subsamplingScaleImageView.setOnLongClickListener(this);

        loadImage(imageMessage.getMediaUrl().toString());
    }

    @Override
    public void onClick(View v) {
        // The retry button repeats the same load. It is only shown after a failed load.
        if(v.getId()==R.id.refresh_loading){
            loadImage(imageMessage.getMediaUrl().toString());
        }else if(v.getId()==R.id.picture_container){
            finish();
        } else if (v.getId()==R.id.rce_fav_photoView){
            finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        mediaLongClick();
        return false;
    }

    /**
     * Both the bitmap request and the file fallback use a 30000 ms timeout. Each callback sets the
     * retry button, description and progress view, so only one state shows at a time.
     */
    private void loadImage(String url){
        Glide.with(this).asBitmap().load(url)
                .timeout(30000)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // Hides any retry state left by an earlier failure, so a reload started
                        // from the retry button shows only the progress circle.
                        refreshButton.setVisibility(View.GONE);
                        refreshDescrip.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setTop(100);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the progress circle gives way to the retry button, whose
                        // click calls loadImage again with the same URL.
                        refreshButton.setVisibility(View.VISIBLE);
                        refreshDescrip.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Either dimension reaching the limit picks the file route. For example,
                        // if getMaxLoader returned 4096, a 1080x5000 bitmap goes to the file route
                        // and a 1080x1920 one is shown directly.
                        int maxLoader = Utils.getMaxLoader();
                        // Images too large for a bitmap are shown from the cached file instead
                        if (resource == null || resource.getWidth() >= maxLoader || resource.getHeight() >= maxLoader) {
                            // A second Glide request for the same URL, this time as a File. The
                            // view then reads the image from that URI instead of from the decoded
                            // bitmap.
                            Glide.with(FavoritesPicturePagerActivity.this).asFile().load(url)
                                    .timeout(30000)
                                    .into(new CustomTarget<File>() {
                                        @Override
                                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                            refreshButton.setVisibility(View.GONE);
                                            refreshDescrip.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                            // A null bitmap with a file URI makes the view load
                                            // from the file, the inverse of the direct case below.
                                            subsamplingScaleImageView.setBitmapAndFileUri(null, Uri.fromFile(resource));
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            refreshButton.setVisibility(View.VISIBLE);
                                            refreshDescrip.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        } else {
                            refreshButton.setVisibility(View.GONE);
                            refreshDescrip.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // The bitmap is small enough, so it goes to the view with no file URI.
                            subsamplingScaleImageView.setBitmapAndFileUri(resource, null);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    private void mediaLongClick() {
        // Non-image content skips QR detection, so its menu never gets the recognise item.
        if (message.getContent() instanceof ImageMessage) {
            String[] strings = ((ImageMessage) message.getContent()).getThumUri().toString().split("file://");
            QRCodeManager.discernImage( strings[1], new QRCodeManager.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    // A decoded result from the first pass adds the recognise item to the menu.
                    refreshDialog(message, result);
                }

                @Override
                public void onAnalyzeFailed() {
                    // When the first pass finds nothing, QRCodeManager.scanningImage is run on a
                    // new thread rather than on the UI thread, using the same thumbnail path.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Result result = QRCodeManager.scanningImage( strings[1]);
                            // The dialog is built and shown on the UI thread, so this worker
                            // thread ends once the scan is done.
                            runOnUiThread(() -> {
                                // A null or empty scan result opens the menu without the recognise
                                // item.
                                if (result == null || TextUtils.isEmpty(result.toString())) {
                                    refreshDialog(message, null);
                                } else {
                                    refreshDialog(message, result.toString());
                                }
                            });
                        }
                    }).start();
                }
            });
        } else {
            refreshDialog(message, null);
        }
    }

    /**
     * Builds the option list in a fixed order: save, then forward, then recognise, then cancel.
     * Forward is left out for FAILED or CANCELED messages, and recognise is left out when qrcode
     * is empty or null. A click is matched by its label text rather than by its position, because
     * positions shift with the optional items. For example, a failed message with no code gives
     * [save, cancel], so index 1 is cancel.
     */
    private void refreshDialog(Message message, String qrcode) {

        String itemForward = getString(R.string.rce_save_picture);
        String itemTransferPicture = getString(R.string.rce_transfer_picture);
        String distinguishPicture = getString(R.string.rce_distinguish_picture);
        String itemCancel = getString(R.string.rce_cancel);

        List<String> items = new ArrayList<>();
        items.add(itemForward);
        if (message.getSentStatus() != Message.SentStatus.FAILED
                && message.getSentStatus() != Message.SentStatus.CANCELED) {
            items.add(itemTransferPicture);
        }
        if (!TextUtils.isEmpty(qrcode)) {
            items.add(distinguishPicture);
        }
        items.add(itemCancel);

        // Copies the list into the array form the dialog takes, in the same order, so index
        // `which` in the dialog matches items.get(which).
        String[] itemsArray = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            itemsArray[i] = items.get(i);
        }

        final OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(FavoritesPicturePagerActivity.this, itemsArray);
        dialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which >= 0 && which < items.size()) {
                    String clickString = items.get(which); // 此处items.get(which)非越界
                    // itemForward holds the save-picture label, and choosing it saves the image
                    // through downloadImage.
                    if (clickString.equals(itemForward)) {
                        if(message != null && message.getContent() != null) {
                            downloadImage(message);
                        }
                    } else if (clickString.equals(itemTransferPicture)) {
                        startForWardActivity(message);
                    } else if (clickString.equals(distinguishPicture)) {
                        // A QR action needs the network, so without one the dialog shows a
                        // centered toast and stops there.
                        if (!cn.rongcloud.rce.kit.ui.util.Utils.isNetWorkAvailable(FavoritesPicturePagerActivity.this)) {
                            cn.rongcloud.rce.kit.ui.util.Utils.showToastCenter(FavoritesPicturePagerActivity.this, getString(R.string.rce_tips_net_work_error));
                            return;
                        }
                        // A group QR code asks the server whether the current user is in that
                        // group. A member goes straight to the group chat. GROUP_MEMBER_NOT_FOUND
                        // opens the join screen with the raw code. Any other outcome does nothing
                        // here.
                        if (QRCodeManager.isQRGroupAction(qrcode)) {
                            String groupId = QRCodeManager.getGroupIdByEncodeString(qrcode);
                            String currentId = CacheTask.getInstance().getUserId();
                            GroupTask.getInstance().getGroupMemberFromServer(groupId, currentId, new SimpleResultCallback<GroupSingleMemberInfo>() {
                                @Override
                                public void onSuccessOnUiThread(GroupSingleMemberInfo result) {
                                    if (result != null && result.getStatus() == GroupSingleMemberInfo.GroupMemberStatus.MEMBER) {
                                        GroupInfo groupInfo = GroupTask.getInstance().getGroupInfoFromDb(groupId);
                                        // The group id is the chat title unless the local database
                                        // holds the group's name.
                                        String groupName = groupId;
                                        if (groupInfo != null)
                                            groupName = groupInfo.getName();
                                        IMTask.IMKitApi.startGroupChat(FavoritesPicturePagerActivity.this, groupId, groupName);
                                        finish();
                                    }
                                }
                                @Override
                                public void onFailOnUiThread(RceErrorCode errorCode) {
                                    super.onFailOnUiThread(errorCode);
                                    if (RceErrorCode.GROUP_MEMBER_NOT_FOUND == errorCode) {
                                        Intent intent = new Intent(FavoritesPicturePagerActivity.this,
                                                JoinGroupStatusActivity.class);
                                        intent.putExtra("INTENT_JOIN_RESULT", qrcode);
                                        startActivityForResult(intent, REQUEST_JOIN_GROUP);
                                    }
                                }
                            });
                        } else {
                            String lowerCode = qrcode.toLowerCase();
                            if (lowerCode.startsWith("http://") || lowerCode.startsWith("https://")) {
                                Intent intent = new Intent(FavoritesPicturePagerActivity.this, RceWebActivity.class);
                                intent.setPackage(getPackageName());
                                intent.putExtra("url", qrcode);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other decoded text is handed as-is to QRCodeResultActivity
                                // for display.
                                Intent mIntent = new Intent(FavoritesPicturePagerActivity.this, QRCodeResultActivity.class);
                                mIntent.putExtra("qr_result", qrcode);
                                startActivity(mIntent);
                                finish();
                            }
                        }
                    } else if (clickString.equals(itemCancel)) {
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Forwards the one message through an implicit intent with the forward action. setPackage
     * limits it to this app's own activities, and single_transmit is false.
     */
    private void startForWardActivity(Message message) {
        ArrayList<Message> list = new ArrayList<>();
        list.add(message);
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("cn.rongcloud.action.Forward");
        intent.putParcelableArrayListExtra("message_list", list);
        intent.putExtra("single_transmit", false);
        startActivityForResult(intent, FORWARD_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // JOIN_SUCCESS: additional result code accepted from the join group screen
        if (resultCode == RESULT_OK || resultCode == JoinGroupStatusActivity.JOIN_SUCCESS) {
            switch (requestCode) {
                case REQUEST_JOIN_GROUP:
                    finish();
                    break;
            }
        }
    }

    /**
     * Writes the loaded image as a JPEG into the app's image folder under a millisecond-timestamp
     * name and asks the media scanner to index it. Nothing happens until storage permission is
     * granted.
     */
    private void downloadImage(Message message) {
        // requestPermissions returns false while either storage permission is missing. In that
        // case it asks for them and the save is dropped, so the user has to choose save again
        // after granting.
        if (!PermissionCheckUtil.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            return;
        }

        if (!(message.getContent() instanceof ImageMessage)) {
            return;
        }
        ImageMessage imageMessage = (ImageMessage) message.getContent();
        Uri largeUri;
        // The local file URI is preferred, and the remote URI is used only when there is no local
        // copy.
        if (imageMessage.getLocalUri() == null) {
            largeUri = imageMessage.getRemoteUri();
        } else {
            largeUri = imageMessage.getLocalUri();
        }

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        final Dialog dialog = new Dialog(this, R.style.RcDialog);
        dialog.setContentView(progressBar);
        // The dialog only holds a spinner and cannot be closed by tapping outside. Both completion
        // and failure dismiss it.
        dialog.setCanceledOnTouchOutside(false);


        GlideLoadInfo info = new GlideLoadInfo(largeUri.toString());
        // The loaded bitmap is what gets saved, so a remote image is saved as well as a local one.
        GlideManager.getInstance().loadImgBase(info, null, 0, 0, new LoadImgListener() {
            @Override
            public void onLoadStarted() {
                dialog.show();
            }
            @Override
            public void onCompleted(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The name is the current epoch millisecond count plus ".jpg", so saves made in
                // different milliseconds never overwrite each other.
                String imageName = System.currentTimeMillis() + ".jpg";
                String imageFilePath = KitStorageUtils.getImageSavePath(FavoritesPicturePagerActivity.this);
                File outputFile = FileUtils.convertBitmap2File(resource, imageFilePath, imageName);
                // The scan and the "saved" toast come only when a file was written.
                final boolean saved = outputFile != null && outputFile.exists();
                if (saved) {
                    MediaScannerConnection.scanFile(FavoritesPicturePagerActivity.this, new String[]{
                            imageFilePath + File.separator + imageName }, null, null);
                }
                // The dialog is dismissed on this callback's thread, while the toast is always
                // posted to the main looper.
                dialog.dismiss();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast reports success only when convertBitmap2File returned a file
                        // that exists. Otherwise it shows the file-not-found message.
                        ToastUtil.showToast(saved ? R.string.rce_save_picture_at : R.string.rc_src_file_not_found);
                    }
                });
            }

            @Override
            public void onFailed(@Nullable Drawable errorDrawable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtil.showToast(R.string.rc_src_file_not_found);
                    }
                });
            }
        });
    }
}
