/*
 * Draws one visibility icon as a composable lambda, with the vector and tint fixed at construction
 * and read on each invocation. TextFieldKt wraps it with composableLambda as the content of the
 * password toggle's IconButton.
 */
package app.ui;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import androidx.compose.material.IconKt;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.VectorPainterKt;

public final class VisibilityIcon extends Lambda implements Function2 {
    public final ImageVector $vectorImage;
    public final long $iconColor;

    public VisibilityIcon(ImageVector vector, long j) {
        super(2);
        $vectorImage = vector;
        $iconColor = j;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer $composer = (Composer) p1;
        int $changed = ((Number) p2).intValue();
        // When the flags show no change and the composer is skipping, the icon is left as drawn.
        if (($changed & 11) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            ImageVector vector = $vectorImage;
            long iconColor = $iconColor;
            Modifier iconModifier = Modifier.Companion;
            $composer.startReplaceableGroup(-800853103);
            Modifier.Companion companion = Modifier.Companion;
            // The painter comes from rememberVectorPainter. The content description is the fixed
            // "Visibility" whether the shown or hidden vector is drawn.
            IconKt.Icon(VectorPainterKt.rememberVectorPainter(vector, $composer, 0), "Visibility", companion, iconColor, $composer, 56, 0);
            $composer.endReplaceableGroup();
        }
        return Unit.INSTANCE;
    }
}
