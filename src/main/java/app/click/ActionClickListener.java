/*
 * Wraps a Kotlin no-argument function as a view click listener; each click invokes it once,
 * whatever view was tapped.
 */
package app.click;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A click listener that runs one action.
 */
public final class ActionClickListener implements View.OnClickListener {
    private final Function0<Unit> action;

    public ActionClickListener(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.invoke();
    }
}
