// Stand-in for the skin library's manager: keeps the current skin's name (kept across launches in the app's
// preferences) and loads built-in skins, whose resources are the app's own named "<name>_<skin>".
package skin.support;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinCompatManager {
    /** A skin made of the app's own resources. */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    private static final String PREFS = "skin_support", KEY_NAME = "skin_name";
    private static SkinCompatManager instance;

    private final SharedPreferences prefs;
    private String curSkinName;

    private SkinCompatManager(Context app) {
        prefs = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        curSkinName = prefs == null ? "" : prefs.getString(KEY_NAME, "");
    }

    /**
     * Made on first use here; in the skin library, getInstance gives null until init has been
     * called.
     */
    public static synchronized SkinCompatManager getInstance() {
        if (instance == null) instance = new SkinCompatManager(application());
        return instance;
    }

    /** The current skin's name; empty for the default skin. */
    public String getCurSkinName() {
        return curSkinName;
    }

    /** Loads a skin by name; a built-in skin needs no files, so it becomes the current skin at once. */
    public void loadSkin(String skinName, int strategy) {
        if (strategy != SKIN_LOADER_STRATEGY_BUILD_IN) return;
        curSkinName = skinName == null ? "" : skinName;
        if (prefs != null) prefs.edit().putString(KEY_NAME, curSkinName).apply();
    }

    /** The running application, so callers need not hand over a context. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
