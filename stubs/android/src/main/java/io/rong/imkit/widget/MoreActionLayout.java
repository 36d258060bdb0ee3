// Stand-in for the IM UI kit's bottom bar of multi-select actions.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;

public class MoreActionLayout extends LinearLayout {
    private Fragment mFragment;
    private final List<IClickActions> mActions = new ArrayList<>();

    public MoreActionLayout(Context context) {
        this(context, null);
    }

    public MoreActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void addActions(List<IClickActions> actions) {
        if (actions == null) {
            return;
        }
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (final IClickActions action : actions) {
            if (mActions.contains(action)) {
                continue;
            }
            mActions.add(action);
            ImageView view = new ImageView(getContext());
            view.setImageDrawable(action.obtainDrawable(getContext()));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setOnClickListener(v -> {
                if (mFragment != null) {
                    action.onClick(mFragment);
                }
            });
            addView(view, new LayoutParams(0, size, 1));
        }
    }

    /** Enables or disables every action. */
    public void refreshView(boolean enable) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enable);
            getChildAt(i).setAlpha(enable ? 1f : 0.4f);
        }
    }
}
