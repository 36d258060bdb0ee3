package cn.rongcloud.sealmeeting.bean.repo;

import java.util.List;

/**
 * One page of the meeting history.
 */
public class MeetingHistoryCountRepo {
    /**
     * No initializer: stays null unless the answer fills it, so check before iterating.
     */
    private List<MeetingHistoryRepo> data;

    public List<MeetingHistoryRepo> getData() {
        return data;
    }
}
