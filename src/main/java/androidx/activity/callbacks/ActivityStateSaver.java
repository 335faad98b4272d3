package androidx.activity.callbacks;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import result.ResultRegistry;

import savedstate.StateRegistry;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Saves the result registry so registered keys, launched keys and pending results survive
 * recreation.
 */
public final class ActivityStateSaver implements StateRegistry.StateProvider {
    public final MainActivity2 host;

    @Override
    public final Bundle saveState() {
        MainActivity2 activity = host;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Bundle outState = new Bundle();
        ResultRegistry registry = activity.resultRegistry;
        Objects.requireNonNull(registry);
        // Codes and keys come from the same map with no change in between, so the two lists line
        // up by index.
        outState.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(registry.keyToRequestCode.values()));
        outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(registry.keyToRequestCode.keySet()));
        outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));
        // A copy, so later changes to pendingResults do not alter the saved state.
        outState.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.pendingResults));
        return outState;
    }

    public ActivityStateSaver(MainActivity2 mainActivity2) {
        this.host = mainActivity2;
    }
}
