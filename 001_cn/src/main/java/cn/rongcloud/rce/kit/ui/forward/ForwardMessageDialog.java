/*
 * Builds a confirmation dialog for forwarding, from values set on it before it is shown; onCreate
 * reads them to build the view. With a non-empty selected-contact list it shows a row of contact
 * portraits. Otherwise it shows one target with a name, a department tag and a portrait taken from
 * an icon, a URI or a bitmap, in that order of priority. Cancel and send run the optional listener
 * and then close the dialog. setPortraitUri and setBitmap also update the portrait at once if the
 * view already exists.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageDialog extends AlertDialog {

    /**
     * Kept separately for inflating views and reading system services and resources in onCreate.
     */
    private Context context;
    private OnPromptButtonClickedListener buttonClickedListener;
    /**
     * Must be set before the dialog is shown; if it is still 0, onCreate builds no content at all.
     */
    private int layoutRes;
    private String title;
    private String portraitUri;
    private String name;
    /**
     * A string resource ID for the department tag; 0 or less hides the tag.
     */
    private int departStringRes = 0;
    private int portraitIcon;
    private int defaultPortraitIcon;
    private Bitmap bitmap;
    /**
     * The single-target portrait view; it stays null until onCreate runs, which is how the setters
     * know whether to update it directly.
     */
    private ImageView imageView;
    /**
     * Only the one-argument constructor creates an empty list; with the other constructors it
     * stays null until set, which onCreate treats the same as empty.
     */
    private List<SelectedContactInfo> selectedContactInfoList;

    public ForwardMessageDialog(Context context) {
        super(context);
        this.context = context;
        selectedContactInfoList = new ArrayList<>();

    }

    public ForwardMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ForwardMessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setter value must already be set here, since the layout is built once from them.
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getLayoutRes() != 0) {
            View view = inflater.inflate(layoutRes, null);
            TextView titleTextView = view.findViewById(R.id.tv_title);
            TextView nameEditText = view.findViewById(R.id.tv_selected_name);
            imageView = view.findViewById(R.id.aiv_portrait);
            TextView cancelTextView = view.findViewById(R.id.tv_cancel);
            TextView sendTextView = view.findViewById(R.id.tv_send);
            TextView departIconTextView = view.findViewById(R.id.rce_depart_icon);
            RelativeLayout selectedHOrizontalLinearLayout = view.findViewById(R.id.rl_selected_forward_contact_container);
            HorizontalScrollView horizontalScrollView = view.findViewById(R.id.hsv_container);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout selectedContainerLinearLayout = view.findViewById(R.id.ll_selected_forward_contact_container);
            // Several selected targets switch the dialog to a scrollable strip of portraits and
            // hide the single-target block.
            if (selectedContactInfoList != null && selectedContactInfoList.size() > 0) {
                horizontalScrollView.setVisibility(View.VISIBLE);
                selectedHOrizontalLinearLayout.setVisibility(View.GONE);
                for (SelectedContactInfo selectedContactInfo : selectedContactInfoList) {
                    // This local imageView hides the field, so the field keeps pointing at the
                    // single-target portrait.
                    ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.rce_dialog_forward_selected_contact_portrait, selectedContainerLinearLayout, false);
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    // With no portrait URL, the contact's ID is passed to loadPortrait instead.
                    if (TextUtils.isEmpty(selectedContactInfo.getPortraitUrl())) {
                        RceGlideManager.getInstance().loadPortrait(selectedContactInfo.getId(), imageView, R.drawable.rc_default_portrait);
                    } else {
                        RceGlideManager.getInstance().loadPortrait(selectedContactInfo.getPortraitUrl(), imageView, R.drawable.rc_default_portrait);
                    }
                    selectedContainerLinearLayout.addView(imageView);
                }
            } else {
                horizontalScrollView.setVisibility(View.GONE);
                selectedHOrizontalLinearLayout.setVisibility(View.VISIBLE);
            }
            titleTextView.setText(getTitle());
            nameEditText.setText(getName());
            // A set icon is shown at once and then also loaded through Glide below with the
            // default icon as placeholder.
            if (getPortraitIcon() != 0) {
                imageView.setImageResource(getPortraitIcon());
            }
            if (getDepartStringRes() > 0) {
                departIconTextView.setVisibility(View.VISIBLE);
                departIconTextView.setText(getDepartStringRes());
            } else {
                departIconTextView.setVisibility(View.GONE);
            }
            // Portrait priority: icon resource, then URI, then bitmap; with none set, loading an
            // empty path leaves only the default icon.
            if (getPortraitIcon() != 0) {
                RceGlideManager.getInstance().loadPortrait(getPortraitIcon(), imageView, getDefaultPortraitIcon());
            } else if (!TextUtils.isEmpty(getPortraitUri())) {
                RceGlideManager.getInstance().loadPortrait(getPortraitUri(), imageView, getDefaultPortraitIcon());
            } else {
                if (null != getBitmap()) {
                    imageView.setImageBitmap(getBitmap());
                } else {
                    RceGlideManager.getInstance().loadPortrait("", imageView, getDefaultPortraitIcon());
                }
            }
            // The negative callback runs before the dialog closes, whether or not a listener is
            // set.
            cancelTextView.setOnClickListener(v -> {
                if (null != buttonClickedListener) {
                    buttonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            });
            sendTextView.setOnClickListener(v -> {
                if (null != buttonClickedListener) {
                    buttonClickedListener.onPositiveButtonClicked();
                    dismiss();
                }
                dismiss();
            });
            // Window attributes are changed only after setContentView, so they apply to the
            // inflated content.
            setContentView(view);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Width is the screen width minus twice rce_dimen_size_40; if that dimension resolves
            // to 120 px on a 1080 px wide screen, the dialog is 1080 - 240 = 840 px wide.
            layoutParams.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth() - (int) context.getResources().getDimension(R.dimen.rce_dimen_size_40) * 2;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置dialog高度自适应
            getWindow().setAttributes(layoutParams);
        }

    }

    public static interface OnPromptButtonClickedListener {
        public void onPositiveButtonClicked();

        public void onNegativeButtonClicked();
    }

    private String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String getPortraitUri() {
        return portraitUri;
    }

    /**
     * Before onCreate only the stored value changes; after it, a non-empty URI reloads the
     * portrait at once.
     */
    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
        if (null != imageView && !TextUtils.isEmpty(portraitUri)) {
            RceGlideManager.getInstance().loadPortrait(getPortraitUri(), imageView, getDefaultPortraitIcon());
        }
    }

    public void setPortraitIcon(int portraitIcon) {
        this.portraitIcon = portraitIcon;
    }

    public int getPortraitIcon() {
        return portraitIcon;
    }

    private String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartStringRes(int departStringRes) {
        this.departStringRes = departStringRes;
    }

    public int getDepartStringRes() {
        return departStringRes;
    }

    public OnPromptButtonClickedListener getButtonClickedListener() {
        return buttonClickedListener;
    }

    public void setButtonClickedListener(OnPromptButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    private int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    private Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Updates the portrait at once if the view exists, and also stores the bitmap for onCreate,
     * where it is used only when no icon or URI is set.
     */
    public void setBitmap(Bitmap bitmap) {
        if (null != imageView) {
            imageView.setImageBitmap(bitmap);
        }
        this.bitmap = bitmap;
    }

    public List<SelectedContactInfo> getSelectedContactInfoList() {
        return selectedContactInfoList;
    }

    /**
     * Read only in onCreate, so the list must be set before the dialog is first shown.
     */
    public void setSelectedContactInfoList(List<SelectedContactInfo> selectedContactInfoList) {
        this.selectedContactInfoList = selectedContactInfoList;
    }

    private int getDefaultPortraitIcon() {
        return defaultPortraitIcon;
    }

    public void setDefaultPortraitIcon(int defaultPortraitIcon) {
        this.defaultPortraitIcon = defaultPortraitIcon;
    }
}
