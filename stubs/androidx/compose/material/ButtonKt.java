package androidx.compose.material;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.node.LayoutNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/** Stands in for Compose Material's Button (not served): a clickable node (while enabled) around its content. */
public final class ButtonKt {
    private ButtonKt() {
    }

    public static void Button(Function0<Unit> onClick, Modifier modifier, boolean enabled, Object interactionSource,
            Object elevation, Shape shape, Object border, ButtonColors colors, Object contentPadding,
            Function3<? super RowScope, ? super Composer, ? super Integer, Unit> content, Composer composer, int changed,
            int defaults) {
        boolean isEnabled = (defaults & 4) != 0 || enabled;
        // Colors, shape, elevation and padding are ignored; Compose's Button applies them and lays
        // content in a Row.
        LayoutNode.emit(composer, 1197938457, modifier, node -> {
            node.enabled = isEnabled;
            node.onClick = isEnabled ? onClick : null;
        }, (c, ch) -> content.invoke(RowScope.INSTANCE, c, 0));
    }
}
