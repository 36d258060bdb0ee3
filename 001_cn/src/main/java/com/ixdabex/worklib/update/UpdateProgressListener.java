package com.ixdabex.worklib.update;

/**
 * 下载进度监听
 */

public interface UpdateProgressListener {
    /**
     * 启动服务
     */
    void start();

    /**
     * 更新进度
     *
     * @param progress
     */
    void update(int progress);

    /**
     * 下载完成
     */
    void success();

    /**
     * 下载失败
     */
    void error();

}
