package cn.rongcloud.sealmeeting.bean.repo;

/**
 * A white board room created for a meeting: its kind, room id and token, or the page URL.
 */
public class CreateWhiteRepo {
    /**
     * Same fields as ResourceBean.ResourceContent, so a board kept in the shared resource has the
     * same shape.
     */
    private int type;
    private String hwUuid;
    private String hwRoomToken;
    private String rcUrl;

    public int getType() {
        return type;
    }

    public String getHwUuid() {
        return hwUuid;
    }

    public String getHwRoomToken() {
        return hwRoomToken;
    }

    public String getRcUrl() {
        return rcUrl;
    }
}
