/*
 * Binds the landscape activity_white layout in the same way as the portrait binding. The WebView
 * is mapped by id at slot 2, and the container and close image come from layout tags at slots 0
 * and 1. A single listener with source id 1 is made in the constructor and attached to the close
 * image when bit 0x4 is dirty. A click on the close image calls closeWhite on whatever WhiteEvent
 * is stored at that moment.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

public class ActivityWhiteBindingLandImpl extends ActivityWhiteBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.white_rongWebView, 2);
    }
    /**
     * Holds the one click listener; source id 1 tells _internalCallbackOnClick which view fired.
     */
    private final android.view.View.OnClickListener mCallback12;

    public ActivityWhiteBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has room for three views: the root and two tagged or mapped children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityWhiteBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.container.setTag(null);
        // Clears the close image's layout tag, as is done for the container.
        this.whiteActionClose.setTag(null);
        setRootTag(root);
        // The listener must exist before invalidateAll's rebind runs, since executeBindings passes
        // it to setOnClickListener.
        mCallback12 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 triggers listener installation in executeBindings. setWhiteEvent uses
                // the separate bit 0x2.
                mDirtyFlags = 0x4L;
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
        // Routes BR.whiteEvent and BR.white to their setters. Any other id leaves variableSet
        // false.
        if (BR.whiteEvent == variableId) {
            setWhiteEvent((cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity.WhiteEvent) variable);
        }
        else if (BR.white == variableId) {
            setWhite((cn.rongcloud.sealmeeting.ui.activity.white.WhiteViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWhite(cn.rongcloud.sealmeeting.ui.activity.white.WhiteViewModel White) {
        // Stores the WhiteViewModel without dirtying the binding or asking for a rebind.
        this.mWhite = White;
    }
    @Override
    public void setWhiteEvent(cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity.WhiteEvent WhiteEvent) {
        this.mWhiteEvent = WhiteEvent;
        synchronized(this) {
            // Raises bit 0x2, then notifies observers of the whiteEvent change and schedules a
            // rebind. The stored handler is read at click time, so it takes effect without
            // reinstalling the listener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.whiteEvent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and resets them atomically, so a concurrent setter's
            // bits are kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity.WhiteEvent whiteEvent = mWhiteEvent;
        // For example, after setWhiteEvent the flags are 0x2 and this test fails. Only after
        // invalidateAll, with 0x4 set, is the listener attached again.
        if ((dirtyFlags & 0x4L) != 0) {

            this.whiteActionClose.setOnClickListener(mCallback12);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Looked up on every click. A null handler turns the click into a no-op instead of an
        // exception.
        cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity.WhiteEvent whiteEvent = mWhiteEvent;

        boolean whiteEvent_whiteEventNotNull_1 = false;
        whiteEvent_whiteEventNotNull_1 = (whiteEvent) != (null);
        if (whiteEvent_whiteEventNotNull_1) {
            whiteEvent.closeWhite();
        }
    }

}
