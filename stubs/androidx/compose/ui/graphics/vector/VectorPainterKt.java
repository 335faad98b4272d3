package androidx.compose.ui.graphics.vector;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;

/** Stands in for Compose UI's VectorPainterKt (not served). */
public final class VectorPainterKt {
    private VectorPainterKt() {
    }

    public static Painter rememberVectorPainter(ImageVector image, Composer composer, int changed) {
        return new Painter(image);
    }
}
