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
    public final int kind;
    public final AuthenticatedFragment host;

    public ActionClickListener(AuthenticatedFragment authenticatedFragment, int i) {
        this.kind = i;
        this.host = authenticatedFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = MediaDetailPagerFragment.DEFAULT_POSITION;
                MediaDetailPagerFragment mediaDetailPagerFragment = (MediaDetailPagerFragment) this.host;
                Intrinsics.checkNotNullParameter(mediaDetailPagerFragment, "this$0");
                if (!mediaDetailPagerFragment.getDetailViewModel().isNetworkAvailable()) {
                    String text = mediaDetailPagerFragment.getString(R.string.internet_connection_not_available);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.inter\u2026connection_not_available)");
                    CoordinatorLayout coordinatorLayout = mediaDetailPagerFragment.getBinding().snackbarLayout;
                    Intrinsics.checkNotNullExpressionValue(coordinatorLayout, "binding.snackbarLayout");
                    FragmentExtKt.showSnackbar(mediaDetailPagerFragment, text, coordinatorLayout);
                    return;
                }
                List<MediaInfo> list = mediaDetailPagerFragment.getDetailViewModel().downloadQueue;
                String str = mediaDetailPagerFragment.getDetailViewModel().selectedName;
                int i2 = mediaDetailPagerFragment.getDetailViewModel().selectedIndex;
                yc.d_2.y(f2.a_2.i(mediaDetailPagerFragment), null, 0, new ShareNavigationCoroutine(mediaDetailPagerFragment, list, null), 3);
                ShareDirections shareDirections = new ShareDirections(str, i2);
                ViewUtils.applyPendingAction(androidx.navigation.fragment.a_2.a(mediaDetailPagerFragment), shareDirections);
                return;
            default:
                int i3 = PasscodePreferenceFragment.INITIAL_VALUE;
                PasscodePreferenceFragment passcodePreferenceFragment = (PasscodePreferenceFragment) this.host;
                Intrinsics.checkNotNullParameter(passcodePreferenceFragment, "this$0");
                String text2 = passcodePreferenceFragment.getString(R.string.change_passcode_key);
                Intrinsics.checkNotNullExpressionValue(text2, "getString(R.string.change_passcode_key)");
                passcodePreferenceFragment.openCategories(text2);
                return;
        }
    }
}
