/*
 * Builds view models for the ViewModel-level component. getHiltViewModelMap maps each view model's
 * fully qualified class name to a shared SwitchingProvider, and each call to that provider's get
 * constructs a new instance. Every provider holds the same AppComponent plus a back reference to
 * this object. get draws constructor arguments and six common BaseViewModel fields from that
 * component's providers. The constructor stores the component and then runs initialize, which
 * creates all 22 providers; nothing here caches a created view model.
 */
package app.di;

import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.filters.viewmodel.FilterViewModel;
import com.evlanix.photos.android.media.viewmodel.GalleryViewModel;
import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;
import com.evlanix.photos.android.mediaplayer.MediaPlayerViewModel;
import com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel;
import com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel;
import com.evlanix.photos.android.settings.viewmodels.PasscodeViewModel;
import com.evlanix.photos.android.settings.viewmodels.RatingBSDialogViewModel;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;
import com.evlanix.photos.android.settings.viewmodels.ThemeViewModel;
import com.evlanix.photos.android.share.viewmodel.ShareViewModel;
import com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel;
import com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel;
import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel;
import com.evlanix.photos.android.user.viewmodels.AuthViewModel;
import com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel;
import com.evlanix.photos.android.user.viewmodels.LoginViewModel;
import com.evlanix.photos.android.user.viewmodels.SignUpViewModel;
import com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel;
import com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel;

import app.keystore.SecureAuthRepo;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Holds one SwitchingProvider per view model and exposes them by class name through
 * getHiltViewModelMap. Four things must all name the same view model: a provider's index, its
 * field, its case in SwitchingProvider.get and its map key. Adding a view model means touching all
 * four and the size given to the builder.
 */
public final class ViewModelProviderMap extends BaseViewModelComponent {
  /**
   * This is the same object every SwitchingProvider receives. Inside get, component and
   * owner.component therefore always point to one AppComponent for the providers made in
   * initialize.
   */
  public final AppComponent component;

  /**
   * The provider fields are ordered alphabetically by view model simple name, and each field's
   * index equals its position: 0 for album selection through 21 for validate enc. All of them stay
   * null until initialize runs.
   */
  public SwitchingProvider albumSelectionProvider;

  public SwitchingProvider authProvider;

  /**
   * Index 2 builds a plain BaseViewModel that has only the network monitor as a constructor
   * argument.
   */
  public SwitchingProvider baseProvider;

  public SwitchingProvider changePasswordProvider;

  /**
   * Index 4, the auto-upload enabling model, which needs the sync manager in its constructor.
   */
  public SwitchingProvider enableAutoUploadProvider;

  public SwitchingProvider filterProvider;

  public SwitchingProvider forgotPasswordProvider;

  public SwitchingProvider galleryProvider;

  public SwitchingProvider loginProvider;

  public SwitchingProvider mainProvider;

  /**
   * Index 10, whose view model takes the longest constructor argument list of all the cases.
   */
  public SwitchingProvider mediaDetailProvider;

  /**
   * Index 11, the one provider whose result skips the six shared BaseViewModel field writes.
   */
  public SwitchingProvider mediaPlayerProvider;

  public SwitchingProvider passcodeProvider;

  public SwitchingProvider ratingBSDialogProvider;

  public SwitchingProvider settingsProvider;

  public SwitchingProvider shareProvider;

  public SwitchingProvider sharedFilesProvider;

  public SwitchingProvider signUpProvider;

  public SwitchingProvider themeProvider;

  public SwitchingProvider twoFactorAuthProvider;

  public SwitchingProvider upgradeBannerProvider;

  public SwitchingProvider validateEncProvider;

  /**
   * The second parameter is accepted but plays no part in building the providers.
   */
  public ViewModelProviderMap(AppComponent component,
      SingletonComponentImpl singletonComponentImpl) {
    this.component = component;
    // initialize must run after component is assigned, because each SwitchingProvider copies
    // component when it is constructed. With the order reversed, every provider would hold null,
    // and get would throw a NullPointerException at its first dependency lookup.
    initialize();
  }

