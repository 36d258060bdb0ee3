// Stand-in for the IM UI kit's app language setting and the configuration contexts it makes.
package io.rong.imkit.utils.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

public class RongConfigurationManager {
    private static final String PREF = "zz_imkit_config";
    private static final RongConfigurationManager sInstance = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREF, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public LangUtils.RCLocale getAppLocale(Context context) {
        String value = prefs(context).getString("locale", LangUtils.RCLocale.LOCALE_AUTO.value());
        for (LangUtils.RCLocale l : LangUtils.RCLocale.values()) {
            if (l.value().equals(value)) {
                return l;
            }
        }
        return LangUtils.RCLocale.LOCALE_AUTO;
    }

    /** Stores the language and applies it to the given context's resources. */
    public void switchLocale(LangUtils.RCLocale locale, Context context) {
        prefs(context).edit().putString("locale", locale.value()).apply();
        if (locale != LangUtils.RCLocale.LOCALE_AUTO) {
            Configuration config = context.getResources().getConfiguration();
            config.setLocale(locale.toLocale());
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }

    /** A context showing the app's chosen language; the given one when the system's is used. */
    public Context getConfigurationContext(Context newBase) {
        LangUtils.RCLocale locale = getAppLocale(newBase);
        if (locale == LangUtils.RCLocale.LOCALE_AUTO) {
            return newBase;
        }
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(locale.toLocale());
        return newBase.createConfigurationContext(config);
    }

    public void setFileMaxSize(Context context, long maxSize) {
    }
}
