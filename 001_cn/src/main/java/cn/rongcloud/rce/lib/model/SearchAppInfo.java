/*
 * One app search hit: display fields plus the start and end of the query match within the name.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 应用（公众服务）搜索结果
 */
public class SearchAppInfo {
    /**
     * All strings are stored as given, and no field is checked for null.
     */
    private String targetId;
    private String name;
    private String portraitUrl;
    private String homePageUrl;
    /**
     * Both bounds start at -1, which means no match in the name until a search sets them; check
     * start against -1 before highlighting.
     */
    private int nameMatchStart = -1;
    private int nameMatchEnd = -1;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }
}
