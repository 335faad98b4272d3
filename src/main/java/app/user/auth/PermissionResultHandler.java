/*
 * Shared two-argument Kotlin function object for permission results that acts only on the first
 * argument.
 */
package app.user.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PermissionResultHandler extends Lambda implements Function2 {
    public static final PermissionResultHandler INSTANCE = new PermissionResultHandler();

    public PermissionResultHandler() {
        super(2);
    }

    // starts a local sync once the permission has been granted
    @Override // sl.Function2
    public final Object invoke(Object granted, Object permission) {
        // Unboxes the first argument, so it must be a non-null Boolean. The second argument is
        // ignored.
        boolean isGranted = (Boolean) granted;
        if (isGranted) {
            app.media.sync.MediaSyncScheduler.enqueueLocalSync(false);
        }
        return Unit.INSTANCE;
    }
}
