package androidx.compose.ui.platform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 * state changes. It draws no Compose graphics: it writes the texts of its nodes one under another (a field as
 * its label and value, a masked value as dots), so that a screenshot shows what the screen holds.
 */
public class ComposeView extends FrameLayout {
    private final LayoutNode root = new LayoutNode();
    private Composition composition;

    public ComposeView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** The texts that the tree shows, in order: a field as "label: value", a masked value as dots. */
    public final java.util.List<String> shownTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        root.forEachNode(node -> {
            String value = node.masked && node.text != null ? "\u2022".repeat(node.text.length()) : node.text;
            if (node.editable && node.label != null) {
                texts.add(node.label + ": " + (value != null ? value : ""));
            } else if (value != null && !value.isEmpty()) {
                texts.add(value);
            }
        });
        return texts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        float y = paint.getTextSize() * 2;
        for (String text : shownTexts()) {
            canvas.drawText(text, paint.getTextSize(), y, paint);
            y += paint.getTextSize() * 1.8f;
        }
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
