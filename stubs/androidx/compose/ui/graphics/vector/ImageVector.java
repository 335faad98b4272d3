package androidx.compose.ui.graphics.vector;

/** Stands in for Compose UI's ImageVector (not served): a named vector, not drawn. */
public final class ImageVector {
    public final String name;

    public ImageVector(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
