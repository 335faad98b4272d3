/*
 * A class here; Compose's ButtonColors is an interface.
 */
package androidx.compose.material;

/** Stands in for Compose Material's ButtonColors (not served). */
public final class ButtonColors {
    public final long backgroundColor;
    public final long contentColor;
    public final long disabledBackgroundColor;

    public ButtonColors(long backgroundColor, long contentColor, long disabledBackgroundColor) {
        this.backgroundColor = backgroundColor;
        this.contentColor = contentColor;
        this.disabledBackgroundColor = disabledBackgroundColor;
    }
}
