package androidx.compose.ui.text.style;

/** Stands in for Compose UI's TextAlign (not served); 3 is Center. */
public final class TextAlign {
    public final int value;

    public TextAlign(int value) {
        this.value = value;
    }
}
