// Stand-in for the IM UI kit's global configuration entry point.
package io.rong.imkit.config;

public class RongConfigCenter {
    private static final ConversationConfig sConversationConfig = new ConversationConfig();
    private static final ConversationListConfig sConversationListConfig = new ConversationListConfig();
    private static final FeatureConfig sFeatureConfig = new FeatureConfig();

    public static ConversationConfig conversationConfig() {
        return sConversationConfig;
    }

    public static ConversationListConfig conversationListConfig() {
        return sConversationListConfig;
    }

    public static FeatureConfig featureConfig() {
        return sFeatureConfig;
    }
}
