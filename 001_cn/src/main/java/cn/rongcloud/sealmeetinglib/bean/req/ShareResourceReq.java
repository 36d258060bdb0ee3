package cn.rongcloud.sealmeetinglib.bean.req;

/**
 * Body of starting or ending a share: the resource's extra JSON.
 */
public class ShareResourceReq {
    private final String extra;

    /**
     * Stored unchecked; null or malformed JSON is not caught here.
     */
    public ShareResourceReq(String extra) {
        this.extra = extra;
    }
}
