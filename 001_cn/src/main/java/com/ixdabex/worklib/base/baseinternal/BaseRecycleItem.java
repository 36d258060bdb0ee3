/*
 * Plain data holder for one list section: a header string, a footer string and the section's items
 * of type T. Each value has a getter and a setter, and the setters store what they are given with
 * no checks.
 */
package com.ixdabex.worklib.base.baseinternal;

import java.util.List;

/**
 * 一级页面recycle 使用此类
 */
public class BaseRecycleItem<T> {
    String head_data;
    String bottom_data;
    List<T> list;

    public String getHead_data() {
        return head_data;
    }

    public void setHead_data(String head_data) {
        this.head_data = head_data;
    }

    public String getBottom_data() {
        return bottom_data;
    }

    public void setBottom_data(String bottom_data) {
        this.bottom_data = bottom_data;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
