/*
 * Shows one contact's detail page: portrait, shown name, star-contact mark, chat and call buttons,
 * and a friend button that either adds a friend or accepts a pending request. onCreate takes the
 * StaffInfo from the arguments and flags from the host activity's intent. onCreateView inflates
 * the tree once and keeps it in rootView for reuse. onViewCreated loads the friend relationship
 * and then calls the updateUIWithFriendState hook, which subclasses fill in along with
 * updateFriendInfo. Later data arrives through upDateStaffInfo and updateBaseInfo, which redraw
 * the name, refresh the IM user cache and post EventBus events; wherever a title is shown, a
 * non-empty alias wins over the name.
 */
package cn.rongcloud.contact;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.common.Const;
import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.FriendTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITaskObserver;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.util.Utils;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.WaterMark;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The host activity's intent is read in initVariables through getActivity(), so the fragment must
 * be attached to an activity when onCreate runs.
 */
public class UserDetailBaseFragment extends Fragment {

  private static final String TAG = "UserDetailBaseFragment";

  /**
   * Bundle keys under which onSaveInstanceState stores the portrait and the shown name;
   * initVariables reads them back.
   */
  public static final String PORTRAIT = "PORTRAIT";
  public static final String DISPLAY_NAME = "DISPLAY_NAME";

  /**
   * Set only from saved state; updateBaseInfo uses it as the last fallback when both alias and
   * name are empty.
   */
  private String displayName;
  private ScrollView view;
  /**
   * Kept across view destruction so onCreateView can return the same tree; it is the same
   * ScrollView object that initView stores in view.
   */
  private View rootView;
  protected boolean hideFullName;
  protected String targetUserId;
  protected String name;
  protected String alias;
  protected String portrait;

  private boolean fromFriendRequestList;

  protected LinearLayout detailInfoLayout;
  protected LinearLayout basicInfoLayout;
  private ImageView userPortrait;
  protected TextView showName;
  protected ImageView favContactView;
  private TextView tvFriendRequestContent;
  protected Button btFriend;
  protected LinearLayout friendRequestLayout;
  protected Button startCallBtn;
  protected LinearLayout llChatButton;
  protected LinearLayout momentLayout;
  protected ListItemTextView moment;
  /**
   * Read once in onCreate, whereas setSelectGroupWaterMark reads the feature flag again on each
   * call.
   */
  protected boolean isOpenWaterMark;

  /**
   * Null until the getFriendRelationShip call in onViewCreated succeeds; initFriendRequestView and
   * the friend button handlers read it without a null check, so it needs to be loaded first.
   */
  protected FriendRelationship friendRelationship;
  protected StaffInfo staffInfo;
  protected StaffInfo myStaffInfo;
  private boolean isFromSearchSelect;
  protected OptionShowObserver optionShowObserver;

