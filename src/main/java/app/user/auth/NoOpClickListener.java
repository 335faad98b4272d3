/*
 * Stateless click listener whose onClick does nothing; the single INSTANCE can be shared
 * everywhere.
 */
package app.user.auth;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    // intentionally ignores clicks
    @Override
    public final void onClick(View it) {
    }
}
