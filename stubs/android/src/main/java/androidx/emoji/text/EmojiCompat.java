// Stand-in for AndroidX emoji 1.x (not served): the platform's own fonts draw emoji here, so processing
// leaves the text as it is instead of wrapping emoji in spans of a bundled font.
package androidx.emoji.text;

public class EmojiCompat {
    private static final EmojiCompat INSTANCE = new EmojiCompat();

    /**
     * Never throws here; AndroidX throws IllegalStateException before init.
     */
    public static EmojiCompat get() {
        return INSTANCE;
    }

    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }
}
