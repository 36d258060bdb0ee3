/*
 * Breadcrumb entry built from an id and a name. It implements Serializable, so it can be put into
 * a Bundle or an Intent extra.
 */
package com.ixdabex.workstudio.internal;

import java.io.Serializable;

/**
 * 通讯录面包屑中的一级节点（组织 id 与名称）
 */
public class ContactsHead implements Serializable {
    private String id;
    private String name;

    public ContactsHead(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
