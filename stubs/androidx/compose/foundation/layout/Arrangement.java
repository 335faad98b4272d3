package androidx.compose.foundation.layout;

/** Stands in for Compose Foundation's Arrangement (not served): only named, nothing is placed. */
public final class Arrangement {
    public static final Arrangement INSTANCE = new Arrangement();
    private static final Vertical TOP = new Vertical() { };
    private static final Horizontal START = new Horizontal() { };
    private static final Horizontal END = new Horizontal() { };
    private static final HorizontalOrVertical CENTER = new HorizontalOrVertical() { };

    public interface Vertical {
    }

    public interface Horizontal {
    }

    public interface HorizontalOrVertical extends Vertical, Horizontal {
    }

    public Vertical getTop() {
        return TOP;
    }

    public Horizontal getStart() {
        return START;
    }

    public Horizontal getEnd() {
        return END;
    }

    public HorizontalOrVertical getCenter() {
        return CENTER;
    }

    /**
     * spacedBy ignores space and returns a new marker; Compose's spacedBy places children that far
     * apart.
     */
    public HorizontalOrVertical spacedBy(float space) {
        return new HorizontalOrVertical() { };
    }
}
