/*
 * Declares the typed view handle for the activity_room_manager layout. It holds seven view fields
 * (a container layout, a title bar, a recycler view, three buttons and a progress bar) and one
 * bindable MemberManagerViewModel. Static factories either inflate R.layout.activity_room_manager
 * or wrap a view that is already inflated. They use DataBindingUtil's default component unless a
 * component is passed to the deprecated overloads. The setter is abstract, so a subclass decides
 * how storing the model schedules a rebind.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeetingkit.R;

public abstract class ActivityRoomManagerBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout managerButtonLin;

  @NonNull
  public final CustomTitleBar managerCustom;

  @NonNull
  public final RecyclerView managerXRecyclerView;

  @NonNull
  public final Button memberAllBeQuite;

  @NonNull
  public final Button memberLockMeeting;

  @NonNull
  public final ProgressBar memberProgressBar;

  @NonNull
  public final Button memberRecord;

  /**
   * Null until a caller sets it through the subclass setter. The getter returns it exactly as
   * stored.
   */
  @Bindable
  protected MemberManagerViewModel mMemberManagerViewModel;

  /**
   * Views arrive already resolved from the layout and are each stored once in a final field;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivityRoomManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout managerButtonLin, CustomTitleBar managerCustom,
      RecyclerView managerXRecyclerView, Button memberAllBeQuite, Button memberLockMeeting,
      ProgressBar memberProgressBar, Button memberRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.managerButtonLin = managerButtonLin;
    this.managerCustom = managerCustom;
    this.managerXRecyclerView = managerXRecyclerView;
    this.memberAllBeQuite = memberAllBeQuite;
    this.memberLockMeeting = memberLockMeeting;
    this.memberProgressBar = memberProgressBar;
    this.memberRecord = memberRecord;
  }

  public abstract void setMemberManagerViewModel(
      @Nullable MemberManagerViewModel memberManagerViewModel);

  @Nullable
  public MemberManagerViewModel getMemberManagerViewModel() {
    return mMemberManagerViewModel;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout parameters and
   * the hierarchy is not added to it.
   */
  @NonNull
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument replaces the default component that the shorter overloads pass.
   */
  @NonNull
  @Deprecated
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRoomManagerBinding>inflateInternal(inflater, R.layout.activity_room_manager, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller places the returned root view.
   */
  @NonNull
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRoomManagerBinding>inflateInternal(inflater, R.layout.activity_room_manager, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_room_manager instead of inflating a new one.
   */
  public static ActivityRoomManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRoomManagerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRoomManagerBinding)bind(component, view, R.layout.activity_room_manager);
  }
}
