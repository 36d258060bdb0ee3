package cn.rongcloud.sealmeeting.upload;

/**
 * Kind of media server a portrait is uploaded to, as the app config's media server type gives it.
 */
public enum ImgUploadEnum {
    QINIU(0),
    RCX(1);

    private final int type;

    /**
     * type is the number the config uses for this server kind, 0 or 1.
     */
    ImgUploadEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
