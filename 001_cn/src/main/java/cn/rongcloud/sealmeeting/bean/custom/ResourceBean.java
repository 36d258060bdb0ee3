package cn.rongcloud.sealmeeting.bean.custom;

/**
 * The resource shared in a meeting, kept as JSON (the "extra") on the control server and in the
 * cache: its type, who shares it and, for a white board, how to reach the board.
 */
public class ResourceBean {
    /**
     * There are no name annotations, so these field names are the keys of the JSON extra. Renaming
     * one changes the stored format.
     */
    private int resourceType;
    private String creatorId;
    private ResourceContent resourceContent;

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public ResourceContent getResourceContent() {
        return resourceContent;
    }

    public void setResourceContent(ResourceContent resourceContent) {
        this.resourceContent = resourceContent;
    }

    /**
     * White board kind and room (or page URL); empty for a screen share.
     */
    public static class ResourceContent {
        /**
         * Same four fields as CreateWhiteRepo, so a newly created board's values copy across one
         * to one.
         */
        private int type;
        private String hwUuid;
        private String hwRoomToken;
        private String rcUrl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHwUuid() {
            return hwUuid;
        }

        public void setHwUuid(String hwUuid) {
            this.hwUuid = hwUuid;
        }

        public String getHwRoomToken() {
            return hwRoomToken;
        }

        public void setHwRoomToken(String hwRoomToken) {
            this.hwRoomToken = hwRoomToken;
        }

        public String getRcUrl() {
            return rcUrl;
        }

        public void setRcUrl(String rcUrl) {
            this.rcUrl = rcUrl;
        }
    }
}
