package app.ui;

import app.util.Unit;

import compose.Modifier;

import functions.Function2;

import internal.Lambda;

import material.IconComponents;

import runtime.Composer;

import vector.ImageVector;
import vector.VectorPainters;

/**
 * Draws the given vector tinted with the given color, inside a composable slot.
 */
public final class VisibilityIcon extends Lambda implements Function2 {
    public final ImageVector $vectorImage;
    public final long $iconColor;

    public VisibilityIcon(ImageVector vector, long j) {
        super(2);
        $vectorImage = vector;
        $iconColor = j;
    }

    @Override
    public final Object p(Object p1, Object p2) {
        Composer $composer = (Composer) p1;
        int $changed = ((Number) p2).intValue();
        if (($changed & 11) == 2 && $composer.t()) {
            $composer.y();
        } else {
            ImageVector vector = $vectorImage;
            long iconColor = $iconColor;
            Modifier iconModifier = IconComponents.a;
            $composer.e(-800853103);
            Modifier.Companion companion = Modifier.Companion.b;
            // The content description is "Visibility" in both states, so only the icon shape and
            // tint tell them apart.
            IconComponents.a(VectorPainters.b(vector, $composer), "Visibility", companion, iconColor, $composer, 56, 0);
            $composer.M();
        }
        return Unit.a;
    }
}