  /**
   * Creating the providers is cheap: no view model and no dependency is built here. Work only
   * happens when get is called on a provider.
   */
  private void initialize() {
    this.albumSelectionProvider = new SwitchingProvider<>(component, this, 0);
    this.authProvider = new SwitchingProvider<>(component, this, 1);
    this.baseProvider = new SwitchingProvider<>(component, this, 2);
    this.changePasswordProvider = new SwitchingProvider<>(component, this, 3);
    this.enableAutoUploadProvider = new SwitchingProvider<>(component, this, 4);
    this.filterProvider = new SwitchingProvider<>(component, this, 5);
    this.forgotPasswordProvider = new SwitchingProvider<>(component, this, 6);
    this.galleryProvider = new SwitchingProvider<>(component, this, 7);
    this.loginProvider = new SwitchingProvider<>(component, this, 8);
    this.mainProvider = new SwitchingProvider<>(component, this, 9);
    this.mediaDetailProvider = new SwitchingProvider<>(component, this, 10);
    this.mediaPlayerProvider = new SwitchingProvider<>(component, this, 11);
    this.passcodeProvider = new SwitchingProvider<>(component, this, 12);
    this.ratingBSDialogProvider = new SwitchingProvider<>(component, this, 13);
    this.settingsProvider = new SwitchingProvider<>(component, this, 14);
    this.shareProvider = new SwitchingProvider<>(component, this, 15);
    this.sharedFilesProvider = new SwitchingProvider<>(component, this, 16);
    this.signUpProvider = new SwitchingProvider<>(component, this, 17);
    this.themeProvider = new SwitchingProvider<>(component, this, 18);
    this.twoFactorAuthProvider = new SwitchingProvider<>(component, this, 19);
    this.upgradeBannerProvider = new SwitchingProvider<>(component, this, 20);
    this.validateEncProvider = new SwitchingProvider<>(component, this, 21);
  }

  @Override
  public final Map<String, Provider<ViewModel>> getHiltViewModelMap() {
    // The expected size only pre-sizes the builder; a different entry count still builds
    // correctly.
    ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(22);
    // Each trailing number is the index that initialize gave that provider, which is also the case
    // that get runs for that key.
    builder.put("com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel", albumSelectionProvider); // 0
    builder.put("com.evlanix.photos.android.user.viewmodels.AuthViewModel", authProvider); // 1
    builder.put("com.evlanix.photos.android.base.viewmodel.BaseViewModel", baseProvider); // 2
    builder.put("com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel", changePasswordProvider); // 3
    builder.put("com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel", enableAutoUploadProvider); // 4
    builder.put("com.evlanix.photos.android.filters.viewmodel.FilterViewModel", filterProvider); // 5
    builder.put("com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel", forgotPasswordProvider); // 6
    builder.put("com.evlanix.photos.android.media.viewmodel.GalleryViewModel", galleryProvider); // 7
    builder.put("com.evlanix.photos.android.user.viewmodels.LoginViewModel", loginProvider); // 8
    builder.put("com.evlanix.photos.android.base.viewmodel.MainViewModel", mainProvider); // 9
    builder.put("com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel", mediaDetailProvider); // 10
    builder.put("com.evlanix.photos.android.mediaplayer.MediaPlayerViewModel", mediaPlayerProvider); // 11
    builder.put("com.evlanix.photos.android.settings.viewmodels.PasscodeViewModel", passcodeProvider); // 12
    builder.put("com.evlanix.photos.android.settings.viewmodels.RatingBSDialogViewModel", ratingBSDialogProvider); // 13
    builder.put("com.evlanix.photos.android.settings.viewmodels.SettingsViewModel", settingsProvider); // 14
    builder.put("com.evlanix.photos.android.share.viewmodel.ShareViewModel", shareProvider); // 15
    builder.put("com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel", sharedFilesProvider); // 16
    builder.put("com.evlanix.photos.android.user.viewmodels.SignUpViewModel", signUpProvider); // 17
    builder.put("com.evlanix.photos.android.settings.viewmodels.ThemeViewModel", themeProvider); // 18
    builder.put("com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel", twoFactorAuthProvider); // 19
    builder.put("com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel", upgradeBannerProvider); // 20
    builder.put("com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel", validateEncProvider); // 21
    // Guava's build rejects a duplicate key with an IllegalArgumentException. Each call returns a
    // new map, iterated in insertion order, that wraps the same provider objects.
    return builder.build();
  }

  /**
   * No view model here takes assisted arguments.
   */
  @Override
  public final Map<String, Object> getHiltViewModelAssistedMap() {
    // The empty map is immutable; a lookup for any name returns null.
    return Collections.emptyMap();
  }

  /**
   * One provider class serves all 22 view models by switching on index, so adding a view model
   * adds a case rather than a class.
   */
  public static final class SwitchingProvider<T> implements Provider<T> {
    /**
     * Supplies every constructor argument; for the providers made in initialize it is the same
     * object as owner.component.
     */
    public final AppComponent component;

    /**
     * Used only to reach owner.component for the six shared field writes.
     */
    public final ViewModelProviderMap owner;

