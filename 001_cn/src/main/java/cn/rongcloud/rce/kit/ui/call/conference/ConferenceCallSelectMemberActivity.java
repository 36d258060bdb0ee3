/*
 * Lets the user pick group members to add to a call, either before one starts or while one is
 * running, with members already in the call shown checked and locked. onCreate reads the launch
 * extras, loads the group's members, and then fetches staff records to mark executives. The marked
 * list reaches the adapter through InnerHandler. Each row tap checks permission and the per-entry
 * size cap, then toggles the id in selectedMember and rebuilds selectedContactInfoMap from staff
 * data. The confirm button either opens CallOpeningActivity or returns the picked ids to the
 * caller. The selected-count label opens a removal screen whose result trims both selections.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.group.search.activities.GroupMemberSelectedRemovedActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.call.CallOpeningActivity;
import cn.rongcloud.rce.kit.ui.register.CharacterParser;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.IAM;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.search.SearchBarAdapter;
import cn.rongcloud.search.SearchBarView;
import cn.rongcloud.widget.WaterMark;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 描述:通话中邀请联系人和重新编辑时选择联系人
 */
public class ConferenceCallSelectMemberActivity
    extends BaseNoActionbarActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Read once in onCreate from the feature config; setListWaterMark and every row in getView
     * check it to clear backgrounds so the watermark shows through.
     */
    private boolean isOpenWaterMark;

    /**
     * Only one of these bars is shown at a time: the search icon in initTopBar shows rlSearchTop,
     * and the back arrow in onCreate restores rlActionBar.
     */
    private RelativeLayout rlSearchTop, rlActionBar;

    private LinearLayout containerView;

    private CharacterParser characterParser;

    private ImageView ivBack;

    private SearchBarView searchBar;

    /**
     * Entry point from the launch intent; it picks both the size cap applied in onItemClick and
     * what the confirm button does.
     */
    private String fromWhere;
    // 已选
    private ArrayList<String> selectedMember;

    // 已经在会议中
    private ArrayList<String> invitedMembers;

    /**
     * tvStart is the confirm button, enabled only while selectedMember is non-empty; tvSelectedNum
     * shows the count and opens the removal screen when tapped.
     */
    private TextView tvStart, tvSelectedNum;
    // 群组Id
    private String groupId;
    // 群成员
    private List<GroupMemberInfo> memberInfos;

    private ListView mList;

    /**
     * Static, so InnerHandler, which is a static nested class, can reach it directly; each
     * onCreate replaces it with a new adapter for the current screen.
     */
    private static ListAdapter mAdapter;

    // 跳转CallOpeningActivity的Intent
    private Intent jumpCallOpeningIntent;

    /**
     * Held per instance of this screen. It is keyed by user id, filled
     * asynchronously from selectedMember, and cleared and set to null in onDestroy.
     */
    public LinkedHashMap<String, SelectedContactInfo> selectedContactInfoMap;

    /**
     * Carries the executive-marked member list from updateMembersStatus to the adapter as a
     * MSG_UPDATE_MEMBERS message.
     */
    private InnerHandler mInnerHandler;

    /**
     * Static nested handler holding only a weak reference to the screen, so queued messages do not
     * keep the Activity itself reachable.
     */
    private static class InnerHandler extends Handler {

        public static final int MSG_UPDATE_MEMBERS = 1000;

        private final WeakReference<ConferenceCallSelectMemberActivity> mActivity;

        private InnerHandler(ConferenceCallSelectMemberActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Expects msg.obj to be a List of GroupMemberInfo; it swaps that list into the shared
         * adapter and redraws. Other message codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_MEMBERS:
                    mAdapter.setAllMembers((List<GroupMemberInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    }

    /**
     * Used when starting the call needed runtime permissions: once every requested permission is
     * granted, the pending CallOpeningIntent is launched and this screen closes. Nothing happens
     * if no intent was built yet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionCheckUtil.checkPermissions(this, permissions)) {
            if (jumpCallOpeningIntent != null) {
                startActivity(jumpCallOpeningIntent);
                finish();
            }
        }
    }

    /**
     * Set-up order matters here. initTopBar must run first, because the search back arrow shows
     * rlActionBar. selectedMember must exist before the count text is set. The adapter is attached
     * after the group request is issued, and that request's callback checks that an adapter
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_conference_call_select_member);
        initTopBar();
        mInnerHandler = new InnerHandler(this);
        isOpenWaterMark = FeatureConfigManager.getInstance()
            .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
        containerView = findViewById(R.id.layout_conference_call_select);
        tvStart = findViewById(R.id.rce_btn_ok);
        tvSelectedNum = findViewById(R.id.rce_conference_selected_number);
        tvSelectedNum.setOnClickListener(this);
        tvStart.setEnabled(false);
        // For the three call-start entry points, the ids are forwarded with the group id, an
        // optional conversationType, and the entry value. For an in-call invite, the ids go back
        // to the caller as a RESULT_OK extra. Any other entry value does nothing.
        tvStart.setOnClickListener(v -> {
            if (Const.FROM_CONVERSATION.equals(fromWhere)
                || Const.FROM_PLUGIN_AUDIO.equals(fromWhere)
                || Const.FROM_PLUGIN_VIDEO.equals(fromWhere)) {
                jumpCallOpeningIntent = new Intent(this, CallOpeningActivity.class);
                jumpCallOpeningIntent.putStringArrayListExtra(Const.ADD_MEMBERS, selectedMember);
                jumpCallOpeningIntent.putExtra(Const.TARGET_ID, groupId);
                String conversationType = getIntent().getStringExtra("conversationType");
                if (!TextUtils.isEmpty(conversationType)) {
                    jumpCallOpeningIntent.putExtra("conversationType", conversationType);
                }
                jumpCallOpeningIntent.putExtra(Const.FROM_WHERE, fromWhere);
                startActivity(jumpCallOpeningIntent);
                finish();
            } else if (Const.FROM_CONFERENCE_CALL.equals(fromWhere)) {
                // 通话中邀请联系人 重新编辑通话成员
                Intent intent = new Intent();
                intent.putStringArrayListExtra(Const.ADD_MEMBERS, selectedMember);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Both selection holders start empty, so the confirm button stays disabled and the count
        // reads zero.
        selectedMember = new ArrayList<>();
        selectedContactInfoMap = new LinkedHashMap<>();
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra(Const.FROM_WHERE);
        invitedMembers = intent.getStringArrayListExtra(Const.INVITED_MEMBERS);
        if (invitedMembers == null) {
            invitedMembers = new ArrayList<>();
        }
        // The current user is always treated as already in the call. That row shows checked and
        // locked, and it counts toward each size cap.
        if (!invitedMembers.contains(CacheTask.getInstance().getMyStaffInfo().getUserId())) {
            invitedMembers.add(CacheTask.getInstance().getMyStaffInfo().getUserId());
        }
        tvSelectedNum.setText(
            getString(R.string.rce_selected_contacts_count, selectedMember.size()));
        groupId = intent.getStringExtra(Const.GROUP_ID);
        // An empty or null member list is ignored, so the list stays empty. Otherwise memberInfos
        // keeps the original list, and the display waits until executive flags have been fetched.
        GroupTask.getInstance()
            .getGroupMemberList(groupId, new SimpleResultCallback<List<GroupMemberInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<GroupMemberInfo> result) {
                    if (mAdapter == null) {
                        return;
                    }
                    if (result != null && result.size() > 0) {
                        memberInfos = result;
                        updateMembersStatus(memberInfos);
                    }
                }
            });
        mList = findViewById(R.id.rce_list_view_select_member);
        mAdapter = new ListAdapter(invitedMembers);
        mList.setAdapter(mAdapter);
        mList.setOnTouchListener(this);
        // Rows are identified by the member id stored in the checkbox tag in getView, not by
        // position. memberInfos supplies the executive flag for the permission check.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.rce_checkbox);
                String userId = (String) cb.getTag();
                GroupMemberInfo info = null;
                for (GroupMemberInfo member : memberInfos) {
                    if (member.getMemberId().equals(userId)) {
                        info = member;
                        break;
                    }
                }
                if (info != null && !IAM.granted(info.getMemberId(), info.isExecutive())) {
                    // 无权限选择该成员
                    return;
                }
                // Members already in the call cannot be toggled. This matches the disabled
                // checkbox drawn for them.
                if (invitedMembers.contains(userId)) {
                    return;
                }
                // Caps apply only when adding, that is, when the box is currently unchecked;
                // unchecking is always allowed. The caps count invited plus selected members.
                // Example for a conversation: 3 invited plus 13 selected makes 16, which meets the
                // cap of 16, so a 14th pick shows the toast.
                if (Const.FROM_CONVERSATION.equals(fromWhere)) {
                    if (!cb.isChecked()) {
                        if ((selectedMember.size() + invitedMembers.size()) >= 16) {
                            Toast.makeText(ConferenceCallSelectMemberActivity.this,
                                R.string.rce_conference_call_maximum, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (Const.FROM_PLUGIN_AUDIO.equals(fromWhere)) {
                    // Audio blocks a new pick when invited plus selected equals exactly 20. Video
                    // does the same at exactly 7.
                    if (!cb.isChecked()) {
                        if ((selectedMember.size() + invitedMembers.size()) == 20) {
                            Toast.makeText(ConferenceCallSelectMemberActivity.this,
                                getString(R.string.rce_conference_audio_maximum),
                                Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (Const.FROM_PLUGIN_VIDEO.equals(fromWhere)) {
                    if (!cb.isChecked()) {
                        if ((selectedMember.size() + invitedMembers.size()) == 7) {
                            Toast.makeText(ConferenceCallSelectMemberActivity.this,
                                getString(R.string.rce_conference_video_maximum),
                                Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Removing before flipping and adding only when checked keeps each id in
                // selectedMember at most once.
                if (selectedMember.contains(userId)) {
                    selectedMember.remove(userId);
                }
                cb.setChecked(!cb.isChecked());
                if (cb.isChecked()) {
                    selectedMember.add(userId);
                }

                // The button and count update right away. selectedContactInfoMap is refilled
                // later, when the staff lookup returns.
                setSelectedNumState();
                syncSelectedContactInfo();
            }
        });

        rlSearchTop = findViewById(R.id.rl_search_top);
        ivBack = findViewById(R.id.iv_back);
        searchBar = findViewById(R.id.search_bar);
        // Leaving search restores the full memberInfos list, hides the keyboard and clears the
        // query text.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSearchTop.setVisibility(View.GONE);
                rlActionBar.setVisibility(View.VISIBLE);
                mAdapter.setAllMembers(memberInfos);
                mAdapter.notifyDataSetChanged();
                Utils.closeKeyBoard(ConferenceCallSelectMemberActivity.this, null);
                searchBar.getEditText().setText(null);
            }
        });
        searchBar.setSearchBarListener(new SearchBarAdapter() {
            @Override
            public void onSearchStart(String text) {
                ConferenceCallSelectMemberActivity.this.filterData(text);
            }
        });
        setListWaterMark();
    }

    /**
     * Builds an id-to-member map; a repeated id keeps its last entry. The ids are sent for a
     * server staff lookup, and the member objects of anyone the server marks executive get their
     * flag set. Because the map holds the same objects as memberInfos, those flags show up there
     * too. The posted list follows ArrayMap's internal order, not the order the server returned.
     */
    private void updateMembersStatus(List<GroupMemberInfo> result) {
        final List<String> allUsers = new ArrayList<>();
        final ArrayList<String> executiveIds = new ArrayList<>();
        final ArrayMap<String, GroupMemberInfo> membersMap = new ArrayMap<>();
        for (GroupMemberInfo info : result) {
            membersMap.put(info.getMemberId(), info);
        }
        for (GroupMemberInfo info : result) {
            allUsers.add(info.getMemberId());
        }
        UserTask.getInstance()
            .getBatchStaffInfoFromServer(allUsers, new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> userResult) {
                    for (StaffInfo info : userResult) {
                        if (info.isExecutive()) {
                            executiveIds.add(info.getUserId());
                        }
                    }
                    for (String id : executiveIds) {
                        GroupMemberInfo groupInfo = membersMap.get(id);
                        groupInfo.setExecutive(true);
                    }
                    Message msg = mInnerHandler.obtainMessage();
                    msg.obj = new ArrayList<>(membersMap.values());
                    msg.what = InnerHandler.MSG_UPDATE_MEMBERS;
                    msg.sendToTarget();
                }
            });
    }

    /**
     * With no query, the adapter is given memberInfos itself. Otherwise a member matches if the
     * query hits the name or alias in several forms. The raw query is matched as a substring of
     * the name, alias, and both searchable strings. Its lower-cased form is matched as a prefix of
     * the name or alias spelling and as a substring of the searchable strings. Members with an
     * empty name are skipped.
     */
    private void filterData(String filterStr) {
        List<GroupMemberInfo> filterDateList = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        if (memberInfos == null) {
            return;
        }
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = memberInfos;
        } else {
            filterDateList.clear();
            for (int i = 0; i < memberInfos.size(); i++) {

                GroupMemberInfo info = memberInfos.get(i);
                String name = info.getName();
                String alias = info.getAlias();
                // When the member has no alias, the user-info cache's alias is used instead, if
                // one is present.
                if (TextUtils.isEmpty(alias)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance()
                        .getUserInfo(info.getMemberId());
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAlias())) {
                        alias = userInfo.getAlias();
                    }
                }
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                String selling = characterParser.getSelling(name);
                String nameKey = SearchUtils.initialSearchableString(name);
                String aliasKey = SearchUtils.initialSearchableString(alias);
                String nameFullMatch = SearchUtils.fullSearchableString(name);
                String aliasFullMatch = SearchUtils.fullSearchableString(alias);
                // 别名拼音可能为null
                String aliasSelling = characterParser.getSelling(alias);
                if (aliasSelling == null) {
                    aliasSelling = "";
                }

                // Example: typing "Zh" gives "zh", which matches a name whose spelling from
                // CharacterParser starts with "zh", even though the raw name does not contain
                // "Zh".
                String filterString = filterStr.toLowerCase(Locale.ROOT);
                if (name.contains(filterStr) || selling.startsWith(filterString)
                    || aliasSelling.startsWith(filterString)
                    || (alias != null && alias.contains(filterStr)) // 按别名搜索
                    || nameKey.contains(filterStr) || aliasKey.contains(filterStr) // 输入中文首字母搜索
                    || nameFullMatch.contains(filterStr) || aliasFullMatch.contains(filterStr)
                    || nameKey.contains(filterString) || aliasKey.contains(filterString) // 输入中文拼音首字母搜索
                    || nameFullMatch.contains(filterString)
                    || aliasFullMatch.contains(filterString)) {
                    filterDateList.add(memberInfos.get(i));
                }
            }
        }
        mAdapter.setAllMembers(filterDateList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The list is made transparent so the watermark drawable set on the container shows behind the
     * rows.
     */
    private void setListWaterMark() {
        if (isOpenWaterMark) {
            mList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            WaterMark build = new WaterMark.Builder(this).build();
            // 获取整个activity布局,父控件、当前内容区
            containerView.setBackground(build.getBitmapDrawable());
        }
    }

    /**
     * The colours follow the enabled state: primary colour when at least one member is picked, the
     * disabled-text colour otherwise. The count label is refreshed either way.
     */
    private void setSelectedNumState() {
        if (selectedMember.size() > 0) {
            tvStart.setEnabled(true);
            tvStart.setTextColor(getResources().getColor(R.color.color_primary));
            tvSelectedNum.setTextColor(getResources().getColor(R.color.color_primary));
        } else {
            tvStart.setEnabled(false);
            tvStart.setTextColor(getResources().getColor(R.color.color_text_operation_disable));
            tvSelectedNum.setTextColor(getResources().getColor(R.color.color_text_operation_disable));
        }
        tvSelectedNum.setText(
            getString(R.string.rce_selected_contacts_count, selectedMember.size()));
    }

    /**
     * An empty selection clears the map at once. Otherwise the staff records for every selected id
     * are fetched, and the map is rebuilt from scratch in callback order. The map can trail
     * selectedMember until that callback runs.
     */
    private void syncSelectedContactInfo() {
        if (selectedMember.size() == 0) {
            selectedContactInfoMap.clear();
            return;
        }
        UserTask.getInstance()
            .getStaffInfoList(selectedMember, new SimpleResultCallback<List<StaffInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<StaffInfo> result) {
                    // The map is recreated if onDestroy already nulled it. It is then cleared, and
                    // it stays empty when the result is null or the screen is finishing.
                    if (selectedContactInfoMap == null) {
                        selectedContactInfoMap = new LinkedHashMap<>();
                    }
                    selectedContactInfoMap.clear();
                    if (result == null || isFinishing()) {
                        return;
                    }
                    for (StaffInfo staffInfo : result) {
                        SelectedContactInfo info = new SelectedContactInfo();
                        info.setId(staffInfo.getUserId());
                        info.setName(staffInfo.getName());
                        info.setPortraitUrl(staffInfo.getPortraitUrl());
                        info.setPathIds(staffInfo.getDepartPath());
                        info.setDepartName(staffInfo.getDepartmentName());
                        info.setCheckable(true);
                        info.setPhoneNumber(staffInfo.getMobile());
                        info.setExecutive(staffInfo.isExecutive());
                        selectedContactInfoMap.put(info.getId(), info);
                    }
                }
            });
    }

    /**
     * Only the count label is handled, and only when the map holds entries. So a tap before the
     * first staff lookup returns does nothing. Request code 45 pairs with onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rce_conference_selected_number) {
            if (selectedContactInfoMap.size() > 0) {
                Intent intent = new Intent(this, GroupMemberSelectedRemovedActivity.class);
                intent.putExtra(Const.TARGET_ID, groupId);
                intent.putExtra("selectedContacts",
                    new ArrayList<>(selectedContactInfoMap.keySet()));
                startActivityForResult(intent, 45);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ids returned under Const.REMOVE are dropped from the map. selectedMember is then rebuilt
        // from the map's remaining keys in map order, so any selection not yet in the map is lost.
        if (resultCode == RESULT_OK && requestCode == 45) {
            ArrayList<String> removedIds = data.getStringArrayListExtra(Const.REMOVE);
            for (String id : removedIds) {
                selectedContactInfoMap.remove(id);
            }

            selectedContactInfoMap.size();

            selectedMember.clear();
            for (SelectedContactInfo info : selectedContactInfoMap.values()) {
                selectedMember.add(info.getId());
            }
            setSelectedNumState();
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The map is cleared and nulled here; syncSelectedContactInfo's callback handles a null
        // map.
        if (selectedContactInfoMap != null) {
            selectedContactInfoMap.clear();
            selectedContactInfoMap = null;
        }
        super.onDestroy();
    }

    /**
     * Any touch on the list hides the search keyboard. Returning false lets the list still scroll
     * and receive item clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Utils.closeKeyBoard(this, searchBar.getEditText());
        return false;
    }

    /**
     * Besides styling the title, this stores rlActionBar, which the search toggles rely on. The
     * option button becomes a search icon that swaps to the search bar and opens the keyboard on
     * its text field.
     */
    public void initTopBar() {
        rlActionBar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        ImageButton back = findViewById(R.id.imgbtn_custom_nav_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_custom_nav_title);
        title.setText(R.string.rce_select_contact);
        title.setTextSize(18);
        title.setTextColor(getResources().getColor(R.color.color_normal_text));
        findViewById(R.id.imgbtn_custom_nav_option).setVisibility(View.VISIBLE);
        ImageButton ivSearchBtn = findViewById(R.id.imgbtn_custom_nav_option);
        ivSearchBtn.setImageResource(R.drawable.rce_ic_search_focused);
        findViewById(R.id.imgbtn_custom_nav_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSearchTop.setVisibility(View.VISIBLE);
                rlActionBar.setVisibility(View.GONE);
                searchBar.getEditText().requestFocus();
                Utils.showKeyBoard(ConferenceCallSelectMemberActivity.this,
                    searchBar.getEditText());
            }
        });
    }

    /**
     * Dims a row to half opacity for members the user may not pick: image alpha 127 of 255, text
     * alpha 0.5. A null holder is ignored.
     */
    public void updateViewAlpha(final ViewHolder holder, boolean isDisable) {
        if (holder == null) {
            return;
        }
        holder.portrait.setImageAlpha(isDisable ? 127 : 255);
        holder.name.setAlpha(isDisable ? 0.5f : 1.0f);
    }

    /**
     * Holds the same invitedMembers list object as the activity, so the current user added in
     * onCreate is already included. allMembers starts empty until setAllMembers is called.
     */
    class ListAdapter extends BaseAdapter {
        List<GroupMemberInfo> allMembers;

        List<String> invitedMembers;

        public ListAdapter(List<String> invitedMembers) {
            this.invitedMembers = invitedMembers;
            allMembers = new ArrayList();
        }

        public void setAllMembers(List<GroupMemberInfo> allMembers) {
            this.allMembers = allMembers;
        }

        @Override
        public int getCount() {
            return allMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return allMembers.get(position);
        }

        /**
         * Every row reports id 0; rows are told apart by the checkbox tag instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The checkbox is made non-focusable so a tap reaches the list's item click listener
            // rather than being taken by the checkbox.
            if (convertView == null) {
                final ViewHolder holder = new ViewHolder();
                convertView =
                    LayoutInflater.from(ConferenceCallSelectMemberActivity.this).inflate(
                        R.layout.rce_conference_call_listitem_select_member, parent, false);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.rce_checkbox);
                holder.portrait = (ImageView) convertView.findViewById(R.id.rce_user_portrait);
                holder.name = (TextView) convertView.findViewById(R.id.rce_user_name);
                holder.checkbox.setFocusable(false);
                holder.checkbox.setFocusableInTouchMode(false);
                convertView.setTag(holder);
            }

            if (isOpenWaterMark) {
                convertView.setBackgroundColor(
                    getResources().getColor(android.R.color.transparent));
            }

            final ViewHolder finalHolder = (ViewHolder) convertView.getTag();

            // onItemClick reads this tag to learn which member the row shows.
            finalHolder.checkbox.setTag(allMembers.get(position).getMemberId());
            // 默认状态是可选的
            updateViewAlpha(finalHolder, false);

            GroupMemberInfo info = allMembers.get(position);
            // Members already in the call render checked and disabled. Others are dimmed when IAM
            // denies them, and their check state comes from selectedMember.
            if (invitedMembers.contains(info.getMemberId())) {
                finalHolder.checkbox.setChecked(true);
                // 已经在通话中 则不可修改状态
                finalHolder.checkbox.setEnabled(false);
            } else {
                finalHolder.checkbox.setEnabled(true);
                if (!IAM.granted(info.getMemberId(), info.isExecutive())) {
                    updateViewAlpha(finalHolder, true);
                }
                finalHolder.checkbox.setChecked(selectedMember.contains(info.getMemberId()));
            }

            if (allMembers != null) {

                // The group nickname is pushed into the shared group user cache, using an empty
                // string when absent. The displayed name prefers the cached alias, then the
                // nickname, then the member's name.
                UserInfo fromUserInfo = RongUserInfoManager.getInstance()
                    .getUserInfo(info.getMemberId());
                GroupUserInfo groupUserInfo = new GroupUserInfo(groupId, info.getMemberId(),
                    info.getNickName() == null ? "" : info.getNickName());
                RongUserInfoManager.getInstance().refreshGroupUserInfoCache(groupUserInfo);
                String name = "";
                if (fromUserInfo != null && !TextUtils.isEmpty(fromUserInfo.getAlias())) {
                    name = fromUserInfo.getAlias();
                } else if (!TextUtils.isEmpty(info.getNickName())) {
                    name = info.getNickName();
                } else {
                    name = info.getName();
                }

                // With no portrait URL, an image keyed by member id is loaded first. It is then
                // replaced by a generated default avatar once that is ready on the UI thread.
                if (TextUtils.isEmpty(info.getPortraitUrl())) {
                    RceGlideManager.getInstance()
                        .loadPortrait(info.getMemberId(), finalHolder.portrait,
                            R.drawable.rc_default_portrait);
                    DefaultPortraitGenerate.generateDefaultAvatarAsync(info.getName(),
                        info.getMemberId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                            @Override
                            public void onPortraitUriOnUiThread(String portraitUri) {
                                RceGlideManager.getInstance()
                                    .loadPortrait(portraitUri, finalHolder.portrait,
                                        R.drawable.rc_default_portrait);
                            }
                        });
                } else {
                    RceGlideManager.getInstance()
                        .loadPortrait(info.getPortraitUrl(), finalHolder.portrait,
                            R.drawable.rc_default_portrait);
                }
                finalHolder.name.setText(name);
            }

            return convertView;
        }
    }

    /**
     * Stored as the row view's tag and reused with it across recycled rows.
     */
    private static class ViewHolder {
        TextView name;

        ImageView portrait;

        CheckBox checkbox;
    }
}
