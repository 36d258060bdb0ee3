/*
 * Answers, for an item position, whether it ends its column, row or page.
 */
package com.ixdabex.worklib.horizontalmanager;

/***
 * 实现最后一行横线不画
 */
public interface PageDecorationLastJudge {
    boolean isLastColumn(int pos);
    boolean isLastRow(int pos);
    boolean isPageLast(int pos);
}
