/*
 * Builds LayoutNodes and stores only their measure policy and modifier; locals and key hash are
 * dropped, unlike Compose.
 */
package androidx.compose.ui.node;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Stands in for Compose UI's ComposeUiNode (not served): the node factory and setters that layouts emit with. */
public interface ComposeUiNode {
    Companion Companion = new Companion();

    final class Companion {
        public Function0<ComposeUiNode> getConstructor() {
            return LayoutNode::new;
        }

        public Function2<ComposeUiNode, MeasurePolicy, Unit> getSetMeasurePolicy() {
            return (node, policy) -> {
                ((LayoutNode) node).measurePolicy = policy;
                return Unit.INSTANCE;
            };
        }

        public Function2<ComposeUiNode, CompositionLocalMap, Unit> getSetResolvedCompositionLocals() {
            return (node, locals) -> Unit.INSTANCE;
        }

        public Function2<ComposeUiNode, Integer, Unit> getSetCompositeKeyHash() {
            return (node, hash) -> Unit.INSTANCE;
        }

        public Function2<ComposeUiNode, Modifier, Unit> getSetModifier() {
            return (node, modifier) -> {
                ((LayoutNode) node).modifier = modifier;
                return Unit.INSTANCE;
            };
        }
    }
}
