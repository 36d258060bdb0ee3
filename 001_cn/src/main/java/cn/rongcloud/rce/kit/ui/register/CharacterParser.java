package cn.rongcloud.rce.kit.ui.register;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（小写、不带声调、字与字之间不分隔），如 "中国" → "zhongguo"；非汉字按小写原样保留
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private Transliterator transliterator;

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * @return 拼音串；传入 null 时返回 null
     */
    public synchronized String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
                }
                sb.append(transliterator.transliterate(String.valueOf(c)).trim());
            } else {
                sb.append(String.valueOf(c).toLowerCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }
}
