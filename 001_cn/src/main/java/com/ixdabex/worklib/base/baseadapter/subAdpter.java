/*
 * Concrete String adapter over BaseRecycleAdapter with a layout id of 0, no head or foot row, and
 * an empty content bind.
 */
package com.ixdabex.worklib.base.baseadapter;

import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;

public class subAdpter extends BaseRecycleAdapter<String> {
    public subAdpter(BaseRecycleItem<String> items) {
        super(items);
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public void onContentData(BaseViewHolder holder, String s, int position) {

    }
}
