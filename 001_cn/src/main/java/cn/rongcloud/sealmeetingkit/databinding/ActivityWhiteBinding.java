/*
 * Declares the binding type for the activity_white layout. It holds the root container, a close
 * image and a WebView, plus two bindable variables: a WhiteActivity.WhiteEvent handler and a
 * WhiteViewModel. The getters read the protected fields directly, and the setters are abstract, so
 * each subclass decides what assigning a variable triggers. The static inflate and bind methods
 * use the activity_white layout id, and the overloads without a component fill in
 * DataBindingUtil's default component.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteViewModel;

public abstract class ActivityWhiteBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final ImageView whiteActionClose;
    public final WebView whiteRongWebView;
    @Bindable
    protected WhiteActivity.WhiteEvent mWhiteEvent;

    /**
     * Its BR.white id is the one setVariable matches to route a value to setWhite.
     */
    @Bindable
    protected WhiteViewModel mWhite;

  /**
   * Subclasses supply the three views taken from their bindings array, and the final fields keep
   * them for the binding's lifetime.
   */
  protected ActivityWhiteBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RelativeLayout container, ImageView whiteActionClose, WebView whiteRongWebView
      ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.whiteActionClose = whiteActionClose;
        this.whiteRongWebView = whiteRongWebView;
  }
    public WhiteActivity.WhiteEvent getWhiteEvent() {
        // Returns whatever setWhiteEvent last stored, or null before any call.
        return mWhiteEvent;
    }

    public WhiteViewModel getWhite() {
        return mWhite;
    }

  /**
   * Implementations may also mark the binding dirty and schedule a rebind, not just store the
   * value.
   */
  public abstract void setWhiteEvent(WhiteActivity.WhiteEvent whiteEvent);
  public abstract void setWhite(WhiteViewModel white);

  public static ActivityWhiteBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ActivityWhiteBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    return (ActivityWhiteBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater,
      cn.rongcloud.sealmeetingkit.R.layout.activity_white, null, false, bindingComponent);
  }
  public static ActivityWhiteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ActivityWhiteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (ActivityWhiteBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater,
      cn.rongcloud.sealmeetingkit.R.layout.activity_white, root, attachToRoot, bindingComponent);
  }
  public static ActivityWhiteBinding bind(View view) {
      return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ActivityWhiteBinding bind(View view, Object bindingComponent) {
    // Expects a view inflated from activity_white, and the cast assumes the matching binding comes
    // back.
    return (ActivityWhiteBinding)bind(bindingComponent, view, cn.rongcloud.sealmeetingkit.R.layout.activity_white);
  }
}
