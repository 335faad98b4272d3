package androidx.compose.material;

/** Stands in for Compose Material's Colors (not served): the theme's colors. */
public final class Colors {
    private final long primary;
    private final long onSurface;

    public Colors(long primary, long onSurface) {
        this.primary = primary;
        this.onSurface = onSurface;
    }

    public long getPrimary() {
        return primary;
    }

    public long getOnSurface() {
        return onSurface;
    }
}
