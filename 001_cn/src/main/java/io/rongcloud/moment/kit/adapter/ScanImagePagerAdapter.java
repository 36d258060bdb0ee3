/*
 * Shows a swipeable list of image URI strings, with one page built per position, and offers save
 * and forward actions on long press. Each page is loaded through Glide as a bitmap first. If
 * either side of the bitmap reaches Utils.getMaxLoader(), the image is fetched again as a file and
 * handed to the subsampling view by file URI. Views find their data through tags: the page root
 * holds its Integer position, the mask and photo view hold the URI string, and the refresh button
 * holds the ViewHolder. Save and forward both go through getMediaFile, which resolves a local File
 * on a background executor and reports it, or null, through OnDownloadListener.
 */
package io.rongcloud.moment.kit.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import cn.rongcloud.common.log.RongLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imkit.picture.widget.longimage.Utils;
import io.rong.imkit.utils.KitStorageUtils;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.executor.BackgroundExecutor;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * One adapter-wide handler serves refresh and mask clicks and every long press; the view id or the
 * tag type tells them apart.
 */
public class ScanImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {


    private final static String TAG = ScanImagePagerAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied; getCount and every position lookup read this list directly.
     */
    private List<String> imageUris;
    private Context context;
    /**
     * May be null; each use checks it before calling.
     */
    private OnClickListener onItemClickListener;

    public ScanImagePagerAdapter(Context context, List<String> imageUris, OnClickListener onItemClickListener) {
        this.context = context;
        this.imageUris = imageUris;
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Returning POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so
     * all pages are destroyed and rebuilt from the current list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return imageUris.size();
    }

