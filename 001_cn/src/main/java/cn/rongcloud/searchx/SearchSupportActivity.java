/*
 * One call passes the bar mode together with the text, hint and title to show.
 */
package cn.rongcloud.searchx;

/**
 * 承载搜索页面的 Activity：在标题和搜索框之间切换标题栏
 */
public interface SearchSupportActivity {
    void updateActionBar(boolean useSearchBar, String text, String hint, String title);
}
