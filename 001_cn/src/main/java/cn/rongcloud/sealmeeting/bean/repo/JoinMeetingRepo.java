/*
 * Read-only record of a joined meeting: with no setters and no constructor, its fields can only be
 * filled by reflection-based deserialization, and being Serializable it can be passed whole
 * between screens.
 */
package cn.rongcloud.sealmeeting.bean.repo;

import java.io.Serializable;

/**
 * The meeting joined, as the meeting server answers a join; passed on to the call screen.
 */
public class JoinMeetingRepo implements Serializable {
    /**
     * No serialVersionUID is declared, so adding, removing or renaming a field changes the
     * computed one, and older serialized copies then fail to deserialize.
     */
    private String id;
    private String subject;
    private String number;
    private String password;
    private long startDt;
    private long endDt;
    private boolean joinForceCloseMic;
    private boolean joinForceCloseCamera;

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

    public boolean isJoinForceCloseMic() {
        return joinForceCloseMic;
    }

    public boolean isJoinForceCloseCamera() {
        return joinForceCloseCamera;
    }
}
