package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;

/** Stands in for Compose Foundation's empty Box (not served): an empty node. */
public final class BoxKt {
    private BoxKt() {
    }

    public static void Box(Modifier modifier, Composer composer, int changed) {
        LayoutNode.emit(composer, 1021196736, modifier, node -> { }, null);
    }
}
