package androidx.compose.ui.platform;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.Composition;
import androidx.compose.runtime.CompositionKt;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.UiApplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stands in for Compose UI's ComposeView (not served). setContent composes the content at once with the
 * served Compose runtime into a LayoutNode tree (getRoot), which later recomposes on the main thread when
 * state changes. Nothing is drawn.
 */
public class ComposeView extends FrameLayout {
    private final LayoutNode root = new LayoutNode();
    private Composition composition;

    public ComposeView(Context context) {
        super(context);
    }

    public final void setContent(Function2<? super Composer, ? super Integer, Unit> content) {
        if (composition == null) {
            composition = CompositionKt.Composition(new UiApplier(root), GlobalSnapshotManager.getRecomposer());
        }
        composition.setContent(content);
    }

    public final LayoutNode getRoot() {
        return root;
    }

    public final void disposeComposition() {
        if (composition != null) {
            composition.dispose();
            composition = null;
        }
    }
}
