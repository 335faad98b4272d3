/*
 * Runs field injection for a HiltFilterActivity the first time a context becomes available,
 * casting the host's generated component to FilterActivityInjector and passing the host in.
 */
package filter.nav;

import android.content.Context;

import com.evlanix.photos.android.filters.ui.FilterActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class ActivityInjector implements OnContextAvailableListener {
    public final HiltFilterActivity host;

    public ActivityInjector(HiltFilterActivity activity) {
        this.host = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        if (this.host.injected) {
            return;
        }
        // The flag is set before injecting, so a repeated context callback returns early and never
        // injects twice.
        this.host.injected = true;
        ((FilterActivityInjector) this.host.generatedComponent()).inject(
                (FilterActivity) host
        );
    }
}
