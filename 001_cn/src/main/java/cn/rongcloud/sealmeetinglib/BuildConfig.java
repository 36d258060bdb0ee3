package cn.rongcloud.sealmeetinglib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean RTC_Encoder = true;
  public static final String LIBRARY_PACKAGE_NAME = "cn.rongcloud.sealmeetinglib";
  @Deprecated
  public static final String APPLICATION_ID = "cn.rongcloud.sealmeetinglib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.7";
  public static final String Media_server = "https://im-server.example:30001/file";
  public static final String Navi_server = "https://im-server.example:30001/rcx_nav";
  public static final String Sealmeeting_server = "meeting";
  public static final String MeetingLib_server = "meetingControl";
}
