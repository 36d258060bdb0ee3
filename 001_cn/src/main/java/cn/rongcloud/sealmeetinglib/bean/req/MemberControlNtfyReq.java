package cn.rongcloud.sealmeetinglib.bean.req;

/**
 * Body of kick, transfer host, set and unset speaker: the member acted on.
 */
public class MemberControlNtfyReq {
    private final String userId;

    /**
     * Not checked; null or empty goes into the body unchanged.
     */
    public MemberControlNtfyReq(String userId) {
        this.userId = userId;
    }
}
