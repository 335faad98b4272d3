package app.ui.listeners;

import androidx.media3.ui.PlayerControlView;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

import app.settings.tasks.FetchTokenJob;

/**
 * Kind 0 forwards the click to PlayerControlView.a. Any other kind hands a token fetch job to the
 * settings view model.
 */
public final class ClickDispatcher implements android.view.View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.kind) {
            case 0:
                PlayerControlView.a((PlayerControlView) this.target);
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int defaultIndex = SettingsFragment.DEFAULT_INDEX;
                // The view model is fetched from the fragment on each click instead of being held
                // by the listener.
                SettingsViewModel settingsViewModel = settingsFragment.getSettingsViewModel();
                yc.d_2.y(androidx.appcompat.widget.m_2.o(settingsViewModel), null, 0, new FetchTokenJob(settingsViewModel, null), 3);
                return;
        }
    }
}
