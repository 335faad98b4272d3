/*
 * Gives one shared vector that carries only its name.
 */
package androidx.compose.material.icons.filled;

import androidx.compose.material.icons.Icons;
import androidx.compose.ui.graphics.vector.ImageVector;

/** Stands in for Compose Material's Icons.Filled.VisibilityOff (not served). */
public final class VisibilityOffKt {
    private static final ImageVector VISIBILITY_OFF = new ImageVector("Filled.VisibilityOff");

    private VisibilityOffKt() {
    }

    public static ImageVector getVisibilityOff(Icons.Filled filled) {
        return VISIBILITY_OFF;
    }
}
