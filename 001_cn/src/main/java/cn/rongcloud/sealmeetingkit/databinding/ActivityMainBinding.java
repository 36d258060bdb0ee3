/*
 * Declares the typed view handle for the activity_main layout: five public final view fields, two
 * bindable variables (a MainViewModel and a MainActivity.ClickEvent) and static factories that
 * either inflate R.layout.activity_main or wrap a view that is already inflated. The setters are
 * abstract and the subclass supplies them. The base ViewDataBinding builds the instance. A caller
 * then sets the variables, and the ClickEvent is what the layout's clicks are routed to.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeetingkit.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public abstract class ActivityMainBinding extends ViewDataBinding {

  @NonNull
  public final CustomTitleBar mainCustomBar;

  @NonNull
  public final ImageView mainNetLoading;

  @NonNull
  public final LinearLayout mainNetUnavalible;

  @NonNull
  public final XRecyclerView mainRecyclerView;

  @NonNull
  public final LinearLayout mainStart;

  /**
   * Written only by the subclass setter and returned unchanged by the getter, so it stays null
   * until a caller sets it.
   */
  @Bindable
  protected MainViewModel mMainViewModel;

  /**
   * Read when a click happens, not when the views are bound, so whatever value is set at click
   * time is the one that receives the click.
   */
  @Bindable
  protected MainActivity.ClickEvent mClickEvent;

  /**
   * Receives views that were already resolved from the layout and stores each one once in a final
   * field; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTitleBar mainCustomBar, ImageView mainNetLoading, LinearLayout mainNetUnavalible,
      XRecyclerView mainRecyclerView, LinearLayout mainStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainCustomBar = mainCustomBar;
    this.mainNetLoading = mainNetLoading;
    this.mainNetUnavalible = mainNetUnavalible;
    this.mainRecyclerView = mainRecyclerView;
    this.mainStart = mainStart;
  }

  public abstract void setMainViewModel(@Nullable MainViewModel mainViewModel);

  @Nullable
  public MainViewModel getMainViewModel() {
    return mMainViewModel;
  }

  public abstract void setClickEvent(@Nullable MainActivity.ClickEvent clickEvent);

  @Nullable
  public MainActivity.ClickEvent getClickEvent() {
    return mClickEvent;
  }

  /**
   * Uses DataBindingUtil's default component. With attachToRoot true the new hierarchy is added to
   * root; with false, root only supplies layout parameters.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller places the returned root view
   * itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument replaces the default component that the shorter overloads pass.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_main instead of inflating a new one.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
