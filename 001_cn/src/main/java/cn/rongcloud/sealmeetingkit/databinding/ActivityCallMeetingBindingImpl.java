/*
 * Concrete binding for activity_call_meeting. Two static tables describe the layout: one maps the
 * included debug_info_layout to slot 7, the other maps 29 id-only views to slots 8–36. mapBindings
 * fills a 37-slot array that the private constructor casts into the superclass fields. Six click
 * listeners, each carrying a source id from 1 to 6, are attached in executeBindings when bit 0x8
 * is dirty, and each click returns through _internalCallbackOnClick to whatever handler
 * mClickEvent holds at that moment. Dirty state lives in mDirtyFlags under synchronized(this): bit
 * 0x1 is debug-layout changes, 0x2 is clickEvent, and 0x8 is full invalidation.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Implementing Listener lets every OnClickListener instance call back into this object with its
 * own source id.
 */
public class ActivityCallMeetingBindingImpl extends ActivityCallMeetingBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The field suffixes do not match the source ids. mCallback4 carries id 1, mCallback5 id 2,
     * and so on up to mCallback9 with id 6.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Starts with all bits set. The constructor's invalidateAll then replaces it with exactly 0x8.
     */
    private long mDirtyFlags = -1L;
    static {
        // 37 is the total number of binding slots: 0 is the root, 1–6 are views located by tag, 7
        // is the include, and 8–36 are views located only by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(37);
        // Registers the include under the root (slot 0) so its binding lands in slot 7.
        sIncludes.setIncludes(0
            , new String[]{"debug_info_layout"}
            , new int[]{7}
            , new int[]{R.layout.debug_info_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.call_vp2, 8);
        sViewsWithIds.put(R.id.call_top_view, 9);
        sViewsWithIds.put(R.id.call_top_net_state, 10);
        sViewsWithIds.put(R.id.call_top_title, 11);
        sViewsWithIds.put(R.id.call_top_time, 12);
        sViewsWithIds.put(R.id.call_micRadio, 13);
        sViewsWithIds.put(R.id.meeting_radio_group, 14);
        sViewsWithIds.put(R.id.meeting_radio_button_one, 15);
        sViewsWithIds.put(R.id.meeting_radio_button_two, 16);
        sViewsWithIds.put(R.id.meeting_radio_button_three, 17);
        sViewsWithIds.put(R.id.meeting_radio_button_four, 18);
        sViewsWithIds.put(R.id.meeting_radio_button_five, 19);
        sViewsWithIds.put(R.id.call_bottom_view, 20);
        sViewsWithIds.put(R.id.call_bottom_video_img, 21);
        sViewsWithIds.put(R.id.call_bottom_audio_img, 22);
        sViewsWithIds.put(R.id.call_bottom_audio_tv, 23);
        sViewsWithIds.put(R.id.call_bottom_people_lin, 24);
        sViewsWithIds.put(R.id.call_bottom_message_img, 25);
        sViewsWithIds.put(R.id.call_bottom_message_un_read, 26);
        sViewsWithIds.put(R.id.meeting_replace_screen, 27);
        sViewsWithIds.put(R.id.call_speak_lin, 28);
        sViewsWithIds.put(R.id.call_speak_tv, 29);
        sViewsWithIds.put(R.id.call_message_list, 30);
        sViewsWithIds.put(R.id.call_list_chat, 31);
        sViewsWithIds.put(R.id.call_input_view, 32);
        sViewsWithIds.put(R.id.call_input_keyboard, 33);
        sViewsWithIds.put(R.id.call_message_close, 34);
        sViewsWithIds.put(R.id.call_net_loading, 35);
        sViewsWithIds.put(R.id.call_net_img, 36);
    }

    public ActivityCallMeetingBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the array; the size 37 must agree with every
        // index cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private ActivityCallMeetingBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Passes 1 as the local field count because only debugLayout is observed, as local field
        // 0, which matches case 0 in onFieldChange.
        super(bindingComponent, root, 1
                , (android.widget.ImageView) bindings[22]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.TextView) bindings[23]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.ImageView) bindings[25]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.RelativeLayout) bindings[24]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.LinearLayout) bindings[3]
                , (cn.rongcloud.sealmeeting.ui.widget.CustomMeetingBottomView) bindings[20]
                , (io.rong.imkit_source.RongExtension) bindings[33]
                , (android.view.View) bindings[32]
                , (android.widget.ListView) bindings[31]
                , (android.widget.ImageView) bindings[34]
                , (android.widget.RelativeLayout) bindings[30]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.ImageView) bindings[36]
                , (android.widget.LinearLayout) bindings[35]
                , (android.widget.LinearLayout) bindings[28]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (cn.rongcloud.sealmeeting.ui.widget.CustomMeetingTopView) bindings[9]
                , (androidx.viewpager2.widget.ViewPager2) bindings[8]
                , (cn.rongcloud.sealmeetingkit.databinding.DebugInfoLayoutBinding) bindings[7]
                , (android.widget.RadioButton) bindings[19]
                , (android.widget.RadioButton) bindings[18]
                , (android.widget.RadioButton) bindings[15]
                , (android.widget.RadioButton) bindings[17]
                , (android.widget.RadioButton) bindings[16]
                , (android.widget.RadioGroup) bindings[14]
                , (android.widget.RelativeLayout) bindings[27]
                );
        // These views are not in sViewsWithIds, so mapBindings located them by tag. Their tags are
        // cleared once the references are held.
        this.callBottomAudioLin.setTag(null);
        this.callBottomCameraLin.setTag(null);
        this.callBottomMoreLin.setTag(null);
        this.callBottomVideoLin.setTag(null);
        this.callMic.setTag(null);
        this.callTopClose.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view so the library can find the existing binding for
        // that view later.
        setRootTag(root);
        // listeners
        mCallback8 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 5);
        mCallback6 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 3);
        mCallback4 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
        mCallback9 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 6);
        mCallback7 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 4);
        mCallback5 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 2);
        // Runs last, after every listener exists, because the first executeBindings pass attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so any earlier bits are discarded and only the
                // full-rebind bit 0x8 remains.
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so a full rebind also refreshes the debug view.
        debugLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has any dirty bit or the included binding has
        // pending bindings of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (debugLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.clickEvent == variableId) {
            setClickEvent((cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick) variable);
        }
        else if (BR.callViewModel == variableId) {
            setCallViewModel((cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickEvent(@Nullable cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent) {
        // The field is stored before the flag is set. Listeners read mClickEvent at click time, so
        // the new handler takes effect at once, without reattaching listeners.
        this.mClickEvent = clickEvent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickEvent);
        super.requestRebind();
    }

    @Override
    public void setCallViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel callViewModel) {
        // Only stores the field: it sets no dirty bit, sends no property notification and requests
        // no rebind.
        this.mCallViewModel = callViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included binding observes lifecycle-aware data under the same
        // owner as the outer binding.
        debugLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, debugLayout, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDebugLayout((cn.rongcloud.sealmeetingkit.databinding.DebugInfoLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDebugLayout(DebugInfoLayoutBinding DebugLayout, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1; changes to any other field id of the
        // included binding return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock, so changes that arrive
        // during this pass set fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;

        // Listeners are attached only on full invalidation (0x8). That happens once after
        // construction or after an explicit invalidateAll, not on every clickEvent change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.callBottomAudioLin.setOnClickListener(mCallback7);
            this.callBottomCameraLin.setOnClickListener(mCallback8);
            this.callBottomMoreLin.setOnClickListener(mCallback9);
            this.callBottomVideoLin.setOnClickListener(mCallback6);
            this.callMic.setOnClickListener(mCallback5);
            this.callTopClose.setOnClickListener(mCallback4);
        }
        // Runs the included layout's pending bindings on every pass, whatever this binding's own
        // flags are.
        executeBindingsOn(debugLayout);
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // clickEvent != null
        boolean clickEventJavaLangObjectNull = false;
        // clickEvent
        cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity.EventCallClick clickEvent = mClickEvent;



        // mClickEvent is copied into a local once, so a concurrent setClickEvent cannot swap the
        // handler between the null check and the call. A null handler means the click is ignored.
        clickEventJavaLangObjectNull = (clickEvent) != (null);
        if (clickEventJavaLangObjectNull) {



            // Source ids map to controls as follows: 1 is callTopClose, 2 is callMic, 3 is
            // callBottomVideoLin, 4 is callBottomAudioLin, 5 is callBottomCameraLin and 6 is
            // callBottomMoreLin. Any other id does nothing.
            switch(sourceId) {
                case 1: {
                    // clickEvent.quitRoom()
                    clickEvent.quitRoom();
                    break;
                }
                case 2: {
                    // clickEvent.clickMic()
                    clickEvent.clickMic();
                    break;
                }
                case 3: {
                    // clickEvent.clickVideo()
                    clickEvent.clickVideo();
                    break;
                }
                case 4: {
                    // clickEvent.clickSpeaker()
                    clickEvent.clickSpeaker();
                    break;
                }
                case 5: {
                    // clickEvent.switchCamera()
                    clickEvent.switchCamera();
                    break;
                }
                case 6: {
                    // clickEvent.clickMore()
                    clickEvent.clickMore();
                    break;
                }
            }
        }
    }
}
