package androidx.compose.material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;

import kotlin.jvm.functions.Function1;

/** Stands in for Compose Material's Text (not served): a node holding the text. */
public final class TextKt {
    private TextKt() {
    }

    public static void Text(String text, Modifier modifier, long color, long fontSize, Object fontStyle,
            FontWeight fontWeight, Object fontFamily, long letterSpacing, Object textDecoration, TextAlign textAlign,
            long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines, Function1<?, ?> onTextLayout,
            TextStyle style, Composer composer, int changed, int changed1, int defaults) {
        // Styling arguments are ignored here; Compose's Text applies color, size, weight,
        // alignment and line limits.
        LayoutNode.emit(composer, -1958880165, modifier, node -> node.text = text, null);
    }
}
