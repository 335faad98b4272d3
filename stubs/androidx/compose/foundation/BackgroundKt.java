package androidx.compose.foundation;

import androidx.compose.ui.Modifier;

/** Stands in for Compose Foundation's background modifier (not served): nothing is drawn, the chain is kept. */
public final class BackgroundKt {
    private BackgroundKt() {
    }

    public static Modifier background(Modifier modifier, long color) {
        return modifier;
    }
}
