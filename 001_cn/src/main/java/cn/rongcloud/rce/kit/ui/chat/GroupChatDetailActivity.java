/*
 * Shows and edits the details of one group conversation, identified by the inherited targetId.
 * This covers the name, a company or department label, the portrait, the current user's alias, a
 * row of member avatars and the favorite state, plus entry points to the member, QR code, search,
 * notice and management screens. onCreate binds the views; initGroupInfo, initMyGroupAlias and the
 * favorite query then fill the screen from local data first and from the server later, through
 * async callbacks on the UI thread. The group info callback sets isOfficialGroup, isAdministrator
 * and mGroupInfo, which decide the visible controls and the avatar count, so the member row is
 * drawn only after them. Child screen results come back through onActivityResult, group changes
 * arrive as EventBus events, and setBackResult reports a changed title or member count to the
 * caller.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.group.ChangeGroupNameActivity;
import cn.rongcloud.group.ConversationMessageSearchActivity;
import cn.rongcloud.group.GroupManagementActivity;
import cn.rongcloud.group.GroupNoticeActivity;
import cn.rongcloud.group.search.activities.GroupMemberListEditActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.QRCodeGenerateActivity;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.IntentRequestCode;
import cn.rongcloud.rce.kit.ui.group.UpdateGroupAliasActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.UploadPortraitUtil;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.kit.ui.widget.IconTextView;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupInviteInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.OrganizationType;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.EmojiUtil;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.widget.ListItemSwitchButton;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.LoadingDialog;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imkit_source.utilities.RongUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.ixdabex.worklib.update.portraitutil.PhotoUtils;

public class GroupChatDetailActivity extends ChatDetailActivity implements CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {

  /**
   * Bundle key for the pending photo file URI of a portrait upload, kept across recreation so a
   * camera or crop result reaching a new instance still finds its file.
   */
  public static final String UPLOAD_URI = "UPLOAD_URI";
  /**
   * Bundle key for haveUpdatePortraitAuthority; on restore it decides whether the upload helper is
   * rebuilt before the saved URI is applied to it.
   */
  public static final String HAVE_UPLOAD_PORTRAIT_AUTHORITY = "HAVE_UPLOAD_PORTRAIT_AUTHORITY";
  private static final String TAG = GroupChatDetailActivity.class.getSimpleName();
  private static final int LIV_GROUP_NAME_LIMIT = 12;
  /**
   * Request code used when asking for camera and storage permissions before the portrait picker
   * opens.
   */
  private static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 101;
  private TextView userNameTextView;
  private String groupName;
  private ListItemTextView livGroupMembers;
  private ListItemTextView livGroupName, livGroupAlias, livGroupAdmin, livGroupQrcode;
  private TextView subNameTextView;
  private LinearLayout layoutGroupManage;
  private GroupInfo mGroupInfo;
  private ListItemSwitchButton saveToContact;
  private Button btnQuitGroup;
  /**
   * isAdministrator is true only when the current user manages a custom group; isOfficialGroup is
   * true for every group type except CUSTOM. Both stay false until the group info callback sets
   * them, and they decide the invite and remove buttons and the group-name arrow.
   */
  private boolean isAdministrator = false, isOfficialGroup;
  /**
   * Enables the portrait picker; set for the manager of a custom group and also when the group has
   * no manager id at all.
   */
  private boolean haveUpdatePortraitAuthority = false;
  private ImageView groupPortraitImageView;
  private String groupPortraitUrl;
  private UploadPortraitUtil uploadPortrait;
  private LinearLayout groupMemberContainer;
  private TextView departmentType;
  /**
   * Set when a new name comes back from the rename screen, so setBackResult returns the new title.
   */
  private boolean chatTitleChanged = false;
  private int memberCount;
  /**
   * Set after members are added directly or removed, so setBackResult returns the new count.
   */
  private boolean memberCountChanged = false;
  /**
   * Number of avatars drawn in the member row: 7 for official groups, 6 for other custom-group
   * members, 5 when the remove button also takes a slot.
   */
  private int displayGroupMemberCount;
  private IconTextView itvMessageSearch;
  private IconTextView itvGroupNotice;
  /**
   * Created only when a cropped image returns and an upload starts; the upload callbacks dismiss
   * it.
   */
  private LoadingDialog updatePortraitLoading;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rce_activity_group_chat_detail);
    // Registered here and unregistered in onDestroy, so the four @Subscribe handlers only run
    // while this activity exists.
    EventBus.getDefault().register(this);

    livGroupMembers = (ListItemTextView) findViewById(R.id.moreGroupMember);
    livGroupName = (ListItemTextView) findViewById(R.id.groupName);
    livGroupAlias = (ListItemTextView) findViewById(R.id.myGroupAlias);
    layoutGroupManage = (LinearLayout) findViewById(R.id.layoutGroupManagement);
    userNameTextView = (TextView) findViewById(R.id.tv_user_name);
    subNameTextView = (TextView) findViewById(R.id.tv_sub_name);
    livGroupAdmin = (ListItemTextView) findViewById(R.id.groupAdmin);
    livGroupQrcode = (ListItemTextView) findViewById(R.id.groupQrcode);
    itvMessageSearch = findViewById(R.id.itv_msg_search);
    itvGroupNotice = findViewById(R.id.itv_group_announcement);
    departmentType = (TextView) findViewById(R.id.departmentType);
    groupMemberContainer = (LinearLayout) findViewById(R.id.groupMemberContainer);
    groupPortraitImageView = (ImageView) findViewById(R.id.groupPortrait);
    btnQuitGroup = (Button) findViewById(R.id.btnQuitGroup);

    // The title starts with a count of zero until updateGroupMemberListUI replaces it with the
    // loaded list size.
    String format = String.format(getResources().getString(R.string.rce_group_members), 0);
    livGroupMembers.setTitle(format);
    livGroupMembers.setOnClickListener(this);
    itvMessageSearch.setOnClickListener(this);
    itvGroupNotice.setOnClickListener(this);
    livGroupQrcode.setOnClickListener(this);
    livGroupQrcode.setDetail(R.drawable.rce_small_qrcode);

    // On recreation the upload helper must exist before its file URI is restored, so
    // initUploadPortrait runs first when the saved flag allows portrait changes.
    if (savedInstanceState != null) {
      haveUpdatePortraitAuthority = savedInstanceState
          .getBoolean(HAVE_UPLOAD_PORTRAIT_AUTHORITY);
      if (haveUpdatePortraitAuthority) {
        initUploadPortrait();
      }

      String strUri = savedInstanceState.getString(UPLOAD_URI);
      if (!TextUtils.isEmpty(strUri)) {
        uploadPortrait.setUploadFileUri(Uri.parse(strUri));
      }
    }
    // After the parent's common views, group info, alias and favorite state load asynchronously
    // and fill the views in whatever order their callbacks return.
    initCommonView();
    initGroupInfo();
    initMyGroupAlias();

    Intent intent = getIntent();
    // This overwrites the cached name that initGroupInfo set synchronously just above; the server
    // callback in initGroupInfo sets the name again later.
    userNameTextView.setText(intent.getStringExtra(Const.NAME));
    // saveToContact is looked up only here, after initGroupInfo has started; the group info
    // callback hides it for official groups.
    saveToContact = (ListItemSwitchButton) findViewById(R.id.saveToContact);
    GroupTask.getInstance().isFavGroup(targetId, new SimpleResultCallback<Boolean>() {
      @Override
      public void onSuccessOnUiThread(Boolean result) {
        // The listener is attached only after the stored state is applied, so restoring that state
        // does not reach onCheckedChanged and send an add or delete request.
        saveToContact.setCheckedImmediately(result);
        saveToContact.setSwitchButtonChangedListener(GroupChatDetailActivity.this);
      }
    });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The upload URI is saved only when the helper exists and holds a non-empty URI; the authority
    // flag is always saved so onCreate knows whether to rebuild the helper.
    if (uploadPortrait != null) {
      Uri uploadFileUri = uploadPortrait.getUploadFileUri();
      if (uploadFileUri != null && !TextUtils.isEmpty(uploadFileUri.toString())) {
        outState.putString(UPLOAD_URI, uploadFileUri.toString());
      }
    }
    outState.putBoolean(HAVE_UPLOAD_PORTRAIT_AUTHORITY, haveUpdatePortraitAuthority);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onCreateActionBar(final BaseActivity.ActionBar actionBar) {
    actionBar.setOptionVisible(View.GONE);
    actionBar.setTitle(
        getResources().getString(R.string.rce_group_chat_detail_title));
  }

  private void initMyGroupAlias() {
    // 从远端更新成员信息
    GroupTask.getInstance().getGroupMemberNickNameFromServer(targetId,
        IMTask.IMKitApi.getCurrentUserId(),
        new SimpleResultCallback<GroupSingleMemberInfo>() {
          @Override
          public void onSuccessOnUiThread(GroupSingleMemberInfo result) {
            // An empty nickname from the server record leaves the alias row and the IMKit cache
            // unchanged.
            String nickName = GroupTask.getInstance().getGroupMemberNickName(null, result);
            if (!TextUtils.isEmpty(nickName)) {
              livGroupAlias.setDetail(nickName);
              // Refreshing the IMKit group user cache makes the conversation show the same alias
              // as this row.
              RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(
                  result.getGroupId(), IMTask.IMLibApi.getCurrentUserId(),
                  nickName));
            }
          }

          @Override
          public void onFailOnUiThread(RceErrorCode errorCode) {
            // On a server failure the alias comes from the local member table; again only a
            // non-empty nickname is shown and cached.
            super.onFailOnUiThread(errorCode);
            // 如果远端无法获取到，使用本地数据进行更新
            GroupMemberInfo groupMemberInfo = GroupTask.getInstance()
                .getGroupMemberFromDb(targetId, IMTask.IMKitApi.getCurrentUserId());
            if (groupMemberInfo != null && !TextUtils.isEmpty(groupMemberInfo.getNickName())) {
              livGroupAlias.setDetail(groupMemberInfo.getNickName());
              RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(
                  targetId, IMTask.IMLibApi.getCurrentUserId(),
                  groupMemberInfo.getNickName()));
            }
          }
        });
    // The alias row is clickable whether or not a nickname was found; onClick checks the local
    // member record before opening the editor.
    livGroupAlias.setOnClickListener(this);
  }

  /**
   * Shows the cached group name at once, then GroupTask.getGroupInfo's callback sets the
   * type-dependent label and sub name, the portrait, the manager fields and finally the member
   * row. onActivityResult calls this again after an ownership transfer.
   */
  private void initGroupInfo() {
    // 从本地获取
    Group groupById = RongUserInfoManager.getInstance().getGroupInfo(targetId);
    if (groupById != null) {
      if (!TextUtils.isEmpty(groupById.getName())) {
        groupName = groupById.getName();
        userNameTextView.setText(groupById.getName(),
            TextView.BufferType.SPANNABLE);
        livGroupName.setDetail(EmojiUtil.subName(groupById.getName()));
      }
    }
    GroupTask.getInstance().getGroupInfo(targetId, new SimpleResultCallback<GroupInfo>() {
      @Override
      public void onSuccessOnUiThread(GroupInfo groupInfo) {
        // generatePortrait starts before groupPortraitUrl is assigned below, so its callback
        // compares against whatever URL is current when it returns.
        generatePortrait();
        groupName = groupInfo.getName();
        userNameTextView.setText(groupName, TextView.BufferType.SPANNABLE);
        livGroupName.setDetail(EmojiUtil.subName(groupName));
        // Company and all-staff groups show the company's full name, falling back to its short
        // name; with neither set, or no local company record, the sub name keeps its layout
        // visibility.
        if (groupInfo.getType().equals(GroupInfo.GroupType.ALL) || groupInfo.getType()
            .equals(GroupInfo.GroupType.COMPANY)) {
          CompanyInfo companyInfoFromDb = CompanyTask.getInstance()
              .getCompanyInfoFromDb(groupInfo.getOrganizationId());
          if (companyInfoFromDb != null && !TextUtils.isEmpty(companyInfoFromDb.getFullName())) {
            subNameTextView.setText(companyInfoFromDb.getFullName());
            subNameTextView.setVisibility(View.VISIBLE);
          } else if (companyInfoFromDb != null && !TextUtils.isEmpty(companyInfoFromDb.getName())) {
            subNameTextView.setText(companyInfoFromDb.getName());
            subNameTextView.setVisibility(View.VISIBLE);
          }
        } else if (groupInfo.getType().equals(GroupInfo.GroupType.DEPARTMENT)) {
          OrganizationTask.getInstance().getOrganizationChiefPath(groupInfo.getOrganizationId(),
              OrganizationType.DEPARTMENT,
              new SimpleResultCallback<List<OrganizationPathInfo>>() {
                @Override
                public void onSuccessOnUiThread(List<OrganizationPathInfo> chiefPath) {
                  // The path is reversed in place, and the first entry typed as an independent or
                  // normal company supplies the sub name. The loop stops at that entry even if the
                  // company is missing from the local database.
                  Collections.reverse(chiefPath);
                  for (OrganizationPathInfo chief : chiefPath) {
                    if (chief.getType() == OrganizationType.INDEPENDENT_COMPANY ||
                        chief.getType().equals(OrganizationType.NORMAL_COMPANY)) {
                      String companyId = chief.getId();
                      CompanyInfo companyInfoFromDb = CompanyTask.getInstance()
                          .getCompanyInfoFromDb(companyId);
                      if (companyInfoFromDb != null) {
                        subNameTextView.setText(companyInfoFromDb.getName());
                        subNameTextView.setVisibility(View.VISIBLE);
                      }
                      break;
                    }
                  }
                }
              });
        } else {
          subNameTextView.setVisibility(View.GONE);
        }

        memberCount = groupInfo.getMemberCnt();

        // Every non-custom type counts as official; official groups get a type tag and lose the
        // quit button and the favorite switch.
        isOfficialGroup = !groupInfo.getType().equals(GroupInfo.GroupType.CUSTOM);

        if (isOfficialGroup) {
          departmentType.setVisibility(View.VISIBLE);
          if (groupInfo.getType().equals(GroupInfo.GroupType.DEPARTMENT)) {
            departmentType.setText(R.string.rce_group_tag_department);
          } else if (groupInfo.getType().equals(GroupInfo.GroupType.COMPANY)) {
            departmentType.setText(R.string.rce_group_tag_company);
          } else if (groupInfo.getType().equals(GroupInfo.GroupType.ALL)) {
            departmentType.setText(R.string.rce_group_tag_all);
          }

          // 隐藏按钮
          btnQuitGroup.setVisibility(View.GONE);
          saveToContact.setVisibility(View.GONE);
        } else {
          // 自定义群，隐藏部门标签
          departmentType.setVisibility(View.GONE);
          // 判断是否是群主，是否开启只允许群主邀请，如果开启，则不显示二维码入口
          setQRCodeButtonVisibleIfManagerOnlyEnabled(groupInfo);
          // 从远端同步群数据，进行更新以获取最新数据
          syncGroupInfoFromServer();
        }

        // With no portrait URL on the group, a generated portrait URI is used and written back to
        // the local group record; a null URI leaves groupPortraitUrl null and nothing is loaded.
        groupPortraitUrl = groupInfo.getPortraitUrl();

        if (TextUtils.isEmpty(groupPortraitUrl)) {
          Uri groupPortraitUri = PortraitUtils.getGroupPortraitUri(targetId);
          groupPortraitUrl = groupPortraitUri == null ? null : groupPortraitUri.toString();
          if (groupPortraitUrl != null) {
            GroupTask.getInstance().updateLocalGroupPortrait(targetId, groupPortraitUrl);
          }
        }

        if (!TextUtils.isEmpty(groupPortraitUrl)) {
          RceGlideManager.getInstance()
              .loadPortrait(Uri.parse(groupPortraitUrl), groupPortraitImageView);
        }

        // setGroupManager sets mGroupInfo and the administrator flags that updateGroupMemberListUI
        // reads, so it runs before initGroupMemberContainer at the end of this callback.
        setGroupManager(groupInfo);

        // Here the management entry appears only for the manager of a custom group; the
        // GroupInfoUpdateEvent handler shows it for any group the user manages.
        if (groupInfo.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId()) && groupInfo
            .getType() == GroupInfo.GroupType.CUSTOM) {
          layoutGroupManage.setVisibility(View.VISIBLE);
          layoutGroupManage.setOnClickListener(GroupChatDetailActivity.this);
        } else {
          layoutGroupManage.setVisibility(View.GONE);
        }

        initGroupMemberContainer();
      }
    });
  }

  /**
   * Runs only for custom groups. The server copy replaces mGroupInfo, then the member row and the
   * QR code row are redrawn from it, so the server's invite setting decides the buttons. This is a
   * second member-row load alongside the one at the end of initGroupInfo.
   */
  private void syncGroupInfoFromServer() {
    GroupTask.getInstance()
        .getGroupInfoFromServer(targetId, null, new SimpleResultCallback<GroupInfo>() {
          @Override
          public void onSuccessOnUiThread(GroupInfo result) {
            mGroupInfo = result;
            initGroupMemberContainer();
            setQRCodeButtonVisibleIfManagerOnlyEnabled(result);
          }
        });
  }

  /**
   * 判断是否是群主，是否开启只允许群主邀请，如果开启，则不显示二维码入口
   */
  private void setQRCodeButtonVisibleIfManagerOnlyEnabled(GroupInfo groupInfo) {
    // For a non-manager in a group where checkIfManagerOnlyEnabled is true, the row hides; the
    // manager's own id is read from CacheTask.
    if (!groupInfo.getManagerId().equals(CacheTask.getInstance().getUserId())) {
      if (GroupTask.getInstance().checkIfManagerOnlyEnabled(groupInfo)) {
        livGroupQrcode.setVisibility(View.GONE);
      } else {
        livGroupQrcode.setVisibility(View.VISIBLE);
      }
    } else {
      livGroupQrcode.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The manager gets a clickable group name that opens the rename screen and a clickable portrait
   * that opens the picker; for anyone else both are made non-clickable.
   */
  private void initGroupAuthority(boolean isManager) {
    if (isManager) {
      livGroupName.setClickable(true);
      livGroupName.setOnClickListener(this);
      initUploadPortrait();
    } else {
      groupPortraitImageView.setClickable(false);
      livGroupName.setClickable(false);
    }
  }

  /**
   * Stores the group as mGroupInfo and derives the administrator and portrait flags from its
   * manager id and type; when there is a manager, the admin row is filled asynchronously with the
   * manager's alias or, without one, the name.
   */
  private void setGroupManager(GroupInfo groupInfo) {
    mGroupInfo = groupInfo;
    String managerId = groupInfo.getManagerId();
    boolean isCustomGroup = groupInfo.getType() == GroupInfo.GroupType.CUSTOM;
    if (!TextUtils.isEmpty(managerId)) {
      if (managerId.equals(CacheTask.getInstance().getUserId()) && isCustomGroup) {
        isAdministrator = true;
        haveUpdatePortraitAuthority = true;
      } else {
        isAdministrator = false;
        haveUpdatePortraitAuthority = false;
      }
      initGroupAuthority(haveUpdatePortraitAuthority);
      UserTask.getInstance()
          .getStaffInfo(managerId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
              if (staffInfo != null) {
                livGroupAdmin.setDetail(
                    TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName()
                        : staffInfo.getAlias());
              }
            }
          });
    } else {
      // A group with no manager id lets the user change the portrait, while isAdministrator keeps
      // its previous value.
      haveUpdatePortraitAuthority = true;
      initGroupAuthority(true);
    }

    // The rename arrow shows only for custom groups managed by the current user; isOfficialGroup
    // here is whatever the last initGroupInfo callback set.
    if (!isOfficialGroup && isAdministrator && isCustomGroup) {
      livGroupName.setArrowVisibility(View.VISIBLE);
    } else {
      livGroupName.setArrowVisibility(View.GONE);
    }
  }

  /**
   * Draws the row twice: first from the local member list with no per-member lookups, then, once
   * the server member list has been fetched, from a fresh local read with groupManager true. The
   * second draw reads the local list again rather than using the server result directly.
   */
  private void initGroupMemberContainer() {
    GroupTask.getInstance()
        .getGroupMemberList(targetId, new SimpleResultCallback<List<GroupMemberInfo>>() {
          @Override
          public void onSuccessOnUiThread(List<GroupMemberInfo> groupMemberList) {
            updateGroupMemberListUI(groupMemberList, false);
            GroupTask.getInstance()
                .getGroupMembersFromServer(targetId,
                    new SimpleResultCallback<List<GroupMemberInfo>>() {
                      @Override
                      public void onSuccessOnUiThread(List<GroupMemberInfo> result) {
                        GroupTask.getInstance().getGroupMemberList(targetId,
                            new SimpleResultCallback<List<GroupMemberInfo>>() {
                              @Override
                              public void onSuccessOnUiThread(List<GroupMemberInfo> result) {
                                updateGroupMemberListUI(result, true);
                              }
                            });
                      }
                    });
          }
        });
  }

  /**
   * Clears the row and rebuilds it: optional invite and remove buttons first, then up to
   * displayGroupMemberCount avatars with the manager first. The groupManager flag only decides
   * whether members lacking a nickname and name are fetched from the server to refresh the IMKit
   * user cache.
   */
  private void updateGroupMemberListUI(List<GroupMemberInfo> list, boolean groupManager) {
    groupMemberContainer.removeAllViews();

    int viewSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);

    int padding = (int) (getResources().getDimension(R.dimen.rce_dimen_size_14));
    // Splits the usable width into seven slots and uses what is left beside each avatar as its
    // left margin. Example: width 1080 px, padding 42 px and avatar 108 px give (1080 - 84) / 7 =
    // 142 with integer division, so each gap is 34 px.
    int spaceSize = (RongUtils.getScreenWidth() - (padding * 2)) / 7 - viewSize;
    if (isOfficialGroup) {
      displayGroupMemberCount = 7;
    } else {
      // mGroupInfo is set by setGroupManager before the first draw; the invite button shows for
      // the administrator or whenever manager-only invite is off.
      if (isAdministrator || !GroupTask.getInstance().checkIfManagerOnlyEnabled(mGroupInfo)) {
        // 如果是群成员 或 群主关闭只允许群主邀请功能，显示添加按钮
        // “+” button
        LinearLayout.LayoutParams lpAdd = new LinearLayout.LayoutParams(viewSize, viewSize);
        lpAdd.setMargins(spaceSize, 0, 0, 0);
        addInviteMemberView(lpAdd);
      }

      // Six avatars are drawn for every custom-group user who is not administrator, whether or not
      // the invite button was added above; the administrator's remove button lowers it to five.
      displayGroupMemberCount = 6;
      if (isAdministrator) {
        LinearLayout.LayoutParams lpAdd = new LinearLayout.LayoutParams(viewSize, viewSize);
        lpAdd.setMargins(spaceSize, 0, 0, 0);
        // “-” button
        addRemoveMemberView(lpAdd);
        displayGroupMemberCount = 5;
      }
    }
    // The title and memberCount use the full list size, not the number of avatars drawn;
    // memberCount feeds the QR code screen and the back result.
    String strMember = String.format(getResources().getString(R.string.rce_group_members),
        list.size());
    memberCount = list.size();
    livGroupMembers.setTitle(strMember);

    List<GroupMemberInfo> groupMemberInfos = sortGroupMemberInfos(list);
    int k = 0;
    List<UserInfo> infos = new ArrayList<>();
    for (GroupMemberInfo info : groupMemberInfos) {
      if (k < displayGroupMemberCount) {
        // addView
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewSize, viewSize);
        if (k > 0) {
          lp.setMargins(spaceSize, 0, 0, 0);
        }
        // Avatars are inserted at index k, so they land ahead of the invite and remove buttons
        // added earlier; only avatars after the first get a left margin, while the buttons always
        // have one.
        addMemberView(info, k, lp);
      }

      // The display name falls back from group nickname to user name to member id.
      String nickname;
      if (!TextUtils.isEmpty(info.getNickName())) {
        nickname = info.getNickName();
      } else if (!TextUtils.isEmpty(info.getName())) {
        nickname = info.getName();
      } else {
        nickname = info.getMemberId();
        // Only on the second draw, a member with neither nickname nor name is fetched from the
        // server and the IMKit user cache is refreshed with the same fallback. This row shows no
        // names and is not redrawn by it.
        if (groupManager) {
          GroupTask.getInstance().getGroupMemberFromServer(targetId,
              info.getMemberId(),
              new SimpleResultCallback<GroupSingleMemberInfo>() {
                @Override
                public void onSuccessOnUiThread(GroupSingleMemberInfo info) {
                  String nickname;
                  if (!TextUtils.isEmpty(info.getNickName())) {
                    nickname = info.getNickName();
                  } else if (!TextUtils.isEmpty(info.getName())) {
                    nickname = info.getName();
                  } else {
                    nickname = info.getMemberId();
                  }
                  UserInfo userInfo = new UserInfo(info.getMemberId(), nickname,
                      TextUtils.isEmpty(info.getPortraitUrl()) ? null : Uri.parse(info.getPortraitUrl()));
                  IMTask.IMKitApi.refreshUserInfoCache(userInfo);
                }
              });
        }
      }

      UserInfo userInfo = new UserInfo(info.getMemberId(), nickname,
          TextUtils.isEmpty(info.getPortraitUrl()) ? null : Uri.parse(info.getPortraitUrl()));
      infos.add(userInfo);

      // The loop ends once k passes 7, so at most eight members are processed and looked up. With
      // 20 members the title still reads 20, but only eight UserInfo entries are built.
      k++;
      if (k > 7) {
        break;
      }
    }
  }

  /**
   * Returns a new list in the original order, except that a member whose id equals the manager id
   * is moved to the front; mGroupInfo must not be null.
   */
  private List<GroupMemberInfo> sortGroupMemberInfos(List<GroupMemberInfo> list) {
    List<GroupMemberInfo> groupMemberInfos = new ArrayList<>();
    for (GroupMemberInfo info : list) {
      if (info.getMemberId().equals(mGroupInfo.getManagerId())) {
        groupMemberInfos.add(0, info);
      } else {
        groupMemberInfos.add(info);
      }
    }
    return groupMemberInfos;
  }

  private void addInviteMemberView(LinearLayout.LayoutParams paramsAdd) {
    ImageView imageViewAdd = new ImageView(this);
    imageViewAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The double-click guard keeps one tap from opening two selection screens.
        if (!Utils.isFastDoubleClick()) {

          GroupTask.getInstance()
              .getGroupMemberList(targetId,
                  new SimpleResultCallback<List<GroupMemberInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<GroupMemberInfo> list) {
                      // Every current member id is passed as unselectable, so the picker can only
                      // return new people; a null or empty list leaves removeIds null.
                      ArrayList<String> removeIds = null;
                      if (list != null && list.size() > 0) {
                        removeIds = new ArrayList<>(list.size());
                        for (GroupMemberInfo user : list) {
                          removeIds.add(user.getMemberId());
                        }
                      }

                      // Remaining slots under the 3000-member cap that the toast also shows. For
                      // example, 2998 members leave 2, while 3000 or more give zero or less and
                      // only the toast appears; the count is not passed to the picker.
                      int count =
                          3000 - (removeIds == null
                              ? 0 : removeIds.size());

                      String maxStr = String
                          .format(getString(R.string.rce_group_member_maximum),
                              3000);

                      if (count <= 0) {
                        Toast.makeText(GroupChatDetailActivity.this, maxStr, Toast.LENGTH_SHORT)
                            .show();
                      } else {
                        Intent intent = new Intent();
                        // The picker is started through an implicit action string, so some
                        // activity must declare that action or startActivityForResult throws.
                        intent.setAction("cn.com.westmining.CreateAdd");
                        intent.putExtra("uncheckableLists", removeIds);
                        intent.putExtra("groupID", targetId);
                        // GROUP_ADD_MEMBER is handled in onActivityResult, which reads "pickedIds".
                        startActivityForResult(intent, IntentRequestCode.GROUP_ADD_MEMBER);
                      }
                    }
                  }
              );
        }
      }
    });
    imageViewAdd.setLayoutParams(paramsAdd);
    imageViewAdd
        .setImageResource(R.drawable.rce_ic_add_group_member);
    groupMemberContainer.addView(imageViewAdd);
  }

  private void addRemoveMemberView(LinearLayout.LayoutParams paramsAdd) {
    ImageView imageViewDel = new ImageView(this);
    imageViewDel
        .setImageResource(R.drawable.rce_ic_kick_group_member);
    imageViewDel.setLayoutParams(paramsAdd);
    imageViewDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Opens the member list in selection mode for removal.
        Intent intent =
            new Intent(GroupChatDetailActivity.this, GroupMemberListEditActivity.class);
        intent.putExtra(Const.TARGET_ID, targetId);
        intent.putExtra(Const.IS_SELECT, true);
        // GROUP_REMOVE_MEMBER makes onActivityResult redraw the member row after removal.
        startActivityForResult(intent, IntentRequestCode.GROUP_REMOVE_MEMBER);
      }
    });
    groupMemberContainer.addView(imageViewDel);
  }

  private void addMemberView(GroupMemberInfo info, int position,
      LinearLayout.LayoutParams params) {
    ImageView memberImageView = new ImageView(this);
    memberImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    memberImageView.setLayoutParams(params);
    // 用于群好友找到自己的头像
    memberImageView.setTag(info.getMemberId());
    // With no portrait URL, the member id is handed to the loader instead, with the default
    // portrait as placeholder.
    if (TextUtils.isEmpty(info.getPortraitUrl())) {
      RceGlideManager.getInstance()
          .loadPortrait(info.getMemberId(), memberImageView, R.drawable.rc_default_portrait);
    } else {
      RceGlideManager.getInstance()
          .loadPortrait(info.getPortraitUrl(), memberImageView, R.drawable.rc_default_portrait);
    }
    groupMemberContainer.addView(memberImageView, position);
  }

  /**
   * Records the URI as groupPortraitUrl, which the QR code screen receives and generatePortrait
   * compares against.
   */
  private void updatePortrait(Uri uri) {
    RceGlideManager.getInstance()
        .loadPortrait(uri.toString(), groupPortraitImageView,
            R.drawable.rce_ic_group_portrait);
    groupPortraitUrl = uri.toString();
  }

  /**
   * Builds the upload helper bound to this group, makes the portrait clickable and wires upload
   * results into updateGroupPortrait. Both the onCreate restore and initGroupAuthority call it,
   * and each call replaces the helper and its listeners.
   */
  private void initUploadPortrait() {
    uploadPortrait = new UploadPortraitUtil(this);
    uploadPortrait.getPhotoUtils().setTargetId(targetId);
    groupPortraitImageView.setClickable(true);
    groupPortraitImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, };
        boolean checkCamera = PermissionCheckUtil.checkPermissions(
            GroupChatDetailActivity.this, permissions);
        // When the camera and storage check fails, permission is requested with
        // REQUEST_CODE_PERMISSION_CAMERA_STORAGE and the photo dialog is not shown on that tap.
        if (!checkCamera) {
          PermissionCheckUtil.requestPermissions(
              GroupChatDetailActivity.this, permissions,
              REQUEST_CODE_PERMISSION_CAMERA_STORAGE);
        } else {
          uploadPortrait.showPhotoDialog();
        }
      }
    });
    uploadPortrait
        .setUploadPortraitListener(new UploadPortraitUtil.onUploadPortraitListener() {
          @Override
          public void onUploadSuccess(final String thumbUrl, final String largeUrl) {
            RongLog.i(TAG, "onUploadSuccess : " + largeUrl);
            // Only the thumbnail URL is sent as the new group portrait; locally the thumbnail is
            // preferred and the large URL used only when the thumbnail is empty.
            GroupTask.getInstance()
                .updateGroupPortrait(targetId, thumbUrl, new BooleanResultCallback() {
                  @Override
                  public void onTrueOnUiThread() {
                    if (!TextUtils.isEmpty(thumbUrl)) {
                      RceGlideManager.getInstance()
                          .loadPortrait(Uri.parse(thumbUrl), groupPortraitImageView);
                      groupPortraitUrl = thumbUrl;
                    } else if (!TextUtils.isEmpty(largeUrl)) {
                      RceGlideManager.getInstance()
                          .loadPortrait(Uri.parse(largeUrl), groupPortraitImageView);
                      groupPortraitUrl = largeUrl;
                    }
                    // The loading dialog is created only in onActivityResult for INTENT_CROP, so it may be
                    // null here. Every outcome dismisses it.
                    if (updatePortraitLoading != null) {
                      updatePortraitLoading.dismiss();
                    }
                  }

                  @Override
                  public void onFalseOnUiThread(RceErrorCode errorCode) {
                    if (updatePortraitLoading != null) {
                      updatePortraitLoading.dismiss();
                    }
                  }
                });
          }

          @Override
          public void onUploadFailed(RceErrorCode errorCode) {
            if (updatePortraitLoading != null) {
              updatePortraitLoading.dismiss();
            }
          }
        });
  }

  /**
   * Checking adds this one group to favorites and unchecking removes it. Only success shows a
   * toast, and a failed call leaves the switch in its new position.
   */
  @Override
  public void onCheckedChanged(CompoundButton v, boolean isChecked) {
    if (isChecked) {
      List<String> groupIds = new ArrayList<>();
      groupIds.add(targetId);
      GroupTask.getInstance().addFavGroup(groupIds, new BooleanResultCallback() {
        @Override
        public void onTrueOnUiThread() {
          Toast.makeText(GroupChatDetailActivity.this, R.string.rce_add_success,
              Toast.LENGTH_SHORT).show();
        }
      });
    } else {
      GroupTask.getInstance().deleteFavGroup(targetId, new BooleanResultCallback() {
        @Override
        public void onTrueOnUiThread() {
          Toast.makeText(GroupChatDetailActivity.this, R.string.rce_remove_success,
              Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  /**
   * Used when the current user is not the manager and join verification is on: confirming sends
   * the same request as addGroupMembers, and cancelling drops the selection.
   */
  private void addGroupMembersWithPrompt(List<String> selectedList) {
    final PromptDialog promptDialog = PromptDialog
        .newInstance(this, getString(R.string.rce_group_add_member_prompt));
    final List<String> staffIds = selectedList;
    promptDialog.setPromptButtonClickedListener(
        new PromptDialog.OnPromptButtonClickedListener() {
          @Override
          public void onPositiveButtonClicked() {
            addGroupMembers(staffIds);
          }

          @Override
          public void onNegativeButtonClicked() {

          }
        })
        .show();
  }

  /**
   * 添加群成员
   *
   * @param selectedList 选中的添加成员
   */
  private void addGroupMembers(List<String> selectedList) {
    final List<String> staffIds = selectedList;
    GroupTask.getInstance().addMemberToGroup(targetId, staffIds,
        new SimpleResultCallback<GroupInviteInfo>() {
          @Override
          public void onSuccessOnUiThread(GroupInviteInfo result) {
            // When joins need approval, no member is added yet, so the row and memberCountChanged
            // stay untouched and only a toast reports the sent invitation.
            if (result.getNeedJoinPermit()) {
              Toast.makeText(
                  GroupChatDetailActivity.this, getString(R.string.rce_group_add_member_invite_sent),
                  Toast.LENGTH_SHORT).show();
            } else {
              // Otherwise the row is cleared and reloaded, and the back result will carry the new
              // count.
              memberCountChanged = true;
              groupMemberContainer.removeAllViews();
              initGroupMemberContainer();
            }
          }

          @Override
          public void onFailOnUiThread(RceErrorCode errorCode) {
            RongLog.e(TAG, "addGroupMembers failed , errorCode : " + errorCode.getValue());
            // Only the manager-only failure reaches the user; every other error code is only
            // logged.
            if (RceErrorCode.GROUP_OPERATION_MANAGER_ONLY == errorCode) {
              String message = getString(R.string.rce_group_manager_only_invite);
              Toast.makeText(GroupChatDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than RESULT_OK, such as a cancelled picker or crop, skips the handling here
    // but is still passed to the parent.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case IntentRequestCode.GROUP_ADD_MEMBER:
          List<String> selectedList = data.getStringArrayListExtra("pickedIds");
          if (selectedList != null && selectedList.size() > 0) {
            // 如果当前用户是群主，直接添加
            String groupManagerId = GroupTask.getInstance().getGroupManagerId(targetId);
            // The manager adds the picked people directly, with no prompt.
            if (groupManagerId.equals(IMTask.IMKitApi.getCurrentUserId())) {
              addGroupMembers(selectedList);
            } else {
              // 检测群的入群是否开启验证
              GroupTask.GroupJoinVerify joinVerify =
                  GroupTask.getInstance().getGroupJoinVerify(targetId);
              if (joinVerify == GroupTask.GroupJoinVerify.VERIFY_ON) {
                addGroupMembersWithPrompt(selectedList);
              } else {
                addGroupMembers(selectedList);
              }
            }
          }
          break;
        case IntentRequestCode.GROUP_REMOVE_MEMBER:
          // RESULT_OK from the edit screen reloads the row and marks the member count as changed.
          memberCountChanged = true;
          groupMemberContainer.removeAllViews();
          initGroupMemberContainer();
          break;
        case IntentRequestCode.GROUP_CHANGE_NAME:
          // An empty name from the rename screen leaves the title and chatTitleChanged unchanged.
          String gName = data.getStringExtra(Const.GROUP_NAME);
          if (!TextUtils.isEmpty(gName)) {
            chatTitleChanged = true;
            groupName = gName;
            userNameTextView
                .setText(gName, TextView.BufferType.SPANNABLE);
            livGroupName.setDetail(EmojiUtil.subName(gName));
          }
          break;
        // INTENT_CROP starts the upload, so the loading dialog is shown first. The upload listener
        // dismisses it.
        case PhotoUtils.INTENT_CROP:
          updatePortraitLoading = LoadingDialog.create(this)
              .setDetailLabel(getString(R.string.rce_upload_avatar_loading)).show();
          uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode,
              resultCode, data);
          break;
        // Taking or selecting a photo is handed to the helper without the loading dialog; only the
        // crop result starts an upload.
        case PhotoUtils.INTENT_TAKE:
        case PhotoUtils.INTENT_SELECT:
          uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode,
              resultCode, data);
          break;
        case IntentRequestCode.GROUP_UPDATE_ALIAS:
          // An empty alias shows the unset placeholder instead.
          String gAlias = data.getStringExtra(Const.GROUP_ALIAS);
          if (!TextUtils.isEmpty(gAlias)) {
            livGroupAlias.setDetail(gAlias);
          } else {
            livGroupAlias
                .setDetail(getResources().getString(R.string.rce_group_alias_unset));
          }
          break;
        case IntentRequestCode.GROUP_MANAGEMENT:
          // A dismissed group closes this screen. An ownership transfer reloads the whole header
          // only when both the transfer and owner-only flags are set, so the administrator flags
          // and controls are recomputed.
          if (data != null) {
            if (data.getBooleanExtra("group_dismiss_success", false)) {
              finish();
            } else if (data.getBooleanExtra("group_owner_transfer_success", false)
                && data.getBooleanExtra("group_owner_only", false)) {
              initGroupInfo();
            }
          }
          break;
      }
    }
    // The parent receives every result after the handling above, whatever the request code.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * 退出群
   *
   * @param view
   */
  public void quitGroup(final View view) {
    final PromptDialog promptDialog = PromptDialog
        .newInstance(view.getContext(), getString(R.string.confirm_quit_group));

    promptDialog.setPromptButtonClickedListener(
        new PromptDialog.OnPromptButtonClickedListener() {
          @Override
          public void onPositiveButtonClicked() {
            // After confirmation, this quits the group and then clears the conversation's local
            // messages. RESULT_OK is set and the screen closed only when clearing succeeds, so a
            // clearing error leaves the screen open.
            GroupTask.getInstance().quitGroup(targetId, new BooleanResultCallback() {
              @Override
              public void onTrueOnUiThread() {
                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId,
                    new RongIMClient.ResultCallback<Boolean>() {
                      @Override
                      public void onSuccess(Boolean aBoolean) {
                        setResult(RESULT_OK);
                        finish();
                      }

                      @Override
                      public void onError(RongIMClient.ErrorCode e) {
                      }
                    });
              }
            });
          }

          @Override
          public void onNegativeButtonClicked() {

          }
        }).show();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // Each branch opens one screen; only the name, alias and management screens use
    // startActivityForResult, whose results onActivityResult handles. The parent's onClick runs
    // afterwards for every view.
    if (v.getId() == R.id.moreGroupMember) {
      if (!Utils.isFastDoubleClick()) {
        Intent intent = new Intent(this, GroupMemberListEditActivity.class);
        intent.putExtra(Const.TARGET_ID, targetId);
        startActivity(intent);
      }
    } else if (v.getId() == R.id.groupName) {
      // Reachable only once initGroupAuthority has made the name clickable for the manager.
      Intent intent1 = new Intent(this, ChangeGroupNameActivity.class);
      intent1.putExtra(Const.GROUP_NAME, groupName);
      intent1.putExtra(Const.TARGET_ID, targetId);
      startActivityForResult(intent1, IntentRequestCode.GROUP_CHANGE_NAME);
    } else if (v.getId() == R.id.itv_msg_search) {
      Intent searchIntent = new Intent(this, ConversationMessageSearchActivity.class);
      searchIntent.putExtra("conversationType", conversationType.getValue());
      searchIntent.putExtra("conversationId", targetId);
      searchIntent.putExtra("conversationTitle", groupName);
      startActivity(searchIntent);
    } else if (v.getId() == R.id.itv_group_announcement) {
      Intent noticeIntent = new Intent(this, GroupNoticeActivity.class);
      noticeIntent.putExtra(Const.GROUP_ID, targetId);
      startActivity(noticeIntent);
    } else if (v.getId() == R.id.groupQrcode) {
      // The QR screen receives memberCount and groupPortraitUrl as last set by the member row and
      // the portrait code.
      Intent qrIntent = new Intent(this, QRCodeGenerateActivity.class);
      qrIntent.putExtra(Const.QR_CODE_TYPE, String.valueOf(QRCodeManager.QRCodeType.GROUP));
      qrIntent.putExtra(Const.GROUP_NAME, groupName);
      qrIntent.putExtra(Const.GROUP_MEMBER_SIZE, memberCount);
      qrIntent.putExtra(Const.GROUP_PORTRAIT, groupPortraitUrl);
      qrIntent.putExtra(Const.TARGET_ID, targetId);
      startActivity(qrIntent);
    } else if (v.getId() == R.id.myGroupAlias) {
      Intent groupAliasIntent = new Intent(this, UpdateGroupAliasActivity.class);
      GroupMemberInfo member = GroupTask.getInstance()
          .getGroupMemberFromDb(targetId, IMTask.IMKitApi.getCurrentUserId());
      // Without a local member record for the current user, the alias editor does not open.
      if (member != null) {
        String alias =
            TextUtils.isEmpty(member.getNickName()) ? "" : member.getNickName();
        groupAliasIntent.putExtra(Const.GROUP_ALIAS, alias);
        groupAliasIntent.putExtra(Const.TARGET_ID, targetId);
        groupAliasIntent.putExtra(Const.USER_NAME, member.getName());
        startActivityForResult(groupAliasIntent, IntentRequestCode.GROUP_UPDATE_ALIAS);
      }
    } else if (v.getId() == R.id.layoutGroupManagement) {
      Intent groupManageIntent = new Intent(this, GroupManagementActivity.class);
      groupManageIntent.putExtra(Const.GROUP_ID, targetId);
      startActivityForResult(groupManageIntent, IntentRequestCode.GROUP_MANAGEMENT);
    }
    super.onClick(v);
  }

  @Override
  public void onBackPressed() {
    // Both back paths set the result before the parent closes the screen.
    setBackResult();
    super.onBackPressed();
  }

  @Override
  public void onBackClick() {
    setBackResult();
    super.onBackClick();
  }

  /**
   * Builds a result only when something changed: a rename returns the title and count, and a
   * member change returns the count. With neither, no result is set here.
   */
  private void setBackResult() {
    Intent data = null;
    if (chatTitleChanged) {
      data = new Intent();
      data.putExtra(Const.TITLE, groupName);
      data.putExtra(Const.MEMBER_COUNT, memberCount);
    }
    if (memberCountChanged) {
      if (data == null) {
        data = new Intent();
      }
      data.putExtra(Const.MEMBER_COUNT, memberCount);
    }

    if (data != null) {
      setResult(RESULT_OK, data);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Event.GroupInfoUpdateEvent event) {
    // The kicked-group check runs before the targetId filter, so an update whose group id equals
    // the recorded kicked id closes this screen. Updates for other groups are ignored.
    GroupInfo info = event.getGroupInfo();
    // 被踢出群专用通道
    String kickedId = GroupTask.getInstance().getBeKickedGroupId();
    if (kickedId.equals(info.getId())) {
      finish();
      return;
    }
    if (!targetId.equals(info.getId())) {
      return;
    }

    // Rebuilds the header from the event's group: the name, the portrait when one is given, the
    // manager flags, the member row and then the management entry. Unlike initGroupInfo,
    // isOfficialGroup and the sub name are not recomputed, and the entry depends only on being
    // manager.
    groupName = info.getName();
    userNameTextView.setText(groupName, TextView.BufferType.SPANNABLE);
    livGroupName.setDetail(EmojiUtil.subName(groupName));
    if (!TextUtils.isEmpty(info.getPortraitUrl())) {
      updatePortrait(Uri.parse(info.getPortraitUrl()));
    }
    groupMemberContainer.removeAllViews();
    setGroupManager(info);
    initGroupMemberContainer();

    if (info.getManagerId().equals(IMTask.IMKitApi.getCurrentUserId())) {
      layoutGroupManage.setVisibility(View.VISIBLE);
      layoutGroupManage.setOnClickListener(this);
    } else {
      layoutGroupManage.setVisibility(View.GONE);
    }
    // Runs after updatePortrait may have set groupPortraitUrl, so a generated URI equal to it
    // causes no second load.
    generatePortrait();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Event.GroupUpdateNameEvent event) {
    // Only the title text changes; groupName and the name row keep their previous values.
    if (event.getName() != null && !event.getName().isEmpty()) {
      userNameTextView
          .setText(event.getName(), TextView.BufferType.SPANNABLE);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Event.BackToConversationListEvent event) {
    finish();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Event.StaffInfoUpdateEvent event) {
    StaffInfo info = event.getStaffInfo();
    // The admin row is refreshed when the staff update matches the group's creator id, and it
    // shows the plain name rather than the alias; mGroupInfo must already be set.
    if (mGroupInfo.getCreatorId().equals(info.getUserId())) {
      livGroupAdmin.setDetail(info.getName());
    }
    // Avatars are found by the member id tag set in addMemberView, scanning from the end and
    // reloading only the first match; the untagged invite and remove buttons are skipped.
    for (int i = groupMemberContainer.getChildCount() - 1; i >= 0; i--) {
      View c = groupMemberContainer.getChildAt(i);
      if (c.getTag() != null && c.getTag().equals(info.getUserId())) {
        ImageView imageView = (ImageView) c;
        RceGlideManager.getInstance()
            .loadPortrait(Uri.parse(info.getPortraitUrl()), imageView);
        break;
      }
    }
  }

  /**
   * Asks GroupTask to generate and refresh the group portrait, and reloads the image only when the
   * returned URI is non-null and differs from groupPortraitUrl. For example, a URI already loaded
   * from an update event triggers no reload.
   */
  private void generatePortrait() {
    GroupTask.getInstance()
        .generateAndRefreshGroupPortrait(targetId, new SimpleResultCallback<Uri>() {
          @Override
          public void onSuccessOnUiThread(Uri result) {
            if (result != null) {
              if (TextUtils.isEmpty(groupPortraitUrl) || !groupPortraitUrl.equals(result.toString())) {
                updatePortrait(result);
              }
            }
          }
        });
  }
}
