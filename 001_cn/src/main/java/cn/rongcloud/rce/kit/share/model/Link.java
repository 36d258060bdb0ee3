/*
 * Immutable value for one link preview. The constructor sets all four fields once and the getters
 * only read them back, so the object can be shared without copying.
 */
package cn.rongcloud.rce.kit.share.model;

/**
 * 链接预览信息：标题、描述、图片和（跳转后的）地址
 */
public class Link {
    private final String url;
    private final String title;
    private final String description;
    private final String image;

    /**
     * No argument is checked, so any field may be null and callers must allow for that.
     */
    public Link(String url, String title, String description, String image) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
