package listeners;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Click listener that runs the given function on each click.
 */
public final class FunctionClickListener implements View.OnClickListener {
    public final Function0<?> action;

    public FunctionClickListener(Function0<?> action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
