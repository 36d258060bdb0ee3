/*
 * Details of one meeting, including its recording state and files; having no setters, its fields
 * are filled only by reflection-based deserialization, and each getter returns the stored value
 * unchanged.
 */
package cn.rongcloud.sealmeeting.bean.repo;

import java.util.List;

/**
 * A meeting's details. status 0 means not ended; recordStatus 0 means not recording.
 */
public class MeetingInfoRepo {
    private String id;
    private String subject;
    private String number;
    private String password;
    private long startDt;
    private long endDt;
    /**
     * A status or recordStatus missing from the response stays 0, which reads as not ended and not
     * recording.
     */
    private int status;
    private int recordStatus;
    private boolean joinForceCloseMic;
    private boolean joinForceCloseCamera;
    /**
     * Stays null rather than empty when the response lacks it, and the getter returns the list
     * itself, so callers must check for null and any change they make shows up here.
     */
    private List<String> recordFileUrls;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public long getStartDt() {
        return startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public int getStatus() {
        return status;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public boolean isJoinForceCloseMic() {
        return joinForceCloseMic;
    }

    public boolean isJoinForceCloseCamera() {
        return joinForceCloseCamera;
    }

    public List<String> getRecordFileUrls() {
        return recordFileUrls;
    }
}
