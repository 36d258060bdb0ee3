/*
 * Counts and cuts strings by characters rather than UTF-16 units so surrogate pairs stay whole,
 * detects chars that isEmojiCharacter flags, and passes text through EmojiCompat.
 */
package cn.rongcloud.rce.lib.utils;

import androidx.emoji.text.EmojiCompat;

public class EmojiUtil {

    private static String subString(String str, int begin, int endFlag) {
        // Counts one per char or surrogate pair. When the count reaches begin, endFlag 0 returns
        // the part before that point and any other flag returns the part from it. Example: "a", an
        // emoji and "b" with begin 2 stop at index 3. A negative begin, or one at or past the
        // character count, returns the whole string.
        if (begin < 0)
            return str;// 索引不合理
        int indexCount = 0;// 字符计数
        for (int i = 0, n = str.length(); i < n; i++) {
            if (indexCount == begin) {
                if (endFlag == 0) {
                    return str.substring(0, i);
                } else {
                    return str.substring(i);
                }
            }
            char c = str.charAt(i);

// 增补字符的前一个char
            if (Character.isHighSurrogate(c)) {
                i++;
            }
// 增补字符的后一个char
            if (Character.isLowSurrogate(c)) {
                i++;
            }
            indexCount++;
        }
        return str;
    }

    private static int realStringLength(String str) {
        // Counts the same way as subString: "a", an emoji and "b" are 4 chars long but count as 3.
        int actualCount = 0;// 实际个数

        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);

// 增补字符的前一个char
            if (Character.isHighSurrogate(c)) {
                i++;
            }
// 增补字符的后一个char
            if (Character.isLowSurrogate(c)) {
                i++;
            }
            actualCount++;
        }
        return actualCount;
    }

    /**
     * EmojiCompat.get throws IllegalStateException if EmojiCompat has not been initialized.
     */
    public static String subName(String name) {
        // Get the EmojiCompat instance
        EmojiCompat emojiCompat = EmojiCompat.get();

// Process the text
        CharSequence processed = emojiCompat.process(name);
        // toString drops any spans that processing added and leaves plain text.
        name = processed.toString();

        return name;
    }
    /**
     *  @description:  判断文字是否包含emoji表情包
     */

    public static boolean containsEmoji(String text) {
        // text must not be null. The method returns true at the first char that isEmojiCharacter
        // flags.
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char codePoint = text.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps up to num characters. A char matched by isEmojiCharacter is copied together with the
     * char after it, when there is one.
     */
    public static String subStr(String str,int num){
        char[] chars = str.toCharArray();
        int count = 0;
        StringBuilder stringBuilder= new StringBuilder();
        // count rises once per kept unit, so a pair counts as one: an emoji followed by "ab" with
        // num 2 gives the emoji plus "a".
        for(int i=0;(i<=chars.length-1)&&(count<=num-1);i++,count++){
            if(isEmojiCharacter(chars[i]) && i + 1 < chars.length){
                stringBuilder.append(chars[i]);
                stringBuilder.append(chars[i+1]);
                i++;
            }else{
                stringBuilder.append(chars[i]);
            }
        }
        return stringBuilder.toString();
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Flags chars outside the listed ranges: 0x1 to 0x8, 0xB, 0xC, 0xE to 0x1F, the surrogate
        // range 0xD800 to 0xDFFF, 0xFFFE and 0xFFFF. A char never exceeds 0xFFFF, so the last
        // range never matches.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }


}
