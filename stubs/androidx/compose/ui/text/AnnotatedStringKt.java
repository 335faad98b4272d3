package androidx.compose.ui.text;

/** Stands in for Compose UI's AnnotatedStringKt (not served). */
public final class AnnotatedStringKt {
    private static final AnnotatedString EMPTY = new AnnotatedString("", null, null, null);

    private AnnotatedStringKt() {
    }

    public static AnnotatedString getEmptyAnnotatedString() {
        return EMPTY;
    }
}
