/*
 * Click handler for two fragments, picking its action from the kind given at construction. Kind 0
 * treats the host as the media detail pager and starts the share flow. Any other kind treats the
 * host as the passcode settings screen and opens the passcode screen for changing the passcode.
 * The host cast is unchecked, so kind and host type must agree or the click throws
 * ClassCastException.
 */
package app.mediadetail;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment;
import com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.media.MediaInfo;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 is the share action and every other value is the
     * passcode-change action.
     */
    public final int kind;
    public final AuthenticatedFragment host;

    public ActionClickListener(AuthenticatedFragment authenticatedFragment, int kind) {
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
                // Without network the share flow stops here, and a snackbar is shown inside the
                // pager's coordinator layout instead.
                if (!mediaDetailPagerFragment.getViewModel().isNetworkAvailable()) {
                    String text = mediaDetailPagerFragment.getString(R.string.internet_connection_not_available);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.inter\u2026connection_not_available)");
                    CoordinatorLayout coordinatorLayout = mediaDetailPagerFragment.getBinding().coordinatorLayout;
                    Intrinsics.checkNotNullExpressionValue(coordinatorLayout, "binding.snackbarLayout");
                    FragmentExtKt.showSnackbarInView(mediaDetailPagerFragment, text, coordinatorLayout);
                    return;
                }
                // Queue, path and index are read at click time, so the share screen gets the
                // values current when the button was pressed.
                List<MediaInfo> list = mediaDetailPagerFragment.getViewModel().downloadQueue;
                String currentPath = mediaDetailPagerFragment.getViewModel().getCurrentPath();
                int selectedIndex = mediaDetailPagerFragment.getViewModel().selectedIndex;
                // Launched in the fragment's lifecycle scope, so the coroutine is tied to the
                // fragment's lifecycle; it stores this download queue in the user repository.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mediaDetailPagerFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ShareNavigationCoroutine(mediaDetailPagerFragment, list, null));
                ShareViewPagerArgs shareDirections = new ShareViewPagerArgs(currentPath, selectedIndex);
                // Navigates through the fragment's NavController, with the path and selected index
                // packed into ShareViewPagerArgs.
                ViewUtils.INSTANCE.applyPendingAction(androidx.navigation.fragment.NavHostFragment.findNavController(mediaDetailPagerFragment), shareDirections);
                return;
            default:
                PasscodePreferenceFragment passcodePreferenceFragment = (PasscodePreferenceFragment) this.host;
                Intrinsics.checkNotNullParameter(passcodePreferenceFragment, "this$0");
                // The change-passcode label tells openPasscodeScreen which request this is, apart
                // from the turn-on and turn-off labels that ToolbarClickListener passes to the
                // same method.
                String text = passcodePreferenceFragment.getString(R.string.change_passcode_key);
                Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.change_passcode_key)");
                passcodePreferenceFragment.openPasscodeScreen(text);
                return;
        }
    }
}
