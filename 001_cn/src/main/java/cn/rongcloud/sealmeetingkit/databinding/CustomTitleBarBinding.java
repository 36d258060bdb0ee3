/*
 * Declares the binding type for the custom_title_bar layout. It exposes four views as public final
 * fields: a back image, a RoundImageView on the right, and centre and right text views. These are
 * the handles for changing the title bar's text and images. The static inflate and bind methods
 * use the custom_title_bar layout id through ViewDataBinding. Each overload without a component
 * fills in DataBindingUtil's default component and calls the deprecated overload that takes one.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.widget.RoundImageView;

public abstract class CustomTitleBarBinding extends ViewDataBinding {
    public final ImageView titleImgBack;
    public final RoundImageView titleImgRight;
    public final TextView titleTvCenterText;
    public final TextView titleTvRightText;

  /**
   * Subclasses pass in the four views found in the inflated title bar. Being final, the fields
   * keep those references for the binding's lifetime.
   */
  protected CustomTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView titleImgBack, RoundImageView titleImgRight, TextView titleTvCenterText, TextView titleTvRightText
      ) {
    super(_bindingComponent, _root, _localFieldCount);
        this.titleImgBack = titleImgBack;
        this.titleImgRight = titleImgRight;
        this.titleTvCenterText = titleTvCenterText;
        this.titleTvRightText = titleTvRightText;
  }

  public static CustomTitleBarBinding inflate(LayoutInflater inflater) {
      // Inflates without a parent and with attachToRoot false, so the root must be added to a view
      // group by the caller.
      return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CustomTitleBarBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    return (CustomTitleBarBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater,
      cn.rongcloud.sealmeetingkit.R.layout.custom_title_bar, null, false, bindingComponent);
  }
  public static CustomTitleBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      // Passing true for attachToRoot adds the inflated title bar to root immediately.
      return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CustomTitleBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    return (CustomTitleBarBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater,
      cn.rongcloud.sealmeetingkit.R.layout.custom_title_bar, root, attachToRoot, bindingComponent);
  }
  public static CustomTitleBarBinding bind(View view) {
      // Binds a view that already came from custom_title_bar, and the cast assumes the returned
      // binding matches that layout.
      return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CustomTitleBarBinding bind(View view, Object bindingComponent) {
    return (CustomTitleBarBinding)bind(bindingComponent, view, cn.rongcloud.sealmeetingkit.R.layout.custom_title_bar);
  }
}
