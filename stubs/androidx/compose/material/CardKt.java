package androidx.compose.material;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.node.LayoutNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Stands in for Compose Material's Card (not served): a node around its content (colors and border default). */
public final class CardKt {
    private CardKt() {
    }

    public static void Card(Modifier modifier, Shape shape, float elevation,
            Function2<? super Composer, ? super Integer, Unit> content, Composer composer) {
        LayoutNode.emit(composer, 1956755640, modifier, node -> { }, content);
    }
}
