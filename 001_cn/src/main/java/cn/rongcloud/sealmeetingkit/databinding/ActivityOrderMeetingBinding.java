/*
 * Declares the typed view handle for the activity_order_meeting layout. It holds fourteen view
 * fields: four text views, two edit texts, two ListItemSwitchButtons, a button, a title bar, a
 * nested scroll view, a recycler view, a relative layout and one plain View. It also holds two
 * bindable variables, an OrderMeetingViewModel and an OrderMeetingActivity.OrderEventValue. Static
 * factories inflate the layout or wrap an existing view. The subclass supplies the setters, which
 * store each variable and schedule a rebind.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton;
import cn.rongcloud.sealmeetingkit.R;

public abstract class ActivityOrderMeetingBinding extends ViewDataBinding {

  @NonNull
  public final NestedScrollView meetingNestedScrollCreatePinReceipt;

  @NonNull
  public final TextView meetingPinTvReceipt;

  @NonNull
  public final TextView meetingPinTvReceiptNumberOne;

  @NonNull
  public final RecyclerView meetingRecyclerCreatePinReceipt;

  @NonNull
  public final TextView orderChooseStartTime;

  /**
   * This is the one view that the subclass gives a click listener. That listener submits the order
   * through the view model.
   */
  @NonNull
  public final Button orderMeetingBt;

  @NonNull
  public final EditText orderMeetingEditPwd;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View orderMeetingEditView;

  @NonNull
  public final ListItemSwitchButton orderMeetingLive;

  @NonNull
  public final ListItemSwitchButton orderMeetingPassword;

  @NonNull
  public final EditText orderMeetingTitle;

  @NonNull
  public final TextView orderSustainTime;

  @NonNull
  public final CustomTitleBar orderTitleBar;

  @NonNull
  public final RelativeLayout rlMeetingPinReceipt;

  /**
   * The submit click in the subclass does nothing unless both this and mEventOrder are non-null at
   * the moment of the click.
   */
  @Bindable
  protected OrderMeetingViewModel mOrderMeetingViewModel;

  /**
   * The submit click reads the title, start and end times, code status, password, live flag and
   * receiver ids from this object.
   */
  @Bindable
  protected OrderMeetingActivity.OrderEventValue mEventOrder;

  /**
   * Takes the fourteen views in field order. The subclass passes them from bindings slots in a
   * different order, so changing this parameter list means changing that call too.
   */
  protected ActivityOrderMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView meetingNestedScrollCreatePinReceipt, TextView meetingPinTvReceipt,
      TextView meetingPinTvReceiptNumberOne, RecyclerView meetingRecyclerCreatePinReceipt,
      TextView orderChooseStartTime, Button orderMeetingBt, EditText orderMeetingEditPwd,
      View orderMeetingEditView, ListItemSwitchButton orderMeetingLive,
      ListItemSwitchButton orderMeetingPassword, EditText orderMeetingTitle,
      TextView orderSustainTime, CustomTitleBar orderTitleBar, RelativeLayout rlMeetingPinReceipt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.meetingNestedScrollCreatePinReceipt = meetingNestedScrollCreatePinReceipt;
    this.meetingPinTvReceipt = meetingPinTvReceipt;
    this.meetingPinTvReceiptNumberOne = meetingPinTvReceiptNumberOne;
    this.meetingRecyclerCreatePinReceipt = meetingRecyclerCreatePinReceipt;
    this.orderChooseStartTime = orderChooseStartTime;
    this.orderMeetingBt = orderMeetingBt;
    this.orderMeetingEditPwd = orderMeetingEditPwd;
    this.orderMeetingEditView = orderMeetingEditView;
    this.orderMeetingLive = orderMeetingLive;
    this.orderMeetingPassword = orderMeetingPassword;
    this.orderMeetingTitle = orderMeetingTitle;
    this.orderSustainTime = orderSustainTime;
    this.orderTitleBar = orderTitleBar;
    this.rlMeetingPinReceipt = rlMeetingPinReceipt;
  }

  /**
   * Abstract so the subclass can mark its dirty bit and request a rebind whenever the value
   * changes.
   */
  public abstract void setOrderMeetingViewModel(
      @Nullable OrderMeetingViewModel orderMeetingViewModel);

  @Nullable
  public OrderMeetingViewModel getOrderMeetingViewModel() {
    return mOrderMeetingViewModel;
  }

  /**
   * Setting this to null makes the submit click do nothing until a non-null value is set again.
   */
  public abstract void setEventOrder(@Nullable OrderMeetingActivity.OrderEventValue eventOrder);

  @Nullable
  public OrderMeetingActivity.OrderEventValue getEventOrder() {
    return mEventOrder;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the hierarchy is not added
   * to it.
   */
  @NonNull
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument replaces the default component that the shorter overloads pass.
   */
  @NonNull
  @Deprecated
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderMeetingBinding>inflateInternal(inflater, R.layout.activity_order_meeting, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller places the returned root view.
   */
  @NonNull
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOrderMeetingBinding>inflateInternal(inflater, R.layout.activity_order_meeting, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_order_meeting instead of inflating it again.
   */
  public static ActivityOrderMeetingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderMeetingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityOrderMeetingBinding)bind(component, view, R.layout.activity_order_meeting);
  }
}
