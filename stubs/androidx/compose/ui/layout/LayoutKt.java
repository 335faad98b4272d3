package androidx.compose.ui.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** Stands in for Compose UI's LayoutKt (not served): the modifier materializer that a layout runs on its node. */
public final class LayoutKt {
    private LayoutKt() {
    }

    @SuppressWarnings("unchecked")
    public static Function3<Object, Composer, Integer, Unit> modifierMaterializerOf(Modifier modifier) {
        Function3<Object, Composer, Integer, Unit> block = (updater, composer, changed) -> {
            composer.apply(modifier, ComposeUiNode.Companion.getSetModifier());
            return Unit.INSTANCE;
        };
        return (Function3) new ComposableLambdaImpl(-1586257396, true, block);
    }
}
