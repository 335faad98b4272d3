/*
 * Click handler that opens a fixed privacy-policy URL from the SettingsFragment it holds. onClick
 * hands the fragment to a static helper, which builds a view intent for that address and starts it
 * through the fragment.
 */
package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public PrivacyPolicyClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        openPrivacyPolicy(this.fragment, view);
    }

    private static final void openPrivacyPolicy(SettingsFragment settingsFragment, View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        // The ACTION_VIEW string, so any app able to handle the URL may open it.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://www.photos.example/privacy"));
        // Fragment.startActivity needs the fragment to be attached to its host when the click
        // arrives.
        settingsFragment.startActivity(intent);
    }
}
