/*
 * Chooses DARK or LIGHT by isSystemInDarkTheme and wraps content in MaterialTheme inside a restart
 * group, so Compose can rerun it on its own.
 */
package theme;

import androidx.compose.foundation.DarkThemeKt;
import androidx.compose.material.Colors;
import androidx.compose.material.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The Material theme of the Compose auth screens, light or dark as the system is. */
public final class AppThemeKt {
    /**
     * Each color is 0xAARRGGBB shifted into the upper 32 bits, the packed form Compose uses for
     * sRGB Color values.
     */
    private static final Colors LIGHT = new Colors(0xFF1565C0L << 32, 0xFF000000L << 32);
    private static final Colors DARK = new Colors(0xFF90CAF9L << 32, 0xFFFFFFFFL << 32);

    private AppThemeKt() {
    }

    public static void AppTheme(Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed) {
        Composer restartGroup = composer.startRestartGroup(-1432541205);
        Colors colors = DarkThemeKt.isSystemInDarkTheme(restartGroup, 0) ? DARK : LIGHT;
        MaterialThemeKt.MaterialTheme(colors, null, null, content, restartGroup, 0, 6);
        ScopeUpdateScope updateScope = restartGroup.endRestartGroup();
        // This is null when there is nothing to restart. Otherwise recomposition reruns AppTheme
        // with the same content, with the lowest bit of changed set.
        if (updateScope != null) {
            updateScope.updateScope((restarted, flags) -> {
                AppTheme(content, restarted, changed | 1);
                return Unit.INSTANCE;
            });
        }
    }
}
