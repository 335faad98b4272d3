package androidx.compose.ui.graphics;

/** Stands in for Compose UI's Color (not served): an ARGB value (the value class is passed as a long). */
public final class Color {
    public static final Companion Companion = new Companion();
    private final long value;

    public Color(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    /** The same color with another alpha. */
    public static long copy(long color, float alpha) {
        return (color & 0x00FFFFFFFFFFFFFFL) | ((long) (Math.max(0f, Math.min(1f, alpha)) * 255) << 56);
    }

    public static final class Companion {
        public long getBlack() {
            return 0xFF000000L << 32;
        }

        public long getDarkGray() {
            return 0xFF444444L << 32;
        }

        public long getGray() {
            return 0xFF888888L << 32;
        }

        public long getWhite() {
            return 0xFFFFFFFFL << 32;
        }
    }
}
