// Stand-in for the IM UI kit's language helpers.
package io.rong.imkit.utils.language;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LangUtils {
    public enum RCLocale {
        LOCALE_CHINA("zh"), LOCALE_US("en"), LOCALE_AUTO("auto");
        private final String value;

        RCLocale(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }

        public Locale toLocale() {
            return this == LOCALE_CHINA ? Locale.CHINA : this == LOCALE_US ? Locale.US : Locale.getDefault();
        }

        public static RCLocale valueOfLocale(Locale locale) {
            return locale != null && "zh".equals(locale.getLanguage()) ? LOCALE_CHINA : LOCALE_US;
        }
    }

    /** The language the app shows: the one chosen in the app, else the system's. */
    public static RCLocale getCurrentLanguage(Context context) {
        RCLocale app = RongConfigurationManager.getInstance().getAppLocale(context);
        if (app != RCLocale.LOCALE_AUTO) {
            return app;
        }
        Locale locale = Build.VERSION.SDK_INT >= 24 ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        return RCLocale.valueOfLocale(locale);
    }
}
