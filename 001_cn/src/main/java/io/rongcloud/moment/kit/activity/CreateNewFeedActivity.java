/*
 * Lets the user write text and pick up to 9 pictures, then publishes them as a feed. mPictures is
 * the source of truth: refreshItems copies it into mItems, the adapter's list, appends an add cell
 * while room remains, and updates the publish button. Camera, album and preview results return
 * through onActivityResult and edit mPictures. Publishing uploads the pictures on a background
 * thread, switches back to the UI thread and calls publishFeed. On success the screen finishes
 * with RESULT_OK; on failure the button is enabled again.
 */
package io.rongcloud.moment.kit.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.PictureReviewAdapter;
import io.rongcloud.moment.kit.utils.CheckPermissionUtils;
import io.rongcloud.moment.kit.utils.PhotoUtils;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.dialogs.LoadingDialog;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.executor.uploadfile.UploadFileService;
import io.rongcloud.moment.lib.executor.uploadfile.UploadImageListener;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.FeedType;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.FeedIdRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表动态：一段文字加最多 9 张图片（拍照或从相册选），图片先上传，再发表；成功后以 RESULT_OK 返回。
 */
public class CreateNewFeedActivity extends BaseActivity {
    private static final int MAX_PICTURES = 9;
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_SELECT = 1;
    private static final int REQUEST_PREVIEW = 5;
    private static final int REQUEST_PERMISSION = 104;

