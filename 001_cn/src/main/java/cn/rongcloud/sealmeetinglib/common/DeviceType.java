package cn.rongcloud.sealmeetinglib.common;

/**
 * Device a control request is about; the type string is what the server and messages carry.
 */
public enum DeviceType {
    /**
     * getType gives the lowercase string that is sent; enum names differ.
     */
    TYPE_CAMERA("camera"),
    TYPE_MIC("mic");

    private final String type;

    DeviceType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
