package androidx.compose.ui.focus;

import androidx.compose.ui.Modifier;

/** Stands in for Compose UI's focusRequester modifier (not served): the chain is kept as it is. */
public final class FocusRequesterModifierKt {
    private FocusRequesterModifierKt() {
    }

    public static Modifier focusRequester(Modifier modifier, FocusRequester focusRequester) {
        return modifier;
    }
}
