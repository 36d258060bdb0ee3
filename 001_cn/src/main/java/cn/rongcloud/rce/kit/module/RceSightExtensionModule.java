/*
 * Hooks into the short-video extension's start-up: after the parent initialises, it swaps the
 * default sight message renderer for RceSightMessageItemProvider in the conversation config.
 */
package cn.rongcloud.rce.kit.module;

import android.content.Context;

import cn.rongcloud.rce.kit.provider.RceSightMessageItemProvider;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.SightMessageItemProvider;
import io.rong.sight.SightExtensionModule;

public class RceSightExtensionModule extends SightExtensionModule {

    @Override
    public void onInit(Context context, String s) {
        super.onInit(context, s);
        RongConfigCenter.conversationConfig().replaceMessageProvider(SightMessageItemProvider.class, new RceSightMessageItemProvider());
    }
}
