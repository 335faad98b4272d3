/*
 * Shared, stateless dialog button listener. INSTANCE is reused wherever it is needed instead of
 * building new objects.
 */
package app.settings;

import android.content.DialogInterface;


public final class WebViewDialogClickListener implements DialogInterface.OnClickListener {
    public static final WebViewDialogClickListener INSTANCE = new WebViewDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Does nothing: the dialog closes by itself.
    }
}
