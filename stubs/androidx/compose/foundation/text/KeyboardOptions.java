package androidx.compose.foundation.text;

/** Stands in for Compose Foundation's KeyboardOptions (not served): kept on the field, no keyboard is shown. */
public final class KeyboardOptions {
    public final int keyboardType;
    public final int imeAction;

    /** The defaulting constructor: defaults has a bit set for each omitted argument. */
    public KeyboardOptions(int keyboardType, int imeAction, int defaults) {
        this.keyboardType = keyboardType;
        this.imeAction = imeAction;
    }
}
