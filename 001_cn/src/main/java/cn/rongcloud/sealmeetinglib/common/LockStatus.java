package cn.rongcloud.sealmeetinglib.common;

/**
 * Meeting lock state as the control server stores it: 1 locked, 0 open.
 */
public enum LockStatus {
    /**
     * getLockStatus gives the stored value; ordinal matches today but is not the contract.
     */
    UNLOCK(0),
    LOCK(1);

    private final int lockStatus;

    LockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getLockStatus() {
        return lockStatus;
    }
}
