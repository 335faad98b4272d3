/*
 * A one-argument Kotlin function object: given a Context, it starts MainActivity with flags that
 * clear the existing task, so the screens from before sign-out are gone when it opens.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.user.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * After sign-out: the login screen starts as the root of a new, cleared task.
 */
public final class OnLogoutSuccessLambda extends Lambda implements Function1 {
    public final SettingsFragment fragment;

    public OnLogoutSuccessLambda(SettingsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Context, or this cast fails.
        Context context = (Context) obj;
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags are set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return Unit.INSTANCE;
    }
}
