/*
 * Binds the activity_detail layout. The public constructor walks the inflated tree once with
 * mapBindings, using the static id-to-slot table to fill a 13-slot array. Slots 1 to 12 go to the
 * base class as typed view fields, and slot 0 is the root. Dirty flags track pending work, but a
 * binding pass only clears them.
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
 * Binding of the activity_detail layout; every view is found by its id, and no variable is bound to a
 * view expression, so setting a variable only stores it.
 */
public class ActivityDetailBindingImpl extends ActivityDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array, and the slot must match the position of
        // the cast passed to super. Example: detail_bt_share at slot 4 becomes the fourth view
        // argument, a Button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detail_bt, 1);
        sViewsWithIds.put(R.id.detail_bt_delete, 2);
        sViewsWithIds.put(R.id.detail_bt_join, 3);
        sViewsWithIds.put(R.id.detail_bt_share, 4);
        sViewsWithIds.put(R.id.detail_custom_bar, 5);
        sViewsWithIds.put(R.id.detail_lin_pwd, 6);
        sViewsWithIds.put(R.id.detail_meeting_code, 7);
        sViewsWithIds.put(R.id.detail_meeting_password, 8);
        sViewsWithIds.put(R.id.detail_meeting_recycler, 9);
        sViewsWithIds.put(R.id.detail_meeting_time, 10);
        sViewsWithIds.put(R.id.detail_meeting_title, 11);
        sViewsWithIds.put(R.id.detail_send_user, 12);
    }
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public ActivityDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: the root at slot 0 plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observed local fields; nothing is observed, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // The root's layout tag is cleared once it has been mapped; setRootTag then ties the root
        // view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only bit 0x4. setDetailViewModel and setStartMeetingViewModel never touch the
            // flags, so storing a view model schedules no rebind.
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
        // Returns true only for the two variable ids this layout declares, so a caller of the
        // generic setter can tell whether the id belonged here.
        if (BR.detailViewModel == variableId) {
            setDetailViewModel((cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel) variable);
        } else if (BR.startMeetingViewModel == variableId) {
            setStartMeetingViewModel((cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setDetailViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel detailViewModel) {
        this.mDetailViewModel = detailViewModel;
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
            // Nothing is written to the views; clearing the flags is all a binding pass does,
            // after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    /**
     * Set to all ones once super returns, then replaced with 0x4 by invalidateAll at the end of
     * the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
