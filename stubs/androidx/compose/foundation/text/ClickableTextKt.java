package androidx.compose.foundation.text;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Stands in for Compose Foundation's ClickableText (not served): a text node whose click passes offset 0. */
public final class ClickableTextKt {
    private ClickableTextKt() {
    }

    public static void ClickableText(AnnotatedString text, Modifier modifier, TextStyle style, boolean softWrap,
            int overflow, int maxLines, Function1<?, Unit> onTextLayout, Function1<? super Integer, Unit> onClick,
            Composer composer, int changed, int defaults) {
        LayoutNode.emit(composer, -246609449, modifier, node -> {
            node.text = text.getText();
            // Compose's ClickableText passes the tapped character's offset; style, softWrap and
            // maxLines are dropped here.
            node.onClick = () -> onClick.invoke(0);
        }, null);
    }
}
