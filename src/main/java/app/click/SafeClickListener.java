package app.click;

import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Runs the action on a click, ignoring clicks that come within a second of the last one it ran.
 */
public final class SafeClickListener implements View.OnClickListener {
    private final Function0<?> action;
    private long lastClickTime;

    public SafeClickListener(Function0<?> action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = now;
        action.invoke();
    }
}
