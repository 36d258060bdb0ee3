/*
 * Gives typed access to four views of the meeting_screen_fragment layout and to one
 * CallMeetingViewModel variable. The four views are a RelativeLayout root, a ProgressBar, a
 * RecyclerView and a WebView. All static inflate and bind overloads resolve to ViewDataBinding's
 * inflateInternal or bind with that layout id. Overloads without a component argument pass the
 * default binding component. A concrete subclass supplies the views through the protected
 * constructor and implements setViewModel, while getViewModel returns the stored model.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeetingkit.R;

public abstract class MeetingScreenFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout meetingScreenMain;

  @NonNull
  public final ProgressBar meetingScreenProgressBar;

  @NonNull
  public final RecyclerView meetingScreenRecycycler;

  @NonNull
  public final WebView meetingScreenWebView;

  @Bindable
  protected CallMeetingViewModel mViewModel;

  protected MeetingScreenFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout meetingScreenMain, ProgressBar meetingScreenProgressBar,
      RecyclerView meetingScreenRecycycler, WebView meetingScreenWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.meetingScreenMain = meetingScreenMain;
    this.meetingScreenProgressBar = meetingScreenProgressBar;
    this.meetingScreenRecycycler = meetingScreenRecycycler;
    this.meetingScreenWebView = meetingScreenWebView;
  }

  public abstract void setViewModel(@Nullable CallMeetingViewModel viewModel);

  @Nullable
  public CallMeetingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MeetingScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeetingScreenFragmentBinding>inflateInternal(inflater, R.layout.meeting_screen_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingScreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingScreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the returned root view is not inside any
    // container yet.
    return ViewDataBinding.<MeetingScreenFragmentBinding>inflateInternal(inflater, R.layout.meeting_screen_fragment, null, false, component);
  }

  public static MeetingScreenFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeetingScreenFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view is the root of a meeting_screen_fragment layout.
    return (MeetingScreenFragmentBinding)bind(component, view, R.layout.meeting_screen_fragment);
  }
}
