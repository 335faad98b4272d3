package app.elmerex;

import android.content.DialogInterface;

import com.evlanix.photos.android.settings.fragments.WebViewFragment;

/**
 * Stateless handler; the single shared INSTANCE serves every dialog that uses it.
 */
public final class WebViewDialogClickListener implements DialogInterface.OnClickListener {
    public static final WebViewDialogClickListener INSTANCE = new WebViewDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Does nothing beyond reading a static field of the fragment's companion.
        int marker = WebViewFragment.Companion.marker;
    }
}
