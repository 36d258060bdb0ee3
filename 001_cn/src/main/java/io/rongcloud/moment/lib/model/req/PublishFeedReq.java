/*
 * Mutable holder of a request's type, content, searchable key and org id list; the fields keep
 * their snake_case names, and only the org id accessors use camel case.
 */
package io.rongcloud.moment.lib.model.req;

import java.util.ArrayList;
import java.util.List;

public class PublishFeedReq {
    /**
     * Starts at 0, and its setter takes a primitive int.
     */
    private Integer type = new Integer(0);
    private String content;
    private String searchable_key;
    private List<String> org_ids = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSearchable_key() {
        return searchable_key;
    }

    public void setSearchable_key(String searchable_key) {
        this.searchable_key = searchable_key;
    }

    public List<String> getOrgIds() {
        return org_ids;
    }

    public void setOrgIds(List<String> org_ids) {
        this.org_ids = org_ids;
    }
}
