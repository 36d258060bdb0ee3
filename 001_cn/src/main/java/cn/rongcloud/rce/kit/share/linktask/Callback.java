package cn.rongcloud.rce.kit.share.linktask;

import cn.rongcloud.rce.kit.share.model.Link;

/**
 * 链接预览结果，在主线程回调
 */
public interface Callback {
    void onSuccess(Link link);

    void onFailed();

    void onMalformedUrl();
}