    /**
     * Fixed at construction. Values 0 to 21 pick a case in get; any other value throws.
     */
    public final int index;

    /**
     * The index is not range-checked here; an out-of-range value only fails later, in get.
     */
    public SwitchingProvider(AppComponent component, ViewModelProviderMap owner, int index) {
      this.component = component;
      this.owner = owner;
      this.index = index;
    }

    // Creates the view model for this index, then fills the shared BaseViewModel fields from the owner's component.
    @Override
    @SuppressWarnings("unchecked")
    public final T get() {
      // No instance is kept, so two get calls on the same provider return two distinct view
      // models. The cast to T is unchecked: a mismatched T surfaces as a ClassCastException where
      // the caller uses the result, not inside this method.
      switch (index) {
        // Album selection takes five arguments, in this order: network monitor, user repo, sync
        // repo, upload data source, remote data source.
        case 0: { // com.evlanix.photos.android.settings.viewmodels.AlbumSelectionViewModel
          BaseViewModel model = new AlbumSelectionViewModel(component.networkMonitorProvider.get(), component.userRepoProvider.get(), component.syncRepoProvider.get(), component.uploadDataSourceProvider.get(), component.remoteDataSourceProvider.get());
          // Every BaseViewModel case repeats these six writes. localDataSourceI comes from
          // syncRepoProvider, fileUploadManagerI from syncManagerProvider and fileDownloadManagerI
          // from downloadRepoProvider. Because the writes happen after construction, code in a
          // view model's constructor that reads these fields sees them still null.
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Auth uses the same five dependencies as album selection, but in a different order:
        // remote data source third, then sync repo, then upload data source.
        case 1: { // com.evlanix.photos.android.user.viewmodels.AuthViewModel
          BaseViewModel model = new AuthViewModel(component.networkMonitorProvider.get(), component.userRepoProvider.get(), component.remoteDataSourceProvider.get(), component.syncRepoProvider.get(), component.uploadDataSourceProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // The base model gets only the network monitor through its constructor; everything else
        // reaches it through the six field writes.
        case 2: { // com.evlanix.photos.android.base.viewmodel.BaseViewModel
          BaseViewModel model = new BaseViewModel(component.networkMonitorProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Change password receives a SecureAuthRepo built right here from keystoreManagerProvider,
        // not one from secureAuthRepoProvider. Its constructor argument and the secureAuthRepoI
        // set below therefore come from different sources.
        case 3: { // com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel
          BaseViewModel model = new ChangePasswordViewModel(component.remoteDataSourceProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get(), new SecureAuthRepo(owner.component.keystoreManagerProvider.get()));
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Auto-upload enabling takes network monitor, sync manager, user repo and sync repo, in
        // that order.
        case 4: { // com.evlanix.photos.android.upload.viewmodel.EnableAutoUploadViewModel
          BaseViewModel model = new EnableAutoUploadViewModel(component.networkMonitorProvider.get(), component.syncManagerProvider.get(), component.userRepoProvider.get(), component.syncRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Filter leads with the sync repo, followed by network monitor and user repo.
        case 5: { // com.evlanix.photos.android.filters.viewmodel.FilterViewModel
          BaseViewModel model = new FilterViewModel(component.syncRepoProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Forgot password uses the three-argument list remote data source, network monitor, user
        // repo. Login (8), sign up (17), two-factor auth (19) and validate enc (21) use the same
        // list in the same order.
        case 6: { // com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel
          BaseViewModel model = new ForgotPasswordViewModel(component.remoteDataSourceProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Gallery takes seven positional arguments: remote data source, sync repo, network
        // monitor, upload data source, sync manager, download repo, user repo.
        case 7: { // com.evlanix.photos.android.media.viewmodel.GalleryViewModel
          BaseViewModel model = new GalleryViewModel(component.remoteDataSourceProvider.get(), component.syncRepoProvider.get(), component.networkMonitorProvider.get(), component.uploadDataSourceProvider.get(), component.syncManagerProvider.get(), component.downloadRepoProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Same three arguments, in the same order, as case 6.
        case 8: { // com.evlanix.photos.android.user.viewmodels.LoginViewModel
          BaseViewModel model = new LoginViewModel(component.remoteDataSourceProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Main is the only case that receives appProvider. It is passed first, ahead of six
        // repositories and managers, with the network monitor last.
        case 9: { // com.evlanix.photos.android.base.viewmodel.MainViewModel
          BaseViewModel model = new MainViewModel(component.appProvider.get(), component.userRepoProvider.get(), component.syncRepoProvider.get(), component.remoteDataSourceProvider.get(), component.downloadRepoProvider.get(), component.syncManagerProvider.get(), component.networkMonitorProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Media detail has the longest list, at eight arguments, and is the only case that uses
        // downloadLocalSourceProvider.
        case 10: { // com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel
          BaseViewModel model = new MediaDetailViewModel(component.remoteDataSourceProvider.get(), component.syncRepoProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get(), component.downloadRepoProvider.get(), component.downloadLocalSourceProvider.get(), component.uploadDataSourceProvider.get(), component.syncManagerProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Media player takes no arguments and is cast straight to T without passing through a
        // BaseViewModel variable. The code therefore requires no common base class here, and none
        // of the six shared fields are set.
        case 11: // com.evlanix.photos.android.mediaplayer.MediaPlayerViewModel
        return (T) new MediaPlayerViewModel();

        // Passcode takes secureAuthRepoProvider as a constructor argument, the same provider the
        // secureAuthRepoI write below reads from.
        case 12: { // com.evlanix.photos.android.settings.viewmodels.PasscodeViewModel
          BaseViewModel model = new PasscodeViewModel(component.networkMonitorProvider.get(), component.userRepoProvider.get(), component.secureAuthRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Rating dialog takes only network monitor and user repo; theme (case 18) takes the same
        // pair.
        case 13: { // com.evlanix.photos.android.settings.viewmodels.RatingBSDialogViewModel
          BaseViewModel model = new RatingBSDialogViewModel(component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Settings gets its API repo by calling component.createApiRepo() rather than a provider's
        // get, so each settings model creation makes that call once. Upgrade banner (case 20) does
        // the same.
        case 14: { // com.evlanix.photos.android.settings.viewmodels.SettingsViewModel
          BaseViewModel model = new SettingsViewModel(component.networkMonitorProvider.get(), component.userRepoProvider.get(), component.syncRepoProvider.get(), component.createApiRepo(), component.uploadDataSourceProvider.get(), component.syncManagerProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Share orders its three arguments network monitor, remote data source, user repo, unlike
        // the remote-first order used in case 6.
        case 15: { // com.evlanix.photos.android.share.viewmodel.ShareViewModel
          BaseViewModel model = new ShareViewModel(component.networkMonitorProvider.get(), component.remoteDataSourceProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Shared files passes no user repo to its constructor; user repo reaches it only through
        // the userRepoI write below.
        case 16: { // com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel
          BaseViewModel model = new SharedFilesViewModel(component.syncRepoProvider.get(), component.networkMonitorProvider.get(), component.remoteDataSourceProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Same three arguments, in the same order, as case 6.
        case 17: { // com.evlanix.photos.android.user.viewmodels.SignUpViewModel
          BaseViewModel model = new SignUpViewModel(component.remoteDataSourceProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Same two arguments, in the same order, as case 13.
        case 18: { // com.evlanix.photos.android.settings.viewmodels.ThemeViewModel
          BaseViewModel model = new ThemeViewModel(component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Same three arguments, in the same order, as case 6.
        case 19: { // com.evlanix.photos.android.user.viewmodels.TwoFactorAuthViewModel
          BaseViewModel model = new TwoFactorAuthViewModel(component.remoteDataSourceProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Like settings in case 14, the API repo comes from createApiRepo() instead of a provider.
        case 20: { // com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel
          BaseViewModel model = new UpgradeBannerViewModel(component.networkMonitorProvider.get(), component.userRepoProvider.get(), component.createApiRepo());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // The highest valid index; same three arguments as case 6.
        case 21: { // com.evlanix.photos.android.user.viewmodels.ValidateEncViewModel
          BaseViewModel model = new ValidateEncViewModel(component.remoteDataSourceProvider.get(), component.networkMonitorProvider.get(), component.userRepoProvider.get());
          model.userRepoI = owner.component.userRepoProvider.get();
          model.localDataSourceI = owner.component.syncRepoProvider.get();
          model.fileUploadManagerI = owner.component.syncManagerProvider.get();
          model.fileDownloadManagerI = owner.component.downloadRepoProvider.get();
          model.remoteDataSourceI = owner.component.remoteDataSourceProvider.get();
          model.secureAuthRepoI = owner.component.secureAuthRepoProvider.get();
          return (T) model;
        }

        // Reached only when the index falls outside 0 to 21. The providers made in initialize
        // never get here, but the public constructor accepts any int; index 22, for example,
        // throws an AssertionError carrying 22.
        default: throw new AssertionError(index);
      }
    }
  }
}
