package cn.rongcloud.sealmeetinglib.bean.repo;

/**
 * Control state of a meeting as the control server returns it: host, speaker, lock and the
 * resource being shared (its extra JSON, empty when nothing is shared).
 */
public class MeetingControlInfoRepo {
    private String hostId;
    private String speakerId;
    /**
     * May be null; unboxing it into an int would throw NullPointerException.
     */
    private Integer lockStatus;
    private String resourceShareExtra;

    public String getHostId() {
        return hostId;
    }

    public String getSpeakerId() {
        // Empty string, not null, when no speaker is set.
        return speakerId == null ? "" : speakerId;
    }

    public Integer getLockStatus() {
        return lockStatus;
    }

    public String getResourceShareExtra() {
        return resourceShareExtra == null ? "" : resourceShareExtra;
    }
}
