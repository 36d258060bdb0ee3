package cn.rongcloud.sealmeeting.bean.repo;

/**
 * The meeting the server created for a schedule request.
 */
public class ScheduleRepo {
    /**
     * Request bodies here take a meetingId. number is a separate field.
     */
    private String id;
    private String number;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
