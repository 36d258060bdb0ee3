/*
 * Callback carrying the source adapter and a tapped entry's id and name.
 */
package com.ixdabex.workstudio.adapter;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;

public interface ContactsClick {
    int OrgType = 0;
    int UserType = 1;

    public void ItemData(BaseRecycleAdapter recyclerView, String orgId, String StrName);
}
