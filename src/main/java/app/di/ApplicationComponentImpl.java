/*
 * Acts as the activity-level component. It sets user-repository values on several activity types
 * and supplies the view-model key set for Hilt's default view-model factory. It also hands out
 * fragment component builders that carry the same app and singleton components plus itself. Its
 * only state is the two components passed in at construction, and each method reads from them.
 */
package app.di;

import com.evlanix.photos.android.filters.ui.FilterActivity;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity;
import com.evlanix.photos.android.settings.SettingsActivity;
import com.evlanix.photos.android.user.ui.MainActivity;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

public final class ApplicationComponentImpl extends BaseActivityComponent {
    public final AppComponent app;

    public final SingletonComponentImpl singletonComponent;

    /**
     * Same object as this; it is passed to each fragment builder as the parent activity component.
     */
    public final ApplicationComponentImpl self = this;

    public ApplicationComponentImpl(AppComponent app, SingletonComponentImpl singletonComponent) {
        this.app = app;
        this.singletonComponent = singletonComponent;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Holds the sixteen keys that fill slots 6 to 21 of the combined array. The arraycopy
        // below copies exactly 16 entries, so this array needs at least that many, and any beyond
        // 16 would be dropped.
        String[] otherViewModelKeys = {"com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel",
                "com.evlanix.photos.android.media.viewmodel.GalleryViewModel",
                "com.evlanix.photos.android.user.viewmodels.LoginViewModel",
                "com.evlanix.photos.android.base.viewmodel.MainViewModel",
                "com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel",
                "com.evlanix.photos.android.mediaplayer.MediaPlayerViewModel",
                "com.evlanix.photos.android.settings.viewmodels.PasscodeViewModel",
                "com.evlanix.photos.android.settings.viewmodels.RatingBSDialogViewModel",
                "com.evlanix.photos.android.settings.viewmodels.SettingsViewModel",
                "com.evlanix.photos.android.share.viewmodel.ShareViewModel",
                "com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel",
                "com.evlanix.photos.android.user.viewmodels.SignUpViewModel",
                "com.evlanix.photos.android.settings.viewmodels.ThemeViewModel",
                "com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel",
                "com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel",
                "com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel"};
        // Sized 22, which is the 6 keys set by hand plus the 16 copied. A larger size would leave
        // null slots, which ImmutableSet.copyOf rejects with NullPointerException.
        String[] viewModelKeys = new String[22];
        viewModelKeys[0] = "com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel";
        viewModelKeys[1] = "com.evlanix.photos.android.user.viewmodels.AuthViewModel";
        viewModelKeys[2] = "com.evlanix.photos.android.base.viewmodel.BaseViewModel";
        viewModelKeys[3] = "com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel";
        viewModelKeys[4] = "com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel";
        viewModelKeys[5] = "com.evlanix.photos.android.filters.viewmodel.FilterViewModel";
        // Copies source indices 0..15 into 6..21, so the array ends with every slot filled.
        System.arraycopy(otherViewModelKeys, 0, viewModelKeys, 6, 16);
        // The set drops any duplicate keys. A new ComponentScope over the same app and singleton
        // components is built on every call.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.copyOf(viewModelKeys), new ComponentScope(app, singletonComponent));
    }


    @Override
    public void inject(FilterActivity activity) {
        activity.userRepo = app.userRepoProvider.get();
    }

    @Override
    public void inject(MainActivity activity) {
        // The field and the setter each get their own call to the user repository provider. They
        // receive distinct objects unless that provider is scoped.
        activity.permissionHelper = app.userRepoProvider.get();
        activity.setUserRepo(app.userRepoProvider.get());
    }

    @Override
    public void inject(MediaDetailActivity activity) {
        activity.userRepo = app.userRepoProvider.get();
        // As in the MainActivity case, the field and the setter each trigger a separate provider
        // call.
        activity.setUserRepo(app.userRepoProvider.get());
    }

    @Override
    public void inject(GalleryActivity activity) {
        activity.userRepo = app.userRepoProvider.get();
    }

    @Override
    public void injectSettings(SettingsActivity activity) {
        activity.userRepo = app.userRepoProvider.get();
    }

    /**
     * Each call returns a new fragment component builder tied to this activity component.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return new ViewComponentImpl(app, singletonComponent, self);
    }

    /**
     * MediaPlayerActivity has no injected members.
     */
    @Override
    public void injectMediaPlayerActivity() {
    }

}
