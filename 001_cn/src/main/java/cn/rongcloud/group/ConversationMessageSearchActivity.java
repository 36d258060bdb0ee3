/*
 * Opens a search over the messages of a single conversation, which is identified by the intent
 * extras conversationId, conversationType and conversationTitle.
 */
package cn.rongcloud.group;

import android.os.Bundle;

import cn.rongcloud.search.newSearch.ConversationMessageSearchModule;
import cn.rongcloud.searchx.BaseSearchActivity;
import cn.rongcloud.searchx.SearchableModule;

import io.rong.imlib.model.Conversation;

public class ConversationMessageSearchActivity extends BaseSearchActivity {
    private String conversationId;
    private Conversation.ConversationType conversationType;
    private String conversationTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are filled before super.onCreate runs, so they are already set if the base
        // class resolves the search module while it is being created.
        conversationId = getIntent().getStringExtra("conversationId");
        // When the extra is missing, the type is resolved from the default value 0.
        conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversationType", 0));
        conversationTitle=getIntent().getStringExtra("conversationTitle");
        super.onCreate(savedInstanceState);
    }

    @Override
    public SearchableModule onResolveSearchableModule() {
        return new ConversationMessageSearchModule(this,conversationType,conversationId, conversationTitle);
    }
}
