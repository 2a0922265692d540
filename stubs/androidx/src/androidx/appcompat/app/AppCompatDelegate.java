/*
 * Stand-in for AndroidX AppCompat's AppCompatDelegate (AndroidX is not served here): only
 * setApplicationLocales, which applies the locales app-wide as the process default.
 */
package androidx.appcompat.app;

import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

public class AppCompatDelegate {
    private AppCompatDelegate() {}

    public static void setApplicationLocales(LocaleListCompat locales) {
        LocaleList list = locales.unwrap();
        LocaleList.setDefault(list);
    }
}
