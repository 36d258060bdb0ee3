/*
 * Lets the user set up an online meeting invite and send it as a pin message to chosen colleagues.
 * onCreate prefills the theme from the user's name and the room id from RandomUtil, then wires the
 * listeners. Choosing or editing receivers comes back through onActivityResult to
 * setReceiverLayoutView, which rebuilds the avatar grid and the receiver id list. The shared
 * pinMessageInfo collects the send time, receipt ids and content, and the send button is
 * re-enabled from isInputValid after each change. inviteMessage formats the text and calls
 * PinTask.createPin; on success it stores the pin, opens MainActivity and closes this screen.
 */
package cn.rongcloud.rce.kit.ui.rtc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.common.router.From;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.MainActivity;
import cn.rongcloud.rce.kit.ui.pin.PinAddMemberSelectActivity;
import cn.rongcloud.rce.kit.ui.pin.PinConstant;
import cn.rongcloud.rce.kit.ui.pin.PinReceiverListActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.RandomUtil;
import cn.rongcloud.rce.kit.ui.util.filter.RTCRoomIdFilter;
import cn.rongcloud.rce.kit.ui.util.filter.RTCRoomThemeFilter;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.event.PinEvent;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.widget.ClearWriteEditText;
import cn.rongcloud.widget.ListItemTextView;
import cn.rongcloud.widget.LoadingDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import io.rong.imkit.utils.RongUtils;
import io.rong.imkit.utils.language.LangUtils;
import io.rong.imkit.utils.language.RongConfigurationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RTCMainActivity extends BaseActivity {
    /**
     * Limit shared by both text inputs: each gets a LengthFilter of 30 characters, and each
     * watcher shows a toast once the text reaches this size.
     */
    private static final int MAX_LENGTH = 30;

    private LoadingDialog loadingDialog;
    /**
     * Pin being built here: the time picker, setReceiverLayoutView and inviteMessage each write
     * into it, and isInputValid reads its receipt id list.
     */
    private PinMessageInfo pinMessageInfo;
    private ListItemTextView pinScheduleSendTimeTextView;
    private TimePickerView timePickerView;
    /**
     * The grid shows 7 avatars per row; more than 2 * 7 = 14 receivers makes setReceiverLayoutView
     * fix the scroll container's height so the grid scrolls.
     */
    private static final int RTC_CREATE_PIN_RECEIPT_ROW_COUNT = 2;
    private static final int RTC_CREATE_PIN_RECEIPT_SPAN_COUNT = 7;
    private RelativeLayout rtcPinReceiptLayout;
    private TextView rtcPinReceiptNumberOne;
    private TextView rtcPinReceiptTextView;
    /**
     * Pattern used both for the picked send time shown in the row and for the current time written
     * into the invite text.
     */
    private static final String SIMPLE_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    /**
     * Set only by inviteMessage, so it is empty until the first send attempt;
     * setReceiverLayoutView checks it.
     */
    private String pinContent;
    private String userToken;

    /**
     * User ids of the selected receivers, rebuilt in setReceiverLayoutView and passed as the
     * preselection to the picker and to the receiver list screen.
     */
    private ArrayList<String> receiverIds;
    private NestedScrollView rtcCreatePinReceiptNestedScrollView;
    private RecyclerView rtcCreatePinReceiptRecyclerView;
    private RTCCreatePinReceiptAdapter rtcCreatePinReceiptAdapter;
    /**
     * Receivers returned by the picker, with the current user removed; their order sets the avatar
     * order in the grid.
     */
    private List<StaffInfo> receiverArrayList;
    private StaffInfo staffInfo;
    private TextView rtcJoinRoom;

    private ClearWriteEditText rtcThemeEditText;
    private ClearWriteEditText rtcRoomIdEditText;
    private TextView sendInviteMessageTextView;

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setOptionVisible(View.GONE);
        actionBar.setMiddleTitle(getResources().getString(R.string.rce_rtc_main_open_rtc));
        actionBar.setTitle(getResources().getString(R.string.rce_online_rtc));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initParams has to run before initView, because initView reads staffInfo for the default
        // theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_rtc_main);
        initParams();
        initView();
        initAction();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's own locale from RongConfigurationManager after each configuration
        // change.
        initConfiguration();
    }

    private void initParams() {
        pinMessageInfo = new PinMessageInfo();
        receiverArrayList = new ArrayList<>();
        receiverIds = new ArrayList<>();
        userToken = CacheTask.getInstance().getToken();
        staffInfo = CacheTask.getInstance().getMyStaffInfo();
    }

    private void initView() {
        rtcJoinRoom = findViewById(R.id.tv_rce_rtc_join_room);
        rtcThemeEditText = findViewById(R.id.edit_rtc_theme);
        rtcThemeEditText.setText(staffInfo.getName() + "的会议");
        rtcRoomIdEditText = findViewById(R.id.edit_rtc_room_id);
        // The room id is prefilled, so with the default theme only receivers are missing before
        // the form can be sent.
        rtcRoomIdEditText.setText(RandomUtil.verifyUserName(9));
        rtcRoomIdEditText.getCwtContent().setFilters(new InputFilter[]{new RTCRoomIdFilter(), new InputFilter.LengthFilter(MAX_LENGTH)});
        rtcThemeEditText.getCwtContent().setFilters(new InputFilter[]{new RTCRoomThemeFilter(), new InputFilter.LengthFilter(MAX_LENGTH)});

        sendInviteMessageTextView = findViewById(R.id.tv_send_invite_message);
        // Starts disabled; no receivers are selected yet, so isInputValid could not pass.
        sendInviteMessageTextView.setEnabled(false);

        pinScheduleSendTimeTextView = findViewById(R.id.list_pin_tv_schedule_send_time);
        // The row shows the "now" string until a time is picked; createPinContent compares against
        // this same string to decide whether to use the current time.
        pinScheduleSendTimeTextView.setDetail(getResources().getString(R.string.rtc_now));
        pinScheduleSendTimeTextView.setArrowVisibility(View.VISIBLE);
        pinScheduleSendTimeTextView.setTitleColor(ContextCompat.getColor(this, R.color.color_normal_text));

        rtcPinReceiptLayout = findViewById(R.id.rl_rtc_pin_receipt);
        rtcPinReceiptTextView = findViewById(R.id.rtc_pin_tv_receipt);

        rtcPinReceiptNumberOne = findViewById(R.id.rtc_pin_tv_receipt_number_one);
        // The count starts at 0 and is rewritten at the end of setReceiverLayoutView.
        rtcPinReceiptNumberOne.setText(String.format(getResources().getString(R.string.rtc_joined_number), 0));
        rtcCreatePinReceiptRecyclerView = findViewById(R.id.rtc_recycler_create_pin_receipt);
        rtcCreatePinReceiptAdapter = new RTCCreatePinReceiptAdapter(this);
        rtcCreatePinReceiptRecyclerView.setAdapter(rtcCreatePinReceiptAdapter);
        rtcCreatePinReceiptRecyclerView.setLayoutManager(new GridLayoutManager(this, RTC_CREATE_PIN_RECEIPT_SPAN_COUNT, GridLayoutManager.VERTICAL, false));
        List<ImageView> imageViewList = new ArrayList<>();
        // With no receivers the grid holds just the add button.
        imageViewList.add(createAddImageView());
        rtcCreatePinReceiptAdapter.setImageViewList(imageViewList);

        rtcCreatePinReceiptNestedScrollView = findViewById(R.id.rtc_nested_scroll_create_pin_receipt);
    }

    /**
     * Add button for the grid; it reopens the picker with the current ids preselected.
     */
    private ImageView createAddImageView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(getLayoutParams());
        imageView.setImageResource(R.drawable.rce_ic_add_group_member);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPinAddMemberSelectActivity();
            }
        });

        return imageView;
    }

    /**
     * Minus button, added only when receivers exist; it opens the receiver list screen under
     * request code 101.
     */
    private ImageView createMinusImageView() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(getLayoutParams());
        imageView.setImageResource(R.drawable.rce_ic_minus_group_member);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPinReceiverListActivity();
            }
        });

        return imageView;
    }

    private void initAction() {
        rtcJoinRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        sendInviteMessageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendInviteMessageTextView.isEnabled()) {
                    inviteMessage();
                }
            }
        });

        rtcThemeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit recomputes the button state, so clearing the theme disables sending.
                sendInviteMessageTextView.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because the LengthFilter stops input at 30, this toast fires when the text sits
                // exactly at the limit, for example right after the 30th character is typed.
                int length = editable.toString().length();
                if (length >= MAX_LENGTH) {
                    Toast.makeText(RTCMainActivity.this, "输入长度不能超过30个字符", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rtcRoomIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                sendInviteMessageTextView.setEnabled(isInputValid());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                if (length >= MAX_LENGTH) {
                    Toast.makeText(RTCMainActivity.this, "输入长度不能超过30个字符", Toast.LENGTH_SHORT).show();
                }
            }
        });

        pinScheduleSendTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimePicker(v);
            }
        });

        rtcPinReceiptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receivers the picker opens directly with nothing preselected; otherwise
                // the receiver list opens. Both use request code 101, so either result lands in
                // onActivityResult.
                if (receiverArrayList.size() <= 0) {
                    BasePickActivity.startPickActivityForResult(RTCMainActivity.this, PinAddMemberSelectActivity.class, 101, null, null, PinConstant.getMaxSelectCount(), 0, From.PIN_ADD_MEMBER_SELECT.getFrom());
                } else {
                    gotoPinReceiverListActivity();
                }
                // Runs right after the other screen is launched, before any result arrives; the
                // update that counts happens in onActivityResult.
                sendInviteMessageTextView.setEnabled(isInputValid());
            }
        });
    }

    private void initConfiguration() {
        LangUtils.RCLocale localeType = RongConfigurationManager.getInstance().getAppLocale(this);
        RongConfigurationManager.getInstance().switchLocale(localeType, this);
    }


    /**
     * True only when the theme has text, the room id has 1 to 30 characters and pinMessageInfo
     * holds at least one receipt id; the send time is not checked here.
     */
    private boolean isInputValid() {
        if (rtcThemeEditText.getText().length() > 0 &&
                rtcRoomIdEditText.getText().length() > 0 && rtcRoomIdEditText.getText().length() <= MAX_LENGTH &&
                pinMessageInfo.getReceiptIdList() != null && pinMessageInfo.getReceiptIdList().size() > 0) {
            return true;
        }
        return false;
    }

    private void initTimePicker(View v) {
        // A new picker is built on each tap. setType is called twice in the chain and the later
        // call wins, so year through minute are shown and seconds are hidden.
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                RongLog.i("pvTime", "onTimeSelect");
                // A moment already passed only shows a toast and leaves the earlier time and
                // button state as they were.
                if (date.getTime() < System.currentTimeMillis()) {
                    Toast.makeText(RTCMainActivity.this, getString(R.string.rce_pin_delayed_time_prompt), Toast.LENGTH_SHORT).show();
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.CHINA);
                    String dateString = simpleDateFormat.format(date);
                    pinScheduleSendTimeTextView.setDetail(dateString);
                    // A stored sendTime keeps inviteMessage from replacing it with the current
                    // time, since it only does that when sendTime is 0.
                    pinMessageInfo.setSendTime(date.getTime());
                    pinMessageInfo.setNeedSendSms(true);
                    // delayed stays false, so the expired-delay check in inviteMessage does not
                    // apply to times picked here.
                    pinMessageInfo.setDelayed(false);
                    pinMessageInfo.setAttachmentCount(0);
                    // The button is enabled only when isInputValid() passes and the picked time is
                    // not in the past.
                    if (isInputValid() && receiverArrayList != null && receiverArrayList.size() > 0 && pinMessageInfo.getSendTime() >= System.currentTimeMillis()) {
                        sendInviteMessageTextView.setEnabled(true);
                    } else {
                        sendInviteMessageTextView.setEnabled(false);
                    }
                }
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        RongLog.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongLog.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build();

        // The dialog container is stretched to full width and anchored at the bottom, and its
        // window slides in at the bottom with a 0.3 dim.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim); // 修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM); // 改成Bottom, 底部显示
                dialogWindow.setDimAmount(0.3f); // 设置透明参数.
            }
        }

        timePickerView.show(v);
    }

    private String createPinContent(String theme, String roomId) {
        // The row text doubles as the time source: the "now" string means the invite shows the
        // moment of sending, otherwise the picked time text is used as it stands.
        String time = pinScheduleSendTimeTextView.getDetail();
        if (getResources().getString(R.string.rtc_now).equals(time)) {
            Date currentTime = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SIMPLE_DATE_FORMAT, Locale.CHINA);
            time = simpleDateFormat.format(currentTime);
        }

        // The template receives title, theme, time and room id in that order.
        String content = String.format(getResources().getString(R.string.rtc_pin_content_exceple),
                getResources().getString(R.string.rtc_pin_content_title), theme, time, roomId);

        return content;
    }

    private void inviteMessage() {
        // Only pins flagged as delayed are checked for a delay time that has already passed.
        if (pinMessageInfo.getDelayed()) {
            if (pinMessageInfo.getDelaySendTime() < System.currentTimeMillis()) {
                Toast.makeText(RTCMainActivity.this, getString(R.string.rce_pin_time_prompt), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A send time of 0 means no time was picked, so the pin goes out now.
        if (pinMessageInfo.getSendTime() == 0) {
            pinMessageInfo.setSendTime(System.currentTimeMillis());
        }

        pinContent = createPinContent(rtcThemeEditText.getText(), rtcRoomIdEditText.getText());
        // Sending needs content of at most 5001 characters and at least one receipt id; otherwise
        // nothing happens and no message is shown.
        if (pinContent.length() <= 5000 + 1 && pinMessageInfo.getReceiptIdList() != null && pinMessageInfo.getReceiptIdList().size() > 0) {
            loadingDialog = LoadingDialog.create(this).setDetailLabel(getString(R.string.rce_pin_sending));
            loadingDialog.show();
            pinMessageInfo.setContent(pinContent);

            // The loading dialog stays up until one of these UI-thread callbacks dismisses it.
            PinTask.getInstance().createPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
                @Override
                public void onSuccessOnUiThread(PinMessageInfo result) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(RTCMainActivity.this, getString(R.string.rce_pin_send_success), Toast.LENGTH_SHORT).show();
                    // Announces the new pin on the EventBus, then stores it in both the outbox and
                    // the all box before opening MainActivity on tab index 1 and closing this
                    // screen.
                    EventBus.getDefault().post(new PinEvent.PinSentEvent(result));
                    PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), result);
                    PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), result);
                    Intent intent = new Intent(RTCMainActivity.this, MainActivity.class);
                    intent.putExtra("initialTabIndex", 1);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    super.onFailOnUiThread(errorCode);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The form keeps its input, so the user can send again.
                    sendInviteMessageTextView.setClickable(true);
                    Toast.makeText(RTCMainActivity.this, R.string.rce_pin_send_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden after super.finish, using the theme field's window token, and
        // only while that field is still attached to a window.
        super.finish();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (rtcThemeEditText != null && rtcThemeEditText.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(rtcThemeEditText.getWindowToken(), 0);
            }
        }
    }

    private void setReceiverLayoutView(Intent intent) {
        // The returned list is reversed unless the intent's flags equal exactly 1.
        receiverArrayList = intent.getParcelableArrayListExtra("selectedContacts");
        if (intent.getFlags() != 1) {
            Collections.reverse(receiverArrayList); // 倒序
        }
        // The current user is dropped from the receivers; the loop stops at the first match, so
        // only one entry is removed.
        String currentUserId = IMTask.IMKitApi.getCurrentUserId();
        StaffInfo currentStaffInfo = null;
        for (StaffInfo item : receiverArrayList) {
            if (item.getUserId().equals(currentUserId)) {
                currentStaffInfo = item;
                break;
            }
        }
        if (currentStaffInfo != null) {
            receiverArrayList.remove(currentStaffInfo);
        }
        // pinContent is empty before the first send attempt, so on a first selection this branch
        // disables the button and onActivityResult then re-enables it through isInputValid.
        if (!TextUtils.isEmpty(pinContent) && pinContent.length() <= 5000 + 1 && receiverArrayList.size() > 0) {
            if (pinMessageInfo.getDelayed() && pinMessageInfo.getSendTime() < System.currentTimeMillis()) {
                sendInviteMessageTextView.setEnabled(false);
            } else {
                sendInviteMessageTextView.setEnabled(true);
            }
            pinMessageInfo.setContent(pinContent);
        } else {
            sendInviteMessageTextView.setEnabled(false);
        }

        // receiverIds is cleared and set on pinMessageInfo, then refilled from the new receivers
        // below.
        receiverIds.clear();
        pinMessageInfo.setReceiptIdList(receiverIds);
        if (receiverArrayList.size() > 0) {
            // The grid order is add button, minus button, then one avatar per receiver.
            rtcCreatePinReceiptRecyclerView.removeAllViews();
            for (StaffInfo item : receiverArrayList) {
                receiverIds.add(item.getUserId());
            }
            List<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add(createAddImageView());
            imageViewList.add(createMinusImageView());

            for (final StaffInfo staffInfo : receiverArrayList) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(getLayoutParams());
                String portraitUrl = staffInfo.getPortraitUrl();
                // Without a portrait URL the avatar is loaded by user id; both paths fall back to
                // the default portrait.
                if (TextUtils.isEmpty(portraitUrl)) {
                    RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), imageView, R.drawable.rc_default_portrait);
                } else {
                    RceGlideManager.getInstance().loadPortrait(portraitUrl, imageView, R.drawable.rc_default_portrait);
                }
                // Tapping an avatar opens that receiver's detail screen; the loop variable is
                // final, so each listener keeps its own receiver.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RTCMainActivity.this, UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID, staffInfo.getUserId());
                        startActivity(intent);
                    }
                });
                imageViewList.add(imageView);
            }
            int size = receiverArrayList.size();
            // Example: 15 receivers exceed 2 * 7 = 14, so the scroll view height becomes 86 dp,
            // which is 258 px at density 3.
            if (size > RTC_CREATE_PIN_RECEIPT_ROW_COUNT * RTC_CREATE_PIN_RECEIPT_SPAN_COUNT) {
                ViewGroup.LayoutParams recyclerViewLayoutParams = rtcCreatePinReceiptNestedScrollView.getLayoutParams();
                recyclerViewLayoutParams.height = (int) (86 * getResources().getDisplayMetrics().density);
                rtcCreatePinReceiptNestedScrollView.setLayoutParams(recyclerViewLayoutParams);
            }
            rtcCreatePinReceiptAdapter.setImageViewList(imageViewList);
        } else {
            // With no receivers the grid is reset to the single add button, and the minus button
            // disappears.
            rtcCreatePinReceiptRecyclerView.removeAllViews();
            List<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add(createAddImageView());
            rtcCreatePinReceiptAdapter.setImageViewList(imageViewList);
        }
        // The count shown excludes the current user, who was removed above.
        rtcPinReceiptNumberOne.setText(String.format(getResources().getString(R.string.rtc_joined_number), receiverArrayList.size()));
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        int imageViewSize = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
        int itemPadding = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        // Each cell is the screen width minus padding on both sides, divided by 7; the room left
        // beside the icon is applied as its left margin. Example: width 1080, padding 42 and icon
        // 108 give (1080 - 84) / 7 = 142, so the margin is 34.
        int rightMargin = (RongUtils.getScreenWidth() - itemPadding * 2) / RTC_CREATE_PIN_RECEIPT_SPAN_COUNT - imageViewSize;
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
        linearLayoutParams.setMargins(rightMargin, 0, 0, 0);
        return linearLayoutParams;
    }

    /**
     * Reopens the picker under request code 101, passing receiverIds as both id list arguments and
     * capping the selection at PinConstant.getMaxSelectCount().
     */
    private void gotoPinAddMemberSelectActivity() {
        // 原来选中的id
        BasePickActivity.startPickActivityForResult(this, PinAddMemberSelectActivity.class, 101, receiverIds, receiverIds, PinConstant.getMaxSelectCount(), 0, From.PIN_ADD_MEMBER_SELECT.getFrom());
    }

    private void gotoPinReceiverListActivity() {
        // Sends the current ids under receiver_id_list and marks that the screen is not opened
        // from a pin detail view; its result returns as request 101.
        Intent intent = new Intent(this, PinReceiverListActivity.class);
        intent.putStringArrayListExtra("receiver_id_list", receiverIds);
        intent.putExtra("pinIsFromDetail", false);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or missing data leave the current selection unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            setReceiverLayoutView(data);
            // Recomputed after setReceiverLayoutView, since that method may have disabled the
            // button while pinContent was still empty.
            sendInviteMessageTextView.setEnabled(isInputValid());
        }
    }
}
