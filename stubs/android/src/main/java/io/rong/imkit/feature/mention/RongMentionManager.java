// Stand-in for the IM UI kit's mention helper: notices "@" in the input, inserts chosen members, builds the mention info.
package io.rong.imkit.feature.mention;

import android.text.Editable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager sInstance = new RongMentionManager();
    private IMentionedInputListener mListener;
    private EditText mEditText;
    private final Map<String, String> mMentioned = new LinkedHashMap<>();

    public static RongMentionManager getInstance() {
        return sInstance;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mListener = listener;
    }

    public void attach(Conversation.ConversationType type, String targetId, EditText editText) {
        mEditText = editText;
        mMentioned.clear();
    }

    public void detach(EditText editText) {
        if (mEditText == editText) {
            mEditText = null;
            mMentioned.clear();
        }
    }

    /** A single "@" typed in a group asks the app's listener. */
    public void onTextChanged(Conversation.ConversationType type, String targetId, CharSequence s, int start, int count) {
        if (count == 1 && start < s.length() && s.charAt(start) == '@' && mListener != null
                && (type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION)) {
            mListener.onMentionedInput(type, targetId);
        }
    }

    /** Puts "@name " at the cursor, reusing an "@" just typed there. */
    public void mentionMember(UserInfo userInfo) {
        if (userInfo == null || mEditText == null) {
            return;
        }
        String name = userInfo.getName() == null ? userInfo.getUserId() : userInfo.getName();
        Editable text = mEditText.getText();
        int cursor = Math.max(mEditText.getSelectionStart(), 0);
        boolean atTyped = cursor > 0 && text.charAt(cursor - 1) == '@';
        String insert = (atTyped ? "" : "@") + name + " ";
        text.insert(cursor, insert);
        mMentioned.put(userInfo.getUserId(), name);
        mEditText.requestFocus();
    }

    /** The members still named in the text, or null when none is. */
    public MentionedInfo buildMentionedInfo(String text) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : mMentioned.entrySet()) {
            if (text.contains("@" + e.getValue())) {
                ids.add(e.getKey());
            }
        }
        if (ids.isEmpty()) {
            return null;
        }
        MentionedInfo.MentionedType type = ids.contains("ALL") ? MentionedInfo.MentionedType.ALL : MentionedInfo.MentionedType.PART;
        return new MentionedInfo(type, ids, null);
    }

    public void clear() {
        mMentioned.clear();
    }
}
