/*
 * Confirmation dialog showing a video thumbnail and a duration, with OK and cancel buttons.
 * onStart builds the content view each time: it inflates the layout, adds the thumbnail, inserts a
 * duration label after it, wires the buttons and sizes the window. Both buttons notify the
 * optional listener first and then dismiss.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import java.util.Locale;

/**
 * 转发小视频前的确认框：视频封面和时长，点确定或取消通知监听后关闭
 */
public class SightPromptDialog extends AlertDialog {

    private final Context mContext;
    private final Uri mThumbUri;
    private final int mDuration;
    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    public static SightPromptDialog newInstance(Context context, Uri thumbUri, int duration) {
        return new SightPromptDialog(context, thumbUri, duration);
    }

    public SightPromptDialog(Context context, Uri thumbUri, int duration) {
        super(context);
        mContext = context;
        mThumbUri = thumbUri;
        mDuration = duration;
    }

    @Override
    protected void onStart() {
        super.onStart();
        View view = LayoutInflater.from(mContext).inflate(R.layout.rce_dialog_prompt_image, null);
        FavAsyncImageView thumbView = view.findViewById(R.id.popup_dialog_image_thumb);
        if (mThumbUri != null) {
            // The thumbnail URI is first checked by NetIsolationUtil. An intercepted URI shows the
            // grey drawable. Otherwise the URL returned by the result is loaded, not the original
            // one.
            NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(mThumbUri.toString());
            if (result.isIntercept()) {
                thumbView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.rce_fg_grey_isolation));
            } else {
                thumbView.setResource(Uri.parse(result.getUrl()));
            }
        }
        TextView durationView = new TextView(mContext);
        // Formats minutes and seconds from mDuration. For example, 75 gives "01:15" and 3600 gives
        // "60:00". Locale.US keeps the digits ASCII.
        durationView.setText(String.format(Locale.US, "%02d:%02d", mDuration / 60, mDuration % 60));
        durationView.setTextColor(Color.GRAY);
        durationView.setGravity(Gravity.END);
        ViewGroup root = (ViewGroup) view;
        // The label goes right after the thumbnail. This assumes the inflated root is a ViewGroup
        // and the thumbnail is its direct child.
        root.addView(durationView, root.indexOfChild(thumbView) + 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        view.findViewById(R.id.popup_dialog_button_ok).setOnClickListener(v -> {
            if (mPromptButtonClickedListener != null) {
                mPromptButtonClickedListener.onPositiveButtonClicked();
            }
            dismiss();
        });
        view.findViewById(R.id.popup_dialog_button_cancel).setOnClickListener(v -> {
            if (mPromptButtonClickedListener != null) {
                mPromptButtonClickedListener.onNegativeButtonClicked();
            }
            dismiss();
        });
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int padding = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        // The width is the screen width minus a margin on both sides, with the height wrapping the
        // content. Setting it after setContentView applies it to the shown window.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels - padding * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Returns the dialog so that newInstance(...).setPromptButtonClickedListener(...) can be
     * chained.
     */
    public SightPromptDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        mPromptButtonClickedListener = listener;
        return this;
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
