package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * Kind of resource shared in a meeting, as the resource extra's resourceType carries it.
 */
public enum ResourceType {
    /**
     * 0 means nothing is shared; the codes must match the resourceType values carried in the
     * extra.
     */
    RESOURCE_TYPE_NULL(0),
    RESOURCE_TYPE_WHITE_BROAD(1),
    RESOURCE_TYPE_SHARE_SCREEN(2),
    RESOURCE_TYPE_MEDIA_FILE(3);

    private final int type;

    ResourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
