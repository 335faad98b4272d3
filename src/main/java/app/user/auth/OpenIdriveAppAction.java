/*
 * Kotlin no-argument function object that dismisses the redirect dialog and then tries to launch
 * another app's package. It falls back to a store page when that cannot be done. The launch intent
 * comes from the package manager of the dialog's context.
 */
package app.user.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evlanix.photos.android.user.ui.IdriveRedirectDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpenIdriveAppAction extends Lambda implements Function0 {
    public final IdriveRedirectDialog $dialog;

    public OpenIdriveAppAction(IdriveRedirectDialog idriveRedirectDialog) {
        super(0);
        this.$dialog = idriveRedirectDialog;
    }

    @Override // sl.Function0
    public final Object invoke() {
        this.$dialog.dismiss();
        IdriveRedirectDialog dialog = this.$dialog;
        try {
            Context context = dialog.getContext();
            PackageManager packageManager;
            Intent intent;
            // A null context or null package manager leaves intent null, which selects the store
            // page below.
            if (context != null && (packageManager = context.getPackageManager()) != null) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launchable activity, again leading to the store page.
                intent = packageManager.getLaunchIntentForPackage("com.dordero.android.idriveonline");
            } else {
                intent = null;
            }
            // open the store listing when the app cannot be launched directly
            dialog.startActivity(intent == null
                    ? new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.dordero.android.idriveonline"))
                    : intent);
        } catch (ActivityNotFoundException e) {
            // Reached when startActivity finds no activity for the chosen intent; it retries with
            // the store page.
            dialog.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.dordero.android.idriveonline")));
        }
        return Unit.INSTANCE;
    }
}
