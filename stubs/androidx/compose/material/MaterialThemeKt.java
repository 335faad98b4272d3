package androidx.compose.material;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Stands in for Compose Material's MaterialTheme (not served): provides the colors and typography to its content. */
public final class MaterialThemeKt {
    private MaterialThemeKt() {
    }

    public static void MaterialTheme(Colors colors, Typography typography, Object shapes,
            Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed, int defaults) {
        // Shapes are ignored; Compose's MaterialTheme also provides shapes, ripple and the body1
        // text style.
        ProvidedValue<?>[] values = {
                ColorsKt.getLocalColors().provides(colors == null ? new Colors(0xFF6200EEL << 32, 0xFF000000L << 32) : colors),
                TypographyKt.getLocalTypography().provides(typography == null ? new Typography() : typography)};
        CompositionLocalKt.CompositionLocalProvider(values, (Function2<? super Composer, ? super Integer, Unit>) content, composer, 8);
    }
}
