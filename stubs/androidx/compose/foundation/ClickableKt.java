/*
 * Only stores the handler, always enabled; Compose's clickable also handles input and indication.
 */
package androidx.compose.foundation;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.LayoutNode;

import kotlin.jvm.functions.Function0;

/** Stands in for Compose Foundation's clickable modifier (not served): the node keeps the click handler. */
public final class ClickableKt {
    private ClickableKt() {
    }

    public static Modifier clickable(Modifier modifier, Function0<?> onClick) {
        return modifier.then(new ClickableElement(onClick));
    }

    static final class ClickableElement implements Modifier, LayoutNode.Clickable {
        private final Function0<?> onClick;

        ClickableElement(Function0<?> onClick) {
            this.onClick = onClick;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public Function0<?> getOnClick() {
            return onClick;
        }
    }
}
