/*
 * Saves the host activity's activity-result registry state into a new Bundle whenever a
 * SavedStateRegistry asks this provider for its state. The host is fixed at construction and read
 * again on every save.
 */
package androidx.activity.callbacks;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;
import androidx.savedstate.SavedStateRegistry;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ActivityStateSaver implements SavedStateRegistry.SavedStateProvider {
    public final ComponentActivity host;

    @Override
    public final Bundle saveState() {
        ComponentActivity activity = host;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Bundle outState = new Bundle();
        ActivityResultRegistry registry = activity.getActivityResultRegistry();
        Objects.requireNonNull(registry);
        // The registry writes into outState, so the returned bundle holds only what the registry
        // put there; a null registry fails at the requireNonNull check above.
        registry.onSaveInstanceState(outState);
        return outState;
    }

    public ActivityStateSaver(ComponentActivity mainActivity2) {
        this.host = mainActivity2;
    }
}
