/*
 * Kotlin no-argument function object that closes the given redirect dialog when invoked.
 */
package app.user.auth;

import com.evlanix.photos.android.user.ui.IdriveRedirectDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DismissRedirectDialogAction extends Lambda implements Function0 {
    public final IdriveRedirectDialog $dialog;

    public DismissRedirectDialogAction(IdriveRedirectDialog idriveRedirectDialog) {
        super(0);
        this.$dialog = idriveRedirectDialog;
    }

    @Override // sl.Function0
    public final Object invoke() {
        // Dismisses, then returns Unit, the value Kotlin callers of a Function0 expect from an
        // action without a result.
        this.$dialog.dismiss();
        return Unit.INSTANCE;
    }
}
