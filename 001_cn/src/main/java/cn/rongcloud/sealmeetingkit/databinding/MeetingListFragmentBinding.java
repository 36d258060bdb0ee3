/*
 * Gives typed access to the views of the meeting_list_fragment layout and to one
 * CallMeetingViewModel variable. Every static inflate or bind overload ends in ViewDataBinding's
 * inflateInternal or bind with that layout id. Overloads without a component argument pass the
 * default binding component. A concrete subclass fills the two view fields through the protected
 * constructor and implements setViewModel. Callers read the model back through getViewModel, which
 * returns whatever was last stored in mViewModel.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeetingkit.R;

public abstract class MeetingListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout meetingListMain;

  @NonNull
  public final RecyclerView meetingListVideo;

  @Bindable
  protected CallMeetingViewModel mViewModel;

  protected MeetingListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout meetingListMain, RecyclerView meetingListVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.meetingListMain = meetingListMain;
    this.meetingListVideo = meetingListVideo;
  }

  public abstract void setViewModel(@Nullable CallMeetingViewModel viewModel);

  @Nullable
  public CallMeetingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MeetingListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so both inflate the same
    // layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MeetingListFragmentBinding>inflateInternal(inflater, R.layout.meeting_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MeetingListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<MeetingListFragmentBinding>inflateInternal(inflater, R.layout.meeting_list_fragment, null, false, component);
  }

  public static MeetingListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MeetingListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of a meeting_list_fragment layout, since bind
    // resolves the binding class from that layout id.
    return (MeetingListFragmentBinding)bind(component, view, R.layout.meeting_list_fragment);
  }
}
