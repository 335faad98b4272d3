package app.di;

import android.app.Application;

import com.evlanix.photos.android.filters.ui.FilterActivity;
import com.evlanix.photos.android.media.ui.GalleryActivity;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity;
import com.evlanix.photos.android.settings.SettingsActivity;
import com.evlanix.photos.android.user.ui.MainActivity;

import gd.u_2;

import h0.o1_2;

import java.util.Objects;

/**
 * Per-activity component: supplies the view-model factory, injects activity fields and creates
 * view components.
 */
public final class ApplicationComponentImpl extends BaseActivityComponent {
    public final AppComponent app;

    public final SingletonComponentImpl singletonComponent;

    public final ApplicationComponentImpl self = this;

    public ApplicationComponentImpl(AppComponent app, SingletonComponentImpl singletonComponent) {
        this.app = app;
        this.singletonComponent = singletonComponent;
    }

    /**
     * Builds a factory over 22 view-model class names, listed in alphabetical order of simple
     * class name.
     */
    @Override
    public oj.a_2.c_2 viewModelFactory() {
        Application application = o1_2.p(app.contextModule.a);
        // Fails with NullPointerException and this message if the context module yields no
        // Application.
        Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
        // These 16 keys fill slots 6 to 21 of the combined array.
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
        // Static read of the set class; the value itself is not used.
        int ignored = u_2.E;
        // Length 22 = 6 keys set directly + 16 copied; change both counts together when adding a
        // key.
        Object[] viewModelKeys = new Object[22];
        viewModelKeys[0] = "com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel";
        viewModelKeys[1] = "com.evlanix.photos.android.user.viewmodels.AuthViewModel";
        viewModelKeys[2] = "com.evlanix.photos.android.base.viewmodel.BaseViewModel";
        viewModelKeys[3] = "com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel";
        viewModelKeys[4] = "com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel";
        viewModelKeys[5] = "com.evlanix.photos.android.filters.viewmodel.FilterViewModel";
        // Copying 16 entries from offset 6 needs exactly 22 slots, otherwise
        // ArrayIndexOutOfBoundsException.
        System.arraycopy(otherViewModelKeys, 0, viewModelKeys, 6, 16);
        // The count passed here must equal the array length.
        return new oj.a_2.c_2(application, u_2.w(22, viewModelKeys), new ComponentScope(app, singletonComponent));
    }


    @Override
    public void inject(FilterActivity activity) {
        activity.userRepo = app.userRepoProvider.get();
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
        activity.permissionHelper = app.userRepoProvider.get();
    }

    @Override
    public void inject(MediaDetailActivity activity) {
        activity.userRepo = app.userRepoProvider.get();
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
     * Each call returns a new view component tied to this activity component.
     */
    @Override
    public nj.c_2 viewComponent() {
        return new ViewComponentImpl(app, singletonComponent, self);
    }

    /**
     * Nothing to initialise; all fields are set in the constructor.
     */
    @Override
    public void initialize() {
    }

}
