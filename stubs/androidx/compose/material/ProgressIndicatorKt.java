package androidx.compose.material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;

/** Stands in for Compose Material's CircularProgressIndicator (not served): a node labelled "progress". */
public final class ProgressIndicatorKt {
    private ProgressIndicatorKt() {
    }

    public static void CircularProgressIndicator(Modifier modifier, long color, float strokeWidth, long backgroundColor,
            int strokeCap, Composer composer, int changed, int defaults) {
        LayoutNode.emit(composer, -392089979, modifier, node -> node.label = "progress", null);
    }
}
