package androidx.compose.material;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/** Stands in for Compose Material's ColorsKt (not served): the local that holds the theme's Colors. */
public final class ColorsKt {
    private static final ProvidableCompositionLocal<Colors> LOCAL_COLORS =
            CompositionLocalKt.staticCompositionLocalOf(() -> new Colors(0xFF6200EEL << 32, 0xFF000000L << 32));

    private ColorsKt() {
    }

    public static ProvidableCompositionLocal<Colors> getLocalColors() {
        return LOCAL_COLORS;
    }
}
