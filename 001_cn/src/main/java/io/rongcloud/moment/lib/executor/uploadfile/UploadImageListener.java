package io.rongcloud.moment.lib.executor.uploadfile;

import java.util.List;

/**
 * 图片上传结果，在上传线程回调。
 */
public interface UploadImageListener {
    /**
     * @param remotePaths 上传后的图片地址，与提交顺序一致
     */
    void uploadImageCallback(List<String> remotePaths);

    /**
     * @param errorCode 0 上传过程出错，1 没有图片上传成功
     */
    void onError(int errorCode);
}
