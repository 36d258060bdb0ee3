/*
 * Adds a single method, getTitle, to the module contract.
 */
package cn.rongcloud.searchx;

/**
 * 从某条结果进入的子搜索，结果页显示固定标题而不是搜索框
 */
public interface SubSearchableModule<T> extends SearchableModule<T> {
    String getTitle();
}
