package cn.rongcloud.sealmeetingkit;

/**
 * Ids of the variables declared by the meeting layouts, in name order; 0 stands for all
 * properties.
 */
public class BR {
  /**
   * Each number is an index into BR_NAMES in DataBinderMapperImpl, so an added name must go in
   * both at the same position.
   */
  public static final int _all = 0;
  public static final int callViewModel = 1;
  public static final int clickEvent = 2;
  public static final int detailViewModel = 3;
  public static final int eventOrder = 4;
  public static final int infoViewModel = 5;
  public static final int mainViewModel = 6;
  public static final int meetingValue = 7;
  public static final int memberManagerViewModel = 8;
  public static final int orderMeetingViewModel = 9;
  public static final int startMeetingViewModel = 10;
  public static final int viewModel = 11;
  public static final int white = 12;
  public static final int whiteEvent = 13;
}
