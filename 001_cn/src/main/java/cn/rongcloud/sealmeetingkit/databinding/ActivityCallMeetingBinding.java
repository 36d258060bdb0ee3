/*
 * Declares the binding for the call-meeting screen. It holds one final reference for each view the
 * layout names, a nested debug-info binding, and two bindable variables: a view model and a
 * click-event handler. Every static inflate and bind helper ends in ViewDataBinding's
 * inflateInternal or bind with R.layout.activity_call_meeting, so callers get a concrete subclass
 * back without naming it. Variable setters are abstract so the subclass can mark dirty state and
 * schedule a rebind. The getters only return the protected fields.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomMeetingBottomView;
import cn.rongcloud.sealmeeting.ui.widget.CustomMeetingTopView;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Subclasses must implement setClickEvent and setCallViewModel. Every view field is final and set
 * once in the constructor, so a view reference never changes for the life of a binding instance.
 */
public abstract class ActivityCallMeetingBinding extends ViewDataBinding {

    @NonNull
    public final ImageView callBottomAudioImg;
    @NonNull
    public final LinearLayout callBottomAudioLin;
    @NonNull
    public final TextView callBottomAudioTv;
    @NonNull
    public final LinearLayout callBottomCameraLin;
    @NonNull
    public final ImageView callBottomMessageImg;
    @NonNull
    public final ImageView callBottomMessageUnRead;
    @NonNull
    public final LinearLayout callBottomMoreLin;
    @NonNull
    public final RelativeLayout callBottomPeopleLin;
    @NonNull
    public final ImageView callBottomVideoImg;
    @NonNull
    public final LinearLayout callBottomVideoLin;
    @NonNull
    public final CustomMeetingBottomView callBottomView;
    @NonNull
    public final io.rong.imkit_source.RongExtension callInputKeyboard;
    @NonNull
    public final View callInputView;
    @NonNull
    public final ListView callListChat;
    @NonNull
    public final ImageView callMessageClose;
    @NonNull
    public final RelativeLayout callMessageList;
    @NonNull
    public final ImageView callMic;
    @NonNull
    public final RelativeLayout callMicRadio;
    @NonNull
    public final ImageView callNetImg;
    @NonNull
    public final LinearLayout callNetLoading;
    @NonNull
    public final LinearLayout callSpeakLin;
    @NonNull
    public final TextView callSpeakTv;
    @NonNull
    public final TextView callTopClose;
    @NonNull
    public final ImageView callTopNetState;
    @NonNull
    public final TextView callTopTime;
    @NonNull
    public final TextView callTopTitle;
    @NonNull
    public final CustomMeetingTopView callTopView;
    @NonNull
    public final ViewPager2 callVp2;
    /**
     * This is the only nullable view field. It holds the binding of the included debug-info layout
     * rather than a plain view, and the constructor registers it as a contained binding.
     */
    @Nullable
    public final DebugInfoLayoutBinding debugLayout;
    @NonNull
    public final RadioButton meetingRadioButtonFive;
    @NonNull
    public final RadioButton meetingRadioButtonFour;
    @NonNull
    public final RadioButton meetingRadioButtonOne;
    @NonNull
    public final RadioButton meetingRadioButtonThree;
    @NonNull
    public final RadioButton meetingRadioButtonTwo;
    @NonNull
    public final RadioGroup meetingRadioGroup;
    @NonNull
    public final RelativeLayout meetingReplaceScreen;
    /**
     * Backing field for the callViewModel variable. It is written only through the subclass's
     * setCallViewModel and read back by getCallViewModel.
     */
    @Bindable
    protected CallMeetingViewModel mCallViewModel;
    /**
     * Backing field for the clickEvent variable. The subclass reads it at click time, so it may be
     * null, and then clicks on the bound controls do nothing.
     */
    @Bindable
    protected CallMeetingActivity.EventCallClick mClickEvent;

