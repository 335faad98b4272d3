package app.ui.listeners;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.upload.ui.UpgradeBannerFragment;
import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel;

import autoupload.TokenFetchCoroutineKt;

/**
 * Upgrade clicks. Kind 2 is the settings plan row, which asks for the upgrade page's token like
 * the free-trial badge; kind 3 is "upgrade now" on the banner, which asks through the banner's
 * view model.
 */
public final class ClickListener implements android.view.View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        if (this.kind == 2) {
            new ClickDispatcher(this.target, 1).onClick(view);
            return;
        }
        UpgradeBannerViewModel viewModel = ((UpgradeBannerFragment) this.target).getUpgradeViewModel();
        viewModel.loadingLiveData.setValue(true);
        kotlinx.coroutines.BuildersKt.launch(viewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> TokenFetchCoroutineKt.getToken(viewModel, continuation));
    }
}