    /**
     * instantiateItem returns the inflated page root itself as the key object, so identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A fresh ViewHolder and layout are made for every page; nothing is recycled, and destroyItem
     * only detaches the view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = new ViewHolder();
        bindView(container, holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    /**
     * The page root's Integer position tag is read by the refresh handler and by onLongClick, so
     * it must be set before any load can fail.
     */
    private void bindView(ViewGroup container, ViewHolder holder, int position) {
        holder.itemView = LayoutInflater.from(context).inflate(R.layout.rcm_moment_picture_preview_pager_item, container, false);
        holder.itemView.setOnLongClickListener(this);
        holder.itemView.setTag(position);
        holder.refreshButton = holder.itemView.findViewById(R.id.refresh_loading);
        holder.description = holder.itemView.findViewById(R.id.description);
        holder.progressBar = holder.itemView.findViewById(R.id.rc_progress);
        holder.viewMask = holder.itemView.findViewById(R.id.view_mask);
        holder.subsamplingScaleImageView = holder.itemView.findViewById(R.id.rc_photoView);
        holder.subsamplingScaleImageView.setOnLongClickListener(this);
        // The URI read here is the tag that loadImage sets, so a tap on the photo reports the URI
        // of the page's current image.
        holder.subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick((String) holder.subsamplingScaleImageView.getTag());
                }
            }
        });
        holder.refreshButton.setOnClickListener(this);
        holder.viewMask.setOnClickListener(this);
        holder.viewMask.setTag(imageUris.get(position));
        // The refresh handler needs the whole holder to reload, so the holder itself is the tag
        // rather than the URI.
        holder.refreshButton.setTag(holder);
        loadImage(holder, position);
    }

    /**
     * Tagging the photo view with the URI here also lets a reload from the refresh button reset it
     * to the same string.
     */
    private void loadImage(ViewHolder holder, int position) {
        String imageUriString = imageUris.get(position);
        holder.subsamplingScaleImageView.setTag(imageUriString);

        // The 30000 ms timeout applies to this bitmap request and again to the file request in the
        // large-image branch.
        Glide.with(context)
                .asBitmap()
                .load(imageUriString)
                .timeout(30000)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        holder.refreshButton.setVisibility(View.GONE);
                        holder.description.setVisibility(View.GONE);
                        holder.viewMask.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setTop(100);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Both sides must be strictly below the limit. For a limit of 4096, a
                        // 3000x2000 bitmap is set directly, but 3000x4096 goes to the file path
                        // because its height is not below the limit.
                        int maxLoader = Utils.getMaxLoader();
                        if (resource != null && resource.getWidth() < maxLoader && resource.getHeight() < maxLoader) {
                            holder.refreshButton.setVisibility(View.GONE);
                            holder.description.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.viewMask.setVisibility(View.GONE);
                            holder.subsamplingScaleImageView.setBitmapAndFileUri(resource, null);
                        } else {
                            // A second Glide request for the same URI returns the file Glide
                            // stored, which lets the subsampling view decode the large image in
                            // tiles instead of holding one full bitmap.
                            Glide.with(context)
                                    .asFile()
                                    .load(imageUriString)
                                    .timeout(30000)
                                    .into(new CustomTarget<File>() {
                                        @Override
                                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                            holder.refreshButton.setVisibility(View.GONE);
                                            holder.description.setVisibility(View.GONE);
                                            holder.progressBar.setVisibility(View.GONE);
                                            holder.viewMask.setVisibility(View.GONE);
                                            // The view is given the cached File path from Glide,
                                            // not the original URI string.
                                            holder.subsamplingScaleImageView.setBitmapAndFileUri(null, Uri.fromFile(resource));
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            holder.refreshButton.setVisibility(View.VISIBLE);
                                            holder.description.setVisibility(View.GONE);
                                            holder.progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        holder.refreshButton.setVisibility(View.VISIBLE);
                        holder.description.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }


                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    /**
     * A refresh tap recovers the holder from the button tag and the position from the page root
     * tag; a mask tap forwards the mask's URI tag.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refresh_loading) {
            ViewHolder holder = (ViewHolder) view.getTag();
            loadImage(holder, (int) holder.itemView.getTag());
        } else if (view.getId() == R.id.view_mask) {
            if (onItemClickListener != null) {
                onItemClickListener.onClick((String) view.getTag());
            }
        }
    }


    /**
     * The page root is tagged with an Integer position and the photo view with a String URI, so
     * both tag kinds resolve to the same URI. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        Object tag = view.getTag();
        showDialog(tag instanceof Integer ? imageUris.get((Integer) tag) : (String) tag);
        return false;
    }


    /**
     * For an Activity context, the storage permissions are requested first, and the dialog is not
     * shown when that call returns false. Other contexts skip the check.
     */
    private void showDialog(String imgUri) {
        if (context instanceof Activity) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            if (!PermissionCheckUtil.requestPermissions((Activity) context, permissions)) {
                return;
            }
        }
        // show() runs before setContentView so that the custom layout set on the window afterwards
        // replaces the dialog's default content.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.rcm_moment_dialog_select_pictures);
        TextView forward = window.findViewById(R.id.tv_taking_pictures);
        TextView selectAlbumsView = window.findViewById(R.id.tv_selecting_albums);
        // The layout's two text views are reused, with their text replaced by the forward and save
        // labels.
        forward.setText(context.getResources().getString(R.string.rc_moment_view_pager_forward));
        selectAlbumsView.setText(context.getResources().getString(R.string.rc_moment_view_pager_save));
        selectAlbumsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the fetch starts. Success is judged only by
                // whether a non-null file exists.
                getMediaFile(imgUri, new OnDownloadListener() {
                    @Override
                    public void downloadMediaCallback(File file) {
                        if (file != null && file.exists()) {
                            SystemUtils.showMomentToast(context.getApplicationContext(),
                                    context.getResources().getString(R.string.rc_moment_save_picture_at));
                        } else {
                            SystemUtils.showMomentToast(context.getApplicationContext(),
                                    context.getResources().getString(R.string.rc_moment_view_pager_save_media_failure));
                        }
                    }
                });
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Forwarding passes a file URI of the resolved local file, not the original URI
                // string, to the kit's click handler.
                getMediaFile(imgUri, new OnDownloadListener() {
                    @Override
                    public void downloadMediaCallback(File file) {
                        if (file != null && file.exists()) {
                            // Any exception from the forwarding call, including a null handler
                            // from getOnMomentClick, is printed and swallowed, so nothing is
                            // reported to the user.
                            try {
                                //调用app内的转发流程
                                RongMomentKit.getInstance().getOnMomentClick().onForwardClick(forward, Uri.fromFile(file));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            SystemUtils.showMomentToast(context.getApplicationContext(),
                                    context.getResources().getString(R.string.rc_moment_view_pager_save_media_failure));
                        }
                    }
                });


            }
        });
    }


    /**
     * Runs on BackgroundExecutor. The listener is called on that background thread in the
     * Glide-cache and local-URI branches, but on the UI thread after a network download. Each path
     * calls the listener exactly once, with a file or null.
     */
    private void getMediaFile(String imageUri, OnDownloadListener onDownloadListener) {
        RongLog.d(TAG, "origin image-path: " + imageUri);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                // The blocking get() is allowed because this runs off the main thread. Execution
                // or interrupt failures leave file null and fall through to the other sources.
                try {
                    //先尝试从glide的缓存中获取本地资源
                    file = Glide.with(context)
                            .downloadOnly()
                            .load(imageUri)
                            .submit()
                            .get();

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // When Glide produced a file, a copy goes to the public image directory, but the
                // listener receives Glide's own file.
                if (file != null && file.exists()) {
                    RongLog.d(TAG, "ImageLoader cache-path: " + file.getAbsolutePath());
                    // 尝试保存到相册
                    MediaScannerConnection.scanFile(context, new String[]{imageUri}, null, null);

                    KitStorageUtils.saveMediaToPublicDir(context, file, "image");
                    onDownloadListener.downloadMediaCallback(file);
                } else {
                    //从服务器请求资源
                    final String imageName = MediaUtils.getImageName(imageUri);
                    // Remote URLs are downloaded under imageName into MediaUtils.getCachePath();
                    // local URLs are resolved without copying; anything else reports null.
                    if (MediaUtils.isLegalRemoteUrl(imageUri)) {
                        //去后台下载缓存资源
                        RongMomentClient.getInstance().downLoadFile(imageUri, imageName, null, new MomentUICallback<Boolean>() {
                            @Override
                            public void onSuccessOnUiThread(Boolean data) {
                                // The path is rebuilt from the same imageName passed to
                                // downLoadFile, so the two must stay in step.
                                File cacheFile = new File(MediaUtils.getCachePath() + File.separator + imageName);
                                RongLog.d(TAG, "Download cache-path: " + cacheFile.getAbsolutePath());
                                if (cacheFile.exists()) {
                                    KitStorageUtils.saveMediaToPublicDir(context, cacheFile, "image");
                                }
                                // cacheFile is passed even if it does not exist; the listeners
                                // check exists() before using it.
                                onDownloadListener.downloadMediaCallback(cacheFile);
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode code) {
                                onDownloadListener.downloadMediaCallback(null);
                            }
                        }, null);
                    } else if (MediaUtils.isLegalLocalUrl(imageUri)) {
                        // A local content URI is converted to a file path; this branch does not
                        // copy the file to the public directory.
                        File cacheFile = new File(MediaUtils.getFilePathFromContentUri(Uri.parse(imageUri),
                                context.getApplicationContext().getContentResolver()));
                        onDownloadListener.downloadMediaCallback(cacheFile);
                    } else {
                        // Neither a remote nor a local URL, so no source is tried and the listener
                        // gets null.
                        onDownloadListener.downloadMediaCallback(null);
                    }
                }
            }
        });
    }


    /**
     * Filled once per page by bindView and captured by the Glide callbacks, which update its views
     * when the load finishes.
     */
    public static class ViewHolder {
        SubsamplingScaleImageView subsamplingScaleImageView;
        ProgressBar progressBar;
        View viewMask;
        TextView description;
        ImageView refreshButton;
        View itemView;
    }

    /**
     * Receives the URI string of the page whose photo or mask was tapped.
     */
    public interface OnClickListener {
        void onClick(String imageUri);
    }

    /**
     * Receives the resolved file, or null when no source produced one; a non-null file may still
     * not exist.
     */
    public interface OnDownloadListener {
        void downloadMediaCallback(File file);
    }


}