    /**
     * _localFieldCount tells the base class how many local fields it observes; the subclass passes
     * 1, for debugLayout. The remaining arguments are assigned in declaration order, so callers
     * must pass views in exactly this order or the casts in the subclass fail or wire the wrong
     * view.
     */
    protected ActivityCallMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView callBottomAudioImg, LinearLayout callBottomAudioLin, TextView callBottomAudioTv,
            LinearLayout callBottomCameraLin, ImageView callBottomMessageImg, ImageView callBottomMessageUnRead,
            LinearLayout callBottomMoreLin, RelativeLayout callBottomPeopleLin, ImageView callBottomVideoImg,
            LinearLayout callBottomVideoLin, CustomMeetingBottomView callBottomView,
            io.rong.imkit_source.RongExtension callInputKeyboard, View callInputView, ListView callListChat,
            ImageView callMessageClose, RelativeLayout callMessageList, ImageView callMic,
            RelativeLayout callMicRadio, ImageView callNetImg, LinearLayout callNetLoading,
            LinearLayout callSpeakLin, TextView callSpeakTv, TextView callTopClose, ImageView callTopNetState,
            TextView callTopTime, TextView callTopTitle, CustomMeetingTopView callTopView, ViewPager2 callVp2,
            DebugInfoLayoutBinding debugLayout, RadioButton meetingRadioButtonFive,
            RadioButton meetingRadioButtonFour, RadioButton meetingRadioButtonOne,
            RadioButton meetingRadioButtonThree, RadioButton meetingRadioButtonTwo,
            RadioGroup meetingRadioGroup, RelativeLayout meetingReplaceScreen) {
        super(_bindingComponent, _root, _localFieldCount);
        this.callBottomAudioImg = callBottomAudioImg;
        this.callBottomAudioLin = callBottomAudioLin;
        this.callBottomAudioTv = callBottomAudioTv;
        this.callBottomCameraLin = callBottomCameraLin;
        this.callBottomMessageImg = callBottomMessageImg;
        this.callBottomMessageUnRead = callBottomMessageUnRead;
        this.callBottomMoreLin = callBottomMoreLin;
        this.callBottomPeopleLin = callBottomPeopleLin;
        this.callBottomVideoImg = callBottomVideoImg;
        this.callBottomVideoLin = callBottomVideoLin;
        this.callBottomView = callBottomView;
        this.callInputKeyboard = callInputKeyboard;
        this.callInputView = callInputView;
        this.callListChat = callListChat;
        this.callMessageClose = callMessageClose;
        this.callMessageList = callMessageList;
        this.callMic = callMic;
        this.callMicRadio = callMicRadio;
        this.callNetImg = callNetImg;
        this.callNetLoading = callNetLoading;
        this.callSpeakLin = callSpeakLin;
        this.callSpeakTv = callSpeakTv;
        this.callTopClose = callTopClose;
        this.callTopNetState = callTopNetState;
        this.callTopTime = callTopTime;
        this.callTopTitle = callTopTitle;
        this.callTopView = callTopView;
        this.callVp2 = callVp2;
        this.debugLayout = debugLayout;
        // Must follow the assignment because it reads this.debugLayout. It ties the included
        // binding to this one so the outer binding can manage it as part of its own bindings.
        setContainedBinding(this.debugLayout);
        this.meetingRadioButtonFive = meetingRadioButtonFive;
        this.meetingRadioButtonFour = meetingRadioButtonFour;
        this.meetingRadioButtonOne = meetingRadioButtonOne;
        this.meetingRadioButtonThree = meetingRadioButtonThree;
        this.meetingRadioButtonTwo = meetingRadioButtonTwo;
        this.meetingRadioGroup = meetingRadioGroup;
        this.meetingReplaceScreen = meetingReplaceScreen;
    }

    /**
     * Implementations store the handler and request a rebind; a null value disables click
     * handling.
     */
    public abstract void setClickEvent(@Nullable CallMeetingActivity.EventCallClick clickEvent);

    @Nullable
    public CallMeetingActivity.EventCallClick getClickEvent() {
        return mClickEvent;
    }

    /**
     * Uses the process-wide default binding component; the other arguments follow LayoutInflater's
     * meaning of root and attachToRoot.
     */
    @NonNull
    public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Variant taking an explicit binding component; the default-component overload above delegates
     * here.
     */
    @NonNull
    @Deprecated
    public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityCallMeetingBinding>inflateInternal(inflater, R.layout.activity_call_meeting, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToRoot false, so the returned root is detached and no
     * parent layout params are applied.
     */
    @NonNull
    @Deprecated
    public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityCallMeetingBinding>inflateInternal(inflater, R.layout.activity_call_meeting, null, false, component);
    }
    /**
     * For a view already inflated from activity_call_meeting, for example by setContentView; binds
     * with the default component.
     */
    @NonNull
    public static ActivityCallMeetingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityCallMeetingBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind call looks up the binding class for this layout id, and the cast narrows
        // it to this type.
        return (ActivityCallMeetingBinding)bind(component, view, R.layout.activity_call_meeting);
    }

    /**
     * Implementations decide whether storing a new view model also triggers a rebind.
     */
    public abstract void setCallViewModel(@Nullable CallMeetingViewModel callViewModel);

    @Nullable
    public CallMeetingViewModel getCallViewModel() {
        return mCallViewModel;
    }
}
