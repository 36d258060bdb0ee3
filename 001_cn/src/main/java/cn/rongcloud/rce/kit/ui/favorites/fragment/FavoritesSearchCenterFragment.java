/*
 * Favorites search screen that supplies six search modules to its base class: text, file, image
 * and video, rich content, location and voice.
 */
package cn.rongcloud.rce.kit.ui.favorites.fragment;

import cn.rongcloud.rce.kit.ui.favorites.module.FileMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.LocationMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.RichContentMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.SightAndImageMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.TextMessageSearchModule;
import cn.rongcloud.rce.kit.ui.favorites.module.VoiceMessageSearchModule;

import cn.rongcloud.searchx.SearchableModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏搜索：按文字、文件、图片与视频、链接、位置、语音分类搜索收藏
 */
public class FavoritesSearchCenterFragment extends FavoritesBaseSearchCenterFragment {

    @Override
    protected List<SearchableModule> onResolveSearchableModules() {
        // A new list and new module instances are built on each call. The base class decides how
        // the order is used.
        List<SearchableModule> modules = new ArrayList<>();
        modules.add(new TextMessageSearchModule());
        modules.add(new FileMessageSearchModule());
        modules.add(new SightAndImageMessageSearchModule());
        modules.add(new RichContentMessageSearchModule());
        modules.add(new LocationMessageSearchModule());
        modules.add(new VoiceMessageSearchModule());
        return modules;
    }
}
