package components;

import androidx.compose.material.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.State;

import kotlin.Unit;

/** The progress indicator the auth screens show over their form while a request runs. */
public final class LoadingOverlayKt {
    private LoadingOverlayKt() {
    }

    /** Shows a circular progress indicator while loading holds true, nothing otherwise. */
    public static void LoadingOverlay(State<Boolean> loading, Composer composer, int changed) {
        Composer restartGroup = composer.startRestartGroup(-1204539387);
        restartGroup.startReplaceableGroup(-1204539300);
        if (Boolean.TRUE.equals(loading.getValue())) {
            ProgressIndicatorKt.CircularProgressIndicator(null, 0L, 0f, 0L, 0, restartGroup, 0, 31);
        }
        restartGroup.endReplaceableGroup();
        ScopeUpdateScope updateScope = restartGroup.endRestartGroup();
        if (updateScope != null) {
            updateScope.updateScope((restarted, flags) -> {
                LoadingOverlay(loading, restarted, changed | 1);
                return Unit.INSTANCE;
            });
        }
    }
}
