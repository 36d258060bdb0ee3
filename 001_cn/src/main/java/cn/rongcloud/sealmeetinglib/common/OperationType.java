package cn.rongcloud.sealmeetinglib.common;

/**
 * Whether a device-control request asks to open or to close the device.
 */
public enum OperationType {
    OPERATION_OPEN("open"),
    OPERATION_CLOSE("close");

    /**
     * getOperation gives the lowercase string that is sent; enum names differ.
     */
    private final String operation;

    OperationType(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }
}
