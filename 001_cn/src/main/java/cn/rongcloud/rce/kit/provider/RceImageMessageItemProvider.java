/*
 * Renders image messages in the conversation list as rounded thumbnails sized to the image, with a
 * progress overlay while sending or waiting to resend. When NetIsolationUtil intercepts the
 * original media URL, a grey isolation drawable replaces the thumbnail.
 * bindMessageContentViewHolder takes one of three paths: a missing thumbnail path shows a 35dp
 * broken-image icon, an intercepted media URL goes through loadIsolationImg, and any other message
 * has Glide load the URL returned by the thumbnail isolation check. Both loading paths pass the
 * loaded drawable to measureLayoutParams, which resizes the rl_content container within two static
 * size limits that the constructor may overwrite from integer resources.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.rong.imkit.IMCenter;
import io.rong.imkit.activity.PicturePagerActivity;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.State;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

public class RceImageMessageItemProvider extends ImageMessageItemProvider {

    private final String MSG_TAG = "RC:ImgMsg";
    private static final String TAG = "ImageMessageItemProvide";
    /** 压缩到指定尺寸时的长与短边的最小值 */
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;

    /** 压缩到指定尺寸时的长与短边的最大值 */
    private static int THUMB_COMPRESSED_SIZE = 240;

    /**
     * Hides the kit's content bubble and built-in progress; bind shows progress through the
     * layout's own rl_progress overlay instead. The static size limits are shared, so every
     * instance built with an available context rewrites them for all instances.
     */
    public RceImageMessageItemProvider() {
        mConfig.showContentBubble = false;
        mConfig.showProgress = false;
        Context context = IMCenter.getInstance().getContext();
        if (context != null) {
            Resources res = context.getResources();
            // getIdentifier returns 0 for a missing resource name, and getInteger(0) throws
            // NotFoundException. If only the second lookup fails, the max size keeps its resource
            // value and the min size keeps its current value.
            try {
                THUMB_COMPRESSED_SIZE =
                        res.getInteger(
                                res.getIdentifier(
                                        "rc_thumb_compress_size", "integer", context.getPackageName()));
                THUMB_COMPRESSED_MIN_SIZE =
                        res.getInteger(
                                res.getIdentifier(
                                        "rc_thumb_compress_min_size",
                                        "integer",
                                        context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        mConfig.showReadState = true;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int type) {
        // attachToRoot is false because the adapter adds the returned view to its parent itself.
        View view =
                LayoutInflater.from(group.getContext()).inflate(R.layout.rc_image_message_item, group, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            ImageMessage imageMessage,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        ImageView image = holder.getView(R.id.rc_image);
        Uri imageUri = imageMessage.getThumUri();
        // PROGRESS 为发送中，ERROR 为发送失败
        if (uiMessage.getState() == State.PROGRESS
                || (uiMessage.getState() == State.ERROR
                && ResendManager.getInstance().needResend(uiMessage.getMessageId()))) {
            // The overlay shows for a message still sending, or for a failed message that
            // ResendManager still marks for resend; progress 45 is shown as "45%".
            holder.setVisible(R.id.rl_progress, true);
            holder.setVisible(R.id.main_bg, true);
            holder.setText(R.id.tv_progress, uiMessage.getProgress() + "%");
        } else {
            holder.setVisible(R.id.rl_progress, false);
            holder.setVisible(R.id.main_bg, false);
        }
        // getPath can be null for an opaque Uri, and that case falls to the broken-image branch
        // below. The image is reset to MATCH_PARENT because holders are recycled and the failure
        // paths shrink it to 35dp; the container size set by measureLayoutParams then decides the
        // visible size.
        if (imageUri != null && imageUri.getPath() != null) {
            ViewGroup.LayoutParams imageParams = image.getLayoutParams();
            imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            image.setLayoutParams(imageParams);
            //判断原图隔离
            if (imageMessage.getMediaUrl() != null &&
                    NetIsolationUtil.isIMIsolationDetection(imageMessage.getMediaUrl().toString()).isIntercept()) {
                // With an intercepted original, the thumbnail is loaded only to size the container
                // before the isolation drawable is set.
                loadIsolationImg(holder, imageUri.getPath(), image);
            } else {
                //判断缩略图隔离
                NetIsolationUtil.IsolationResult isolationResult =
                        NetIsolationUtil.isIMIsolationDetection(imageUri.getPath());
                // SIZE_ORIGINAL stops Glide from downsampling to the view, so the drawable's
                // intrinsic size reflects the source image that measureLayoutParams scales.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dip2px(IMCenter.getInstance().getContext(), 6))).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // Loads the URL returned by the thumbnail isolation check rather than the raw
                // path. The error drawable depends on whether the message was sent or received.
                Glide.with(image).load(isolationResult.getUrl())
                        .error(uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.rc_send_thumb_image_broken : R.drawable.rc_received_thumb_image_broken)
                        .apply(options)
                        .listener(
                                new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(
                                            @Nullable GlideException e,
                                            Object model,
                                            Target<Drawable> target,
                                            boolean isFirstResource) {
                                        // A failed load shrinks the image to a 35dp square for the
                                        // broken icon; returning false lets Glide still apply the
                                        // error drawable.
                                        ViewGroup.LayoutParams params = image.getLayoutParams();
                                        params.height = ScreenUtils.dip2px(image.getContext(), 35);
                                        params.width = ScreenUtils.dip2px(image.getContext(), 35);
                                        image.setLayoutParams(params);
                                        netIsolation(holder.getContext(), image, imageMessage);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(
                                            Drawable resource,
                                            Object model,
                                            Target<Drawable> target,
                                            DataSource dataSource,
                                            boolean isFirstResource) {
                                        // The container is resized before Glide sets the drawable,
                                        // because returning false leaves the setting to the
                                        // target.
                                        measureLayoutParams(holder.getView(R.id.rl_content), resource);
                                        // The media-URL isolation check runs again once the
                                        // asynchronous load has finished.
                                        netIsolation(holder.getContext(), image, imageMessage);
                                        return false;
                                    }
                                })
                        .into(image);
            }
        } else {
            // Clears any pending request, so a recycled holder cannot later receive an earlier
            // message's thumbnail.
            Glide.with(image).clear(image);
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.height = ScreenUtils.dip2px(image.getContext(), 35);
            params.width = ScreenUtils.dip2px(image.getContext(), 35);
            image.setLayoutParams(params);//设置宽高
            image.setImageResource(uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.rc_send_thumb_image_broken : R.drawable.rc_received_thumb_image_broken);
        }
        // Runs on every path, so the isolation drawable is queued after whatever the branches
        // above set.
        netIsolation(holder.getContext(), image, imageMessage);
    }


    /**
     * Copied lazily from the static limits on the first measure. After that, this instance keeps
     * those values even if a later constructor changes the statics.
     */
    private Integer minSize = null, maxSize = null;

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        if (message != null && message.getContent() != null && message.getContent() instanceof ImageMessage) {
            return true;
        } else
            return false;
    }

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            ImageMessage imageMessage,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // Passes the whole Message under the "message" extra; returning true marks the click as
        // handled.
        Intent intent = new Intent(holder.getContext(), PicturePagerActivity.class);
        intent.putExtra("message", uiMessage.getMessage());
        holder.getContext().startActivity(intent);
        return true;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Only non-destruct image messages are claimed by this provider.
        return messageContent instanceof ImageMessage && !messageContent.isDestruct();
    }


    /**
     * Maps intrinsic image size to a container size, using defaults min 100 and max 240. Below
     * min: 50x80 gives width 100 and height min(100/50*80, 240) = 160. Both edges under max: kept
     * as is. Otherwise the long edge becomes max and the short edge is scaled, but it is floored
     * at min when the aspect ratio exceeds max/min (2.4). For example, 600x300 has ratio 2, giving
     * 240x120, while 1000x200 has ratio 5, giving 240x100.
     */
    private void measureLayoutParams(View view, Drawable resource) {
        int imageWidth = resource.getIntrinsicWidth(),
                imageHeight = resource.getIntrinsicHeight(),
                newWidth,
                newHeight,
                shortSEdge,
                longSEdge;
        if (minSize == null) {
            minSize = THUMB_COMPRESSED_MIN_SIZE;
        }
        if (maxSize == null) {
            maxSize = THUMB_COMPRESSED_SIZE;
        }
        // A short edge below min grows to min, and the long edge grows by the same factor but is
        // capped at max, so extreme ratios lose their proportion.
        if (imageWidth < minSize || imageHeight < minSize) {
            if (imageWidth >= imageHeight) {
                newHeight = minSize;
                newWidth = Math.min((int) (newHeight * 1f / imageHeight * imageWidth), maxSize);
            } else {
                newWidth = minSize;
                newHeight = Math.min((int) (newWidth * 1f / imageWidth * imageHeight), maxSize);
            }
        } else if (imageWidth < maxSize && imageHeight < maxSize) {
            newWidth = imageWidth;
            newHeight = imageHeight;
        } else if (imageWidth <= imageHeight) {
            newHeight = maxSize;
            shortSEdge = imageWidth;
            longSEdge = imageHeight;
            // Flooring the short edge at min keeps very tall images from becoming a thin strip:
            // 300x1000 gives 100x240 rather than 72x240.
            if (longSEdge * 1f / shortSEdge > maxSize * 1f / minSize) {
                newWidth = minSize;
            } else {
                newWidth = (int) (maxSize * 1f / longSEdge * shortSEdge);
            }
        } else {
            newWidth = maxSize;
            shortSEdge = imageHeight;
            longSEdge = imageWidth;
            if (longSEdge * 1f / shortSEdge > maxSize * 1f / minSize) {
                newHeight = minSize;
            } else {
                newHeight = (int) (maxSize * 1f / longSEdge * shortSEdge);
            }
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Both values are halved with integer division and then read as dp: 240x120 becomes 120dp
        // x 60dp, and an odd 161 becomes 80dp.
        params.height = ScreenUtils.dip2px(view.getContext(), newHeight / 2);
        params.width = ScreenUtils.dip2px(view.getContext(), newWidth / 2);
        view.setLayoutParams(params);
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage msg) {
        // The string is resolved from the foreground activity when ActivityLifecycleManager has
        // one, otherwise from the given context.
        Context activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = context;
        }
        return new SpannableString(activity.getString(R.string.rc_conversation_summary_content_image));
    }



    /**
     * 原图网络隔离验证
     */
    private void netIsolation(Context context, ImageView image, ImageMessage imageMessage) {
        // post defers setting the drawable to the view's message queue, so it runs after the
        // current binding pass instead of being overwritten by it.
        if (imageMessage.getMediaUrl() != null &&
                NetIsolationUtil.isIMIsolationDetection(imageMessage.getMediaUrl().toString()).isIntercept()) {
            image.post(new Runnable() {
                @Override
                public void run() {
                    image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rce_fg_grey_isolation));
                }
            });
        }
    }

    /**
     * 加载隔离图片
     */
    private void loadIsolationImg(ViewHolder holder, String path, ImageView image) {
        // Loads into a CustomViewTarget, so the real thumbnail is never shown. It is used only for
        // sizing before the isolation drawable is set.
        Glide.with(holder.getContext()).load(path).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(new CustomViewTarget<ImageView, Drawable>(image) {
            // The container is sized from the real thumbnail first, then only the isolation
            // drawable is shown in its place.
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                measureLayoutParams(holder.getView(R.id.rl_content), drawable);
                image.setImageDrawable(ContextCompat.getDrawable(holder.getContext(), R.drawable.rce_fg_grey_isolation));
            }

            // A failed load leaves the image and container unchanged.
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
