/*
 * Wraps Glide image loading for ImageViews, using shared placeholder and error drawables and a set
 * of fixed transformation chains. Each load method builds a RequestOptions and hands it to
 * Glide.with(context).load(...).into(view). Many build it from a MultiTransformation that runs
 * CenterCrop first, then a border-circle, rounded-corner, blur or grayscale step. The static
 * placeholderImage and errorImage are read when options are built, so changing them affects only
 * loads started afterwards. Other members preload or download without a view, or return a custom
 * ImageViewTarget that logs load events.
 */
package com.ixdabex.workstudio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixdabex.worklib.utils.DensityUtil;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class UserGlideUtils {
private static final String TAG = "UserGlideUtils";
    /**
     * Both defaults are mutable statics shared by every caller in the process.
     */
    public static int errorImage = R.drawable.icon_app;//默认错误图片
    public static int placeholderImage = R.drawable.icon_app;//默认占位图片
    /**
     * This is an instance method, unlike getErrorImage, so it needs a UserGlideUtils object to
     * call.
     */
    public int   getPlaceholderImage(){
        return placeholderImage;
    }
    public static int  getErrorImage(){
        return errorImage;
    }
    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
   public static void loadImage(Context mContext,String url, ImageView imageView) {
        // Glide shows placeholderImage while the request runs and errorImage when the load fails.
        RequestOptions options = new RequestOptions()//
                .placeholder(placeholderImage)//
                .error(errorImage);
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }
    /**
     * override(w, h) makes Glide decode to w by h pixels instead of the view's measured size. HIGH
     * priority puts this request ahead of normal-priority ones in Glide's queue.
     */
    public static void loadImageSize(Context mContext,String url, ImageView imageView,int w,int h) {
        RequestOptions options = new RequestOptions()//
                .placeholder(placeholderImage)//
                .error(errorImage)
                .override(w,h)
                .priority(Priority.HIGH);;
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }
    /**
     * skipMemoryCache(true) bypasses Glide's memory cache for this request, so each call decodes
     * again from the disk cache or the network.
     */
    public static void loadImageSizeKipMemoryCache(Context mContext,String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()//
                .placeholder(placeholderImage)//
                .error(errorImage)
               .skipMemoryCache( true );
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    /**
     * Starts the load with no target, so the result is cached and a later load of the same url can
     * be served from cache.
     */
    public static void preloadImage(Context mContext,String url){
        Glide.with(mContext).load(url).preload();
    }


    /**
     * 加载正圆
     *
     * @param url
     * @param imageView
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholderImage)
                .error(errorImage)
                .priority(Priority.HIGH);


        Glide.with(context) //
                .load( url )//
                .apply( options )//
                .into( imageView );

    }

    /**
     * 加载正圆
     *
     * @param res
     * @param imageView
     */
    public static void loadCircleImage(Context context, int res, ImageView imageView) {
        // Uses the same options as the url overload, but the source is a drawable resource id.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholderImage)
                .error(errorImage)
                .priority(Priority.HIGH);


        Glide.with(context) //
                .load( res)//
                .apply( options )//
                .into( imageView );
    }


    /**
     * 加载圆形边框图片
     *
     * @param context
     * @param url
     * @param widthDp  px
     * @param color
     * @param imageView
     */
    public static void loadCircleWithBorderImage(Context context, String url, ImageView imageView, float widthDp, int color) {
        // The float width is cast to int, so a fractional width is truncated; for example, 2.7
        // becomes a 2-pixel border. CenterCrop runs first, so the bordered circle is cut from the
        // center-cropped bitmap.
        MultiTransformation<Bitmap> bitmapTransformation = new MultiTransformation<>(new CenterCrop(),
                new CropCircleWithBorderTransformation((int) widthDp, color));
        RequestOptions options = RequestOptions.bitmapTransform(bitmapTransformation)
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param url
     * @param radius  px
     * @param imageView
     */
    public static void loadRoundCircleImage(Context context, String url, ImageView imageView, float radius) {
        // radius is passed through DensityUtil.px2dip before it reaches
        // RoundedCornersTransformation. The 0 margin draws the rounded shape edge to edge, and
        // CornerType.ALL rounds all four corners.
        MultiTransformation<Bitmap> bitmapTransformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(DensityUtil.px2dip(context, radius),0, RoundedCornersTransformation.CornerType.ALL));
        RequestOptions options = RequestOptions.bitmapTransform(bitmapTransformation)
                .placeholder(placeholderImage)
                .error(errorImage);
        // Any exception from starting the load is caught and only logged, so a failed start leaves
        // the view as it was instead of reaching the caller.
        try{

            Glide.with(context).load(url)
                    .apply(options)
                    .into(imageView);
        }catch(Exception e){
            Log.e(TAG,"loadRoundCircleImage: IllegalArgumentException");
        }


    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadRoundCircleImageRequest(Context context, String url, ImageView imageView,int image) {
        // Uses a fixed 50f value, passed through px2dip, as the corner radius instead of a
        // caller-supplied one.
        MultiTransformation<Bitmap> bitmapTransformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(DensityUtil.px2dip(context, 50f),0, RoundedCornersTransformation.CornerType.ALL));
        RequestOptions options = RequestOptions.bitmapTransform(bitmapTransformation)
                .placeholder((image>0)?image:placeholderImage)
                .error((image>0)?image:errorImage);
        try{
            Glide.with(context).load(url)
                    .apply(options)
                    .into(imageView);
        }catch(Exception e){
            Log.e(TAG,"loadRoundCircleImage: IllegalArgumentException");
        }


    }

    /**
     * 加载指定圆角的图片
     *
     * @param context
     * @param url
     * @param radius  px
     * @param imageView
     */
    public static void loadRoundCircleImage(Context context, String url, ImageView imageView, float radius, RoundedCornersTransformation.CornerType cornerType) {
        // Uses the same chain as the four-argument overload, but cornerType picks which corners
        // are rounded. There is no try/catch here, so an exception from starting the load reaches
        // the caller.
        MultiTransformation<Bitmap> bitmapTransformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(DensityUtil.px2dip(context, radius), 0, cornerType) );
        RequestOptions options = RequestOptions.bitmapTransform(bitmapTransformation)
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载高斯模糊图片
     *
     * @param context
     * @param url
     * @param radius
     * @param imageView
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, int radius) {
        // The blur runs after CenterCrop, so it acts on the already-cropped bitmap.
        MultiTransformation<Bitmap> bitmapTransformation = new MultiTransformation<>(new CenterCrop(),
                new BlurTransformation( radius ) );
        RequestOptions options = RequestOptions.bitmapTransform(bitmapTransformation)
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载高斯模糊图片
     *
     * @param context
     * @param url
     * @param radius   高斯模糊半径
     * @param sampling 值越大越模糊
     * @param imageView
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, int radius, int sampling) {
        // radius and sampling are passed to BlurTransformation unchanged.
        MultiTransformation<Bitmap> bitmapTransformation = new MultiTransformation<>(new CenterCrop(),
                new BlurTransformation(radius, sampling) );
        RequestOptions options = RequestOptions.bitmapTransform(bitmapTransformation)
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 黑白变换
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadBlackImage(Context context, String url, ImageView imageView) {
        // GrayscaleTransformation removes color after CenterCrop has fitted the image to the view.
        MultiTransformation<Bitmap> bitmapTransformation = new MultiTransformation<>(new CenterCrop(),
                new GrayscaleTransformation());
        RequestOptions options = RequestOptions.bitmapTransform(bitmapTransformation)
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    private void loadGif(Context mContext, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, which tells Glide the event is not consumed.
                    // Glide then still sets the error or loaded drawable on the view itself.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * 下载图片（不显示）
     *
     * @param context
     * @param url
     */
    public void downloadImage(Context context, String url, RequestListener<File> requestListener) {
        // downloadOnly() fetches the source into Glide's disk cache and passes requestListener a
        // File rather than a decoded image. preload() starts the request without any view.
        Glide.with(context)
                .downloadOnly()
                .load(url)
                .addListener(requestListener)
                .preload();
    }

    /**
     * The returned target's setResource does nothing, so the image is shown only by the explicit
     * setImageDrawable in onResourceReady. The super calls keep ImageViewTarget's placeholder and
     * error-drawable handling.
     */
    public static ImageViewTarget<Drawable> getImageViewTarget(ImageView imageView) {
        ImageViewTarget<Drawable> imageViewTarget = new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable resource) {

            }
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                Log.d(TAG, "开始加载图片");
            }
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Log.d(TAG, "加载图片失败");
            }
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                // This line is needed because the overridden setResource is empty; without it, the
                // loaded drawable would never reach the view.
                imageView.setImageDrawable(resource);
                Log.d(TAG, "加载图片完成");
            }
        };
        return imageViewTarget;
    }
}
