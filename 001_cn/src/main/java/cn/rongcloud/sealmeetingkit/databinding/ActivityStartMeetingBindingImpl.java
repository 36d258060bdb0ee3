/*
 * Maps the start-meeting layout's root and seven id-tagged views into the binding's fields, and
 * tracks whether a rebind is pending. The public constructor lets mapBindings fill an eight-slot
 * array, with index 0 the root and 1 to 7 the views registered in the static table, then hands it
 * to the private constructor, which casts each slot to its field type. The setters store the two
 * variables, but executeBindings never reads them and only clears the dirty flags, so binding them
 * changes no view.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Binding of the activity_start_meeting layout; every view is found by its id, and no variable is bound to a
 * view expression, so setting a variable only stores it.
 */
public class ActivityStartMeetingBindingImpl extends ActivityStartMeetingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number in this table is the slot mapBindings fills in its array; changing one means
        // changing the matching cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.start_meeting_audio, 1);
        sViewsWithIds.put(R.id.start_meeting_code, 2);
        sViewsWithIds.put(R.id.start_meeting_join, 3);
        sViewsWithIds.put(R.id.start_meeting_name, 4);
        sViewsWithIds.put(R.id.start_meeting_use_self_code, 5);
        sViewsWithIds.put(R.id.start_meeting_video, 6);
        sViewsWithIds.put(R.id.start_title_bar, 7);
    }
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public ActivityStartMeetingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityStartMeetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[5]
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[6]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[7]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with a single bit, so
        // hasPendingBindings stays true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.meetingValue == variableId) {
            // A value of another type fails the cast with a ClassCastException; unknown ids return
            // false so the caller can tell this layout does not use them.
            setMeetingValue((cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity.MeetingValue) variable);
        } else if (BR.startMeetingViewModel == variableId) {
            setStartMeetingViewModel((cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setMeetingValue(@Nullable cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity.MeetingValue meetingValue) {
        // No dirty bit is set and no rebind is requested, so the stored value is seen only through
        // the field.
        this.mMeetingValue = meetingValue;
    }

    @Override
    public void setStartMeetingViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel startMeetingViewModel) {
        this.mStartMeetingViewModel = startMeetingViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
