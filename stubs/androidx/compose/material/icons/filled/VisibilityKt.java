/*
 * Gives one shared vector that carries only a name.
 */
package androidx.compose.material.icons.filled;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Stands in for Compose Material's Icons.Filled.Visibility (not served). */
public final class VisibilityKt {
    private static final ImageVector VISIBILITY = new ImageVector("Filled.Visibility");

    private VisibilityKt() {
    }

    public static ImageVector getVisibility(Icons.Filled filled) {
        return VISIBILITY;
    }
}
