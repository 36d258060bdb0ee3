// Stand-in for the IM UI kit's forward hand-back: the chosen conversations go back to the conversation screen.
package io.rong.imkit.feature.forward;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class ForwardManager {
    public static final String EXTRA_CONVERSATIONS = "conversations";
    public static final String EXTRA_MESSAGE_IDS = "messageIds";
    public static final String EXTRA_FORWARD_TYPE = "forwardType";

    /** Finishes the picker with the chosen conversations and the request's message ids and forward type. */
    public static void setForwardMessageResult(Activity activity, List<Conversation> conversations) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_CONVERSATIONS, new ArrayList<>(conversations));
        Intent request = activity.getIntent();
        if (request != null) {
            ArrayList<Integer> ids = request.getIntegerArrayListExtra(EXTRA_MESSAGE_IDS);
            if (ids != null) {
                result.putIntegerArrayListExtra(EXTRA_MESSAGE_IDS, ids);
            }
            result.putExtra(EXTRA_FORWARD_TYPE, request.getIntExtra(EXTRA_FORWARD_TYPE, 0));
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
