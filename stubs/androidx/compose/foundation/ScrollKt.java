package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** Stands in for Compose Foundation's scrolling (not served): the modifier is kept as it is. */
public final class ScrollKt {
    private ScrollKt() {
    }

    public static ScrollState rememberScrollState(int initial, Composer composer, int changed, int defaults) {
        composer.startReplaceableGroup(-1464256199);
        Object state = composer.rememberedValue();
        if (state == Composer.Companion.getEmpty()) {
            state = new ScrollState(initial);
            composer.updateRememberedValue(state);
        }
        composer.endReplaceableGroup();
        return (ScrollState) state;
    }

    /**
     * Unlike Compose's verticalScroll, this returns the chain unchanged, so content never scrolls.
     */
    public static Modifier verticalScroll(Modifier modifier, ScrollState state) {
        return modifier;
    }
}
