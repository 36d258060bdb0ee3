package cn.rongcloud.sealmeetinglib.util;

/**
 * Video resolutions offered in the settings, with the label shown in Chinese and in English.
 */
public enum ResolutionType {
    /**
     * The Chinese and English labels are the same text for every entry.
     */
    RESOLUTION_240("240P", "240P"),
    RESOLUTION_480("480P", "480P"),
    RESOLUTION_720("720P", "720P");

    private final String content;
    private final String contentEn;

    ResolutionType(String content, String contentEn) {
        this.content = content;
        this.contentEn = contentEn;
    }

    public String getContent() {
        return content;
    }

    public String getContentEn() {
        return contentEn;
    }
}
