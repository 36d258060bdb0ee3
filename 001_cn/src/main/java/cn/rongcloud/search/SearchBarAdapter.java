/*
 * Lets a caller of SearchBarView override only the callbacks it needs, since every method here
 * does nothing.
 */
package cn.rongcloud.search;

/**
 * SearchBarListener 的空实现，按需覆盖
 */
public class SearchBarAdapter implements SearchBarListener {
    @Override
    public void onSearchStart(String keyword) {
    }

    @Override
    public void onSoftSearchKeyClick(String keyword) {
    }

    @Override
    public void onClearButtonClick() {
    }
}
