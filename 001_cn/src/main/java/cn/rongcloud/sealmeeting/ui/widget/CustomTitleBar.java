package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.CustomTitleBarBinding;

/**
 * Title bar of the meeting screens: back image on the left, a centred title, and a portrait
 * (or text) on the right. The title and right text come from the layout attributes.
 */
public class CustomTitleBar extends RelativeLayout {

    /**
     * Click on the back image.
     */
    public interface CallLeftImgClick {
        void onClickLeftImg();
    }

    /**
     * Click on the right portrait.
     */
    public interface CallRightImgClick {
        void onClickRightImg();
    }

    private final CustomTitleBarBinding binding;
    private CallLeftImgClick callLeftImgClick;
    private CallRightImgClick callRightImgClick;

    public CustomTitleBar(Context context) {
        // With no attributes the bar has no title, and the right text and right image are hidden.
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = CustomTitleBarBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        binding.titleTvCenterText.setText(a.getString(R.styleable.CustomTitleBar_mt_centerText));
        String rightText = a.getString(R.styleable.CustomTitleBar_mt_rightText);
        binding.titleTvRightText.setText(rightText);
        // The right text is hidden when the attribute is absent.
        binding.titleTvRightText.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
        // The right image is hidden unless mt_showRightImg is true.
        binding.titleImgRight.setVisibility(a.getBoolean(R.styleable.CustomTitleBar_mt_showRightImg, false) ? View.VISIBLE : View.GONE);
        // The TypedArray is recycled after all attributes are read and must not be used after
        // this.
        a.recycle();
        // The listener is read at click time, so it can be set after inflation. Without one, the
        // click is ignored.
        binding.titleImgBack.setOnClickListener(v -> {
            if (callLeftImgClick != null) {
                callLeftImgClick.onClickLeftImg();
            }
        });
        binding.titleImgRight.setOnClickListener(v -> {
            if (callRightImgClick != null) {
                callRightImgClick.onClickRightImg();
            }
        });
    }

    public void setCallLeftImgClick(CallLeftImgClick callLeftImgClick) {
        this.callLeftImgClick = callLeftImgClick;
    }

    public void setCallRightImgClick(CallRightImgClick callRightImgClick) {
        this.callRightImgClick = callRightImgClick;
    }

    public ImageView getLeftImg() {
        return binding.titleImgBack;
    }

    public int getLeftImgResourceId() {
        return binding.titleImgBack.getId();
    }

    /**
     * The right portrait, made visible; the right text stays only when showText is true.
     */
    public ImageView getRightImg(boolean showText) {
        // Getting the image also makes it visible, even if the layout hid it.
        binding.titleImgRight.setVisibility(View.VISIBLE);
        binding.titleTvRightText.setVisibility(showText ? View.VISIBLE : View.GONE);
        return binding.titleImgRight;
    }

    /**
     * Shows a ready-made bitmap (the default portrait) as the round right image.
     */
    public void setRightImgUseGlide(Bitmap bitmap) {
        // This also hides the right text, because it calls getRightImg(false).
        GlideManager.getInstance().loadCircleImg(bitmap, getRightImg(false));
    }

    public void setText(CharSequence text) {
        binding.titleTvCenterText.setText(text);
    }
}
