package androidx.compose.material;

import androidx.compose.runtime.Composer;

/** Stands in for Compose Material's ButtonDefaults (not served). */
public final class ButtonDefaults {
    public static final ButtonDefaults INSTANCE = new ButtonDefaults();

    /** buttonColors; defaults has a bit set for each omitted color. */
    public ButtonColors buttonColors(long backgroundColor, long contentColor, long disabledBackgroundColor,
            Composer composer, int changed, int defaults) {
        return new ButtonColors(backgroundColor, contentColor, disabledBackgroundColor);
    }
}
