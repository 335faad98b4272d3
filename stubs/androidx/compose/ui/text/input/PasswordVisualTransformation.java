package androidx.compose.ui.text.input;

/** Stands in for Compose UI's PasswordVisualTransformation (not served): the field shows its text masked. */
public final class PasswordVisualTransformation implements VisualTransformation {
    public final char mask;

    /** The defaulting constructor: bit 0 of defaults set gives the bullet. */
    public PasswordVisualTransformation(char mask, int defaults, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this.mask = (defaults & 1) != 0 ? '\u2022' : mask;
    }
}
