/*
 * The page receives typed keywords, clears itself, and supplies the box hint.
 */
package cn.rongcloud.searchx;

/**
 * 接收搜索框输入的页面
 */
public interface SearchSupportFragment {
    void search(String keyword);

    void resetSearch();

    String searchHint();
}
