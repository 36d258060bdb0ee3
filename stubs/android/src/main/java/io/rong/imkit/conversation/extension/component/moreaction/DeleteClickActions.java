// Stand-in for the IM UI kit's multi-select delete action.
package io.rong.imkit.conversation.extension.component.moreaction;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;

public class DeleteClickActions implements IClickActions {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_delete);
    }

    @Override
    public void onClick(Fragment curFragment) {
        MessageViewModel viewModel = new ViewModelProvider(curFragment).get(MessageViewModel.class);
        List<UiMessage> selected = viewModel.getSelectedUiMessages();
        if (selected.isEmpty()) {
            return;
        }
        int[] ids = new int[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selected.get(i).getMessageId();
        }
        IMCenter.getInstance().deleteMessages(viewModel.getCurConversationType(), viewModel.getCurTargetId(), ids, null);
        viewModel.quitEditMode();
    }

    @Override
    public boolean filter(UiMessage message) {
        return false;
    }
}
