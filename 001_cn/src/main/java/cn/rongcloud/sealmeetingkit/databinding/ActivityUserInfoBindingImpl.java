/*
 * Binds the user info screen's layout to nine views and holds one variable, an InfoSetViewModel. A
 * static table gives each of eight view ids a slot from 1 to 8 in the array that mapBindings
 * fills, and the root takes slot 0. The private constructor casts each slot to its widget type and
 * passes it to the superclass. Setting the view model only stores it, and executeBindings only
 * clears the dirty flags, so no view here is ever updated from data.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

public class ActivityUserInfoBindingImpl extends ActivityUserInfoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs a layout id with its array index, and the constructor's casts depend on
        // these numbers. For example, info_edit_name is at 6, so bindings[6] becomes the EditText
        // argument.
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

    public ActivityUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has nine slots: the root at 0 plus the eight ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Clears the tag the layout put on the root so that setRootTag can tag the root with this
        // binding instead.
        this.infoMain.setTag(null);
        setRootTag(root);
        // Runs last, once every view field is set, so the first rebind sees a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here. With no bound expressions, any nonzero value just
                // makes hasPendingBindings return true until executeBindings resets it.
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
        // Returns false for any id other than infoViewModel. A value of the wrong type fails at
        // the cast with a ClassCastException.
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
        // Only assigns the field; no dirty bit is set and no rebind is requested.
        this.mInfoViewModel = InfoViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the superclass is 0, so no observable field is tracked
        // and this never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Reset under the same lock that hasPendingBindings reads with, so both see a
            // consistent value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
