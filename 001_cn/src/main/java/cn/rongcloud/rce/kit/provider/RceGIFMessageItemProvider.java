/*
 * Customises GIF message items so that media whose URL the network isolation check intercepts
 * shows a grey placeholder and cannot be opened, while other GIFs keep the superclass behaviour.
 * Both binding and clicking run NetIsolationUtil.isIMIsolationDetection on the media URL. On a
 * click, the URL returned by the check replaces the message's remote URI before the superclass
 * handles it. The placeholder is sized by measureLayoutParams from the GIF's stored width and
 * height, using two pixel bounds that are computed once and cached in fields.
 */
package cn.rongcloud.rce.kit.provider;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

import java.util.List;

public class RceGIFMessageItemProvider extends GIFMessageItemProvider {
    /**
     * Pixel values of 79 dp and 120 dp, filled on first use with the sized view's context and
     * reused afterwards.
     */
    private Integer minSize = null;
    private Integer maxSize = null;

    public RceGIFMessageItemProvider() {
        mConfig.showReadState = true;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder contentViewHolder, ViewHolder cacheViewHolder, GIFMessage content, UiMessage messageContent, int position, List<UiMessage> messages, IViewProviderListener<UiMessage> listener) {
        View v = contentViewHolder.itemView;

        Uri gifUri = content.getMediaUrl();
        String url = gifUri == null ? null : gifUri.toString();
        NetIsolationUtil.IsolationResult detection = NetIsolationUtil.isIMIsolationDetection(url);
        // For an intercepted URL, the image is replaced and the download, retry, progress and
        // length views are all hidden; the superclass binding is skipped entirely.
        if(detection.isIntercept()) {
            ImageView gifIv = v.findViewById(R.id.rc_img);
            // 重新计算宽高
            measureLayoutParams(gifIv, content.getWidth(), content.getHeight());
            gifIv.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.rce_fg_grey_isolation));

            ImageView mDownloadBtn = v.findViewById(R.id.rc_start_download);
            mDownloadBtn.setVisibility(View.GONE);

            ImageView mReDownloadBtn = v.findViewById(R.id.rc_download_failed);
            CircleProgressView mCircleProgress = v.findViewById(R.id.rc_gif_progress);
            ProgressBar mPreProgress = v.findViewById(R.id.rc_pre_progress);
            mCircleProgress.setVisibility(View.GONE);
            mPreProgress.setVisibility(View.GONE);
            mReDownloadBtn.setVisibility(View.GONE);

            TextView mLength = v.findViewById(R.id.rc_length);
            mLength.setVisibility(View.GONE);
        } else {
            super.bindMessageContentViewHolder(contentViewHolder, cacheViewHolder, content, messageContent, position, messages, listener);
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, GIFMessage content, UiMessage messageContent, int position, List<UiMessage> messages, IViewProviderListener<UiMessage> listener) {
        Uri uri = content.getMediaUrl();
        // With no media URI, the click is dropped with no toast.
        if(uri != null) {
            NetIsolationUtil.IsolationResult detection = NetIsolationUtil.isIMIsolationDetection(uri.toString());
            if(!detection.isIntercept()) {
                // The URL returned by the check may differ from the original; it is written to
                // both the UiMessage's content and the content argument before delegating.
                uri = Uri.parse(detection.getUrl());
                ((GIFMessage) messageContent.getContent()).setRemoteUri(uri);
                content.setRemoteUri(uri);
                return super.onItemClick(holder, content, messageContent, position, messages, listener);
            }
            // Intercepted media shows a toast, and the click counts as unhandled.
            ToastUtil.showToast(R.string.current_environment_can_not_access);
        }
        return false;
    }

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        return message != null && message.getContent() != null && message.getContent() instanceof GIFMessage;
    }

    /**
     * Small sides are scaled up to minSize, with the other side capped at maxSize. Large sides are
     * scaled down to maxSize, keeping the aspect ratio unless it exceeds 2.4, in which case the
     * box is fixed at maxSize by minSize. Mid sizes scale the longer side up to maxSize.
     */
    private void measureLayoutParams(View img, int width, int height) {
        if(minSize == null) {
            minSize = ScreenUtils.dip2px(img.getContext(), 79);
        }
        if(maxSize == null) {
            maxSize = ScreenUtils.dip2px(img.getContext(), 120);
        }
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // With minSize 79 and maxSize 120, a 40x100 GIF has width below height, so the width
        // becomes 79 and the height becomes min((int)(79/40*100)=197, 120)=120.
        if (width < minSize || height < minSize) {
            if (width < height) {
                params.width = minSize;
                params.height = Math.min(((int) (minSize * 1f / width * height)), maxSize);
            } else {
                params.height = minSize;
                params.width = Math.min(((int) (minSize * 1f / height * width)), maxSize);
            }
        } else if (width >= maxSize || height >= maxSize) {
            if (width > height) {
                // A 300x100 GIF has ratio 3, which exceeds 2.4, so it becomes 120x79; a 200x100
                // one keeps its ratio and becomes 120x60.
                if (width * 1f / height <= 2.4) {
                    params.width = maxSize;
                    params.height = (int) (maxSize * 1f / width * height);
                } else {
                    params.width = maxSize;
                    params.height = minSize;
                }
            } else {
                if (height * 1f / width <= 2.4) {
                    params.height = maxSize;
                    params.width = (int) (maxSize * 1f / height * width);
                } else {
                    params.height = maxSize;
                    params.width = minSize;
                }
            }
        } else {
            // A 100x90 GIF becomes 120 wide and (int)(120/100*90)=108 high, so mid sizes grow
            // rather than shrink.
            if (width > height) {
                params.width = maxSize;
                params.height = (int) (maxSize * 1f / width * height);
            } else {
                params.height = maxSize;
                params.width = (int) (maxSize * 1f / height * width);
            }
        }
        img.setLayoutParams(params);
    }
}
