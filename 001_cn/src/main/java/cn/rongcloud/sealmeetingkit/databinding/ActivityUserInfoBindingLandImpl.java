/*
 * Binds the landscape variant of the user info layout in the same way as the portrait binding. A
 * static id table puts eight views at array slots 1 to 8, and the root RelativeLayout sits at slot
 * 0. The private constructor casts each slot into the superclass's typed fields. The only variable
 * is an InfoSetViewModel, which setVariable routes to setInfoViewModel. Dirty flags report pending
 * work until executeBindings clears them, and it updates no views.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

public class ActivityUserInfoBindingLandImpl extends ActivityUserInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers must match the indices cast in the private constructor. For example,
        // info_submit at 7 is cast to Button and info_version at 8 to TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info_custom_title, 1);
        sViewsWithIds.put(R.id.info_img, 2);
        sViewsWithIds.put(R.id.info_edit_img, 3);
        sViewsWithIds.put(R.id.info_img_edit, 4);
        sViewsWithIds.put(R.id.info_title, 5);
        sViewsWithIds.put(R.id.info_edit_name, 6);
        sViewsWithIds.put(R.id.info_submit, 7);
        sViewsWithIds.put(R.id.info_version, 8);
    }

    public ActivityUserInfoBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots, because slot 0 is the root and eight ids follow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityUserInfoBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (cn.rongcloud.sealmeeting.ui.widget.RoundImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        // The root's layout tag is removed here, and setRootTag then marks the root as owned by
        // this binding.
        this.infoMain.setTag(null);
        setRootTag(root);
        // Called after the superclass fields are assigned, so the scheduled rebind never sees null
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets one bit, 0x2, which is enough to make hasPendingBindings true. Nothing in
                // executeBindings tests which bit it is.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Matches the id against BR.infoViewModel. For any other id it returns false and stores
        // nothing.
        if (BR.infoViewModel == variableId) {
            setInfoViewModel((cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfoViewModel(cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel InfoViewModel) {
        // Stores the reference without touching mDirtyFlags or requesting a rebind.
        this.mInfoViewModel = InfoViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, there is no observed field whose change could matter.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The reset is done inside synchronized(this) to match the locked read in
            // hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
