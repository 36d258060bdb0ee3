/*
 * Holds a footer content string and an id for a search section. The two-argument constructor sets
 * both at once, while the no-argument constructor leaves both null for the setters to fill.
 */
package com.ixdabex.workstudio.internal;

public class SearchAllFootDate {

    /**
     *Content;//FootTitle
     * id;
     */

    String Content,id;

    public SearchAllFootDate(String content, String id) {
        Content = content;
        this.id = id;
    }
    public SearchAllFootDate() {
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
