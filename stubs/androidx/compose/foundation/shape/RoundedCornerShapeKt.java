package androidx.compose.foundation.shape;

import androidx.compose.ui.graphics.Shape;

/** Stands in for Compose Foundation's RoundedCornerShapeKt (not served). */
public final class RoundedCornerShapeKt {
    private static final Shape CIRCLE = new Shape() { };

    private RoundedCornerShapeKt() {
    }

    public static Shape getCircleShape() {
        return CIRCLE;
    }
}
