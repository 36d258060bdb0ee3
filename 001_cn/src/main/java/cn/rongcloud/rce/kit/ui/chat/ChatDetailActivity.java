/*
 * Shows and edits one conversation's settings: pin to top, do not disturb, clearing history, and
 * opening its file and picture lists. onCreate reads the conversation type and target id from the
 * launching intent, and every later call uses them. initCommonView reads a feature flag that
 * chooses where the switch state comes from: the RCE ConversationTask or the IM SDK's own
 * conversation. With the flag on, a toggle is saved to RCE first and copied into the IM SDK only
 * after RCE reports success. setItemTopStatus and setItemNotification run their IM SDK call from a
 * DownTimer and reschedule themselves when the SDK reports a settings sync failure.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.file.FileListActivity;
import cn.rongcloud.rce.kit.ui.preview.ConversationPicturesPreviewActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimer;
import cn.rongcloud.rce.kit.ui.util.downtime.DownTimerListener;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.ConversationTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.ConversationInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.widget.ListItemSwitchButton;
import cn.rongcloud.widget.PromptDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置-聊天设置
 */
public class ChatDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set from the CONVERSATION_TYPE intent extra in onCreate. Together with targetId it names the
	 * conversation for every RCE and IM SDK call here, and both are passed on to the file and
	 * picture screens.
	 */
	public Conversation.ConversationType conversationType;
	public String targetId;
	/**
	 * Cached in initCommonView from the feature config. The switch listeners read it on each
	 * toggle to decide whether the change goes through RCE first or straight to the IM SDK.
	 */
	private boolean syncConversationStatusFromRce;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// If the extra is missing, 0 is passed to setValue.
		conversationType = Conversation.ConversationType.setValue(intent.getIntExtra(Const.CONVERSATION_TYPE, 0));
		targetId = intent.getStringExtra(Const.TARGET_ID);
	}

	@Override
	public void onCreateActionBar(ActionBar actionBar) {
		actionBar.setOptionVisible(View.GONE);
		actionBar.setTitle(getResources().getString(R.string.rce_chat_title));
	}

	public void initCommonView() {
		ListItemSwitchButton setChatToTop = findViewById(R.id.setChatTop);
		ListItemSwitchButton setChatNotifyState = findViewById(R.id.setChatNotifyState);
		findViewById(R.id.clearChatMessage).setOnClickListener(this);
		findViewById(R.id.itv_msg_file).setOnClickListener(this);
		findViewById(R.id.itv_msg_images).setOnClickListener(this);

		syncConversationStatusFromRce = FeatureConfigManager.getInstance().getConversationSetting().isConversationStatus();
		if(syncConversationStatusFromRce){
			// On success the switches are checked to match RCE. The same values are also written
			// into the IM SDK, so the local conversation follows RCE even when the user never
			// touches a switch.
			ConversationTask.getInstance().getConversationInfo(conversationType, targetId, new SimpleResultCallback<ConversationInfo>() {
				@Override
				public void onSuccessOnUiThread(ConversationInfo conversationInfo) {
					if(conversationInfo != null){
						if(conversationInfo.isTop()){
							setChatToTop.setCheckedImmediately(true);
						}
						setItemTopStatus(conversationType, targetId, conversationInfo.isTop());
						if(conversationInfo.isMute()){
							setChatNotifyState.setCheckedImmediately(true);
						}
						// A muted conversation maps to DO_NOT_DISTURB, otherwise to NOTIFY.
						setItemNotification(conversationType, targetId, conversationInfo.isMute()? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY);
					}
				}

				@Override
				public void onFailOnUiThread(RceErrorCode code) {
					//兜底
					initSetChatToTop(setChatToTop);
					initChatNotifyState(setChatNotifyState);
					super.onFailOnUiThread(code);
				}
			});
		}else{
			//获取当前会话的免打扰以及置顶状态
			IMTask.IMKitApi.getConversation(conversationType, targetId, new RongIMClient.ResultCallback<Conversation>() {
				@Override
				public void onSuccess(Conversation conversation) {
					if(conversation == null){
						RongLog.d("getConversationStatusSuccess,targetId：" + targetId, "value: conversation is null");
						return;
					}
					Conversation.ConversationNotificationStatus notificationStatus = conversation.getNotificationStatus();
					boolean istop = conversation.isTop();
					RongLog.d("getConversationStatusSuccess,targetId：" + targetId, "isTop,value:" + istop);
					RongLog.d("getConversationStatusSuccess,targetId：" + targetId, "notificationStatus,value:" + notificationStatus);

					// Only DO_NOT_DISTURB checks the mute switch; any other status leaves it
					// unchecked.
					setChatNotifyState.setCheckedImmediately(notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

					setChatToTop.setCheckedImmediately(istop);
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					RongLog.d("getConversationStatusError,targetId：" + targetId, "failed,value:" + e);
				}
			});
		}
		// The listeners are attached as soon as the lookup starts, without waiting for its
		// callback.
		initSetChatToTop(setChatToTop);
		initChatNotifyState(setChatNotifyState);

	}

	/**
	 * Checked means pinned. In RCE mode the IM SDK is updated only in onTrueOnUiThread, that is,
	 * after RCE reports success. Otherwise the toggle goes straight to setItemTopStatus.
	 */
	private void initSetChatToTop(final ListItemSwitchButton setChatToTop) {
		setChatToTop.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				if(syncConversationStatusFromRce) {
					ConversationTask.getInstance().setConversationTop(conversationType, targetId, isChecked, new BooleanResultCallback() {
						@Override
						public void onTrueOnUiThread() {
							setItemTopStatus(conversationType, targetId, isChecked);
						}
					}
					);
				}else{
					setItemTopStatus(conversationType, targetId, isChecked);
				}
			}
		});
	}

	private void setConversationToTop(final boolean isChecked){
		RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isChecked, false, null);
	}

	/**
	 * Uses the same two-mode pattern as initSetChatToTop, mapping checked to DO_NOT_DISTURB and
	 * unchecked to NOTIFY.
	 */
	private void initChatNotifyState(final ListItemSwitchButton setChatNotifyState) {
		setChatNotifyState.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				if(syncConversationStatusFromRce){
					ConversationTask.getInstance().setConversationMuteStatus(conversationType, targetId, isChecked, new BooleanResultCallback() {
								@Override
								public void onTrueOnUiThread() {
									setItemNotification(conversationType, targetId, isChecked? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY);
								}
							}
					);
				}else{
					setItemNotification(conversationType, targetId, isChecked? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY);
				}
			}
		});
	}

	/**
	 * The pin state is written to the IM SDK inside the timer's onFinish rather than at once;
	 * onTick does nothing. On RC_SETTING_SYNC_FAILED the method calls itself with the same
	 * arguments, which creates a new timer, so the write is tried again after another delay each
	 * time that error comes back. Other errors are only logged.
	 */
	private void setItemTopStatus(final Conversation.ConversationType type, final String id, final boolean checked) {
		DownTimer downTimer = new DownTimer();
		downTimer.setListener(new DownTimerListener() {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				RongLog.d("setConversationToTop,targetId:" + id, " value: start");
				RongIMClient.getInstance().setConversationToTop(type, id, checked, new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {
						RongLog.d("setConversationToTopSuccess,targetId:" + id, " value:" + aBoolean);
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						RongLog.d("setConversationToTopFailed,targetId:" + id, " value:" + e);
						if (e == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
							setItemTopStatus(type, id, checked);
						}
					}
				});
			}
		});
		downTimer.startDown(200, 200);
	}

	/**
	 * Uses the same deferred write and retry scheme as setItemTopStatus, but for notification
	 * status. On success it also posts OnUpdateConversationListEvent on the default EventBus so
	 * that subscribers can refresh the conversation list.
	 */
	private void setItemNotification(final Conversation.ConversationType type, final String id, final Conversation.ConversationNotificationStatus status) {
		DownTimer downTimer = new DownTimer();
		downTimer.setListener(new DownTimerListener() {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				RongLog.d("setConversationNotificationStatus,targetId:" + id, " value: start");
				RongIM.getInstance().setConversationNotificationStatus(type, id, status,
						new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
							@Override
							public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
								EventBus.getDefault().post(new Event.OnUpdateConversationListEvent());
								RongLog.d("setConversationNotificationStatusSuccess,targetId:" + id, " value:" + conversationNotificationStatus.name());
							}

							@Override
							public void onError(RongIMClient.ErrorCode e) {
								RongLog.d("setConversationNotificationStatusFailed,targetId:" + id, " value:" + e);
								if (e == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
									setItemNotification(type, id, status);
								}
							}
						});
			}
		});
		downTimer.startDown(200, 200);
	}

	private void setConversationDisturb(final boolean isChecked){
		IMTask.IMKitApi.setConversationNotificationStatus(conversationType, targetId, isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, null);
	}

	@Override
	public void onClick(View v) {
		// Clearing needs confirmation in a dialog, and the negative button does nothing.
		if (v.getId() == R.id.clearChatMessage) {
			PromptDialog dialog = PromptDialog.newInstance(v.getContext(), "",getString(R.string.rce_clean_chat_message), getString(R.string.rce_clear));
			dialog.setPositiveTextColor(getResources().getColor(R.color.rce_prompt_dialog_warning_button_color));
			dialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
				@Override
				public void onPositiveButtonClicked() {
					IMTask.IMKitApi.clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {
							// A success callback carrying false shows no toast.
							if(aBoolean){
								Toast.makeText(ChatDetailActivity.this, R.string.rce_clean_chat_message_success, Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							Toast.makeText(ChatDetailActivity.this,getString(R.string.rce_clean_chat_message_failed), Toast.LENGTH_SHORT).show();
						}
					});
					// Remote history up to the current time is cleaned in the same click. It
					// starts without waiting for the local clear and has no callback, so its
					// outcome is never shown.
					RongIMClient.getInstance().cleanRemoteHistoryMessages(conversationType, targetId, System.currentTimeMillis(), null);
				}

				@Override
				public void onNegativeButtonClicked() {
				}
			}).show();
		} else if (v.getId() == R.id.itv_msg_file) {
			Intent intent = new Intent(this, FileListActivity.class);
			// The file list gets the same Const keys that this activity reads in onCreate.
			intent.putExtra(Const.TARGET_ID, targetId);
			intent.putExtra(Const.CONVERSATION_TYPE, conversationType.getValue());
			this.startActivity(intent);
		} else if (v.getId() == R.id.itv_msg_images) {
			Intent intent = new Intent(this, ConversationPicturesPreviewActivity.class);
			// The picture preview is given literal key names instead of the Const keys, so these
			// strings must match the ones that activity reads.
			intent.putExtra("conversation_type", conversationType.getValue());
			intent.putExtra("target_id", targetId);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
