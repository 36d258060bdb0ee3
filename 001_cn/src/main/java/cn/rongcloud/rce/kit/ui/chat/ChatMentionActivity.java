/*
 * Lets the user pick whom to mention in a group chat and returns that choice to the calling
 * activity as a RESULT_OK Intent. The group id comes from the TARGET_ID extra. onCreate starts two
 * asynchronous loads: one for group info, used for the admin tag, and one for the member list. The
 * member list fills memberInfoList, which the inner adapter draws and the item click handler
 * indexes by position. Three paths close the screen: tapping the all-members row, tapping a
 * member, or getting a result back from the member search screen. Each path sets ALL_MEMBER, and
 * every path except the first also sets USER_INFO.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.search.newSearch.GroupMemberSearchActivity;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatMentionActivity extends BaseActivity {

    /**
     * Set only by the getGroupInfo callback and null until then, so getView treats null as "no
     * admin to tag".
     */
    private GroupInfo groupInfo;
    private String targetId;
    private TextView allMembersText;
    /**
     * Members other than the current user, in the order the server returns them; ListView
     * positions index straight into this list in both getView and onItemClick.
     */
    private List<GroupMemberInfo> memberInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        targetId = getIntent().getStringExtra(Const.TARGET_ID);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_mention_list);

        RelativeLayout items = ((RelativeLayout) findViewById(R.id.rce_rl_allMembers));
        ImageView ivItemIcon = (ImageView) items.findViewById(R.id.rce_portrait);
        allMembersText = (TextView) items.findViewById(R.id.rce_title);

        ivItemIcon.setImageResource(R.drawable.rce_ic_chat_mention);
        allMembersText.setText(getResources().getString(R.string.rce_mention_all_member));

        // The all-members choice returns only ALL_MEMBER=true with no USER_INFO, so the caller
        // must check the flag before reading a user.
        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(Const.ALL_MEMBER, true);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.rce_mention_list);

        final ListAdapter adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // get group admin
        GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                // Only stored, with no notifyDataSetChanged, so the admin tag shows on rows bound
                // after this point.
                ChatMentionActivity.this.groupInfo = groupInfo;
            }
        });
        // get group members
        GroupTask.getInstance().getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>
                () {
            @Override
            public void onSuccessOnUiThread(List<GroupMemberInfo> result) {
                // Appends rather than replaces and skips the current user, so nobody can mention
                // themselves; a result of five members that includes self gives four rows.
                for (GroupMemberInfo member : result) {
                    if (!member.getMemberId().equals(CacheTask.getInstance().getUserId())) {
                        memberInfoList.add(member);
                    }
                }
                // Makes the adapter re-read getCount and redraw now that the list is filled.
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMemberInfo memberInfo = memberInfoList.get(position);
                // The cached DB record is consulted only for its nickname, while the id, fallback
                // name and portrait come from the list entry.
                GroupMemberInfo info = GroupTask.getInstance().getGroupMemberFromDb
                        (targetId, memberInfo.getMemberId());
                // The name is the group nickname when it is non-empty, else the member's name;
                // with nickname "" and name "Ann" the result is "Ann". The portrait Uri stays null
                // when there is no URL.
                UserInfo userInfo = new UserInfo(memberInfo.getMemberId(), TextUtils.isEmpty(info
                        .getNickName()) ? memberInfo.getName() : info.getNickName(),
                        memberInfo.getPortraitUrl() == null ? null : Uri.parse(memberInfo.getPortraitUrl()));

                Intent intent = new Intent();
                // ALL_MEMBER is set to false explicitly, so the caller reads the same two keys on
                // every path.
                intent.putExtra(Const.ALL_MEMBER, false);
                intent.putExtra(Const.USER_INFO, userInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        actionBar.setOptionDrawable(getResources().getDrawable(R.drawable.rc_search_icon));
        actionBar.setTitle(R.string.rce_mention_title);
    }

    @Override
    public void onOptionClick() {
        // The search screen receives the group id under the literal key "groupId", not
        // Const.TARGET_ID.
        Intent intent = new Intent(this, GroupMemberSearchActivity.class);
        intent.putExtra("groupId", targetId);
        startActivityForResult(intent, IntentRequestCode.SELECT_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results for other request codes, leave this screen open; a search
        // result is passed on as is, with ALL_MEMBER defaulting to false when it is absent.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentRequestCode.SELECT_CONTACT && data != null) {
                UserInfo userInfo = data.getParcelableExtra(Const.USER_INFO);
                boolean mentionAllMembers = data.getBooleanExtra(Const.ALL_MEMBER, false);
                Intent intent = new Intent();
                intent.putExtra(Const.ALL_MEMBER, mentionAllMembers);
                intent.putExtra(Const.USER_INFO, userInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Holds a row's child views on the row via setTag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView itemIcon;
        public TextView itemTitle;
        public TextView adminTag;
    }

    private class ListAdapter extends BaseAdapter {
        public ListAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return memberInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks find their member by position, never by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .rce_normal_list_item, null);
                holder = new ViewHolder();
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.rce_portrait);
                holder.itemTitle = (TextView) convertView.findViewById(R.id.rce_title);
                holder.adminTag = (TextView) convertView.findViewById(R.id
                        .rce_group_mentionlist_admin_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GroupMemberInfo member = memberInfoList.get(position);
            // With no portrait URL, a default avatar is generated from the name and id off the UI
            // thread, then loaded into the captured holder's icon with rc_default_portrait as the
            // placeholder.
            if (TextUtils.isEmpty(member.getPortraitUrl())) {
                final ViewHolder finalHolder = holder;
                DefaultPortraitGenerate.generateDefaultAvatarAsync(member.getName(),
                        member.getMemberId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                            @Override
                            public void onPortraitUriOnUiThread(String portraitUri) {
                                RceGlideManager.getInstance().loadPortrait(portraitUri, finalHolder
                                        .itemIcon, R.drawable.rc_default_portrait);
                            }
                        });
            } else {
                RceGlideManager.getInstance().loadPortrait(member.getPortraitUrl(), holder
                        .itemIcon);
            }

            // Only the single manager id from groupInfo gets the tag; until groupInfo loads, every
            // tag stays hidden.
            if (groupInfo != null && groupInfo.getManagerId().equals(member.getMemberId())) { // 管理员标签
                holder.adminTag.setVisibility(View.VISIBLE);
            } else {
                holder.adminTag.setVisibility(View.GONE);
            }

            // The title comes from GroupTask's cache lookup by group and member id, with the
            // member's own name passed in as well.
            holder.itemTitle.setText(GroupTask.getInstance()
                    .getStaffDisplayNameInGroupFromCache(targetId,member.getMemberId(),member.getName()));

            return convertView;
        }
    }
}
