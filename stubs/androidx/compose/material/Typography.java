package androidx.compose.material;

import androidx.compose.ui.text.TextStyle;

/** Stands in for Compose Material's Typography (not served): the theme's text styles. */
public final class Typography {
    private final TextStyle style = new TextStyle(0L, 0L, null, null, 15);

    public TextStyle getH5() {
        return style;
    }

    public TextStyle getBody1() {
        return style;
    }

    public TextStyle getBody2() {
        return style;
    }

    public TextStyle getButton() {
        return style;
    }

    public TextStyle getCaption() {
        return style;
    }
}
