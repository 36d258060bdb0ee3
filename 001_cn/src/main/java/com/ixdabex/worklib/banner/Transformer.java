/*
 * Holds page transformer classes as Class objects, which Banner.setBannerAnimation instantiates
 * itself.
 */
package com.ixdabex.worklib.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播切换动画
 */
public class Transformer {
    /** 手风琴：离开的一页沿边缘收起，进入的一页展开 */
    public static final Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    public static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1 || position > 1) {
                page.setScaleX(1f);
                return;
            }
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            // Scales width towards the outer edge. At position -0.25 the leaving page is pinned at
            // its left edge at 0.75 width; pages beyond ±1 are reset to full width.
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
