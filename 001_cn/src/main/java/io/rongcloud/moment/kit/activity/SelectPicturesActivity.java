/*
 * Lets the user pick up to a limit of pictures from the device's media store, grouped by album,
 * and returns their uris in the order they were checked. Loading runs on a background thread and
 * hands the albums to the UI thread, which fills the static album map and shows all pictures
 * first. Check state lives in the shared image modules and the static checked list, and both are
 * cleared when this screen is created and destroyed. The preview's result either finishes the
 * selection or refreshes the grid.
 */
package io.rongcloud.moment.kit.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;

import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.adapter.ShowAlbumsAdapter;
import io.rongcloud.moment.kit.adapter.ShowImageAdapter;
import io.rongcloud.moment.lib.executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选图：按相册分组的图片网格，最多选 "max_checked_size" 张（默认 9），可预览；
 * 完成后把选中的图片 Uri 按选择顺序放在 "key_select_images" 里返回。
 */
public class SelectPicturesActivity extends BaseActivity {
    private static final String TAG = SelectPicturesActivity.class.getSimpleName();
    private static final String ALL_IMAGES = "all_images";
    private static final int REQUEST_PREVIEW = 1;
    /**
     * Pictures per album key ("all_images" holds every picture); the preview screen reads it. The
     * same module object sits in "all_images" and in its own album, so a check shows in both.
     */
    public static final Map<String, List<ShowImageAdapter.ImageModule>> mItemMap = new HashMap<>();
    /**
     * Checked modules in check order; static and exposed through the public static methods below,
     * so code outside this instance can read and update it.
     */
    private static final List<ShowImageAdapter.ImageModule> sCheckedList = new ArrayList<>();