  /**
   * Stores the StaffInfo under the key "staffInfo", the same key onCreate reads; with a null
   * StaffInfo, targetUserId, name and alias stay unset.
   */
  public static UserDetailBaseFragment newInstance(StaffInfo staffInfo) {
    UserDetailBaseFragment fragment = new UserDetailBaseFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable("staffInfo", staffInfo);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs on every view creation and delivers the result on the UI thread; the relationship is
    // always stored, but the hook runs only when a target id came from the arguments.
    FriendTask.getInstance()
        .getFriendRelationShip(targetUserId, new SimpleResultCallback<FriendRelationship>() {
          @Override
          public void onSuccessOnUiThread(FriendRelationship data) {
            friendRelationship = data;
            if (!TextUtils.isEmpty(targetUserId)) {
              updateUIWithFriendState();
            }
          }
        });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      staffInfo = getArguments().getParcelable("staffInfo");
      if (staffInfo != null) {
        targetUserId = staffInfo.getUserId();
        name = staffInfo.getName();
        alias = staffInfo.getAlias();
      }
    }
    isOpenWaterMark = FeatureConfigManager.getInstance()
        .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
    // Runs after the arguments are read, so restored state only fills portrait and displayName and
    // does not touch name or alias.
    initVariables(savedInstanceState);
  }

  private void initVariables(@Nullable Bundle savedInstanceState) {
    myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
    fromFriendRequestList = getActivity().getIntent().getBooleanExtra(Const.FROM_FRIEND, false);
    hideFullName = getActivity().getIntent().getBooleanExtra(Const.HIDE_FULL_NAME, false);
    isFromSearchSelect = getActivity().getIntent().getBooleanExtra(Const.IS_SELECT, false);
    if (savedInstanceState != null) {
      portrait = savedInstanceState.getString(PORTRAIT);
      displayName = savedInstanceState.getString(DISPLAY_NAME);
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    if (portrait != null) {
      outState.putString(PORTRAIT, portrait);
    }
    // The saved name is what the page shows: alias if set, else name, e.g. an empty alias and name
    // "A" save "A".
    outState.putString(DISPLAY_NAME, TextUtils.isEmpty(alias) ? name : alias);
    super.onSaveInstanceState(outState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // A later onCreateView reuses the cached tree, which must first be detached from its old
    // parent because Android refuses to add a View that already has a parent.
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    } else {
      // Only the first pass inflates, queries the star state and fills in the staff info, so reuse
      // does not repeat these calls.
      rootView = initView(inflater, container);
      // 初始化是否是常用联系人
      initStarContactInfo();
      showStaffInfo(rootView, staffInfo);
    }
    // Applied on every pass, including when the cached tree is reused.
    setSelectGroupWaterMark(rootView);
    return rootView;
  }

  /**
   * 刷新用户信息和常用联系人信息
   */
  public void upDateStaffInfo(StaffInfo staffInfo) {
    // Queries the star state with the old staffInfo, since this.staffInfo is replaced only further
    // down.
    initStarContactInfo();
    if (staffInfo != null) {
      // The generated portrait goes both onto the incoming StaffInfo and into the portrait field
      // that refreshUserInfo and the Glide load use.
      staffInfo.setPortraitUrl(portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
      // With no earlier staff info there is nothing to compare, so the IM cache is refreshed
      // directly; otherwise refreshUserInfo compares old with new, which is why this.staffInfo is
      // replaced only after that call.
      if (this.staffInfo == null) {
        UserInfo userInfo =
            new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(portrait));
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
          userInfo.setAlias(staffInfo.getAlias());
        }
        IMTask.IMKitApi.refreshUserInfoCache(userInfo);
      } else {
        // The id comes from the old object; refreshUserInfo acts only when it matches the new one.
        targetUserId = this.staffInfo.getUserId();
        refreshUserInfo(staffInfo);
      }
      this.staffInfo = staffInfo;
    }
    // A null argument makes showStaffInfo return at once and leaves the page as it was.
    showStaffInfo(rootView, staffInfo);
  }

  /**
   *  设置水印
   */
  private void setSelectGroupWaterMark(@NonNull View rootView) {
    // This watermark is built without content text, and because onCreateView calls this after
    // initView, its drawable is the background that rootView keeps.
    if (FeatureConfigManager.getInstance()
        .getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
      WaterMark waterMark = new WaterMark.Builder(getActivity()).build();
      Drawable bgIcon = waterMark.getBitmapDrawable();
      rootView.setBackground(bgIcon);
    }
  }

  /**
   * Both guards are needed: upDateStaffInfo may pass null, and it may run before onCreateView has
   * built rootView, while the widget fields are still null.
   */
  private void showStaffInfo(View rootView, StaffInfo staffInfo) {
    if (staffInfo == null || this.rootView == null) {
      return;
    }
    basicInfoLayout.setVisibility(View.VISIBLE);
    // An empty generated portrait falls back to loading by user id, with the default portrait
    // drawable as the placeholder.
    portrait = DefaultPortraitGenerate.generateDefaultAvatar(staffInfo);
    RceGlideManager.getInstance()
        .loadPortrait(TextUtils.isEmpty(portrait) ? staffInfo.getUserId() : portrait, userPortrait,
            R.drawable.rce_default_portrait);
    showBaseInfo(rootView, staffInfo);

  }

  /**
   * Reads this.staffInfo rather than the parameter; every caller here has already made the two the
   * same object.
   */
  private void showBaseInfo(View rootView, StaffInfo staffInfo) {
    // Show staff name
    name = this.staffInfo.getName();
    alias = this.staffInfo.getAlias();
    showName.setText(TextUtils.isEmpty(alias) ? name : alias);
    RceGlideManager.getInstance()
        .loadPortrait(TextUtils.isEmpty(portrait) ? this.staffInfo.getUserId() : portrait, userPortrait,
            R.drawable.rce_default_portrait);
    // The portrait becomes tappable only when a URL exists; on tap the full-screen view gets the
    // big URL if present and the normal one otherwise, both read at click time.
    if (!TextUtils.isEmpty(this.staffInfo.getPortraitUrl())) {
      userPortrait.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), UserBigPortraitActivity.class);
          if (!TextUtils.isEmpty(UserDetailBaseFragment.this.staffInfo.getPortraitBigUrl())) {
            intent.putExtra(Const.PORTRAIT,
                UserDetailBaseFragment.this.staffInfo.getPortraitBigUrl());
          } else {
            intent.putExtra(Const.PORTRAIT, UserDetailBaseFragment.this.staffInfo.getPortraitUrl());
          }
          startActivity(intent);
        }
      });
    }

    if (isOpenWaterMark) {
      // getResources needs the fragment to be attached, so a detached fragment skips making the
      // basic info block transparent over the watermark.
      if (!isAdded()) {
        return;
      }
      //设置透明背景
      rootView.findViewById(R.id.ll_user_basic_info)
          .setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }
  }

  /**
   * One button serves two modes. With a pending request it becomes an accept button with the
   * rce_dimen_size_20 top margin and the request text shown; otherwise it becomes add-friend with
   * the rce_dimen_size_96 margin. The listener is rebound each time so the click matches the mode.
   */
  protected void initFriendRequestView(boolean hasFriendRequest) {
    btFriend.setVisibility(View.VISIBLE);
    if (hasFriendRequest) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
      params.topMargin = getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_20);
      btFriend.setLayoutParams(params);
      btFriend.setText(R.string.rce_friends_request_agreed);
      rootView.findViewById(R.id.ll_friend_request_content).setVisibility(View.VISIBLE);
      // Reads the request message from friendRelationship, so the relationship has to be loaded
      // already.
      tvFriendRequestContent.setText(friendRelationship.getContent());
      if (isOpenWaterMark) {
        // view is the same tree as rootView; these lines only recolor the request rows for the
        // watermark.
        view.findViewById(R.id.view_divider_friend_request_content)
            .setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
        view.findViewById(R.id.tv_friend_request_content)
            .setBackgroundColor(getResources().getColor(android.R.color.transparent));
      }
    } else {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btFriend.getLayoutParams();
      params.topMargin = getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_96);
      btFriend.setLayoutParams(params);
      btFriend.setText(R.string.rce_add_friends);
    }
    setFriendRequestButtonClickListener(hasFriendRequest);
  }

  private void setFriendRequestButtonClickListener(boolean hasFriendRequest) {
    btFriend.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click may come after the fragment has left its activity, and every path below needs
        // that activity.
        if (getActivity() == null) {
          return;
        }
        if (hasFriendRequest) {
          // Only accepting needs the network check; adding a friend just opens the invite screen.
          if (!Utils.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT)
                .show();
            return;
          }
          FriendTask.getInstance()
              .acceptRequest(friendRelationship.getRequestId(), new BooleanResultCallback() {
                @Override
                public void onFalseOnUiThread(RceErrorCode code) {
                  RongLog.d(TAG, "Accept request failed " + code);
                  // A timed-out request can no longer be accepted, so it is marked TIME_OUT and
                  // the button is redrawn as add-friend, which also rebinds this listener to the
                  // invite path.
                  if (code.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)) {
                    Toast.makeText(getActivity(),
                        getString(R.string.rce_friends_request_timeout),
                        Toast.LENGTH_SHORT).show();
                    friendRelationship.setStatus(FriendStatus.TIME_OUT);
                    initFriendRequestView(false);
                  } else {
                    Toast.makeText(getActivity(),
                        getString(R.string.rce_operation_failed),
                        Toast.LENGTH_SHORT).show();
                  }
                }

                @Override
                public void onTrueOnUiThread() {
                  Toast.makeText(getActivity(),
                      R.string.rce_request_friend_accepted,
                      Toast.LENGTH_SHORT).show();
                  // Only the local flag changes here; the button is not redrawn, and the event
                  // carries the accepted user's id.
                  friendRelationship.setFriend(true);
                  // 同意好友申请成功，发送事件通知
                  EventBus.getDefault()
                      .post(new Event.FriendAcceptRequestEvent(targetUserId));
                }
              });
        } else {
          Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
          // 如果存在好友申请ID，则跳转添加页时携带该ID
          if (!TextUtils.isEmpty(friendRelationship.getRequestId())) {
            intent.putExtra(Const.REQUEST_ID, friendRelationship.getRequestId());
          }
          intent.putExtra(Const.USER_ID, targetUserId);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * 信息有修改则更新缓存并发送event
   */
  private void refreshUserInfo(StaffInfo staffInfo) {
    // Acts only for the same user and only when Utils.isUserInfoChanged reports a difference, so
    // it has to run while this.staffInfo still holds the old data.
    if (this.staffInfo.getUserId().equals(staffInfo.getUserId())) {
      if (!Utils.isUserInfoChanged(this.staffInfo, staffInfo)) {
        return;
      }
      // Uses the portrait field, which upDateStaffInfo has just regenerated from the new data.
      UserInfo userInfo =
          new io.rong.imlib.model.UserInfo(staffInfo.getUserId(), staffInfo.getName(),
              Uri.parse(portrait));
      if (!TextUtils.isEmpty(staffInfo.getAlias())) {
        userInfo.setAlias(staffInfo.getAlias());
      }
      if (showName != null) {
        showName.setText(TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getName()
            : staffInfo.getAlias());
      }
      IMTask.IMKitApi.refreshUserInfoCache(userInfo);
      // The event carries the host intent's POSITION extra, or -1 when that extra is absent.
      EventBus.getDefault().post(
          new Event.StaffInfoUpdateEvent(staffInfo,
              getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
    }
  }

  protected void initStarContactInfo() {
    if (staffInfo != null) {
      // The callback's staffInfo shadows the field: a non-null result shows the star icon, and
      // null hides it.
      UserTask.getInstance().getStarContact(staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
        @Override
        public void onSuccessOnUiThread(StaffInfo staffInfo) {
          // The reply can arrive when no view tree exists, and then the star icon widget is not
          // bound.
          if (rootView == null) {
            return;
          }
          if (staffInfo != null) {
            favContactView.setVisibility(View.VISIBLE);
          } else {
            favContactView.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  /**
   * ACTION_DIAL only opens the dialer with the number filled in; if startActivity throws, for
   * example when no app handles the intent, a toast is shown instead.
   */
  protected void dial(String number) {
    try {
      Intent intent = new Intent(Intent.ACTION_DIAL);
      intent.setData(Uri.parse("tel:" + number));
      startActivity(intent);
    } catch (Exception e) {
      if (getActivity() != null) {
        Toast.makeText(getActivity(), R.string.rce_unavailable_function, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * A non-empty alias replaces the name as the conversation title.
   */
  private void onTextChatClick(View v) {
    String title = name;
    if (!TextUtils.isEmpty(alias)) {
      title = alias;
    }
    if (getActivity() != null) {
      IMTask.IMKitApi.startConversation(getActivity(), Conversation.ConversationType.PRIVATE, targetUserId,
          title);
    }
  }

  /**
   * Shows or hides the superior row and its divider together.
   */
  protected void setSuperiorVisibility(boolean isSuperior, View rootView) {
    rootView.findViewById(R.id.liv_superior).setVisibility(isSuperior ? View.VISIBLE : View.GONE);
    rootView.findViewById(R.id.view_divider_superior)
        .setVisibility(isSuperior ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Binds every widget field; until this runs the fields are null, which is why showStaffInfo and
   * the star callback check rootView first.
   */
  private View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
    view = (ScrollView) inflater.inflate(R.layout.rce_fragment_base_user_detail, container, false);
    detailInfoLayout = (LinearLayout) view.findViewById(R.id.ll_detail_info);
    basicInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_basic_info);
    userPortrait = (ImageView) view.findViewById(R.id.img_user_portrait);
    showName = (TextView) view.findViewById(R.id.tv_show_name);
    llChatButton = (LinearLayout) view.findViewById(R.id.ll_chat_button_group);
    favContactView = (ImageView) view.findViewById(R.id.favContact);
    btFriend = (Button) view.findViewById(R.id.button_friend);
    tvFriendRequestContent = (TextView) view.findViewById(R.id.tv_friend_request_content);
    startCallBtn = (Button) view.findViewById(R.id.btn_start_call);
    momentLayout = (LinearLayout) view.findViewById(R.id.ll_personal_moments);
    moment = (ListItemTextView) view.findViewById(R.id.tv_personal_moments);
    friendRequestLayout = (LinearLayout) view.findViewById(R.id.ll_friend_request_content);
    // 如果是选择人，则按钮不显示
    if (isFromSearchSelect) {
      // In selection mode both chat entries are hidden, and the else branch below also hides the
      // call button.
      llChatButton.setVisibility(View.GONE);
      view.findViewById(R.id.btn_start_conversation).setVisibility(View.GONE);
    }
    // The call button appears only outside selection mode, with audio or video enabled, and with
    // conference calls allowed for the current user's type; if only that last check fails, the
    // button keeps its visibility from the layout.
    if (!isFromSearchSelect && (FeatureConfigManager.getInstance()
            .getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)
        || FeatureConfigManager.getInstance()
        .getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO))) {
      // myStaffInfo is set in initVariables, so onCreate must have run first.
      if (myStaffInfo.getUserType().equals(
          UserType.STAFF) ? FeatureConfigManager.getInstance()
          .conferenceCallEnableAsStaff() : FeatureConfigManager.getInstance()
          .conferenceCallEnableAsVisitor()) {
        startCallBtn.setVisibility(View.VISIBLE);
        startCallBtn.setText(R.string.rce_call);
      }
    } else {
      startCallBtn.setVisibility(View.GONE);
    }

    view.findViewById(R.id.btn_start_conversation).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onTextChatClick(view);
      }
    });
    // Builds a watermark that carries the current user's name; dividers get the page color and
    // rows get transparent backgrounds.
    if (isOpenWaterMark) {
      String userName = CacheTask.getInstance().getMyStaffInfo().getName();
      WaterMark waterMark = new WaterMark.Builder(getActivity()).setContent(userName).build();
      Drawable bgIcon = waterMark.getBitmapDrawable();
      view.setBackground(bgIcon);
      // The moments row is restyled only if it is visible as inflated, since nothing has changed
      // its visibility yet.
      if (momentLayout.getVisibility() == View.VISIBLE) {
        view.findViewById(R.id.tv_personal_moments)
            .setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
        view.findViewById(R.id.view_divider_pm_top)
            .setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
      }
      view.findViewById(R.id.view_divider_pm_down)
          .setBackgroundColor(getResources().getColor(R.color.color_activity_bg));
    }
    return view;
  }

  /**
   * Returns at once for a null row; a tap opens a two-option dialog where index 0 copies the row's
   * number and index 1 dials it, and an empty number is not dialed.
   */
  protected void initCellPhoneAction(final ListItemTextView livCellPhone) {
    if (livCellPhone == null) {
      return;
    }
    livCellPhone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String[] mOptionList = new String[]{getString(R.string.rce_user_copy),
            getString(R.string.rce_user_call)};
        OptionsPopupDialog.newInstance(getContext(), mOptionList).setOptionsPopupDialogListener(
            new OptionsPopupDialog.OnOptionsItemClickedListener() {
              @Override
              public void onOptionsItemClicked(int which) {
                if (which == 0) {
                  // Uses the application context's clipboard and writes the row's detail as plain
                  // text with a null label.
                  ClipboardManager clipboardManager =
                      (ClipboardManager) getContext().getApplicationContext()
                          .getSystemService(Context.CLIPBOARD_SERVICE);
                  clipboardManager.setPrimaryClip(
                      ClipData.newPlainText(null, livCellPhone.getDetail()));
                  Toast.makeText(getContext(), getString(R.string.rce_user_copy_success),
                      Toast.LENGTH_SHORT).show();
                } else if (which == 1) {
                  if (TextUtils.isEmpty(livCellPhone.getDetail())) {
                    return;
                  }
                  dial(livCellPhone.getDetail());
                }
              }
            }).show();
      }
    });
  }

  protected FriendRelationship getFriendRelationship() {
    return this.friendRelationship;
  }

  protected boolean isFromFriendRequestList() {
    return fromFriendRequestList;
  }

  protected boolean isFromSearchSelect() {
    return isFromSearchSelect;
  }

  /**
   * Applies a result intent from another screen: a non-empty ALIAS extra replaces the alias in
   * memory and is passed to updateStaffAlias, while an empty one keeps the current alias.
   */
  public void updateBaseInfo(Intent data) {
    if (data == null) {
      return;
    }
    String alias = data.getStringExtra(Const.ALIAS);
    boolean isFavContactChanged = data.getBooleanExtra(Const.FAV_CONTACT_CHANGED, false);
    if (!TextUtils.isEmpty(alias)) {
      this.alias = alias;
      // 更新内存对象
      staffInfo.setAlias(alias);
      UserTask.getInstance().updateStaffAlias(staffInfo.getUserId(), this.alias, null);
    }
    // Fallback order is alias, then name, then the restored displayName; e.g. empty alias and
    // empty name with displayName "B" show "B".
    String showNameText =
        !TextUtils.isEmpty(this.alias) ? this.alias : TextUtils.isEmpty(name) ? displayName : name;
    // The event is posted even when no alias came back.
    EventBus.getDefault().post(
        new Event.AliasChangedEvent(targetUserId, this.alias,
            getActivity().getIntent().getIntExtra(Const.POSITION, -1)));
    showName.setText(showNameText);
    // A missing portrait is generated from name and id so that Uri.parse gets a value; the cached
    // IM name falls back to displayName in the same way as the title.
    if (TextUtils.isEmpty(this.portrait)) {
      this.portrait = DefaultPortraitGenerate.generateDefaultAvatar(name, targetUserId);
    }
    io.rong.imlib.model.UserInfo userInfo =
        new io.rong.imlib.model.UserInfo(targetUserId,
            TextUtils.isEmpty(this.name) ? displayName : this.name,
            Uri.parse(this.portrait));
    if (!TextUtils.isEmpty(this.alias)) {
      userInfo.setAlias(this.alias);
    }
    IMTask.IMKitApi.refreshUserInfoCache(userInfo);
    // UserTask is told the star list changed, and then the icon is flipped from its current
    // visibility rather than queried again.
    if (isFavContactChanged) {
      //更新常用联系人
      UserTask.getInstance().onStarContactChanged();
      favContactView.setVisibility(favContactView.getVisibility() == View.VISIBLE ? View.GONE
          : View.VISIBLE);
    }
  }

  /**
   * Empty hook for subclasses that show friend details.
   */
  protected void updateFriendInfo(FriendInfo friendInfo) {

  }

  /**
   * Empty hook that onViewCreated calls once the relationship has loaded; subclasses draw the
   * friend state here.
   */
  protected void updateUIWithFriendState() {

  }

  /**
   * Only stores the observer; nothing in this class calls showOption.
   */
  public void setOptionObserver(OptionShowObserver optionObserver) {
    this.optionShowObserver = optionObserver;
  }

  /**
   * An empty manager id hides the superior row; otherwise the manager is fetched and the row is
   * shown only when the fetched name is non-empty.
   */
  protected void updateManagerInfo(String id, View view) {
    if (TextUtils.isEmpty(id)) {
      setSuperiorVisibility(false, view);
      return;
    }
    UserTask.getInstance()
        .getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
          @Override
          public void onSuccessOnUiThread(StaffInfo staffInfo) {
            setSuperiorVisibility(!TextUtils.isEmpty(staffInfo.getName()), view);
            ListItemTextView mLivSuperior = (ListItemTextView) view.findViewById(R.id.liv_superior);
            mLivSuperior.setDetail(staffInfo.getName());
            if (isOpenWaterMark) {
              //设置透明背景
              view.findViewById(R.id.liv_superior).setBackground(getResources().getDrawable(R.drawable.rce_selector_item_hover_transparent));
            }
          }
        });
  }

  /**
   * Does nothing before initView has bound the layout.
   */
  protected void setFriendRequestContentVisible(boolean isVisible) {
    if (friendRequestLayout != null) {
      if (isVisible) {
        friendRequestLayout.setVisibility(View.VISIBLE);
      } else {
        friendRequestLayout.setVisibility(View.GONE);
      }
    }
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }

  public String getPortrait() {
    return portrait;
  }

  /**
   * Observer a host registers through setOptionObserver to be told whether an option should be
   * shown.
   */
  public interface OptionShowObserver extends ITaskObserver {

    /**
     * Show option.
     */
    void showOption(boolean isShow);
  }
}
