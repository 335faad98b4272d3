package androidx.compose.material;

/** Stands in for Compose Material's TextFieldColors (not served). */
public final class TextFieldColors {
    public final long textColor;
    public final long backgroundColor;

    public TextFieldColors(long textColor, long backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }
}