    private ShowImageAdapter mImageAdapter;
    private RecyclerView mAlbumList;
    private TextView mDone;
    private TextView mPreview;
    private TextView mAlbumName;
    private int mMaxCount;
    private String mCurrentKey = ALL_IMAGES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zz_moment_select_pictures);
        // Defaults to 9 when the caller gives no limit; the same limit goes to the adapter, the
        // done label and the preview.
        mMaxCount = getIntent().getIntExtra("max_checked_size", 9);
        // The map and list are static, so anything left by an earlier screen is dropped and each
        // selection starts empty.
        mItemMap.clear();
        sCheckedList.clear();
        mDone = findViewById(R.id.btn_done);
        mPreview = findViewById(R.id.zz_moment_preview);
        mAlbumName = findViewById(R.id.zz_moment_album_name);
        mAlbumList = findViewById(R.id.zz_moment_album_list);
        mAlbumList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView grid = findViewById(R.id.zz_moment_picture_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new ShowImageAdapter(new ArrayList<>(), this, grid);
        grid.setAdapter(mImageAdapter);
        mImageAdapter.setMaxCheckedSize(mMaxCount);
        mImageAdapter.setSelectMode(true);
        // A tap opens the preview at the tapped position within the current album, showing all its
        // pictures rather than only the checked ones.
        mImageAdapter.setOnItemClickListener((view, position, module) -> openPreview(position, false));
        // updateCheckListOrder reads module.isChecked to decide whether to add or drop it, so the
        // order list follows the adapter's check state; the label and buttons are then refreshed.
        mImageAdapter.setOnItemCheckedListener((view, position, isChecked, count, module) -> {
            updateCheckListOrder(module);
            updateDone();
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        mDone.setOnClickListener(v -> finishWithSelection());
        mPreview.setOnClickListener(v -> {
            // With nothing checked the tap does nothing; otherwise the preview shows only the
            // checked pictures, starting from the first.
            if (getCheckedCount() > 0) {
                openPreview(0, true);
            }
        });
        mAlbumName.setOnClickListener(v ->
                mAlbumList.setVisibility(mAlbumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        mAlbumName.setText(R.string.rc_picture_all);
        updateDone();
        // The media query runs off the main thread; the result is posted back because views and
        // adapters may only be touched on the UI thread.
        BackgroundExecutor.execute(() -> {
            LinkedHashMap<String, List<ShowImageAdapter.ImageModule>> albums = queryImages();
            runOnUiThread(() -> showAlbums(albums));
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared again so the static map and list hold no modules once the screen is gone.
        mItemMap.clear();
        sCheckedList.clear();
        super.onDestroy();
    }

    /**
     * Every picture of the media store, newest first, as "all_images" followed by one list per album.
     */
    private LinkedHashMap<String, List<ShowImageAdapter.ImageModule>> queryImages() {
        LinkedHashMap<String, List<ShowImageAdapter.ImageModule>> albums = new LinkedHashMap<>();
        List<ShowImageAdapter.ImageModule> all = new ArrayList<>();
        albums.put(ALL_IMAGES, all);
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Sorted by modification time, newest first, so every list follows that order and each
        // album's first entry is its newest picture. try-with-resources closes the cursor; a null
        // cursor skips the loop and leaves only an empty all_images list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                String bucket = cursor.getString(1);
                ShowImageAdapter.ImageModule module = new ShowImageAdapter.ImageModule(uri.toString());
                all.add(module);
                // Example: newest-first pictures A in Camera, B with no bucket and C in Camera
                // give all_images [A, B, C], Camera [A, C] and Other [B]; the LinkedHashMap keeps
                // all_images first and the albums in order of their newest picture.
                String key = TextUtils.isEmpty(bucket) ? "Other" : bucket;
                List<ShowImageAdapter.ImageModule> album = albums.get(key);
                if (album == null) {
                    album = new ArrayList<>();
                    albums.put(key, album);
                }
                album.add(module);
            }
        } catch (Exception e) {
            RongLog.e(TAG, "queryImages: " + e);
        }
        return albums;
    }

    private void showAlbums(LinkedHashMap<String, List<ShowImageAdapter.ImageModule>> albums) {
        // The query can finish after the user has left; returning here keeps a closing screen from
        // refilling the static map that onDestroy clears.
        if (isFinishing()) {
            return;
        }
        mItemMap.putAll(albums);
        ArrayList<ShowAlbumsAdapter.AlbumDetail> details = new ArrayList<>();
        for (Map.Entry<String, List<ShowImageAdapter.ImageModule>> entry : albums.entrySet()) {
            List<ShowImageAdapter.ImageModule> list = entry.getValue();
            // Only all_images can be empty, since an album is created only with its first picture;
            // an empty list gets an empty cover string.
            String cover = list.isEmpty() ? "" : list.get(0).uri;
            details.add(new ShowAlbumsAdapter.AlbumDetail(entry.getKey(), String.valueOf(list.size()), cover,
                    ALL_IMAGES.equals(entry.getKey())));
        }
        ShowAlbumsAdapter albumsAdapter = new ShowAlbumsAdapter(this, details, (view, key) -> switchAlbum(key));
        mAlbumList.setAdapter(albumsAdapter);
        ViewGroup.LayoutParams params = mAlbumList.getLayoutParams();
        params.height = albumsAdapter.getRecyclerViewHeight();
        mAlbumList.setLayoutParams(params);
        switchAlbum(ALL_IMAGES);
    }

    private void switchAlbum(String key) {
        mCurrentKey = key;
        mImageAdapter.setModuleListData(mItemMap.get(key));
        mImageAdapter.notifyDataSetChanged();
        mAlbumList.setVisibility(View.GONE);
        if (ALL_IMAGES.equals(key)) {
            mAlbumName.setText(R.string.rc_picture_all);
        } else {
            mAlbumName.setText(key);
        }
    }

    private void openPreview(int index, boolean onlyChecked) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("current_index", index);
        intent.putExtra("is_only_preview", onlyChecked);
        intent.putExtra("max_checked_size", mMaxCount);
        intent.putExtra("current_album_key", mCurrentKey);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREVIEW) {
            return;
        }
        // RESULT_OK means the selection was confirmed in the preview, so this screen returns it at
        // once.
        if (resultCode == RESULT_OK) {
            finishWithSelection();
        } else {
            // Any other result redraws the grid and the done button from the shared check state,
            // which the preview may have changed.
            mImageAdapter.notifyDataSetChanged();
            updateDone();
        }
    }

    private void finishWithSelection() {
        ArrayList<String> uris = new ArrayList<>();
        // The order follows sCheckedList, that is the order of checking rather than grid position;
        // nothing checked gives an empty list.
        for (ShowImageAdapter.ImageModule module : sCheckedList) {
            uris.add(module.uri);
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("key_select_images", uris);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateDone() {
        int count = getCheckedCount();
        mDone.setText(getString(R.string.rc_complete_format, count, mMaxCount));
        // Done and preview stay disabled until at least one picture is checked.
        mDone.setEnabled(count > 0);
        mPreview.setEnabled(count > 0);
    }

    /**
     * The checked pictures in the order they were checked (a copy).
     */
    public static List<ShowImageAdapter.ImageModule> getCheckedModules() {
        return new ArrayList<>(sCheckedList);
    }

    public static int getCheckedCount() {
        return sCheckedList.size();
    }

    /**
     * Adds a newly checked picture at the end of the order, or drops an unchecked one.
     */
    public static void updateCheckListOrder(ShowImageAdapter.ImageModule module) {
        if (module.isChecked) {
            // The contains check stops a repeated check report for the same module from adding it
            // twice. Example: check A, check B, uncheck A, check A gives [B, A].
            if (!sCheckedList.contains(module)) {
                sCheckedList.add(module);
            }
        } else {
            sCheckedList.remove(module);
        }
    }
}
