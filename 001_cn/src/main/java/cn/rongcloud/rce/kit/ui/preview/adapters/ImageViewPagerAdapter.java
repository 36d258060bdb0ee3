/*
 * Backs a ViewPager showing chat images and short videos from a message list. instantiateItem
 * inflates a page and records its holder by position, and divideLoadImage loads the page through
 * Glide. When the current page finishes loading, the load callbacks run and a countdown starts for
 * burn-after-reading messages. setPrimaryItem tracks the current page and repeats those steps for
 * a page that was loaded earlier. Only one countdown runs at a time, tracked by destructTimer and
 * destructingUid. Video pages get extra views added in code, and the pause, resume and stop
 * methods act on those views by position.
 */
package cn.rongcloud.rce.kit.ui.preview.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.preview.CircleProgressView;
import cn.rongcloud.rce.kit.ui.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;

import java.util.List;

/**
 * 会话图片/小视频大图浏览的页面：图片先显示缩略图，原图在本地或无需"查看原图"时直接显示原图；
 * 小视频显示封面，点击播放。列表中为 null 的位置是尚未加载的消息，填入后刷新时重建该页。
 * 阅后即焚消息在当前页加载完成后开始倒计时（秒），通过 OnDestructListener 回调
 */
public class ImageViewPagerAdapter extends PagerAdapter {
    /**
     * Seconds used when a burn-after-reading message carries no positive destruct time.
     */
    private static final long DEFAULT_DESTRUCT_SECONDS = 10;

    private final Context context;
    /**
     * May contain null entries; those pages are inflated empty and not loaded.
     */
    private final List<Message> messages;
    /**
     * Live holders by position, used by getViewHolder and the playback controls; destroyItem
     * removes them.
     */
    private final android.util.SparseArray<ViewHolder> holders = new android.util.SparseArray<>();
    /**
     * Index of the current page; only this page sends loader callbacks and starts the countdown.
     */
    private int primaryPosition;
    private OnViewPagerChangedListener pagerItemClickListener;
    private OnImageLoaderListener imageLoaderListener;
    private OnDestructListener destructListener;
    /**
     * At most one running countdown; cancelDestruct stops it before another starts.
     */
    private CountDownTimer destructTimer;
    /**
     * UID of the message whose countdown is running, so a repeat load of that message does not
     * restart it.
     */
    private String destructingUid;

    public interface OnViewPagerChangedListener {
        void onPlayerCloseClicked();

        void onItemClick(View view);

        void onItemLongClick(View view, int position);
    }

    public interface OnImageLoaderListener {
        void onLoadingStarted();

        void onLoadingFailed();

        void onLoadingComplete();

        void onLoadingCancelled();
    }

    public interface OnDestructListener {
        void onTick(long millisUntilFinished, String messageId);

        void onStop(String messageId);
    }

    public static class ViewHolder {
        public int position;
        public Message message;
        public View rootView;
        public SubsamplingScaleImageView imageView;
        public CircleProgressView progressView;
        public ImageView refreshButton;
        public TextView description;
        public VideoView videoView;
        public ImageView playButton;
        /**
         * Set after Glide delivers an image, so setPrimaryItem knows it can report completion
         * without waiting.
         */
        boolean loaded;
    }

    public ImageViewPagerAdapter(Context context, List<Message> messages, int index) {
        this.context = context;
        this.messages = messages;
        this.primaryPosition = index;
    }

    /**
     * 打开时停留的消息：以它所在的位置作为当前页
     */
    public void setCurrentMessage(Message message) {
        // Leaves the current position unchanged when there is no match or no list.
        if (message == null || messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            Message item = messages.get(i);
            // Matched by message id, skipping null slots.
            if (item != null && item.getMessageId() == message.getMessageId()) {
                primaryPosition = i;
                return;
            }
        }
    }

    public void setPagerItemClickListener(OnViewPagerChangedListener listener) {
        this.pagerItemClickListener = listener;
    }

    public void setImageLoaderListener(OnImageLoaderListener listener) {
        this.imageLoaderListener = listener;
    }

    public void setOnDestructListener(OnDestructListener listener) {
        this.destructListener = listener;
    }

