/*
 * Keeps one shared, app-wide map of meeting participants keyed by user id, so different screens
 * see the same member list. The instance comes from getInstance, and the map behind it is made on
 * first use by whichever method runs first, so no call order is needed. init and unInit both empty
 * the map. The add methods fill it, the contains methods check it and the clear methods remove
 * from it.
 */
package cn.rongcloud.sealmeeting.base;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomFragmentMemberManager {
    //与会人员map的初始容量
    private static final int MEETING_LIST_SIZE = 30;
    //与会人员，以userId为key保存
    private Map<String, MeetingRoomUserInfo> meetingMemberMap = null;

    /**
     * Private, so the single instance from getInstance is the only one.
     */
    private RoomFragmentMemberManager() {

    }

    /**
     * Makes sure the map exists and is empty, so a new meeting starts with no leftover members.
     */
    public void init() {
        if (meetingMemberMap == null) {
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        meetingMemberMap.clear();
    }

    /**
     * Empties the map but keeps the same object, so a map reference obtained earlier stays valid
     * and is now empty.
     */
    public void unInit() {
        if (meetingMemberMap != null) {
            meetingMemberMap.clear();
        }
    }

    public void addUserInfoListToMap(List<MeetingRoomUserInfo> userInfoList) {
        if (meetingMemberMap == null) {
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        // Entries are keyed by userId, so a later user with the same id replaces an earlier one.
        for (MeetingRoomUserInfo meetingRoomUserInfo : userInfoList) {
            meetingMemberMap.put(meetingRoomUserInfo.getUserId(), meetingRoomUserInfo);
        }
    }

    public void addUserInfoToMap(MeetingRoomUserInfo meetingRoomUserInfo) {
        if (meetingMemberMap == null) {
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        meetingMemberMap.put(meetingRoomUserInfo.getUserId(), meetingRoomUserInfo);
    }

    public boolean containsTargetUser(MeetingRoomUserInfo meetingRoomUserInfo) {
        if (meetingMemberMap == null) {
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        // Matches by userId only; the stored object may be a different instance with other field
        // values.
        return meetingMemberMap.containsKey(meetingRoomUserInfo.getUserId());
    }

    public boolean containsTargetUser(String remoteUserId) {
        if (meetingMemberMap == null) {
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        return meetingMemberMap.containsKey(remoteUserId);
    }

    /**
     * 根据集合中的对象来清除与会人员map
     *
     * @param userInfoList 与会人员取消列表
     */
    public void clearMeetingList(List<MeetingRoomUserInfo> userInfoList) {
        // Does nothing for an empty list or an unset or empty map; ids that are not present are
        // simply skipped.
        if (userInfoList.size() > 0 && meetingMemberMap != null && meetingMemberMap.size() > 0) {
            for (MeetingRoomUserInfo meetingRoomUserInfo : userInfoList) {
                meetingMemberMap.remove(meetingRoomUserInfo.getUserId());
            }
        }
    }

    public void clearMeetingUser(MeetingRoomUserInfo meetingRoomUserInfo) {
        // A null user, an unset map or an empty map make this a no-op.
        if (meetingRoomUserInfo != null && meetingMemberMap != null && meetingMemberMap.size() > 0) {
            meetingMemberMap.remove(meetingRoomUserInfo.getUserId());
        }
    }

    /**
     * INSTANCE is built once, when getInstance first loads this holder class.
     */
    private static class CacheManagerHelper {
        private static final RoomFragmentMemberManager INSTANCE = new RoomFragmentMemberManager();
    }

    public static RoomFragmentMemberManager getInstance() {
        return CacheManagerHelper.INSTANCE;
    }

    public Map<String, MeetingRoomUserInfo> getMeetingMemberMap() {
        if (meetingMemberMap == null) {
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        // Returns the live map, not a copy, so changes made by the caller change the shared member
        // list.
        return meetingMemberMap;
    }
}
