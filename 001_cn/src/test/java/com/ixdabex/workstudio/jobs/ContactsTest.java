/*
 * Walks the contacts tab as the signed-in user. It goes down the organization tree to a
 * colleague's detail and big portrait, sets a remark name and a star, and checks both reach the
 * detail and the followed-contacts page. It also saves a group and finds it on the saved-groups
 * page, and opens the new-friends list from a chat's contact picker. pullToRefresh finds a
 * contacts-tab page by its title and refreshes it so each check sees fresh data. sent reads the
 * result the settings screen sets when the star is saved.
 */
package com.ixdabex.workstudio.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.NewFriendsListActivity;
import cn.rongcloud.contact.UserBigPortraitActivity;
import cn.rongcloud.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.chat.PrivateChatDetailActivity;
import cn.rongcloud.rce.kit.ui.setting.SetUserProfileActivity;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.ContactsListActivity;
import com.ixdabex.workstudio.activity.DetailsActivity;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** The contacts tab, the organization tree down to a staff member's detail, big portrait and star; saved groups; new friends. */
public class ContactsTest extends ContactsJobBase {

    @Test
    public void organizationTreeToStaffDetail() {
        HomeActivity home = signIn(USER, PASSWORD);
        tab(home, TAB_CONTACTS);
        home.findViewById(R.id.image1).performClick();
        ContactsListActivity list = follow(ContactsListActivity.class);
        tapText(list, "研发部");
        sleep(1300); // the list ignores taps within 1.2 s of the last one
        tapText(list, "移动开发组");
        sleep(1300);
        tapText(list, "王五");
        DetailsActivity detail = follow(DetailsActivity.class);
        // The detail fills in after it opens, so the job title and phone number are awaited rather
        // than read at once.
        waitText(detail, "工程师");
        waitText(detail, "13800000003");
        detail.findViewById(R.id.img_user_portrait).performClick();
        UserBigPortraitActivity portrait = follow(UserBigPortraitActivity.class);
        ImageView big = portrait.findViewById(R.id.user_portrait);
        // The big portrait counts as loaded once its ImageView holds a drawable.
        waitFor("the big portrait", () -> big.getDrawable() != null);

        // a remark name and a star in the detail's settings: shown in the detail, listed among the followed contacts
        detail.findViewById(R.id.imgbtn_nav_option).performClick();
        SetUserProfileActivity profile = followAction(SetUserProfileActivity.class);
        // The first EditText and the first CompoundButton in the settings screen are taken as the
        // remark field and the star switch.
        findFirst(root(profile), EditText.class).setText("小王");
        CompoundButton star = findFirst(root(profile), CompoundButton.class);
        // The short sleep and idle let the settings screen settle before the switch is clicked.
        sleep(300);
        idle();
        star.performClick();
        // The star counts as saved only when the settings activity has set a result carrying the
        // changed flag; see sent.
        waitFor("starred", () -> sent(profile));
        profile.onBackPressed();
        returnTo(detail, profile);
        // After returning to the detail, both the star mark and the remark name 小王 must show
        // there.
        waitFor("the star in the detail", () -> detail.findViewById(R.id.favContact).isShown());
        waitText(detail, "小王");
        // linearLayout2 is the contacts-tab entry whose page is titled 关注联系人, the page searched
        // below.
        home.findViewById(R.id.linearLayout2).performClick();
        View followed = pullToRefresh(home, "关注联系人");
        waitFor("王五 followed", () -> findText(followed, "王五") != null);
    }

    /** Pulls down the contacts tab's page with that title; returns the page. */
    private View pullToRefresh(HomeActivity home, String title) {
        View page = null;
        ArrayList<View> titles = new ArrayList<>();
        // The search collects every view whose text contains the title. Only a view with id title
        // is kept, and if several match, the last one wins.
        home.getWindow().getDecorView().findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : titles) {
            if (v.getId() == R.id.title) {
                page = v;
            }
        }
        // Climbs the parents until one contains the refresh layout. The page returned is the
        // nearest ancestor that holds both the title and its refreshable list.
        while (page.findViewById(R.id.refresh_parent) == null) {
            page = (View) page.getParent();
        }
        ((SmartRefreshLayout) page.findViewById(R.id.refresh_parent)).autoRefresh();
        return page;
    }

    /** The settings screen has its result once the star is saved. */
    private static boolean sent(SetUserProfileActivity profile) {
        // getResultIntent stays null until the screen calls setResult. The flag defaults to false,
        // so a result without it does not count.
        Intent result = shadowOf(profile).getResultIntent();
        return result != null && result.getBooleanExtra(Const.FAV_CONTACT_CHANGED, false);
    }

    @Test
    public void savedGroupInContactsTab() {
        HomeActivity home = signIn(USER, PASSWORD);
        GroupChatDetailActivity detail = openProjectGroupDetail(home);
        waitText(detail, "项目讨论群");
        // The sleep and idle let the group detail finish loading. The switch clicked is the first
        // CompoundButton inside the saveToContact row.
        sleep(500);
        idle();
        findFirst(detail.findViewById(R.id.saveToContact), CompoundButton.class).performClick();
        waitToast("添加成功");

        // the contacts tab's saved groups page, pulled down to refresh
        home.findViewById(R.id.linearLayout3).performClick();
        View groups = pullToRefresh(home, "收藏群组");
        waitFor("the saved group listed", () -> findText(groups, "项目讨论群") != null);
    }

    @Test
    public void newFriendsFromTheContactPicker() {
        HomeActivity home = signIn(USER, PASSWORD);
        PrivateChatDetailActivity detail = openPrivateChatDetail(home, "在吗");
        // Adding a member opens the multi-pick contact picker. Its 新的朋友 entry leads to the
        // new-friends list, which shows its empty text when there are no requests.
        detail.findViewById(R.id.liv_add_member).performClick();
        SimpleContactMultiPickActivity pick = follow(SimpleContactMultiPickActivity.class);
        tapText(pick, "新的朋友");
        NewFriendsListActivity friends = follow(NewFriendsListActivity.class);
        waitText(friends, "暂无好友请求");
    }
}
