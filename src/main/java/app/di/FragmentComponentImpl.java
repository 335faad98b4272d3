/*
 * Keeps the three components it was built from and fills a fragment's fields by calling get() on
 * the app component's providers during the inject call, so the fragment receives whatever those
 * providers supply at that moment. Only the view-model factory lookup goes through
 * activityComponent. The remaining overrides have empty bodies and do nothing when called.
 */
package app.di;

import com.evlanix.photos.android.settings.fragments.PasscodeFragment;
import com.evlanix.photos.android.settings.fragments.PasscodePreferenceFragment;
import com.evlanix.photos.android.settings.fragments.ReportProblem;
import com.evlanix.photos.android.settings.fragments.SettingsFragment;
import com.evlanix.photos.android.upload.ui.UpgradeBannerFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Per-fragment component that ViewComponentImpl builds: injects fragment fields from the app
 * component's providers. Fragments without injected members have empty injectors.
 */
public final class FragmentComponentImpl extends BaseFragmentComponent {
    public final AppComponent app;

    public final SingletonComponentImpl singletonComponent;

    /**
     * Read only by getHiltInternalFactoryFactory, which forwards to it.
     */
    public final ApplicationComponentImpl activityComponent;

    /**
     * The references are stored as given and not checked for null, so a null component fails at
     * the first call that reads it.
     */
    public FragmentComponentImpl(AppComponent app, SingletonComponentImpl singletonComponent,
            ApplicationComponentImpl activityComponent) {
        this.app = app;
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }

    /**
     * Fragments share their activity's view-model factory.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Returns the parent's factory object itself rather than building a new one for each
        // fragment.
        return activityComponent.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectPasscodeFragment(PasscodeFragment fragment) {
        // Each get() is a separate provider call, so the two fields are filled one after the
        // other, the user repository first.
        fragment.userRepo = app.userRepoProvider.get();
        fragment.secureAuthRepo = app.secureAuthRepoProvider.get();
    }

    @Override
    public void injectSettingsFragment(SettingsFragment fragment) {
        // SettingsFragment gets only the user repository, from the same provider that
        // PasscodeFragment uses.
        fragment.userRepo = app.userRepoProvider.get();
    }

    @Override
    public void injectUpgradeBanner(UpgradeBannerFragment fragment) {
        fragment.viewModelFactory = app.userRepoProvider.get();
    }

    @Override
    public void injectInto(PasscodePreferenceFragment fragment) {
    }

    @Override
    public void injectReportProblem(ReportProblem reportProblem) {
    }

    @Override
    public void injectFilterListFragment() {
    }

    @Override
    public void injectGalleryFragment() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void injectChangePasswordDialog() {
    }

    @Override
    public void injectConfirmationDialog() {
    }

    @Override
    public void injectRatingBSDialogFragment() {
    }

    @Override
    public void injectAlbumSelectionFragment() {
    }

    @Override
    public void injectChooseThemeDialog() {
    }

    @Override
    public void injectHelpFragment() {
    }

    @Override
    public void injectWebViewFragment() {
    }

    @Override
    public void inject() {
    }

    @Override
    public void injectDialog() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void run() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void injectSignUpFragment() {
    }

    @Override
    public void injectTwoFactorAuthFragment() {
    }
}
