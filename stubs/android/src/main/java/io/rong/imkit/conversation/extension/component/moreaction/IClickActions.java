// Stand-in for the IM UI kit's multi-select bottom action contract.
package io.rong.imkit.conversation.extension.component.moreaction;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.model.UiMessage;

public interface IClickActions {
    Drawable obtainDrawable(Context context);

    void onClick(Fragment curFragment);

    /** True hides this action while the given message is selected. */
    boolean filter(UiMessage message);
}
