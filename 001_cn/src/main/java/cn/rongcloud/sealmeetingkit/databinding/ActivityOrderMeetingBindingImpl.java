/*
 * Implements the activity_order_meeting binding with a single click path. During the first binding
 * pass the submit button gets one listener. A click runs _internalCallbackOnClick, which reads the
 * current view model and order values and calls orderMeeting with seven values taken from the
 * OrderEventValue. Both setters store their value, set their dirty bit and request a rebind. The
 * pass only acts on the 0x4 bit set by invalidateAll, so the two variables are read only at click
 * time. Fifteen binding slots are mapped: thirteen by id, plus the root at 0 and the button at 1.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel;
import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

public class ActivityOrderMeetingBindingImpl extends ActivityOrderMeetingBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.order_title_bar, 2);
    sViewsWithIds.put(R.id.order_meeting_title, 3);
    sViewsWithIds.put(R.id.order_choose_start_time, 4);
    sViewsWithIds.put(R.id.order_sustain_time, 5);
    sViewsWithIds.put(R.id.order_meeting_password, 6);
    sViewsWithIds.put(R.id.order_meeting_edit_view, 7);
    sViewsWithIds.put(R.id.order_meeting_edit_pwd, 8);
    sViewsWithIds.put(R.id.order_meeting_live, 9);
    sViewsWithIds.put(R.id.rl_meeting_pin_receipt, 10);
    sViewsWithIds.put(R.id.meeting_pin_tv_receipt, 11);
    sViewsWithIds.put(R.id.meeting_pin_tv_receipt_number_one, 12);
    sViewsWithIds.put(R.id.meeting_nested_scroll_create_pin_receipt, 13);
    sViewsWithIds.put(R.id.meeting_recycler_create_pin_receipt, 14);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  // listeners
  private final android.view.View.OnClickListener mCallback11;

  /**
   * Every bit is set until the constructor's invalidateAll narrows the value to 0x4.
   */
  private long mDirtyFlags = -1L;

  public ActivityOrderMeetingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ActivityOrderMeetingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are passed in field order, not slot order. For example, the button is bindings[1] but
    // is the sixth view argument, and the title bar is bindings[2] but the thirteenth.
    super(bindingComponent, root, 0
        , (androidx.core.widget.NestedScrollView) bindings[13]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[14]
        , (android.widget.TextView) bindings[4]
        , (android.widget.Button) bindings[1]
        , (android.widget.EditText) bindings[8]
        , (android.view.View) bindings[7]
        , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[9]
        , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[6]
        , (android.widget.EditText) bindings[3]
        , (android.widget.TextView) bindings[5]
        , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[2]
        , (android.widget.RelativeLayout) bindings[10]
        );
    // Clears the tags only on the two views that have no id entry, and setRootTag then records
    // this binding on the root view.
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.orderMeetingBt.setTag(null);
    setRootTag(root);
    // listeners
    mCallback11 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
    // Schedules the first pass, which is the one that attaches the button listener.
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
   * Returns false for any BR id other than the two variables this layout declares. A value of the
   * wrong type makes the cast throw ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.orderMeetingViewModel == variableId) {
      setOrderMeetingViewModel((OrderMeetingViewModel) variable);
    }
    else if (BR.eventOrder == variableId) {
      setEventOrder((OrderMeetingActivity.OrderEventValue) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Sets bit 0x1, notifies observers of the property and asks for a rebind. The pass does no work
   * for this bit alone.
   */
  public void setOrderMeetingViewModel(@Nullable OrderMeetingViewModel OrderMeetingViewModel) {
    this.mOrderMeetingViewModel = OrderMeetingViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.orderMeetingViewModel);
    super.requestRebind();
  }
  /**
   * Sets bit 0x2 in the same way. The new value is seen at the next click, not at the next pass.
   */
  public void setEventOrder(@Nullable OrderMeetingActivity.OrderEventValue EventOrder) {
    this.mEventOrder = EventOrder;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.eventOrder);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Copies and zeroes the flags under the lock, so a setter that runs during the pass schedules a
   * fresh one. Only the 0x4 branch does work, setting the button listener once. For example, after
   * setEventOrder alone the flags are 0x2 and the pass changes no view.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel orderMeetingViewModel = mOrderMeetingViewModel;
    cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity.OrderEventValue eventOrder = mEventOrder;
    if ((dirtyFlags & 0x4L) != 0) {

      this.orderMeetingBt.setOnClickListener(mCallback11);
    }
  }
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // orderMeetingViewModel
    cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel orderMeetingViewModel = mOrderMeetingViewModel;
    // eventOrder
    cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity.OrderEventValue eventOrder = mEventOrder;
    // orderMeetingViewModel != null
    boolean orderMeetingViewModelJavaLangObjectNull = false;
    // eventOrder != null
    boolean eventOrderJavaLangObjectNull = false;



    // Both variables are copied to locals at click time. If either is null the click is dropped
    // without any message.
    orderMeetingViewModelJavaLangObjectNull = (orderMeetingViewModel) != (null);
    eventOrderJavaLangObjectNull = (eventOrder) != (null);
    if ((orderMeetingViewModelJavaLangObjectNull) && (eventOrderJavaLangObjectNull)) {



      // The arguments go in this order: title, start time, end time, self meeting code status,
      // password, live flag and receiver ids. Any change to orderMeeting's parameters must keep
      // this call in step.
      orderMeetingViewModel.orderMeeting(eventOrder.getMeetingTitle(), eventOrder.getMeetingStartTime(), eventOrder.getMeetingEndTime(), eventOrder.getMeetingIsUserSelfMeetingCodeStatus(), eventOrder.getMeetingPwd(), eventOrder.isEnableLive(), eventOrder.getReceiverIds());
    }
  }
  // dirty flag
  /* flag mapping
      flag 0 (0x1L): orderMeetingViewModel
      flag 1 (0x2L): eventOrder
      flag 2 (0x4L): null
    flag mapping end*/
}
