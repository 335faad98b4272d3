package androidx.compose.foundation;

import androidx.compose.runtime.Composer;

/** Stands in for Compose Foundation's isSystemInDarkTheme (not served): the light theme. */
public final class DarkThemeKt {
    private DarkThemeKt() {
    }

    public static boolean isSystemInDarkTheme(Composer composer, int changed) {
        return false;
    }
}
