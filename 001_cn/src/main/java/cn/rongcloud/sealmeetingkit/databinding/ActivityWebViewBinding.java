/*
 * Declares the binding type for the activity_web_view layout, which exposes a WebView and a
 * CustomTitleBar as public final fields. The static inflate and bind methods all use the
 * activity_web_view layout id through ViewDataBinding. Each overload that takes no component fills
 * in DataBindingUtil's default component and calls the deprecated overload that accepts one.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
    public final WebView webView;
    public final CustomTitleBar webViewTitle;

  /**
   * Subclasses pass in views already found in the inflated hierarchy, and the final fields keep
   * them fixed for the life of the binding.
   */
  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , WebView webView, CustomTitleBar webViewTitle
      ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.webViewTitle = webViewTitle;
  }

  public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
      // Inflates with no parent and attachToRoot set to false, so the caller must attach the root
      // view itself.
      return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ActivityWebViewBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    return (ActivityWebViewBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater,
      cn.rongcloud.sealmeetingkit.R.layout.activity_web_view, null, false, bindingComponent);
  }
  public static ActivityWebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      // When attachToRoot is true, the inflated view is added to root as it is created.
      return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ActivityWebViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (ActivityWebViewBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater,
      cn.rongcloud.sealmeetingkit.R.layout.activity_web_view, root, attachToRoot, bindingComponent);
  }
  /**
   * The view must come from activity_web_view, and the cast assumes the lookup returns this
   * layout's binding.
   */
  public static ActivityWebViewBinding bind(View view) {
      return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ActivityWebViewBinding bind(View view, Object bindingComponent) {
    return (ActivityWebViewBinding)bind(bindingComponent, view, cn.rongcloud.sealmeetingkit.R.layout.activity_web_view);
  }
}
