/*
 * Callbacks that SearchBarView raises for debounced typing, the keyboard search key and empty
 * text.
 */
package cn.rongcloud.search;

/**
 * 搜索框事件
 */
public interface SearchBarListener {
    /**
     * 输入停止 500ms 后以当前关键字开始搜索
     */
    void onSearchStart(String keyword);

    /**
     * 点击软键盘的搜索键
     */
    void onSoftSearchKeyClick(String keyword);

    /**
     * Also fires when an edit leaves only whitespace, not just after the clear button.
     */
    void onClearButtonClick();
}
