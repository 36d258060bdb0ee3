/*
 * Enum of conference roles, each with a numeric code and a name. valueOf(int) maps a code received
 * elsewhere back to its constant.
 */
package cn.rongcloud.call;

/**
 * 音视频会议的操作类型，用于区分发起、接听、恢复等动作。
 */
public enum ConferenceAction {

  /** 默认类型、未初始化 */
  NONE(-1, "NONE"),
  /** 作为会议的发起者，发送 */
  ACTION_CONFERENCE_INITIATOR(1, "ACTION_CONFERENCE_INITIATOR"),
  /** 作为会议被接受者，也就是接听 */
  ACTION_CONFERENCE_ACCEPTOR(2, "ACTION_CONFERENCE_ACCEPTOR"),
  /** 作为发起者，会议进行中恢复 */
  ACTION_CONFERENCE_RESUME(3, "ACTION_CONFERENCE_RESUME"),
  /** 作为会议的接受者，会议进行中恢复 */
  ACTION_CONFERENCE_RECEIVED_RESUME(4, "ACTION_CONFERENCE_RECEIVED_RESUME");

  int value;
  String msg;

  ConferenceAction(int value, String name) {
    this.value = value;
    this.msg = name;
  }

  public int getValue() {
    return value;
  }

  public String getName() {
    return msg;
  }

  /**
   * Scans all constants in order. Any unlisted code, such as 0 or 5, yields NONE instead of null
   * or an exception.
   */
  public static ConferenceAction valueOf(int value) {
    for (ConferenceAction state : values()) {
      if (value == state.value) {
        return state;
      }
    }
    return NONE;
  }
}
