package androidx.compose.foundation.layout;

import androidx.compose.ui.Modifier;

/** Stands in for Compose Foundation's FillElement (not served): the fill-max-size modifier element. */
public final class FillElement implements Modifier {
    public final float fraction;

    public FillElement(float fraction) {
        this.fraction = fraction;
    }
}
