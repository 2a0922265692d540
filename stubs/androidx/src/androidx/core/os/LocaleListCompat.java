/*
 * Stand-in for AndroidX Core's LocaleListCompat (AndroidX is not served here): a wrapper of the
 * framework's LocaleList.
 */
package androidx.core.os;

import android.os.LocaleList;

public final class LocaleListCompat {
    private final LocaleList list;

    private LocaleListCompat(LocaleList list) {
        this.list = list;
    }

    public static LocaleListCompat forLanguageTags(String tags) {
        return new LocaleListCompat(LocaleList.forLanguageTags(tags));
    }

    public LocaleList unwrap() {
        return list;
    }
}
