/*
 * Declares the binding for the meeting-detail screen. It holds final references to the title bar,
 * the code, password, time, title and sender texts, a recycler, and the join, share and delete
 * buttons with their containers. It also has two bindable variables, a DetailViewModel and a
 * StartMeetingViewModel. The static inflate and bind helpers all end in ViewDataBinding with
 * R.layout.activity_detail, and the variable setters are abstract so a concrete subclass decides
 * how a new value triggers rebinding.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeetingkit.R;

public abstract class ActivityDetailBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout detailBt;
    @NonNull
    public final Button detailBtDelete;
    @NonNull
    public final Button detailBtJoin;
    @NonNull
    public final Button detailBtShare;
    @NonNull
    public final CustomTitleBar detailCustomBar;
    @NonNull
    public final RelativeLayout detailLinPwd;
    @NonNull
    public final TextView detailMeetingCode;
    @NonNull
    public final TextView detailMeetingPassword;
    @NonNull
    public final RecyclerView detailMeetingRecycler;
    @NonNull
    public final TextView detailMeetingTime;
    @NonNull
    public final TextView detailMeetingTitle;
    @NonNull
    public final TextView detailSendUser;
    /**
     * Backing fields for the two layout variables. Subclass setters write them and the getters
     * below return them as they are.
     */
    @Bindable
    protected DetailViewModel mDetailViewModel;
    @Bindable
    protected StartMeetingViewModel mStartMeetingViewModel;

    /**
     * Views are assigned in parameter order, so any subclass must pass them in exactly this
     * sequence. _localFieldCount is the number of observed local fields, handed straight to the
     * base class.
     */
    protected ActivityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout detailBt, Button detailBtDelete, Button detailBtJoin, Button detailBtShare,
            CustomTitleBar detailCustomBar, RelativeLayout detailLinPwd, TextView detailMeetingCode,
            TextView detailMeetingPassword, RecyclerView detailMeetingRecycler, TextView detailMeetingTime,
            TextView detailMeetingTitle, TextView detailSendUser) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailBt = detailBt;
        this.detailBtDelete = detailBtDelete;
        this.detailBtJoin = detailBtJoin;
        this.detailBtShare = detailBtShare;
        this.detailCustomBar = detailCustomBar;
        this.detailLinPwd = detailLinPwd;
        this.detailMeetingCode = detailMeetingCode;
        this.detailMeetingPassword = detailMeetingPassword;
        this.detailMeetingRecycler = detailMeetingRecycler;
        this.detailMeetingTime = detailMeetingTime;
        this.detailMeetingTitle = detailMeetingTitle;
        this.detailSendUser = detailSendUser;
    }

    /**
     * Implementations store the value and may schedule a rebind; null is accepted.
     */
    public abstract void setDetailViewModel(@Nullable DetailViewModel detailViewModel);

    @Nullable
    public DetailViewModel getDetailViewModel() {
        return mDetailViewModel;
    }

    /**
     * Implementations store the value and may schedule a rebind; null is accepted.
     */
    public abstract void setStartMeetingViewModel(@Nullable StartMeetingViewModel startMeetingViewModel);

    @Nullable
    public StartMeetingViewModel getStartMeetingViewModel() {
        return mStartMeetingViewModel;
    }

    /**
     * Uses the default binding component; root and attachToRoot keep their LayoutInflater meaning.
     */
    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload ends here or at the parentless variant below, both with
        // R.layout.activity_detail.
        return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToRoot false, so the root is detached and gets no parent
     * layout params.
     */
    @NonNull
    @Deprecated
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, null, false, component);
    }
    @NonNull
    public static ActivityDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must come from activity_detail; the base lookup picks the binding class for that
     * layout, and the cast narrows it.
     */
    @NonNull
    @Deprecated
    public static ActivityDetailBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityDetailBinding)bind(component, view, R.layout.activity_detail);
    }
}
