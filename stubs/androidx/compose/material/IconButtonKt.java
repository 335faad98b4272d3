package androidx.compose.material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Stands in for Compose Material's IconButton (not served): a clickable node (while enabled) around its icon. */
public final class IconButtonKt {
    private IconButtonKt() {
    }

    public static void IconButton(Function0<Unit> onClick, Modifier modifier, boolean enabled, Object interactionSource,
            Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed, int defaults) {
        boolean isEnabled = (defaults & 4) != 0 || enabled;
        // interactionSource is ignored, so there is no ripple or press state, unlike Compose's
        // IconButton.
        LayoutNode.emit(composer, -111451209, modifier, node -> {
            node.enabled = isEnabled;
            node.onClick = isEnabled ? onClick : null;
        }, content);
    }
}
