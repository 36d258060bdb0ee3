package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of changing the user's name and, optionally, portrait.
 */
public class UserModifyReq {
    private final String name;
    /**
     * Not final: the one-argument constructor leaves portrait null, for a change of name only.
     */
    private String portrait;

    public UserModifyReq(String name) {
        this.name = name;
    }

    public UserModifyReq(String name, String portrait) {
        this.name = name;
        this.portrait = portrait;
    }
}
