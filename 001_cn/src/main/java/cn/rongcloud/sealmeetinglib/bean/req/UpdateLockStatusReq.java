package cn.rongcloud.sealmeetinglib.bean.req;

/**
 * Body of locking (1) or unlocking (0) a meeting.
 */
public class UpdateLockStatusReq {
    private final int lockStatus;

    /**
     * Any int is accepted; pass LockStatus.getLockStatus() to stay within 0 and 1.
     */
    public UpdateLockStatusReq(int lockStatus) {
        this.lockStatus = lockStatus;
    }
}
