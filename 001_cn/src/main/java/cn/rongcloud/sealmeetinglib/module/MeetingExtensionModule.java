/*
 * Registers the meeting's custom IM message types with the IM library and turns each received
 * meeting message into an EventBus event. The library calls onReceiveMessage for each message. The
 * code checks the content type, reads the current user, host and meeting id from the CacheManager
 * singleton, and posts a LibEvent for UI code to consume. Device-control requests also write the
 * device type and status into CacheManager before posting. The other lifecycle hooks have empty
 * bodies.
 */
package cn.rongcloud.sealmeetinglib.module;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeetinglib.bean.message.DeviceControlMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingNotifyMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingPingMessage;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.common.DeviceResultType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import io.rong.imlib.AbstractIMLibExtensionModule;
import io.rong.imlib.IHandler;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MeetingExtensionModule extends AbstractIMLibExtensionModule {

  @Override
  public List<Class<? extends MessageContent>> getMessageContentList() {
    // These four classes are the content types the library can decode for this module; an incoming
    // custom type missing here never reaches the instanceof branches below.
    List<Class<? extends MessageContent>> messageContents = new ArrayList<>();
    messageContents.add(OperationMemberMessage.class);
    messageContents.add(MeetingNotifyMessage.class);
    messageContents.add(DeviceControlMessage.class);
    messageContents.add(MeetingPingMessage.class);
    return messageContents;
  }

  @Override
  public List<Class<? extends MessageContent>> getCmdMessageContentList() {
    // Supplies no command message classes, returning null rather than an empty list.
    return null;
  }

  @Override
  public void onCreate(Context context, String applicationKey) {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType) {
    // Declines every hardware resource request.
    return false;
  }

  @Override
  public void onLogin(String userId, String token) {

  }

  @Override
  public void onDisconnect() {

  }

  @Override
  public void onLogout() {

  }

  @Override
  public void onServiceConnected(
      Context context,
      IHandler messageHandler,
      IRongCoreListener.OnReceiveMessageListener onReceiveMessageListener) {

  }

  @Override
  public boolean onReceiveMessage(Message message, int left, boolean hasPackage, int offline) {
    MessageContent messageContent = message.getContent();
    // Logs the content class name of every received message before dispatch.
    SLog.e("SealMeeting", message.getContent().getClass().getSimpleName());
    if (messageContent instanceof MeetingNotifyMessage) {
      MeetingNotifyMessage meetingNotifyMessage = (MeetingNotifyMessage) messageContent;
      int action = meetingNotifyMessage.getAction();
      String operatorId = meetingNotifyMessage.getOperatorId();
      MeetingNotifyMessage.ResData resData = meetingNotifyMessage.getData();
      // Stays the empty string when the notify message carries no data object.
      String extra = "";
      if (resData != null) {
        extra = resData.getExtra();
      }
      // The meeting id comes from the local cache, not from the message, so the event is tagged
      // with the meeting this client is in.
      EventBus.getDefault().post(new LibEvent.MeetingResourceEvent(action, operatorId, CacheManager.getInstance().getMeetingId(), extra));
    } else if (messageContent instanceof DeviceControlMessage) {
      DeviceControlMessage deviceControlMessage = (DeviceControlMessage) messageContent;
      // True when the current user's id is among the message's target ids.
      boolean toSelf = deviceControlMessage.getTargetIds().contains(CacheManager.getInstance().getUserId());
      // A request is handled when it names the current user or has an empty target list, which
      // counts as addressed to everyone; requests naming only other users are ignored.
      if (deviceControlMessage.getAction() == DeviceResultType.REQUEST.getAction() && (toSelf || deviceControlMessage.getTargetIds().isEmpty())) {
        CacheManager.getInstance().cacheDeviceType(deviceControlMessage.getDeviceType());
        CacheManager.getInstance().cacheStatus(deviceControlMessage.getStatus());
        EventBus.getDefault().post(new LibEvent.RequestDeviceControlNtfyEvent(deviceControlMessage.getDeviceType(),
            deviceControlMessage.getStatus(),CacheManager.getInstance().getMeetingId(),
            deviceControlMessage.getTargetIds()));
      }
      // 对于主持人，只用关注结果就好
      if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
        // AGREE posts a true result and REFUSE a false one; other actions post nothing here. This
        // check is separate from the request branch above, so a host named in a request also gets
        // the request event.
        if (deviceControlMessage.getAction() == DeviceResultType.AGREE.getAction()) {
          EventBus.getDefault().post(new LibEvent.DeviceControlResultNtfyEvent(true));
        }
        if (deviceControlMessage.getAction() == DeviceResultType.REFUSE.getAction()) {
          EventBus.getDefault().post(new LibEvent.DeviceControlResultNtfyEvent(false));
        }
      }
    } else if (messageContent instanceof OperationMemberMessage) {
      // The whole message is forwarded so subscribers can read the operation details themselves.
      EventBus.getDefault().post(new LibEvent.MemberOperationEvent((OperationMemberMessage) messageContent,
          CacheManager.getInstance().getMeetingId()));
    } else if (messageContent instanceof MeetingPingMessage) {
      MeetingPingMessage meetingPingMessage = (MeetingPingMessage) messageContent;
      String meetingIdPing = meetingPingMessage.getMeetingId();
      // Unlike the other branches, this uses the meeting id carried in the ping, and it drops
      // pings that carry none.
      if (!TextUtils.isEmpty(meetingIdPing)) {
        EventBus.getDefault().post(new LibEvent.MeetingPingMessageEvent(meetingIdPing));
      }
      return false;
    }
    return false;
  }
}
