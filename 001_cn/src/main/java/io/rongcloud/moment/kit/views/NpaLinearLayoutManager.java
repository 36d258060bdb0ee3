package io.rongcloud.moment.kit.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager without predictive item animations, which can run on stale positions when
 * rows are removed and the list is reset in quick succession.
 */
public class NpaLinearLayoutManager extends LinearLayoutManager {

    public NpaLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // RecyclerView then skips the pre-layout pass that predictive animations need.
        return false;
    }
}
