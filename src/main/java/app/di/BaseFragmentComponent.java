/*
 * Abstract fragment-level component type. It combines the fragment and dialog injectors from the
 * filter, gallery, settings, share, shared files, upload and auth areas with Hilt's
 * FragmentComponent and the default view model factory entry point. Besides the injectors, it also
 * takes on Refreshable and the listener and callback interfaces from app.user.auth. Any concrete
 * subclass therefore has to implement all of their methods, not only the inject methods.
 */
package app.di;

import app.gallery.GalleryInjector;
import app.mediadetail.Refreshable;
import app.settings.AlbumSelectionInjector;
import app.settings.HelpFragmentInjector;
import app.settings.PasscodeFragmentInjector;
import app.settings.PasscodePreferenceFragmentInjector;
import app.settings.ReportProblemInjector;
import app.settings.SettingsFragmentInjector;
import app.settings.ThemeDialogInjector;
import app.settings.WebViewFragmentInjector;
import app.settings.dialogs.ChangePasswordInjector;
import app.settings.dialogs.ConfirmationDialogInjector;
import app.settings.dialogs.RatingBSDialogInjector;
import app.sharedfiles.ui.ComponentInjector;
import app.upload.ui.DialogInjector;
import app.upload.ui.UpgradeBannerInjector;
import app.user.auth.Callback;
import app.user.auth.CancelListener;
import app.user.auth.DialogConfirmListener;
import app.user.auth.DismissListener;
import app.user.auth.DialogDismissListener;
import app.user.auth.SignUpFragmentCallback;
import app.user.auth.TwoFactorAuthFragmentCallback;
import app.user.auth.ValidateEncFragmentCallback;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Three of the interfaces are named FragmentInjector: filter.nav, app.share and app.user.auth.
 * Because of that clash, each is written with its package instead of being imported.
 */
public abstract class BaseFragmentComponent implements
    filter.nav.FragmentInjector,
    GalleryInjector,
    Refreshable,
    ChangePasswordInjector,
    ConfirmationDialogInjector,
    RatingBSDialogInjector,
    AlbumSelectionInjector,
    ThemeDialogInjector,
    HelpFragmentInjector,
    PasscodeFragmentInjector,
    PasscodePreferenceFragmentInjector,
    ReportProblemInjector,
    SettingsFragmentInjector,
    WebViewFragmentInjector,
    app.share.FragmentInjector,
    ComponentInjector,
    DialogInjector,
    UpgradeBannerInjector,
    app.user.auth.FragmentInjector,
    CancelListener,
    DialogConfirmListener,
    DialogDismissListener,
    Callback,
    DismissListener,
    SignUpFragmentCallback,
    TwoFactorAuthFragmentCallback,
    ValidateEncFragmentCallback,
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent {
}
