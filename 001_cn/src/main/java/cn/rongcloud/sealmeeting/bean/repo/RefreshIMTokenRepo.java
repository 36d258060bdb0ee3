package cn.rongcloud.sealmeeting.bean.repo;

/**
 * A new IM token for the signed-in user.
 */
public class RefreshIMTokenRepo {
    /**
     * Carries only the token. Other user fields come from LoginRepo.
     */
    private String imToken;

    public String getImToken() {
        return imToken;
    }
}
