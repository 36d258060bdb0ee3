/*
 * Binds the activity_white layout and connects its close image to the whiteEvent variable. Only
 * the WebView appears in the id table, at slot 2. Slots 0 and 1, the container and the close
 * image, are filled from the layout's own binding tags, so the constructor clears both tags. One
 * click listener with source id 1 is created in the constructor. executeBindings installs it on
 * the close image after a full invalidation, and each click comes back to
 * _internalCallbackOnClick, which calls closeWhite on the current handler.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

public class ActivityWhiteBindingImpl extends ActivityWhiteBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.white_rongWebView, 2);
    }
    /**
     * Built once and reused. It forwards each click with source id 1 to _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback10;

    public ActivityWhiteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: container at 0, close image at 1, WebView at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityWhiteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.webkit.WebView) bindings[2]
            );
        this.container.setTag(null);
        // The close image is one of the tagged views, so its tag is cleared along with the
        // container's.
        this.whiteActionClose.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, because the rebind that call schedules installs this
        // listener.
        mCallback10 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the one executeBindings tests before installing the click listener.
                // Bit 0x2 belongs to whiteEvent.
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
        // Matches the id against BR.whiteEvent, then BR.white, and returns false for any other id.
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
        // Only stores the model: no bit is set, no change is notified and no rebind is requested.
        this.mWhite = White;
    }
    @Override
    public void setWhiteEvent(cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity.WhiteEvent WhiteEvent) {
        this.mWhiteEvent = WhiteEvent;
        synchronized(this) {
            // Marks bit 0x2, then notifies listeners of BR.whiteEvent and schedules a rebind. The
            // click handler reads mWhiteEvent when a click happens, so a new handler applies from
            // the next click.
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
            // Copies and resets the flags under the lock. A setter that runs during this pass sets
            // bits for the next pass, and those bits are not wiped by this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity.WhiteEvent whiteEvent = mWhiteEvent;
        // True only after invalidateAll. For example, the constructor sets 0x4, so the first pass
        // installs the listener. A later setWhiteEvent sets only 0x2 and leaves the existing
        // listener in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.whiteActionClose.setOnClickListener(mCallback10);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The handler is read when the click happens, not when the listener is installed. With no
        // handler set, the click does nothing.
        cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity.WhiteEvent whiteEvent = mWhiteEvent;

        boolean whiteEvent_whiteEventNotNull_1 = false;
        whiteEvent_whiteEventNotNull_1 = (whiteEvent) != (null);
        if (whiteEvent_whiteEventNotNull_1) {
            whiteEvent.closeWhite();
        }
    }

}
