/*
 * Builds one tab cell in code: a 44 by 26 dp frame holding a 26 dp icon, with two red badges
 * anchored to its top-end corner, above an 11 sp label. Content comes from a ButtonItem through
 * setButtonDetail. After that, each setSelected call and any later setTabImageUpload re-run
 * showImage. showImage either hands the icon to the TabImageUpload loader when the image path for
 * that state is set, or falls back to drawable resource ids. The number badge and the dot badge
 * are driven separately and can both be visible at once.
 */
package com.ixdabex.worklib.widview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdabex.worklib.internal.ButtonItem;

/**
 * 底部导航的一个按钮：图标 + 文字，右上角可显示未读数或红点。
 * 选中时用 Gif_drawable（或 onImgPath），未选中用 drawable（或 unImgOath）；
 * 有图片地址时交给 TabImageUpload 加载。
 */
public class TabSimplenessItemView extends LinearLayout {

    public interface TabImageUpload {
        void setImageView(ImageView imageView, ButtonItem buttonItem, boolean isClick);
    }

    private final ImageView imageView;
    private final TextView textView;
    private final TextView countView;
    private final TextView cornerView;
    private ButtonItem buttonItem;
    private TabImageUpload tabImageUpload;

    public TabSimplenessItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (4 * density);
        setPadding(0, pad, 0, pad);
        // Width 0 with weight 1 expects a horizontal LinearLayout parent, in which all tabs split
        // the width equally.
        setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        FrameLayout iconLayout = new FrameLayout(context);
        int iconSize = (int) (26 * density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconLayout.addView(imageView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(10);
        countView.setGravity(Gravity.CENTER);
        countView.setMinWidth((int) (16 * density));
        countView.setPadding(pad, 0, pad, 0);
        // Height 16 dp, minimum width 16 dp and an 8 dp corner radius give a circle for one digit
        // and a stretched pill for 99+.
        countView.setBackground(redShape((int) (8 * density)));
        countView.setVisibility(GONE);
        iconLayout.addView(countView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (16 * density), Gravity.TOP | Gravity.END));

        cornerView = new TextView(context);
        // An 8 dp square with a 4 dp radius draws a plain round dot with no text.
        cornerView.setBackground(redShape((int) (4 * density)));
        cornerView.setVisibility(GONE);
        int dot = (int) (8 * density);
        iconLayout.addView(cornerView, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.END));

        // The frame is wider than the icon, so the top-end badges sit beside it: (44 - 26) / 2 = 9
        // dp of frame on each side of the centred icon.
        LayoutParams iconParams = new LayoutParams((int) (44 * density), iconSize);
        addView(iconLayout, iconParams);

        textView = new TextView(context);
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static GradientDrawable redShape(int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#F5222D"));
        shape.setCornerRadius(radius);
        return shape;
    }

    public void setButtonDetail(ButtonItem item) {
        this.buttonItem = item;
        textView.setText(item.getTxt());
        // getTxtColor is treated as a color resource id, and 0 keeps the default text color.
        // Resolving it as a ColorStateList lets the label follow the selected state.
        if (item.getTxtColor() != 0) {
            ColorStateList colors = ContextCompat.getColorStateList(getContext(), item.getTxtColor());
            if (colors != null) {
                textView.setTextColor(colors);
            }
        }
        // Uses the current selected state, so calling setSelected before setButtonDetail still
        // ends with the matching image.
        showImage(isSelected());
    }

    public void setTabImageUpload(TabImageUpload tabImageUpload) {
        this.tabImageUpload = tabImageUpload;
        if (buttonItem != null) {
            showImage(isSelected());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Super runs first and updates the selected state of this view and its children, so the
        // label's color list switches along with the image chosen below.
        super.setSelected(selected);
        if (buttonItem != null) {
            showImage(selected);
        }
    }

    private void showImage(boolean selected) {
        String path = selected ? buttonItem.getOnImgPath() : buttonItem.getUnImgOath();
        // A non-empty path hands the work to the loader and returns, so resource ids are not
        // applied even if the loader leaves the image unchanged.
        if (tabImageUpload != null && !TextUtils.isEmpty(path)) {
            tabImageUpload.setImageView(imageView, buttonItem, selected);
            return;
        }
        // When selected with a nonzero gif drawable, that id is used; otherwise the plain drawable
        // is used in both states. For example, gif 0 and drawable R show R whether selected or
        // not.
        int res = selected && buttonItem.getGif_drawable() != 0 ? buttonItem.getGif_drawable() : buttonItem.getDrawable();
        // An id of 0 leaves the previous image in place rather than clearing it.
        if (res != 0) {
            imageView.setImageResource(res);
        }
    }

    /**
     * 未读数：0 隐藏，超过 99 显示 99+
     */
    public void setMessage(int count) {
        // Negative counts hide the badge just as zero does.
        if (count <= 0) {
            countView.setVisibility(GONE);
        } else {
            // For example, 7 shows 7, 99 shows 99 and 100 shows 99+.
            countView.setText(count > 99 ? "99+" : String.valueOf(count));
            countView.setVisibility(VISIBLE);
        }
    }

    public void setMessageCornerVisible(boolean visible) {
        cornerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
