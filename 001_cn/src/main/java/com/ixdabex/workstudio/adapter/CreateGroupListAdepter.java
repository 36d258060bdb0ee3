/*
 * Adapter over CreateGroup items that passes its BaseRecycleItem to BaseRecycleAdapter; its binder
 * writes nothing to the row, and getLayout returns 0.
 */
package com.ixdabex.workstudio.adapter;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.internal.CreateGroup;

public class CreateGroupListAdepter extends BaseRecycleAdapter<CreateGroup> {

    public CreateGroupListAdepter(BaseRecycleItem<CreateGroup> recycleItem) {
        super(recycleItem);
    }

    @Override
    public void onContentData(BaseViewHolder holder, CreateGroup createGroup, int position) {

    }

    @Override
    protected int getLayout() {
        return 0;
    }
}
