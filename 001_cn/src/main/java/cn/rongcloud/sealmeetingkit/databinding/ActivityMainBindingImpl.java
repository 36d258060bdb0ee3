/*
 * Implements the activity_main binding. It finds the layout's views once, keeps a bit set of
 * pending work, and on the first binding pass attaches two click listeners: one to mainStart and
 * one to the unnamed row in slot 2. Each listener carries a source id into
 * _internalCallbackOnClick, which reads the current ClickEvent and calls jumpStartMeeting or
 * jumpOrderMeeting. setClickEvent marks a flag and requests a rebind. Because the listeners look
 * up the handler at click time, a later setClickEvent takes effect without the listeners being
 * attached again.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainViewModel;
import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

public class ActivityMainBindingImpl extends ActivityMainBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.main_custom_bar, 3);
    sViewsWithIds.put(R.id.main_net_unavalible, 4);
    sViewsWithIds.put(R.id.main_net_loading, 5);
    sViewsWithIds.put(R.id.main_recyclerView, 6);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView2;
  // listeners
  private final android.view.View.OnClickListener mCallback1;
  private final android.view.View.OnClickListener mCallback2;

  /**
   * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x4, the only
   * bit the binding pass acts on.
   */
  private long mDirtyFlags = -1L;

  public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[3]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , (com.jcodecraeer.xrecyclerview.XRecyclerView) bindings[6]
        , (android.widget.LinearLayout) bindings[1]
        );
    // Clears the tags on the three views that have no id entry once mapping is done, and
    // setRootTag then records this binding on the root view.
    this.mainStart.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
    mCallback2 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 2);
    // Schedules the first pass, which is the one that sets the listeners.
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
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Dispatches by BR id and returns false for any id this layout does not declare. A value of the
   * wrong type makes the cast throw ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.mainViewModel == variableId) {
      setMainViewModel((MainViewModel) variable);
    }
    else if (BR.clickEvent == variableId) {
      setClickEvent((MainActivity.ClickEvent) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Only stores the model. It sets no flag, sends no notification and requests no rebind, and the
   * binding pass never reads it.
   */
  public void setMainViewModel(@Nullable MainViewModel MainViewModel) {
    this.mMainViewModel = MainViewModel;
  }
  /**
   * Sets bit 0x2, notifies property observers and asks for a rebind.
   */
  public void setClickEvent(@Nullable MainActivity.ClickEvent ClickEvent) {
    this.mClickEvent = ClickEvent;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.clickEvent);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Copies and zeroes the flags under the lock, so a setter that runs during the pass schedules
   * another pass. Only 0x4 leads to any work. For example, after setClickEvent alone the flags are
   * 0x2 and no view changes, because the listeners are already in place.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    cn.rongcloud.sealmeeting.ui.activity.main.MainActivity.ClickEvent clickEvent = mClickEvent;
    if ((dirtyFlags & 0x4L) != 0) {

      this.mainStart.setOnClickListener(mCallback1);
      this.mboundView2.setOnClickListener(mCallback2);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Source 1 is mainStart and source 2 is the row in slot 2. A null ClickEvent makes the click
    // do nothing, and any other id is ignored.
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // clickEvent
        cn.rongcloud.sealmeeting.ui.activity.main.MainActivity.ClickEvent clickEvent = mClickEvent;
        // clickEvent != null
        boolean clickEventJavaLangObjectNull = false;



        clickEventJavaLangObjectNull = (clickEvent) != (null);
        if (clickEventJavaLangObjectNull) {




          clickEvent.jumpStartMeeting();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // clickEvent
        cn.rongcloud.sealmeeting.ui.activity.main.MainActivity.ClickEvent clickEvent = mClickEvent;
        // clickEvent != null
        boolean clickEventJavaLangObjectNull = false;



        clickEventJavaLangObjectNull = (clickEvent) != (null);
        if (clickEventJavaLangObjectNull) {




          clickEvent.jumpOrderMeeting();
        }
        break;
      }
    }
  }
  // dirty flag
  /* flag mapping
      flag 0 (0x1L): mainViewModel
      flag 1 (0x2L): clickEvent
      flag 2 (0x4L): null
    flag mapping end*/
}
