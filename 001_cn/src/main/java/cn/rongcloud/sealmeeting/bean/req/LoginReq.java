package cn.rongcloud.sealmeeting.bean.req;

/**
 * Body of signing in with phone number and SMS code; the agent names the client platform.
 */
public class LoginReq {
    /**
     * verifyCode is the SMS code asked for with SendCodeReq. Agent serializes as a nested object
     * holding platform.
     */
    private final String phone;
    private final String verifyCode;
    private final Agent agent;

    public LoginReq(String phone, String verifyCode, Agent agent) {
        this.phone = phone;
        this.verifyCode = verifyCode;
        this.agent = agent;
    }

    public static class Agent {
        private final String platform;

        public Agent(String platform) {
            this.platform = platform;
        }
    }
}
