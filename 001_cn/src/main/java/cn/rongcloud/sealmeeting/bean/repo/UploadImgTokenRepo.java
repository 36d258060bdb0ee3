package cn.rongcloud.sealmeeting.bean.repo;

/**
 * Token for uploading a portrait and the kind of upload server it is for.
 */
public class UploadImgTokenRepo {
    /**
     * Use uploadToken only with the upload server kind that type names.
     */
    private int type;
    private String uploadToken;

    public int getType() {
        return type;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}
