package cn.rongcloud.common.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 加载图片过程监听
 */
public abstract class LoadImgListener {
    /**
     * 加载开始时触发
     */

    public void onLoadStarted() {

    }

    /**
     * For target-based loads; the ImageView variants below are called for loads into a view.
     */
    public void onFailed(Drawable errorDrawable) {

    }

    /**
     * The transition may be null when no animation is applied.
     */
    public void onCompleted(Bitmap resource, Transition<? super Bitmap> transition) {

    }

    /**
     * 加载失败时触发
     * @param iv 控件
     * @param e 异常
     * @param model 路径
     * @param target 目标
     * @param isFirstResource 是否第一次加载此资源
     */
    public void onFailedForImageView(ImageView iv, GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
    }

    /**
     * 加载完成时触发
     * @param iv 控件
     * @param resource 资源
     * @param model 路径
     * @param target 目标
     * @param dataSource 数据源
     * @param isFirstResource 第一次加载此资源
     */
    public void onCompletedForImageView(ImageView iv, Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

    }

}
