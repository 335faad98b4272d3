package androidx.compose.material;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

/** Stands in for Compose Material's TypographyKt (not served): the local that holds the theme's Typography. */
public final class TypographyKt {
    private static final ProvidableCompositionLocal<Typography> LOCAL_TYPOGRAPHY =
            CompositionLocalKt.staticCompositionLocalOf(Typography::new);

    private TypographyKt() {
    }

    public static ProvidableCompositionLocal<Typography> getLocalTypography() {
        return LOCAL_TYPOGRAPHY;
    }
}
