/*
 * Singleton wrapper that turns a string into its full pinyin through SearchUtils.fullPinyin, and
 * returns null for null input without making that call.
 */
package cn.rongcloud.rce.kit.ui.register;

import cn.rongcloud.rce.lib.utils.SearchUtils;

/**
 * 汉字转拼音（小写、不带声调、字与字之间不分隔），如 "中国" → "zhongguo"；非汉字按小写原样保留
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * @return 拼音串；传入 null 时返回 null
     */
    public String getSelling(String chs) {
        return chs == null ? null : SearchUtils.fullPinyin(chs);
    }
}
