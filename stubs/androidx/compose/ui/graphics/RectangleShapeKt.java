package androidx.compose.ui.graphics;

/** Stands in for Compose UI's RectangleShapeKt (not served). */
public final class RectangleShapeKt {
    private static final Shape RECTANGLE = new Shape() { };

    private RectangleShapeKt() {
    }

    public static Shape getRectangleShape() {
        return RECTANGLE;
    }
}