    public ViewHolder getViewHolder(int position) {
        return holders.get(position);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the holder, so ViewPager matches a view to a page through the
        // holder's root view.
        return object instanceof ViewHolder && ((ViewHolder) object).rootView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        // Reference comparison: once a null slot is filled, or the message at that position is
        // replaced, this returns POSITION_NONE. ViewPager then drops the page and builds a new
        // one.
        Message now = holder.position < getCount() ? messages.get(holder.position) : null;
        return holder.message == now ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder holder = new ViewHolder();
        holder.position = position;
        holder.message = messages.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.rce_photo_viewpager_fragment_item, container, false);
        holder.rootView = view;
        holder.imageView = view.findViewById(R.id.rc_photoView);
        holder.progressView = view.findViewById(R.id.rc_progress);
        holder.refreshButton = view.findViewById(R.id.refresh_loading);
        holder.description = view.findViewById(R.id.description);
        view.setOnClickListener(v -> {
            if (pagerItemClickListener != null) {
                pagerItemClickListener.onItemClick(v);
            }
        });
        holder.imageView.setOnClickListener(v -> {
            if (pagerItemClickListener != null) {
                pagerItemClickListener.onItemClick(v);
            }
        });
        holder.imageView.setOnLongClickListener(v -> {
            if (pagerItemClickListener != null) {
                // The position is captured when the page is built, so it is the one the long-click
                // reports.
                pagerItemClickListener.onItemLongClick(v, position);
            }
            return true;
        });
        // Retry reloads in default mode, so an image that needs "view original" shows its
        // thumbnail again.
        holder.refreshButton.setOnClickListener(v -> divideLoadImage(holder, position, false));
        if (holder.message != null && holder.message.getContent() instanceof SightMessage) {
            addSightViews(holder);
        }
        container.addView(view);
        // Put before loading so a loader callback for this position finds the holder.
        holders.put(position, holder);
        if (holder.message != null) {
            divideLoadImage(holder, position, false);
        }
        return holder;
    }

    private void addSightViews(final ViewHolder holder) {
        FrameLayout frame = new FrameLayout(context);
        holder.videoView = new VideoView(context);
        holder.videoView.setVisibility(View.GONE);
        frame.addView(holder.videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        holder.playButton = new ImageView(context);
        holder.playButton.setImageResource(android.R.drawable.ic_media_play);
        // 56 dp in pixels, reused below for the play button and the close button's padding.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        frame.addView(holder.playButton, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(28);
        close.setPadding(size / 3, size / 3, size / 3, size / 3);
        close.setOnClickListener(v -> {
            if (pagerItemClickListener != null) {
                pagerItemClickListener.onPlayerCloseClicked();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        ((ViewGroup) holder.rootView).addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.playButton.setOnClickListener(v -> play(holder));
        // When playback ends, the page returns to the cover image with the play button visible.
        holder.videoView.setOnCompletionListener(mp -> {
            holder.videoView.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
        });
    }

    private void play(ViewHolder holder) {
        SightMessage sight = (SightMessage) holder.message.getContent();
        // Plays the local file if the video is downloaded, otherwise streams the media URL. With
        // neither, the tap does nothing.
        Uri uri = Utils.isSightDownloaded(sight) ? sight.getLocalPath() : sight.getMediaUrl();
        if (uri == null) {
            return;
        }
        holder.playButton.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.VISIBLE);
        holder.videoView.setVideoURI(uri);
        holder.videoView.start();
    }

    /**
     * 加载某页：isShowOriginal 为 true 时加载原图；否则需要"查看原图"的图片只显示缩略图
     */
    public void divideLoadImage(final ViewHolder holder, final int position, boolean isShowOriginal) {
        if (holder == null || holder.message == null) {
            return;
        }
        // The retry button and error text are reset first so a retry starts from a clean state.
        holder.refreshButton.setVisibility(View.GONE);
        holder.description.setText("");
        Uri uri;
        Uri thumb = null;
        if (holder.message.getContent() instanceof SightMessage) {
            // A video page loads only its cover; thumb stays null, so no separate thumbnail
            // request is added.
            uri = ((SightMessage) holder.message.getContent()).getThumbUri();
        } else if (holder.message.getContent() instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) holder.message.getContent();
            thumb = image.getThumUri();
            if (!isShowOriginal && Utils.isShowImageThumb(holder.message)) {
                uri = thumb;
            } else {
                // Uses the local file when Utils.localFile finds it, otherwise the remote URI.
                uri = Utils.localFile(image.getLocalUri()) != null ? image.getLocalUri() : image.getRemoteUri();
            }
        } else {
            return;
        }
        if (uri == null) {
            // No source at all is treated like a failed load.
            showFailed(holder, position);
            return;
        }
        holder.progressView.setVisibility(View.VISIBLE);
        notifyLoader(position, 0);
        Glide.with(context).load(uri)
                .thumbnail(thumb != null && !thumb.equals(uri) ? Glide.with(context).load(thumb) : null)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        showFailed(holder, position);
                        // Returning false lets Glide continue its normal handling, such as setting
                        // the image on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.loaded = true;
                        notifyLoader(position, 2);
                        // Pages built ahead of view can finish loading first; their countdown
                        // starts later from setPrimaryItem.
                        if (position == primaryPosition) {
                            startDestructIfNeeded(holder.message);
                        }
                        return false;
                    }
                })
                .into(holder.imageView);
    }

    private void showFailed(ViewHolder holder, int position) {
        holder.progressView.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.VISIBLE);
        holder.description.setText(R.string.rce_tips_net_work_error);
        notifyLoader(position, 1);
    }

    /**
     * state：0 开始，1 失败，2 完成。只通知当前页
     */
    private void notifyLoader(int position, int state) {
        // Drops events for neighbour pages being loaded ahead of time.
        if (imageLoaderListener == null || position != primaryPosition) {
            return;
        }
        if (state == 0) {
            imageLoaderListener.onLoadingStarted();
        } else if (state == 1) {
            imageLoaderListener.onLoadingFailed();
        } else {
            imageLoaderListener.onLoadingComplete();
        }
    }

    private void startDestructIfNeeded(final Message message) {
        // Skips messages that are not burn-after-reading, and the message whose countdown is
        // already running. A skipped message leaves any running countdown untouched.
        if (message == null || message.getContent() == null || !message.getContent().isDestruct()
                || message.getUId() != null && message.getUId().equals(destructingUid)) {
            return;
        }
        // Stops any countdown for another message, which reports onStop for it, before starting
        // this one.
        cancelDestruct();
        final String uid = message.getUId();
        destructingUid = uid;
        long seconds = message.getContent().getDestructTime() > 0 ? message.getContent().getDestructTime() : DEFAULT_DESTRUCT_SECONDS;
        // Ticks every second; e.g. a destruct time of 0 gives 10 s, that is 10000 ms.
        destructTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (destructListener != null) {
                    // Rounds up to whole seconds, e.g. 9400 ms left gives (9400 + 999) / 1000 =
                    // 10.
                    destructListener.onTick((millisUntilFinished + 999) / 1000, uid);
                }
            }

            @Override
            public void onFinish() {
                if (destructListener != null) {
                    // A final tick of 0 is sent before onStop, since CountDownTimer's last onTick
                    // usually reports more than 0.
                    destructListener.onTick(0, uid);
                    destructListener.onStop(uid);
                }
            }
        };
        destructTimer.start();
    }

    private void cancelDestruct() {
        if (destructTimer != null) {
            destructTimer.cancel();
            destructTimer = null;
            if (destructListener != null && destructingUid != null) {
                destructListener.onStop(destructingUid);
            }
        }
        // Cleared even without a timer, so the next startDestructIfNeeded is never skipped as a
        // repeat.
        destructingUid = null;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page; the work runs only when the page
        // actually changes.
        if (primaryPosition != position) {
            primaryPosition = position;
            ViewHolder holder = (ViewHolder) object;
            // If the page is not loaded yet, onResourceReady reports completion and starts the
            // countdown later, since the position now matches.
            if (holder.loaded) {
                notifyLoader(position, 2);
                startDestructIfNeeded(holder.message);
            }
        }
    }

    public void stopPlay(int position) {
        ViewHolder holder = holders.get(position);
        if (holder != null && holder.videoView != null) {
            // Stops the video and restores the cover and play button; pages without a video are
            // left unchanged.
            holder.videoView.stopPlayback();
            holder.videoView.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
        }
    }

    public void onPause(int position) {
        ViewHolder holder = holders.get(position);
        if (holder != null && holder.videoView != null && holder.videoView.isPlaying()) {
            holder.videoView.pause();
        }
    }

    public void onResume(int position) {
        ViewHolder holder = holders.get(position);
        // Resumes only a video that was visible, meaning it had been started and not ended or
        // stopped.
        if (holder != null && holder.videoView != null && holder.videoView.getVisibility() == View.VISIBLE && !holder.videoView.isPlaying()) {
            holder.videoView.start();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        if (holder.videoView != null) {
            // Stopping playback before the view is removed releases the video player for that
            // page.
            holder.videoView.stopPlayback();
        }
        container.removeView(holder.rootView);
        // A newer holder may already be recorded for this position after a rebuild; only the
        // holder being destroyed is removed.
        if (holders.get(position) == holder) {
            holders.remove(position);
        }
    }
}
