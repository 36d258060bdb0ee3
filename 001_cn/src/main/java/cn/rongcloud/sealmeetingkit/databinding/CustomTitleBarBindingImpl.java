/*
 * Binds the title bar layout: mapBindings fills a five-slot array, with the root at index 0 and
 * the back icon, the right image and two texts at 1 to 4, and the private constructor casts those
 * into the base fields. The layout declares no variables and observes no fields, so the only state
 * is the dirty flag, which construction raises and executeBindings clears.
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
 * Binding of the custom_title_bar layout; every view is found by its id, and no variable is bound to a
 * view expression, so setting a variable only stores it.
 */
public class CustomTitleBarBindingImpl extends CustomTitleBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The right image is cast to RoundImageView in the constructor, so a view of another class
        // at this id fails with a ClassCastException.
        sViewsWithIds.put(R.id.title_img_back, 1);
        sViewsWithIds.put(R.id.title_img_right, 2);
        sViewsWithIds.put(R.id.title_tv_center_text, 3);
        sViewsWithIds.put(R.id.title_tv_right_text, 4);
    }
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public CustomTitleBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CustomTitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (cn.rongcloud.sealmeeting.ui.widget.RoundImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because no variable has its own bit; any nonzero value keeps
            // hasPendingBindings true.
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
        // Every variable id is unknown to this layout, so this always returns false and nothing is
        // stored.
        return false;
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
