/*
 * Base class for the activity_start_meeting binding. It holds the seven views found in the layout
 * as public final fields, plus the two bindable variables whose setters a subclass supplies.
 * inflate builds the layout through the data-binding library with the default component, and bind
 * attaches to a view that is already inflated. Both go through the mapper, which picks the class
 * from the layout id.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Binding of the activity_start_meeting layout: name, meeting number, switches and the join button.
 */
public abstract class ActivityStartMeetingBinding extends ViewDataBinding {
    @NonNull
    public final ListItemSwitchButton startMeetingAudio;
    @NonNull
    public final EditText startMeetingCode;
    @NonNull
    public final Button startMeetingJoin;
    @NonNull
    public final EditText startMeetingName;
    @NonNull
    public final ListItemSwitchButton startMeetingUseSelfCode;
    @NonNull
    public final ListItemSwitchButton startMeetingVideo;
    @NonNull
    public final CustomTitleBar startTitleBar;
    /**
     * Protected, so only a subclass's setter assigns it; the getter just reads it back, with no
     * binding work.
     */
    @Bindable
    protected StartMeetingActivity.MeetingValue mMeetingValue;
    @Bindable
    protected StartMeetingViewModel mStartMeetingViewModel;

    /**
     * The views arrive already found and cast by the subclass constructor, in the order it lists
     * them; _localFieldCount is how many observed fields that subclass tracks.
     */
    protected ActivityStartMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ListItemSwitchButton startMeetingAudio,
            EditText startMeetingCode,
            Button startMeetingJoin,
            EditText startMeetingName,
            ListItemSwitchButton startMeetingUseSelfCode,
            ListItemSwitchButton startMeetingVideo,
            CustomTitleBar startTitleBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startMeetingAudio = startMeetingAudio;
        this.startMeetingCode = startMeetingCode;
        this.startMeetingJoin = startMeetingJoin;
        this.startMeetingName = startMeetingName;
        this.startMeetingUseSelfCode = startMeetingUseSelfCode;
        this.startMeetingVideo = startMeetingVideo;
        this.startTitleBar = startTitleBar;
    }

    public abstract void setMeetingValue(@Nullable StartMeetingActivity.MeetingValue meetingValue);

    @Nullable
    public StartMeetingActivity.MeetingValue getMeetingValue() {
        return mMeetingValue;
    }

    public abstract void setStartMeetingViewModel(@Nullable StartMeetingViewModel startMeetingViewModel);

    @Nullable
    public StartMeetingViewModel getStartMeetingViewModel() {
        return mStartMeetingViewModel;
    }

    @NonNull
    public static ActivityStartMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root is used only for layout parameters, and the binding's root
        // is the newly inflated view.
        return ViewDataBinding.<ActivityStartMeetingBinding>inflateInternal(inflater, R.layout.activity_start_meeting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityStartMeetingBinding bind(@NonNull View view) {
        // The cast assumes the view came from activity_start_meeting; the layout id given here,
        // not the view, picks the binding class.
        return (ActivityStartMeetingBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_start_meeting);
    }
}