    /**
     * Chosen picture URI strings in display order, capped at 9. It is an ArrayList so it can be
     * put into an intent extra.
     */
    private final ArrayList<String> mPictures = new ArrayList<>();
    /**
     * The adapter holds this list by reference, so it is changed in place and never replaced.
     */
    private final List<String> mItems = new ArrayList<>();
    private PictureReviewAdapter mAdapter;
    private EditText mText;
    private TextView mPublish;
    private PhotoUtils mPhotoUtils;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_moment_create_feed);
        mPhotoUtils = new PhotoUtils(this);
        // Not cancellable, so the user cannot dismiss it while an upload or publish is running.
        mLoadingDialog = LoadingDialog.create(this)
                .setDetailLabel(getString(R.string.rc_moment_loading))
                .setCancellable(false);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        mPublish = findViewById(R.id.text_view_action);
        mPublish.setOnClickListener(v -> publish());
        mText = findViewById(R.id.zz_moment_feed_text);
        mText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishState();
            }
        });
        RecyclerView pictures = findViewById(R.id.zz_moment_feed_pictures);
        pictures.setLayoutManager(new GridLayoutManager(this, 3));
        // The 80dp cell size in pixels, for example 240 at density 3.
        int cellSize = (int) (80 * getResources().getDisplayMetrics().density);
        mAdapter = new PictureReviewAdapter(this, cellSize, mItems);
        mAdapter.setClickListener(this::onPictureClick);
        pictures.setAdapter(mAdapter);
        // With no pictures and no text, the grid starts with only the add cell and publishing is
        // disabled.
        refreshItems();
    }

    /**
     * The grid shows the chosen pictures plus the add button while fewer than 9 are chosen.
     */
    private void refreshItems() {
        mItems.clear();
        mItems.addAll(mPictures);
        // Four pictures give five cells; nine pictures give nine cells and no add cell.
        if (mPictures.size() < MAX_PICTURES) {
            mItems.add(PictureReviewAdapter.ITEM_ADD);
        }
        mAdapter.notifyDataSetChanged();
        updatePublishState();
    }

    private void updatePublishState() {
        // Whitespace-only text does not count, so "  " with no pictures keeps the button disabled.
        mPublish.setEnabled(mPictures.size() > 0 || !TextUtils.isEmpty(mText.getText().toString().trim()));
    }

    private void onPictureClick(int position) {
        // Ignores positions outside the current grid.
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        if (PictureReviewAdapter.ITEM_ADD.equals(mItems.get(position))) {
            showAddDialog();
        } else {
            // Pictures come first in mItems, so any position that is not the add cell is also the
            // index into mPictures.
            Intent intent = new Intent(this, CreatePreviewPictureActivity.class);
            // Passes a copy of the list, so the preview works on a snapshot.
            intent.putStringArrayListExtra("image_uri_all", new ArrayList<>(mPictures));
            intent.putExtra("image_uri_current", mPictures.get(position));
            intent.putExtra("current_index", position);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    private void showAddDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show(), because an AlertDialog installs its own content when first shown and
        // would replace a layout set earlier.
        window.setContentView(R.layout.rcm_moment_dialog_select_pictures);
        TextView takePhoto = window.findViewById(R.id.tv_taking_pictures);
        TextView selectAlbums = window.findViewById(R.id.tv_selecting_albums);
        takePhoto.setText(R.string.zz_moment_take_photo);
        selectAlbums.setText(R.string.zz_moment_select_album);
        takePhoto.setOnClickListener(v -> {
            dialog.dismiss();
            // The camera opens only when requestPermissions returns true.
            if (CheckPermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION)) {
                mPhotoUtils.requestCamera(REQUEST_CAMERA);
            }
        });
        selectAlbums.setOnClickListener(v -> {
            dialog.dismiss();
            // The album may return at most the free slots; for example, 6 chosen pictures allow 3
            // more.
            mPhotoUtils.setMaxCount(MAX_PICTURES - mPictures.size());
            mPhotoUtils.requestSelectPictures(REQUEST_SELECT);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing and skip the refresh.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SELECT && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("key_select_images");
            if (selected != null) {
                for (String uri : selected) {
                    // Rechecks the cap and skips duplicates: with 7 chosen and 3 new distinct
                    // URIs, only the first 2 are added.
                    if (mPictures.size() < MAX_PICTURES && !mPictures.contains(uri)) {
                        mPictures.add(uri);
                    }
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // The photo location comes from PhotoUtils, and data is not read in this branch.
            Uri uri = mPhotoUtils.getTakePhotoUri();
            if (uri != null && mPictures.size() < MAX_PICTURES) {
                mPictures.add(uri.toString());
            }
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            ArrayList<String> remaining = data.getStringArrayListExtra("selected_images");
            if (remaining != null) {
                // The preview returns the full remaining list, which replaces the current one.
                mPictures.clear();
                mPictures.addAll(remaining);
            }
        }
        refreshItems();
    }

    /**
     * Uploads the pictures first (in their order), then publishes the text with their addresses.
     */
    private void publish() {
        // The trimmed text is what gets published.
        final String text = mText.getText().toString().trim();
        if (TextUtils.isEmpty(text) && mPictures.isEmpty()) {
            return;
        }
        if (!SystemUtils.isNetworkConnected(this)) {
            SystemUtils.showMomentToast(this, getString(R.string.rc_moment_network_error));
            return;
        }
        // Disabled to prevent a second submission. Only onPublishFailed enables it again, because
        // success finishes the screen.
        mPublish.setEnabled(false);
        mLoadingDialog.show();
        if (mPictures.isEmpty()) {
            // Text only, so the upload step is skipped.
            publishFeed(text, new ArrayList<>());
            return;
        }
        // Uploads a copy of the list, so later edits to mPictures do not change what is uploaded.
        UploadFileService service = new UploadFileService(getApplicationContext(), new ArrayList<>(mPictures),
                new UploadImageListener() {
                    @Override
                    public void uploadImageCallback(List<String> remotePaths) {
                        // Both upload callbacks switch to the UI thread before touching views.
                        runOnUiThread(() -> publishFeed(text, remotePaths));
                    }

                    @Override
                    public void onError(int errorCode) {
                        runOnUiThread(() -> onPublishFailed());
                    }
                });
        new Thread(service).start();
    }

    private void publishFeed(String text, List<String> urls) {
        FeedContent content = new FeedContent();
        content.setText(text);
        List<MediaData> media = new ArrayList<>();
        for (String url : urls) {
            // Each uploaded address is used for both MediaData arguments.
            media.add(new MediaData(url, url));
        }
        content.setMediaData(media);
        FeedRepo feed = new FeedRepo();
        feed.setUserId(RongMomentClient.getInstance().getCurrentUserId());
        // No media gives TYPE_TEXT; media with empty text gives TYPE_IMAGE; media with text gives
        // TYPE_TEXT_AND_IMAGE.
        FeedType type = media.isEmpty() ? FeedType.TYPE_TEXT
                : TextUtils.isEmpty(text) ? FeedType.TYPE_IMAGE : FeedType.TYPE_TEXT_AND_IMAGE;
        feed.setFeedType(type.getValue());
        feed.setContentBean(content);
        RongMomentClient.getInstance().publishFeed(feed, new MomentUICallback<FeedIdRepo>() {
            @Override
            public void onSuccessOnUiThread(FeedIdRepo feedIdRepo) {
                mLoadingDialog.dismiss();
                // RESULT_OK tells the caller that a feed was published.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode errorCode) {
                onPublishFailed();
            }
        });
    }

    /**
     * Shared by upload and publish failures: it hides the loading dialog and re-enables the button
     * so the user can retry.
     */
    private void onPublishFailed() {
        mLoadingDialog.dismiss();
        mPublish.setEnabled(true);
        SystemUtils.showMomentToast(this, getString(R.string.zz_moment_publish_failed));
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        mLoadingDialog.dismiss();
        super.onDestroy();
    }
}
