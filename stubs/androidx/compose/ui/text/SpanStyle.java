package androidx.compose.ui.text;

import androidx.compose.ui.text.font.FontWeight;

/** Stands in for Compose UI's SpanStyle (not served): color and weight of a text range. */
public final class SpanStyle {
    public final long color;
    public final FontWeight fontWeight;

    /** The defaulting constructor: defaults has a bit set for each omitted argument. */
    public SpanStyle(long color, long fontSize, FontWeight fontWeight, Object fontStyle, Object fontSynthesis,
            Object fontFamily, String fontFeatureSettings, long letterSpacing, Object baselineShift,
            Object textGeometricTransform, Object localeList, long background, Object textDecoration, Object shadow,
            int defaults) {
        this.color = color;
        this.fontWeight = fontWeight;
    }
}
