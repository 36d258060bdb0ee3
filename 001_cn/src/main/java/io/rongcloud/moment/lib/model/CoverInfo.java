/*
 * Holds the cover picture address Gson reads from the "cover" key.
 */
package io.rongcloud.moment.lib.model;

/**
 * 朋友圈封面 {"cover": url}。
 */
public class CoverInfo {
    private String cover;

    public String getCover() {
        return cover;
    }
}
