package cn.rongcloud.sealmeeting.bean.repo;

import java.util.List;

/**
 * One page of the meeting history with the total count of meetings.
 */
public class MeetingHistoryCountRepo {
    private int count;
    private List<MeetingHistoryRepo> data;

    public int getCount() {
        return count;
    }

    public List<MeetingHistoryRepo> getData() {
        return data;
    }
}
