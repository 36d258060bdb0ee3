package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of asking for an SMS code.
 */
public class SendCodeReq {
    /**
     * The phone is sent as given; no formatting or check happens here.
     */
    private final String phone;

    public SendCodeReq(String phone) {
        this.phone = phone;
    }
}
