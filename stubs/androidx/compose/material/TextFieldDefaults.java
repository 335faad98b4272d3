package androidx.compose.material;

import androidx.compose.runtime.Composer;

/** Stands in for Compose Material's TextFieldDefaults (not served). */
public final class TextFieldDefaults {
    public static final TextFieldDefaults INSTANCE = new TextFieldDefaults();

    /** outlinedTextFieldColors with text, background and the two label colors; the rest default. */
    public TextFieldColors outlinedTextFieldColors(long textColor, long backgroundColor, long focusedLabelColor,
            long unfocusedLabelColor, Composer composer, int changed) {
        return new TextFieldColors(textColor, backgroundColor);
    }
}
