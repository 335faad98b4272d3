/*
 * On click, casts target to ShapesDialog, lets its listener react to the dismiss request, then
 * dismisses the dialog.
 */
package app.ui.listeners;

import app.editor.ShapesDialog;

/**
 * Closes the shapes dialog.
 */
public final class DialogClickListener implements android.view.View.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        // The switch has only a default branch, so every kind value takes this path and target
        // must be a ShapesDialog.
        switch (this.kind) {
            default:
                ShapesDialog shapesDialog = (ShapesDialog) this.target;
                int initial = ShapesDialog.initialValue;
                ShapesDialog.ShapeListener listener = shapesDialog.listener;
                // The listener is optional. dismiss runs either way, after the callback.
                if (listener != null) {
                    listener.onDismissRequested();
                }
                shapesDialog.dismiss();
                return;
        }
    }
}
