package androidx.compose.ui.unit;

/** Stands in for Compose UI's TextUnitKt (not served): a size in sp, kept as its number. */
public final class TextUnitKt {
    private TextUnitKt() {
    }

    public static long getSp(int value) {
        return value;
    }
}
