/*
 * Supplies the Context held in the given holder's field, and throws a NullPointerException with a
 * fixed message instead of ever returning null.
 */
package app.sharedfiles.di;

import android.content.Context;

import java.util.Objects;

public final class ContextModule implements dl.a_2 {
    public static Context provideContext(qj.a_2 contextHolder) {
        Context context = contextHolder.a;
        Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
        return context;
    }
}
