/*
 * A carousel view: a FrameLayout holding a ViewPager with a row of dots laid over its bottom edge.
 * Callers configure it through chained setters, then call start(), which builds a fresh pager
 * adapter over the current images, rebuilds the dots and posts autoPlay on a main-thread handler.
 * autoPlay moves forward one page every delayTime ms and reposts itself, jumping back to page 0
 * without animation after the last page. A finger down cancels the pending step and a lift or
 * cancel schedules a new one; detaching from the window cancels it and attaching again reschedules
 * it. Each page selection recolours the dots.
 */
package com.ixdabex.worklib.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdabex.worklib.banner.listener.OnBannerListener;
import com.ixdabex.worklib.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager + 底部圆点指示器，start() 后按 delayTime 自动翻页（最后一页回到第一页），
 * 手指按住时暂停。
 * 指示器样式：0 不显示，其它显示圆点；位置：5 居左，6 居中，7 居右。
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Style and gravity codes taken by the setters. Any gravity other than 5 or 7, including 6,
     * centres the dots.
     */
    private static final int STYLE_NONE = 0;
    private static final int GRAVITY_LEFT = 5;
    private static final int GRAVITY_RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so autoPlay changes pages on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private final List<ImageView> indicatorViews = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    /**
     * Any value other than STYLE_NONE shows the dots.
     */
    private int bannerStyle = 1;
    private int delayTime = 2000;
    /**
     * Set only by start() and never cleared. Pausing works by removing the posted callback
     * instead.
     */
    private boolean playing;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // A pending run does nothing before start() or with fewer than two images, and it does
            // not repost itself.
            if (!playing || images.size() <= 1) {
                return;
            }
            // With 3 images on page 2, next is (2+1)%3 = 0, which wraps to the first page.
            int next = (viewPager.getCurrentItem() + 1) % images.size();
            // Scrolls smoothly only when moving forward. The wrap to page 0 jumps, rather than
            // sweeping back across every page.
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        // Centred at the bottom by default; setIndicatorGravity replaces only the horizontal part.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 高度未指定时按宽度的 2/5 定高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the height is not exact, it becomes 2/5 of the width. Width 1000 gives 400; with an
        // AT_MOST limit of 300 it gives 300.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && MeasureSpec.getSize(widthMeasureSpec) > 0) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. 6dp at density 2.75 is
        // 16.5 + 0.5, which gives 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        int horizontal = type == GRAVITY_LEFT ? Gravity.START : type == GRAVITY_RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        params.gravity = Gravity.BOTTOM | horizontal;
        indicator.setLayoutParams(params);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Creates the transformer through its public no-argument constructor. If that fails, the trace
     * is printed and the pager keeps its earlier transformer.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Copies the list, and a null list clears it. The pager shows the change only after the next
     * start().
     */
    public Banner setImages(List<?> list) {
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        return this;
    }

    /**
     * 按当前图片列表重建页面与指示器并开始自动播放
     */
    public Banner start() {
        // Cancels any pending step first, so calling start() twice does not run two timers.
        handler.removeCallbacks(autoPlay);
        // A new adapter each time, so the page count matches the current images.
        viewPager.setAdapter(new BannerAdapter());
        buildIndicator();
        viewPager.setCurrentItem(0, false);
        // Colours the dots directly instead of relying on a page-selected callback for page 0.
        updateIndicator(0);
        playing = true;
        // Zero or one image never auto-plays.
        if (images.size() > 1) {
            handler.postDelayed(autoPlay, delayTime);
        }
        return this;
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        indicatorViews.clear();
        // With no dots built, indicatorViews stays empty and updateIndicator() changes nothing.
        if (bannerStyle == STYLE_NONE || images.size() <= 1) {
            indicator.setVisibility(GONE);
            return;
        }
        indicator.setVisibility(VISIBLE);
        int size = dp(6);
        for (int i = 0; i < images.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
            indicatorViews.add(dot);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            // A fresh oval for each dot on every update: solid white for the current page,
            // translucent white for the rest.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicatorViews.get(i).setImageDrawable(shape);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Handled in dispatchTouchEvent, so the pause happens even when the pager consumes the
        // touch itself.
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoPlay);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && playing && images.size() > 1) {
            handler.removeCallbacks(autoPlay);
            // After release the timer restarts with a full delay, not with whatever time was left.
            handler.postDelayed(autoPlay, delayTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting callback while the view is off screen.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if start() has already run.
        if (playing && images.size() > 1) {
            handler.removeCallbacks(autoPlay);
            handler.postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Uses the loader's view when a loader is set. Without one the page is a blank
            // ImageView and no image is loaded.
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the index into the images list, which is also the page index.
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
