/*
 * Typed adapter for SearchSynthesizeInfo that leans entirely on BaseRecycleAdapter: it reports
 * layout id 0 from getLayout and binds nothing in onContentData, so rows get no data from this
 * class.
 */
package com.ixdabex.workstudio.adapter;

import com.ixdabex.worklib.base.baseadapter.BaseRecycleAdapter;
import com.ixdabex.worklib.base.baseinternal.BaseRecycleItem;
import com.ixdabex.workstudio.internal.SearchSynthesizeInfo;

public class SearchSynthesizeAdapter extends BaseRecycleAdapter<SearchSynthesizeInfo>{

    public SearchSynthesizeAdapter(BaseRecycleItem<SearchSynthesizeInfo> recycleItem) {
        super(recycleItem);
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public void onContentData(BaseViewHolder baseViewHolder, SearchSynthesizeInfo data, int position) {

    }
}
