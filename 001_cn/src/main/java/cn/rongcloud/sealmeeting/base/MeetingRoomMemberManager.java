package cn.rongcloud.sealmeeting.base;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of the members of the current meeting, shared by the call screen and the
 * screens it opens; reach it through getInstance().
 */
public class MeetingRoomMemberManager {
    /**
     * Plain ArrayList with no locking: callers on different threads must synchronize around reads
     * and writes themselves.
     */
    private final List<MeetingRoomUserInfo> userInfoList = new ArrayList<>();

    private MeetingRoomMemberManager() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that thread-safe without locks.
     */
    private static class MeetingRoomMemberManagerHelper {
        private static final MeetingRoomMemberManager INSTANCE = new MeetingRoomMemberManager();
    }

    public static MeetingRoomMemberManager getInstance() {
        return MeetingRoomMemberManagerHelper.INSTANCE;
    }

    /**
     * Empties the list for a new meeting.
     */
    public void init() {
        userInfoList.clear();
    }

    public void unInit() {
        userInfoList.clear();
    }

    /**
     * The live list, not a copy.
     */
    public List<MeetingRoomUserInfo> getUserInfoList() {
        return userInfoList;
    }
}
