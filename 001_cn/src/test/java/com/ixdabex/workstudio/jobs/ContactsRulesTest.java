/*
 * Drives the search, group-creation, group-notice and favourites screens as signed-in users and
 * checks each rule by the toast, text or dialog it produces. Each test signs in, walks from the
 * home screen to the screen it needs, and follows each new activity in turn. applyWith is the
 * shared path from the contacts tab, through the staff picker, to the group-info form. The group
 * names, member counts and notice text asserted here are those the users' test data is expected to
 * hold.
 */
package com.ixdabex.workstudio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.rongcloud.group.GroupNoticeActivity;
import cn.rongcloud.group.GroupNoticeEditActivity;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.favorites.action.FavoritesClickActions;
import com.ixdabex.workstudio.R;
import com.ixdabex.workstudio.activity.AddFragmentActivity;
import com.ixdabex.workstudio.activity.CreateGroupChatActivity;
import com.ixdabex.workstudio.activity.CreateGroupInfoActivity;
import com.ixdabex.workstudio.activity.NoContentActivity;
import com.ixdabex.workstudio.fragment.ContactPersonnelFragment;
import com.ixdabex.workstudio.ui.home.HomeActivity;
import com.ixdabex.workstudio.ui.search.SearchActivity;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import jp.wasabeef.richeditor.RichEditor;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Rules of search, groups and favourites: repeated and fruitless searches; the group application's checks and its
 * refusal; the notice kept to the owner (the server's refusal); a contact card cannot be favourited.
 */
public class ContactsRulesTest extends ContactsJobBase {

    @Test
    public void searchRepeatedOrWithoutResult() {
        // The first search must list the project group, with its member count of 3, before a
        // repeat tap means anything.
        SearchActivity search = searchContacts(signIn(USER, PASSWORD), "项目");
        waitText(search, "项目讨论群(3）");
        // Tapping search again with the same keyword does not reload the results. The screen
        // answers with the 已是最新数据 toast instead.
        search.findViewById(R.id.text_search).performClick();
        assertEquals("已是最新数据...", lastToast());
        // A keyword with no match is checked in two steps. The old rows must go before the
        // empty-state text is awaited, so stale results left beside that text cannot pass.
        type(search, R.id.edit, "火星");
        search.findViewById(R.id.text_search).performClick();
        waitFor("the old results gone", () -> findText(root(search), "项目讨论群(3）") == null);
        waitText(search, "暂无内容");
    }

    @Test
    public void moreStaffAfterAPickerSearchWithoutResult() {
        // After a picker search that finds nobody, a load-more on the personnel list must still
        // finish. Its refresh layout returning to RefreshState.None shows the load ended.
        HomeActivity home = signIn(USER, PASSWORD);
        tab(home, TAB_CONTACTS);
        home.findViewById(R.id.image_heard_4).performClick();
        follow(AddFragmentActivity.class).findViewById(R.id.create_group).performClick();
        CreateGroupChatActivity pick = follow(CreateGroupChatActivity.class);
        type(pick, R.id.edit, "火星");
        pick.findViewById(R.id.search_text).performClick();
        waitToast("没搜到相关人员");
        // The refresh layout belongs to the ContactPersonnelFragment's view, so it is looked up
        // there and not in the activity root.
        SmartRefreshLayout more = fragment(pick, ContactPersonnelFragment.class).getView().findViewById(R.id.refresh_parent);
        more.autoLoadMore();
        waitFor("the load ended", () -> more.getState() == RefreshState.None);
    }

    @Test
    public void groupApplicationNeedsNameAndReasonAndMayBeRefused() {
        HomeActivity home = signIn(USER, PASSWORD);
        CreateGroupInfoActivity info = applyWith(home, "李四");
        // A one-character name fails the length check before the reason is looked at. The order of
        // the two toasts shows the name is checked first and the reason second.
        type(info, R.id.editGroupName, "周");
        info.findViewById(R.id.bt_create_group).performClick();
        assertEquals("群组名称长度不正确", lastToast());
        type(info, R.id.editGroupName, "读书会");
        info.findViewById(R.id.bt_create_group).performClick();
        assertEquals("请输入建群理由", lastToast());
        type(info, R.id.reasonForApplying, "每周读一本书");
        info.findViewById(R.id.bt_create_group).performClick();
        waitToast("邀请成功");

        // The refusal asks for a reason in a dialog. The same reason then appears beside the 已驳回
        // status in the applications list.
        NoContentActivity examine = openGroupApplications(home, "读书会");
        tapText(examine, "拒绝");
        // The latest dialog is the one the 拒绝 tap opened. Its reason field is filled directly
        // before the submit button is tapped.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.group_dialog_content)).setText("人数太少");
        tapInDialog(R.id.dialog_submit);
        waitText(examine, "已驳回");
        waitText(examine, "意见：人数太少");
    }

    @Test
    public void onlyTheOwnerPublishesTheNotice() {
        // lisi is a member but not the owner, so the management row is hidden. The notice can
        // still be opened and edited, and the refusal arrives only as a toast after the publish
        // request, after which the editor closes.
        HomeActivity home = signIn("lisi", PASSWORD);
        GroupChatDetailActivity detail = openProjectGroupDetail(home);
        assertFalse("group management is the owner's", detail.findViewById(R.id.layoutGroupManagement).isShown());
        detail.findViewById(R.id.itv_group_announcement).performClick();
        GroupNoticeActivity notice = follow(GroupNoticeActivity.class);
        RichEditor content = notice.findViewById(R.id.rce_group_notice_content);
        // The notice loads after the screen opens. The wait compares the editor's HTML with the
        // exact expected text.
        waitFor("the notice", () -> "本周五前提交周报。".equals(content.getHtml()));
        notice.findViewById(R.id.btn_group_notice_reedit).performClick();
        GroupNoticeEditActivity edit = follow(GroupNoticeEditActivity.class);
        ((RichEditor) edit.findViewById(R.id.text)).setHtml("改一下公告");
        // Here the middle title of the navigation bar is the publish control. Its confirmation
        // prompt must be accepted before the request goes out.
        edit.findViewById(R.id.tv_nav_mid_title).performClick();
        tapInDialog(R.id.zz_common_prompt_ok);
        waitToast("仅群主可编辑群公告");
        waitFor("the editor closed", edit::isFinishing);
    }

    @Test
    public void aContactCardIsNotFavourited() {
        HomeActivity home = signIn(USER, PASSWORD);
        // The contact card is injected as if u002 sent it to u001 in a private conversation. It
        // therefore shows in the chat with 李四 without any UI step.
        RongIMClient.sendAs("u002", Message.obtain("u001", Conversation.ConversationType.PRIVATE,
                ContactMessage.obtain("u004", "赵六", "", "u002", "李四", "")));
        tab(home, TAB_MESSAGE);
        tapText(home, "李四");
        ChatActivity chat = follow(ChatActivity.class);
        // A long press on the card, then 多选, then the favourites action from the more-actions bar.
        // The prompt that follows must say the message cannot be favourited.
        longPress(chat, "赵六");
        chooseOption("多选");
        tapMoreAction(chat, FavoritesClickActions.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该消息不支持收藏", ((TextView) prompt.findViewById(R.id.zz_common_prompt_message)).getText().toString());
    }

    /**
     * Walks from the contacts tab through the add page and the staff picker to the group-info
     * form, with the named colleague picked. The search narrows the picker so that tapText finds
     * that name.
     */
    private CreateGroupInfoActivity applyWith(HomeActivity home, String name) {
        tab(home, TAB_CONTACTS);
        home.findViewById(R.id.image_heard_4).performClick();
        follow(AddFragmentActivity.class).findViewById(R.id.create_group).performClick();
        CreateGroupChatActivity pick = follow(CreateGroupChatActivity.class);
        type(pick, R.id.edit, name);
        pick.findViewById(R.id.search_text).performClick();
        tapText(pick, name);
        pick.findViewById(R.id.confirm).performClick();
        CreateGroupInfoActivity info = follow(CreateGroupInfoActivity.class);
        // The form is returned only after its loading dialog closes, because the members it shows
        // load after the screen opens.
        waitFor("the members loaded", () -> !info.loadingDialog.isShowing());
        return info;
    }
}
