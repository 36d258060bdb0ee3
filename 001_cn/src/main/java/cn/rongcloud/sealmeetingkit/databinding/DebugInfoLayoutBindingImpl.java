/*
 * Builds the debug panel binding from a five-slot array that mapBindings fills. Slot 0 is the root
 * LinearLayout, which becomes the debugInfo field, and slots 1 to 4 are the views listed in the
 * static table. There is no variable and no observed field, so setVariable and onFieldChange
 * always return false and executeBindings only clears the dirty flag.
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
 * Binding of the debug_info_layout layout; every view is found by its id, and no variable is bound to a
 * view expression, so setting a variable only stores it.
 */
public class DebugInfoLayoutBindingImpl extends DebugInfoLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The number given to each id is its slot in the array, and it must match the cast used
        // for that slot in the private constructor.
        sViewsWithIds.put(R.id.debug_info_bitrate_rcv, 1);
        sViewsWithIds.put(R.id.debug_info_bitrate_send, 2);
        sViewsWithIds.put(R.id.debug_info_list, 3);
        sViewsWithIds.put(R.id.debug_info_rtt_send, 4);
    }

    public DebugInfoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DebugInfoLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ListView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // No separate root field is kept here; the root is the debugInfo field, so its tag is
        // cleared through that field.
        this.debugInfo.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the lock makes hasPendingBindings return false until
        // invalidateAll raises it again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
