/*
 * Runs one scenario through the meeting app opened from the work bench. It schedules a meeting
 * with a password and a colleague, checks the toast, and brings the list back to read the new
 * meeting's number and compare it with the detail screen. A second meeting with no password is
 * scheduled and opened the same way. Last, the name is changed in settings. Each screen comes from
 * next(), and back() resumes the list after it was covered.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import cn.rongcloud.sealmeeting.ui.activity.detail.DetailActivity;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeetingkit.R;
import com.ixdabex.workstudio.ui.home.HomeActivity;

/** The meeting list from the work bench; a meeting scheduled with a password and a colleague is listed, its detail shown; a second one too; my name changed. */
public class MeetingTest extends MeetJobBase {

    @Test
    public void scheduleListDetailAndMyInfo() {
        HomeActivity home = home();
        tapApp(home, "视频会议");
        MainActivity list = next(MainActivity.class);
        // The existing "周例会" entry is waited for so that the list has loaded before the schedule
        // button is used.
        waitText(root(list), "周例会");

        tapText(root(list), "预约会议");
        OrderMeetingActivity order = next(OrderMeetingActivity.class);
        fillOrder(order, "项目评审", "1234", "李四");
        order.findViewById(R.id.order_meeting_bt).performClick();
        // The form finishing is the sign that scheduling succeeded, and the toast is then checked
        // against the success string.
        waitFor("scheduled", order::isFinishing);
        assertEquals(order.getString(R.string.mt_order_success), lastToast());

        // The list was covered by the form, so it is stopped and restarted so that it reloads.
        back(list);
        TextView row = waitText(root(list), "项目评审");
        // The meeting number is read from the row holding the title, and later compared with the
        // detail screen.
        String number = ((TextView) ((android.view.View) row.getParent()).findViewById(R.id.item_detail_id)).getText().toString();
        tapText(root(list), "项目评审");
        DetailActivity detail = next(DetailActivity.class);
        // Waits for the password because the detail screen fills its fields only after loading.
        waitFor("detail", () -> "1234".equals(text(detail, R.id.detail_meeting_password)));
        assertEquals("项目评审", text(detail, R.id.detail_meeting_title));
        // Spaces are removed because the detail screen may group the code's digits, while the list
        // shows them unbroken.
        assertEquals(number, text(detail, R.id.detail_meeting_code).replace(" ", ""));

        // a second meeting in my personal room: accepted too, both listed, each opens its detail
        back(list);
        tapText(root(list), "预约会议");
        OrderMeetingActivity second = next(OrderMeetingActivity.class);
        // A null password leaves the switch off for this meeting.
        fillOrder(second, "需求评审", null, "王五");
        second.findViewById(R.id.order_meeting_bt).performClick();
        waitFor("second scheduled", second::isFinishing);
        assertEquals(second.getString(R.string.mt_order_success), lastToast());
        back(list);
        waitText(root(list), "需求评审");
        waitText(root(list), "项目评审");
        tapText(root(list), "需求评审");
        DetailActivity secondDetail = next(DetailActivity.class);
        waitFor("second detail", () -> "需求评审".equals(text(secondDetail, R.id.detail_meeting_title)));

        // my info: the portrait on the list opens the settings, the name is changed there
        list.findViewById(R.id.title_img_right).performClick();
        SettingActivity setting = next(SettingActivity.class);
        setting.findViewById(R.id.mt_setting_info).performClick();
        InfoSetActivity info = next(InfoSetActivity.class);
        type(info, R.id.info_edit_name, "张三丰");
        info.findViewById(R.id.info_submit).performClick();
        waitFor("name saved", info::isFinishing);
        back(setting);
        // Once the settings screen is resumed, it shows the name saved on the info screen.
        assertEquals("张三丰", text(setting, R.id.mt_setting_name));
    }

    /**
     * Reads the text of a view by id; the view must be a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
