/*
 * Toolbar click handler for two fragments, chosen by kind. Kind 0 sends a back press through the
 * pager fragment's activity dispatcher. Any other kind opens the passcode screen with a turn-on or
 * turn-off label. The host must match the kind, because the cast is unchecked.
 */
package app.mediadetail;

import android.view.View;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarClickListener implements View.OnClickListener {
    public final AuthenticatedFragment host;
    public final int kind;

    public ToolbarClickListener(AuthenticatedFragment authenticatedFragment, int kind) {
        this.kind = kind;
        this.host = authenticatedFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = MediaDetailPagerFragment.DEFAULT_POSITION;
                MediaDetailPagerFragment mediaDetailPagerFragment = (MediaDetailPagerFragment) this.host;
                Intrinsics.checkNotNullParameter(mediaDetailPagerFragment, "this$0");
                // Going through the dispatcher lets registered back callbacks handle the press
                // before the default back behaviour.
                mediaDetailPagerFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            default:
                PasscodePreferenceFragment passcodePreferenceFragment = (PasscodePreferenceFragment) this.host;
                Intrinsics.checkNotNullParameter(passcodePreferenceFragment, "this$0");
                // The label follows the current setting: a disabled passcode offers turn_on and an
                // enabled one offers turn_off.
                if (!passcodePreferenceFragment.passcodeEnabled) {
                    String text = passcodePreferenceFragment.getString(R.string.turn_on);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.turn_on)");
                    passcodePreferenceFragment.openPasscodeScreen(text);
                    return;
                }
                String text = passcodePreferenceFragment.getString(R.string.turn_off);
                Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.turn_off)");
                passcodePreferenceFragment.openPasscodeScreen(text);
                return;
        }
    }
}
