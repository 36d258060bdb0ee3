/*
 * Adapter over NewContactInfo items that passes its BaseRecycleItem straight to
 * BaseRecycleAdapter; its row binder writes nothing to the holder, and getLayout returns 0.
 */
package com.ixdabex.workstudio.adapter;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.internal.NewContactInfo;

public class AutomationAdapter extends BaseRecycleAdapter<NewContactInfo> {

    public AutomationAdapter(BaseRecycleItem<NewContactInfo> recycleItem) {
        super(recycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, NewContactInfo groupData, int position) {

    }

    @Override
    protected int getLayout() {
        return 0;
    }
}
