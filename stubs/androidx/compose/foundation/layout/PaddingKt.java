package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;

/** Stands in for Compose Foundation's padding modifiers (not served): nothing is laid out, the chain is kept. */
public final class PaddingKt {
    private PaddingKt() {
    }

    public static Modifier padding(Modifier modifier, float all) {
        return modifier;
    }

    public static Modifier padding(Modifier modifier, float start, float top, float end, float bottom) {
        return modifier;
    }

    /** Omitted arguments (a bit each in defaults) are 0. */
    public static Modifier padding(Modifier modifier, float start, float top, float end, float bottom, int defaults) {
        return modifier;
    }

    /** Omitted arguments (a bit each in defaults) are 0. */
    public static Modifier padding(Modifier modifier, float horizontal, float vertical, int defaults) {
        return modifier;
    }
}
