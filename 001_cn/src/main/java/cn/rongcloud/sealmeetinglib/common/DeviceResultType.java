package cn.rongcloud.sealmeetinglib.common;

/**
 * Action carried by a device-control message: the host's request, then the member's answer.
 */
public enum DeviceResultType {
    /**
     * Numbers start at 1; getAction, not ordinal, gives the sent value.
     */
    REQUEST(1),
    AGREE(2),
    REFUSE(3);

    private final int action;

    DeviceResultType(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
