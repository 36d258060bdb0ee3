/*
 * Three constants with no fields or methods; any stored form is just the name or the ordinal.
 */
package com.ixdabex.workstudio;

/**
 * 通讯录从哪一级打开：集团（根）、本人所在公司、本人所在部门
 */
public enum ContactsTypeEnum {
    GROUP,
    COMPANY,
    DEPARTMENT
}
