/*
 * On every click, whatever the kind, casts target to SettingsFragment and starts fetchToken as a
 * coroutine on its settings view model's viewModelScope.
 */
package app.ui.listeners;

import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;

import app.settings.tasks.FetchTokenJobKt;

/**
 * Hands a token fetch job to the settings view model.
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
        SettingsFragment settingsFragment = (SettingsFragment) this.target;
        int defaultIndex = SettingsFragment.DEFAULT_INDEX;
        SettingsViewModel settingsViewModel = settingsFragment.getSettingsViewModel();
        // viewModelScope is cancelled when the view model is cleared, which also cancels an
        // unfinished fetch; each click launches a separate job, and nothing here prevents two from
        // running at the same time.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(settingsViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> FetchTokenJobKt.fetchToken(settingsViewModel, continuation));
    }
}
