// Stand-in for the IM UI kit's conversation screen settings: message item providers, click hooks, multi-select actions.
package io.rong.imkit.config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.component.moreaction.DeleteClickActions;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.provider.*;
import io.rong.imkit.conversation.messgelist.viewmodel.IMessageViewModelProcessor;
import io.rong.imkit.feature.destruct.provider.DestructGifMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructImageMessageItemProvider;
import io.rong.imkit.feature.destruct.provider.DestructSightMessageItemProvider;
import io.rong.imkit.feature.forward.ForwardClickActions;
import io.rong.imkit.feature.publicservice.provider.PublicServiceRichContentMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.MessageContent;

public class ConversationConfig {
    private final ProviderManager<UiMessage> mProviderManager = new ProviderManager<>();
    private final List<IClickActions> mMoreClickActions = new ArrayList<>();
    private IMessageViewModelProcessor mViewModelProcessor;
    private boolean mShowNewMessageBar = true;
    private boolean mShowHistoryMessageBar = true;

    ConversationConfig() {
        mProviderManager.addProvider(new TextMessageItemProvider());
        mProviderManager.addProvider(new ImageMessageItemProvider());
        mProviderManager.addProvider(new GIFMessageItemProvider());
        mProviderManager.addProvider(new FileMessageItemProvider());
        mProviderManager.addProvider(new SightMessageItemProvider());
        mProviderManager.addProvider(new VoiceMessageItemProvider());
        mProviderManager.addProvider(new RichContentMessageItemProvider());
        mProviderManager.addProvider(new InformationNotificationMessageItemProvider());
        mProviderManager.addProvider(new RecallNotificationMessageItemProvider());
        mProviderManager.addProvider(new DestructImageMessageItemProvider());
        mProviderManager.addProvider(new DestructGifMessageItemProvider());
        mProviderManager.addProvider(new DestructSightMessageItemProvider());
        mProviderManager.addProvider(new PublicServiceRichContentMessageProvider());
        mProviderManager.setDefaultProvider(new UnknownMessageItemProvider());
        mMoreClickActions.add(new ForwardClickActions());
        mMoreClickActions.add(new DeleteClickActions());
    }

    public ProviderManager<UiMessage> getMessageListProvider() {
        return mProviderManager;
    }

    /** Added providers are asked before the kit's own ones, so app types win. */
    public void addMessageProvider(IViewProvider<UiMessage> provider) {
        mProviderManager.addProvider(0, provider);
    }

    /** Adds the provider as {@link #addMessageProvider} does, unless one of its class (or a subclass) is there already. */
    public void addMessageProviderIfAbsent(IViewProvider<UiMessage> provider) {
        for (IViewProvider<UiMessage> p : mProviderManager.getProviders()) {
            if (provider.getClass().isInstance(p)) {
                return;
            }
        }
        addMessageProvider(provider);
    }

    public void replaceMessageProvider(Class<?> oldProviderClass, IViewProvider<UiMessage> provider) {
        mProviderManager.replaceProvider(oldProviderClass, provider);
    }

    /** The provider that renders this content, used for conversation list summaries. */
    public IMessageProvider<?> getMessageProvider(MessageContent content) {
        if (content == null) {
            return null;
        }
        for (IViewProvider<UiMessage> p : mProviderManager.getProviders()) {
            if (p instanceof IMessageProvider && ((IMessageProvider<?>) p).isSummaryType(content)) {
                return (IMessageProvider<?>) p;
            }
        }
        return null;
    }

    /** The app sets no listener here, so there is none. */
    public ConversationClickListener getConversationClickListener() {
        // Always null in this stub, which has no setter; the UI kit's own conversation config
        // returns whatever listener the app registered with setConversationClickListener.
        return null;
    }

    public IMessageViewModelProcessor getViewModelProcessor() {
        return mViewModelProcessor;
    }

    public void setViewModelProcessor(IMessageViewModelProcessor processor) {
        mViewModelProcessor = processor;
    }

    public List<IClickActions> getMoreClickActions() {
        return mMoreClickActions;
    }

    public void addMoreClickAction(int index, IClickActions action) {
        mMoreClickActions.add(Math.min(Math.max(index, 0), mMoreClickActions.size()), action);
    }

    public void replaceMoreClickAction(Class<?> oldActionClass, IClickActions action) {
        for (int i = 0; i < mMoreClickActions.size(); i++) {
            if (oldActionClass.isInstance(mMoreClickActions.get(i))) {
                mMoreClickActions.set(i, action);
                return;
            }
        }
        mMoreClickActions.add(action);
    }

    public boolean isShowNewMessageBar() {
        return mShowNewMessageBar;
    }

    public void setShowNewMessageBar(boolean show) {
        mShowNewMessageBar = show;
    }

    public boolean isShowHistoryMessageBar() {
        return mShowHistoryMessageBar;
    }

    public void setShowHistoryMessageBar(boolean show) {
        mShowHistoryMessageBar = show;
    }
}
