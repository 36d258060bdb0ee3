/*
 * Abstract binding base for the user info screen: it holds the nine views found in the layout as
 * final fields, plus the bindable view model, and leaves storing that model to the concrete
 * subclass. inflate and bind both use the default binding component, so they give the same binding
 * type whether the view is created here or was already inflated.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.RoundImageView;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Binding of the activity_user_info layout (portrait and land): name and portrait of the user.
 */
public abstract class ActivityUserInfoBinding extends ViewDataBinding {
    @NonNull
    public final CustomTitleBar infoCustomTitle;
    @NonNull
    public final ImageView infoEditImg;
    @NonNull
    public final EditText infoEditName;
    @NonNull
    public final RoundImageView infoImg;
    @NonNull
    public final ImageView infoImgEdit;
    @NonNull
    public final RelativeLayout infoMain;
    @NonNull
    public final Button infoSubmit;
    @NonNull
    public final TextView infoTitle;
    @NonNull
    public final TextView infoVersion;
    /**
     * Stays null until the subclass's setInfoViewModel runs, so getInfoViewModel can return null.
     */
    @Bindable
    protected InfoSetViewModel mInfoViewModel;

    protected ActivityUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomTitleBar infoCustomTitle,
            ImageView infoEditImg,
            EditText infoEditName,
            RoundImageView infoImg,
            ImageView infoImgEdit,
            RelativeLayout infoMain,
            Button infoSubmit,
            TextView infoTitle,
            TextView infoVersion) {
        // The views arrive already found, so each field is set once here and never reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.infoCustomTitle = infoCustomTitle;
        this.infoEditImg = infoEditImg;
        this.infoEditName = infoEditName;
        this.infoImg = infoImg;
        this.infoImgEdit = infoImgEdit;
        this.infoMain = infoMain;
        this.infoSubmit = infoSubmit;
        this.infoTitle = infoTitle;
        this.infoVersion = infoVersion;
    }

    public abstract void setInfoViewModel(@Nullable InfoSetViewModel infoViewModel);

    @Nullable
    public InfoSetViewModel getInfoViewModel() {
        return mInfoViewModel;
    }

    /**
     * When attachToRoot is true the new layout is added to root; when it is false, root only
     * supplies layout parameters, and a null root supplies none.
     */
    @NonNull
    public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityUserInfoBinding>inflateInternal(inflater, R.layout.activity_user_info, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps a view already inflated from activity_user_info instead of inflating a new one.
     */
    @NonNull
    public static ActivityUserInfoBinding bind(@NonNull View view) {
        return (ActivityUserInfoBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_user_info);
    }
}
