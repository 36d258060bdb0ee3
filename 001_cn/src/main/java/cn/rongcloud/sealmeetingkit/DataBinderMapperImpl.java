/*
 * Finds the data-binding class for a layout resource id. getDataBinder looks the id up in a static
 * id-to-name table and makes sure the root view carries a layout tag. It then picks the landscape
 * or portrait class for the two layouts that have both, and builds it. getLayoutId runs the table
 * backwards from a tag, and convertBrIdToString turns BR variable ids into names. The table and
 * the name array are filled once, at class load, and only read afterwards.
 */
package cn.rongcloud.sealmeetingkit;

import android.content.res.Configuration;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.databinding.ActivityCallMeetingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityDetailBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityMainBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityOrderMeetingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityRoomManagerBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityStartMeetingBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityUserInfoBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityUserInfoBindingLandImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWebViewBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWhiteBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.ActivityWhiteBindingLandImpl;
import cn.rongcloud.sealmeetingkit.databinding.CustomTitleBarBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.DebugInfoLayoutBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.MeetingListFragmentBindingImpl;
import cn.rongcloud.sealmeetingkit.databinding.MeetingScreenFragmentBindingImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the meeting layouts to their binding classes, which DataBindingUtil asks for when it
 * inflates or binds one of them. A layout root without the "layout/<name>_0" tag gets it here,
 * because the bindings read the root from that tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Layout id to layout name; the ids in this table decide which layouts this mapper can bind.
     */
    private static final Map<Integer, String> LAYOUT_NAMES = new HashMap<>();
    /**
     * Indexed by BR id, so the order must match the constants in BR: index 11 is "viewModel"
     * because BR.viewModel is 11.
     */
    private static final String[] BR_NAMES = {"_all", "callViewModel", "clickEvent", "detailViewModel", "eventOrder",
            "infoViewModel", "mainViewModel", "meetingValue", "memberManagerViewModel", "orderMeetingViewModel",
            "startMeetingViewModel", "viewModel", "white", "whiteEvent"};

    static {
        LAYOUT_NAMES.put(R.layout.activity_call_meeting, "activity_call_meeting");
        LAYOUT_NAMES.put(R.layout.activity_detail, "activity_detail");
        LAYOUT_NAMES.put(R.layout.activity_main, "activity_main");
        LAYOUT_NAMES.put(R.layout.activity_order_meeting, "activity_order_meeting");
        LAYOUT_NAMES.put(R.layout.activity_room_manager, "activity_room_manager");
        LAYOUT_NAMES.put(R.layout.activity_start_meeting, "activity_start_meeting");
        LAYOUT_NAMES.put(R.layout.activity_user_info, "activity_user_info");
        LAYOUT_NAMES.put(R.layout.activity_web_view, "activity_web_view");
        LAYOUT_NAMES.put(R.layout.activity_white, "activity_white");
        LAYOUT_NAMES.put(R.layout.custom_title_bar, "custom_title_bar");
        LAYOUT_NAMES.put(R.layout.debug_info_layout, "debug_info_layout");
        LAYOUT_NAMES.put(R.layout.meeting_list_fragment, "meeting_list_fragment");
        LAYOUT_NAMES.put(R.layout.meeting_screen_fragment, "meeting_screen_fragment");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = LAYOUT_NAMES.get(layoutId);
        if (name == null) {
            // An id not in the table gets null rather than a binding.
            return null;
        }
        Object tag = view.getTag();
        // An existing tag that starts with "layout" is kept as it is, including a landscape one.
        if (!(tag instanceof String) || !((String) tag).startsWith("layout")) {
            // With no such tag, the current orientation decides. Example: activity_white in
            // landscape is tagged "layout-land/activity_white_0" and so gets the Land binding.
            boolean land = view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            tag = (land ? "layout-land/" : "layout/") + name + "_0";
            view.setTag(tag);
        }
        // Read from the tag, not the current configuration, so a view already tagged for one
        // orientation keeps the class for that orientation.
        boolean land = ((String) tag).startsWith("layout-land/");
        switch (name) {
            case "activity_call_meeting":
                return new ActivityCallMeetingBindingImpl(component, view);
            case "activity_detail":
                return new ActivityDetailBindingImpl(component, view);
            case "activity_main":
                return new ActivityMainBindingImpl(component, view);
            case "activity_order_meeting":
                return new ActivityOrderMeetingBindingImpl(component, view);
            case "activity_room_manager":
                return new ActivityRoomManagerBindingImpl(component, view);
            case "activity_start_meeting":
                return new ActivityStartMeetingBindingImpl(component, view);
            case "activity_user_info":
                return land ? new ActivityUserInfoBindingLandImpl(component, view) : new ActivityUserInfoBindingImpl(component, view);
            case "activity_web_view":
                return new ActivityWebViewBindingImpl(component, view);
            case "activity_white":
                return land ? new ActivityWhiteBindingLandImpl(component, view) : new ActivityWhiteBindingImpl(component, view);
            case "custom_title_bar":
                return new CustomTitleBarBindingImpl(component, view);
            case "debug_info_layout":
                return new DebugInfoLayoutBindingImpl(component, view);
            case "meeting_list_fragment":
                return new MeetingListFragmentBindingImpl(component, view);
            default:
                // The default case stands for meeting_screen_fragment, the only name left after
                // the cases above; a name added to the table without its own case would also land
                // here.
                return new MeetingScreenFragmentBindingImpl(component, view);
        }
    }

    /**
     * No meeting layout has a merge root, so there is nothing to bind from several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            // 0 is the answer for no layout, given for a null tag and, below, for a tag that
            // matches no name.
            return 0;
        }
        for (Map.Entry<Integer, String> entry : LAYOUT_NAMES.entrySet()) {
            // The portrait tag and the landscape tag both map to the same layout id.
            if (tag.equals("layout/" + entry.getValue() + "_0") || tag.equals("layout-land/" + entry.getValue() + "_0")) {
                return entry.getKey();
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids outside the array, that is negative or 14 and above, give null.
        return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
    }
}
