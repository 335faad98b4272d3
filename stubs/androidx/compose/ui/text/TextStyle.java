package androidx.compose.ui.text;

import androidx.compose.ui.text.font.FontWeight;

/** Stands in for Compose UI's TextStyle (not served): only kept, nothing is drawn. */
public final class TextStyle {
    public final long color;
    public final long fontSize;
    public final FontWeight fontWeight;

    /** The defaulting constructor: defaults has a bit set for each omitted argument. */
    public TextStyle(long color, long fontSize, FontWeight fontWeight, Object fontStyle, int defaults) {
        this.color = color;
        this.fontSize = fontSize;
        this.fontWeight = fontWeight;
    }
}
