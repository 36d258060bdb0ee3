// Stand-in for the IM UI kit's multi-select forward action: asks the app's forward screen for targets.
package io.rong.imkit.feature.forward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;

public class ForwardClickActions implements IClickActions {
    public static final String ACTION_SELECT_CONVERSATION = "io.rong.imkit.intent.action.SELECT_CONVERSATION";
    public static final int REQUEST_FORWARD = 104;

    /** One by one (0) or combined into one message (1), as the forward menu offers them. */
    public enum ForwardType {
        SINGLE(0), MULTI(1);

        private final int value;

        ForwardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_share);
    }

    @Override
    public void onClick(Fragment curFragment) {
        MessageViewModel viewModel = new ViewModelProvider(curFragment).get(MessageViewModel.class);
        ArrayList<Integer> ids = new ArrayList<>();
        for (UiMessage m : viewModel.getSelectedUiMessages()) {
            ids.add(m.getMessageId());
        }
        if (ids.isEmpty() || curFragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SELECT_CONVERSATION).setPackage(curFragment.getContext().getPackageName());
        intent.putIntegerArrayListExtra(ForwardManager.EXTRA_MESSAGE_IDS, ids);
        try {
            curFragment.startActivityForResult(intent, REQUEST_FORWARD);
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.e("ForwardClickActions", "no conversation picker", e);
        }
    }

    @Override
    public boolean filter(UiMessage message) {
        return false;
    }
}
