package androidx.compose.ui.node;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Stands in for Compose UI's LayoutNode (not served). It measures and draws nothing: it keeps the tree
 * that a composition emits, with what a user sees and touches (text, field value, click and change
 * callbacks, enabled), so that a run can find a field or a button and use it.
 */
public class LayoutNode implements ComposeUiNode {
    public final List<LayoutNode> children = new ArrayList<>();
    public LayoutNode parent;
    public Modifier modifier = Modifier.Companion;
    public MeasurePolicy measurePolicy;
    /** Text shown by this node (Text, ClickableText, a field's value). */
    public String text;
    /** Label or description (a field's label, an icon's content description). */
    public String label;
    public boolean enabled = true;
    public boolean editable;
    public boolean masked;
    public Function0<?> onClick;
    public Function1<Object, ?> onValueChange;

    /** Each node of this subtree, this one first. */
    public void forEachNode(Consumer<LayoutNode> action) {
        action.accept(this);
        for (LayoutNode child : new ArrayList<>(children)) {
            child.forEachNode(action);
        }
    }

    /** The click handler of this node, or one carried by its modifier chain. */
    public Function0<?> clickHandler() {
        if (onClick != null) {
            return onClick;
        }
        Function0<?>[] found = new Function0<?>[1];
        modifier.forEachElement(element -> {
            if (found[0] == null && element instanceof Clickable && ((Clickable) element).isEnabled()) {
                found[0] = ((Clickable) element).getOnClick();
            }
        });
        return found[0];
    }

    /** A modifier element that handles clicks. */
    public interface Clickable {
        boolean isEnabled();

        Function0<?> getOnClick();
    }

    /**
     * Emits one node in the calling composable: props runs on the node at each composition (so its
     * callbacks stay current), content composes its children.
     */
    public static void emit(androidx.compose.runtime.Composer composer, int key, Modifier modifier, Consumer<LayoutNode> props,
            kotlin.jvm.functions.Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> content) {
        composer.startReplaceableGroup(key);
        composer.startNode();
        if (composer.getInserting()) {
            composer.createNode(LayoutNode::new);
        } else {
            composer.useNode();
        }
        composer.apply(props, (kotlin.jvm.functions.Function2<LayoutNode, Consumer<LayoutNode>, kotlin.Unit>) (node, p) -> {
            p.accept(node);
            return kotlin.Unit.INSTANCE;
        });
        composer.apply(modifier == null ? Modifier.Companion : modifier, ComposeUiNode.Companion.getSetModifier());
        if (content != null) {
            content.invoke(composer, 0);
        }
        composer.endNode();
        composer.endReplaceableGroup();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        forEachNode(node -> {
            int depth = 0;
            for (LayoutNode p = node.parent; p != null; p = p.parent) depth++;
            sb.append("  ".repeat(depth)).append(node.getClass().getSimpleName());
            if (node.text != null) sb.append(" text=").append(node.text);
            if (node.label != null) sb.append(" label=").append(node.label);
            if (node.editable) sb.append(" editable");
            if (!node.enabled) sb.append(" disabled");
            if (node.clickHandler() != null) sb.append(" clickable");
            sb.append('\n');
        });
        return sb.toString();
    }
}
