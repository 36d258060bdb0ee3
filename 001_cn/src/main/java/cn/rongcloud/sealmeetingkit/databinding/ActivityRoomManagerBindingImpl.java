/*
 * Binds the activity_room_manager layout. mapBindings fills an 8-slot array from the id table, the
 * root at slot 0 and the seven views in slots 1 to 7. The base constructor receives those views in
 * slot order. The one variable is only stored, and a binding pass just clears the dirty flags.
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
 * Binding of the activity_room_manager layout; every view is found by its id, and no variable is bound to a
 * view expression, so setting a variable only stores it.
 */
public class ActivityRoomManagerBindingImpl extends ActivityRoomManagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the order of the casts passed to super. Example: member_lock_meeting
        // at slot 5 is the fifth view argument, a Button.
        sViewsWithIds.put(R.id.manager_button_lin, 1);
        sViewsWithIds.put(R.id.manager_custom, 2);
        sViewsWithIds.put(R.id.manager_x_recycler_view, 3);
        sViewsWithIds.put(R.id.member_all_be_quite, 4);
        sViewsWithIds.put(R.id.member_lock_meeting, 5);
        sViewsWithIds.put(R.id.member_progress_bar, 6);
        sViewsWithIds.put(R.id.member_record, 7);
    }
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public ActivityRoomManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityRoomManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed, so onFieldChange never has anything to react to.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.Button) bindings[7]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then ties the root view to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the only flag set here; setMemberManagerViewModel sets none, so assigning the
            // view model schedules no rebind.
            mDirtyFlags = 0x2L;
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
        // Any id other than memberManagerViewModel returns false and stores nothing.
        if (BR.memberManagerViewModel == variableId) {
            setMemberManagerViewModel((cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setMemberManagerViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel memberManagerViewModel) {
        this.mMemberManagerViewModel = memberManagerViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags ends the pass; no view is changed.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Replaced with 0x2 by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
