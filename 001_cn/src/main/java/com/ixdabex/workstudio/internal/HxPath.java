package com.ixdabex.workstudio.internal;

/**
 * 组织路径上的一级：组织 id 与名称
 */
public class HxPath {
    /**
     * No accessors, so these fields are reachable only through reflection, such as JSON mapping.
     */
    private String id;
    private String name;
}
