package com.ixdabex.workstudio.internal;

/**
 * 建群列表的一行（列表不绑定任何字段）
 */
public class CreateGroup {
}
