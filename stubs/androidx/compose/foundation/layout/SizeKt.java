package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;

/** Stands in for Compose Foundation's size modifiers (not served): nothing is laid out, the chain is kept. */
public final class SizeKt {
    private static final FillElement FILL_WHOLE_MAX_WIDTH = new FillElement(1f);

    private static final FillElement FILL_WHOLE_MAX_SIZE = new FillElement(1f);

    private SizeKt() {
    }

    public static FillElement getFillWholeMaxWidth() {
        return FILL_WHOLE_MAX_WIDTH;
    }

    public static FillElement getFillWholeMaxSize() {
        return FILL_WHOLE_MAX_SIZE;
    }

    public static Modifier fillMaxWidth(Modifier modifier) {
        return modifier.then(FILL_WHOLE_MAX_WIDTH);
    }

    /**
     * Unlike Compose's, wrapContentHeight, height and width return the chain unchanged.
     */
    public static Modifier wrapContentHeight(Modifier modifier) {
        return modifier;
    }

    public static Modifier height(Modifier modifier, float height) {
        return modifier;
    }

    public static Modifier width(Modifier modifier, float width) {
        return modifier;
    }
}
