/*
 * Builds and drives the settings screen: onCreateView inflates the data-bound layout, wires each
 * row's click handler, and subscribes to view model, repository and worker LiveData that keep
 * switches, labels, upload progress and restore controls current. SettingsViewModel lives in this
 * fragment's own store and MainViewModel in the activity's; both are created lazily on first
 * access. Restore-all runs syncing checks on an IO coroutine, then on the main thread either posts
 * a notification with a cancel action or starts the download through startRestoreDownload. Cancel
 * goes through a confirmation dialog whose answer arrives in the dialog result listener. Every
 * observe call uses the view lifecycle owner, so observers stop with the view.
 */
package com.evlanix.photos.android.settings.fragments;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelLazy;

import app.keystore.SecureAuthInfo;

import app.binding.SettingsBindingBase;

import app.click.ActionClickListener;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.base.viewmodel.MainViewModel;
import com.evlanix.photos.android.download.worker.DownloadWorker;
import com.evlanix.photos.android.media.receiver.NotificationBroadcastReceiver;
import com.evlanix.photos.android.settings.viewmodels.SettingsViewModel;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIResources;
import com.evlanix.photos.android.upload.data.model.UploadProgressUIStatus;

import app.common.AppConstants;
import app.common.CheckFirstLocalRemoteSyncingCompletedTaskKt;
import app.common.CheckRemoteSyncingTaskKt;
import app.common.CommonData;
import app.common.Utilities;

import app.settings.dialogs.ClickHandler;
import app.settings.dialogs.DialogActionClickListener;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.core.app.NotificationManagerCompat;

import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;

import app.intents.NotificationIntents;

import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import kotlin.LazyKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.ui.listeners.ClickDispatcher;
import media.AutoBackupClickListener;
import media.AlbumSelectionClickListener;
import settingsui.FeedbackClickListener;
import app.ui.listeners.ClickListener;
import app.ui.listeners.MultiActionClickListener;


import app.logging.AppLogger;


import app.notification.RestoreNotifications;

import app.user.repository.UserRepository;

import app.dialog.DialogResultsKt;

import app.settings.HelpNavigationClickListener;
import app.settings.PrivacyPolicyClickListener;
import app.settings.RestoreResultCallback;
import app.settings.SettingsClickListener;
import app.settings.SettingsFragmentBase;
import app.settings.SettingsToCancelRestoreAction;

import app.settings.tasks.SaveRestoreJob;

import app.gallery.ClickRouter;
import app.gallery.ToolbarClickListener;

import app.upload.notify.FileUploadManager;

import app.basevm.jobs.RestoreFilesCoroutine;

public final class SettingsFragment extends SettingsFragmentBase {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Assigned in onCreateView and read by every observer and click setup below. Each read checks
     * for null and throws UninitializedPropertyAccessException, so nothing may touch it before
     * inflation.
     */
    public SettingsBindingBase binding;
    /**
     * Rebuilt on every onCreateView; each new view replaces the previously stored dialog.
     */
    public AlertDialog dialog;
    public UserRepository userRepo;
    /**
     * Filled by SignOutDescriptionCoroutine on the default dispatcher; it stays null until that
     * coroutine has run, so readers must allow for null.
     */
    public String signOutDescription;
    /**
     * Resolved on the first getValue rather than at construction, so the view model is only
     * created once the fragment can reach its store.
     */
    public final ViewModelLazy settingsViewModelLazy;
    public final ViewModelLazy mainViewModelLazy;

    public SettingsFragment() {
        // The owner is this fragment, so SettingsViewModel is kept in the fragment's own store and
        // cleared with it. One Lazy is shared by the three producers below, so store, extras and
        // factory all come from the same resolved owner.
        ActivityOwnerProvider ownerProvider = new ActivityOwnerProvider(this);
        Lazy owner = LazyKt.lazy(new DelegatedViewModelStoreSupplier(ownerProvider));
        // The producers are passed in this order: store, creation extras, factory.
        settingsViewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(SettingsViewModel.class),
                new StoreOwnerResolver(owner),
                new ViewModelStoreSource(owner),
                new ViewModelFactoryResolver(this, owner)
        );
        // MainViewModel instead takes the activity's store, extras and factory, so it is shared
        // with the activity and outlives this fragment.
        mainViewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MainViewModel.class), new ActivityViewModelStore(this), new ActivityViewModelStoreOwner(this), new ActivityViewModelFactory(this));
    }

    /**
     * Starts the restore download. It asks for notification permission when needed, launches
     * RestoreFilesCoroutine on the view model's IO scope, then subscribes RestoreResultCallback to
     * the worker's shared restoreStatusMessage.
     */
    public static final void startRestoreDownload(SettingsFragment settingsFragment) {
        // A null fragment fails here at once with NullPointerException, not deeper in the call
        // chain.
        Objects.requireNonNull(settingsFragment);
        FragmentExtKt.proceedWithOptionalPermissionCheck(settingsFragment, AppConstants.notificationPermissions);
        BaseViewModel model = settingsFragment.getSettingsViewModel();
        BuildersKt.launch(model.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RestoreFilesCoroutine(model));
        // Removing this owner's observers first keeps repeated restore starts from stacking
        // callbacks on the static LiveData. removeObservers drops every observer tied to the view
        // lifecycle owner, not only earlier RestoreResultCallback instances.
        DownloadWorker.restoreStatusMessage.removeObservers(settingsFragment.getViewLifecycleOwner());
        DownloadWorker.restoreStatusMessage.observe(settingsFragment.getViewLifecycleOwner(), new RestoreResultCallback(settingsFragment));
    }

    /**
     * Static accessor for the activity-scoped MainViewModel; the first call creates or fetches it
     * through the activity producers.
     */
    public static final MainViewModel getMainViewModel(SettingsFragment settingsFragment) {
        return (MainViewModel) settingsFragment.mainViewModelLazy.getValue();
    }

    /**
     * Banner rule: when uploads are explicitly disabled (FALSE) the banner shows whatever hide
     * says. Otherwise, including a null value, hide decides.
     */
    public static final void updateBannerVisibility(SettingsFragment settingsFragment, boolean hide) {
        // Only an explicit FALSE forces the email layout visible, whatever hide is. TRUE or null
        // fall through to hide: true gives GONE and false gives VISIBLE. Example:
        // remoteSyncEnabled null with hide true hides it.
        if (Intrinsics.areEqual(settingsFragment.getSettingsViewModel().remoteSyncEnabled.getValue(), Boolean.FALSE)) {
            SettingsBindingBase bindViewBinding = settingsFragment.binding;
            if (bindViewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindViewBinding.emailLayout.setVisibility(View.VISIBLE);
        } else if (hide) {
            SettingsBindingBase bindViewBinding = settingsFragment.binding;
            if (bindViewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindViewBinding.emailLayout.setVisibility(View.GONE);
        } else {
            SettingsBindingBase bindViewBinding = settingsFragment.binding;
            if (bindViewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindViewBinding.emailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");

        // Logged on every view creation, including when the fragment comes back from the back
        // stack and its view is recreated.
        AppLogger.instance.log("Page: settings");
        // Inflates without attaching to the container; the fragment manager adds the returned root
        // itself.
        SettingsBindingBase inflatedBinding = (SettingsBindingBase) ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_settings, viewGroup, false, null);
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(inflater, container, false)");
        // Stored before any observer or listener below is set up; in this file binding is only
        // assigned here.
        this.binding = inflatedBinding;
        // The fetching-files dialog is built by hand: a horizontal row holding an indeterminate
        // spinner and the text. The row has 30 px padding on every side and is centred. The
        // dialog is only stored in dialog here, never shown.
        Context context = requireContext();
        String fetch = getString(R.string.fetching_files_to_restore);
        Intrinsics.checkNotNullExpressionValue(fetch, "getString(R.string.fetching_files_to_restore)");
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(30, 30, 30, 30);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        // The spinner reuses the row's own layout params object and adds 30 px of right padding as
        // the gap before the text.
        progressBar.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.CENTER;
        TextView textView = new TextView(context);
        textView.setText(fetch);
        textView.setLayoutParams(textViewLayoutParams);

        linearLayout.addView(progressBar);
        linearLayout.addView(textView);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so a back press or a tap outside dismisses it.
        builder.setCancelable(true);
        builder.setView(linearLayout); // Sets your custom view
        AlertDialog alertDialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "builder.create()");

        // Copies the window's current attributes and overrides only width and height to
        // WRAP_CONTENT, so the dialog window shrinks to fit the row instead of taking the default
        // dialog width.
        if (alertDialog.getWindow() != null) {
            // Set the LayoutParams to WRAP_CONTENT
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();
            windowParams.copyFrom(window != null ? window.getAttributes() : null);
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Apply the updated LayoutParams to the dialog window
            Window window1 = alertDialog.getWindow();
            if (window1 != null) {
                window1.setAttributes(windowParams);
            }
        }

        this.dialog = alertDialog;
        SettingsBindingBase bindViewBinding = this.binding;
        if (bindViewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Gives the layout's binding expressions the SettingsViewModel. The next call lets bound
        // LiveData refresh the views; it uses the fragment, not the view lifecycle owner that the
        // observers below use.
        bindViewBinding.setViewModel(getSettingsViewModel());
        ViewDataBinding bindViewBinding1 = this.binding;
        if (bindViewBinding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding1.setLifecycleOwner(this);
        // Each email value starts UsageLabelUpdater in a fresh main-dispatcher scope created for
        // that emission; the scope is not tied to the view lifecycle.
        getSettingsViewModel().userEmail.observe(getViewLifecycleOwner(), value -> {
            String text = (String) value;
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, continuation) -> new UsageLabelUpdater(text, this).update(continuation));
        });
        // A plan text containing the fixed trial marker shows the upgrade button. Any other value,
        // null included, makes it INVISIBLE, so it keeps its space in the layout. The text is
        // shown as plan details in either case.
        getSettingsViewModel().userName.observe(getViewLifecycleOwner(), value -> {
            String text = (String) value;
            // No plan is stored before the account info is read: no badge then.
            if (text != null && text.contains("IDrive Photos Free Trial")) {
                SettingsBindingBase viewBinding = this.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.planUpgrade.upgradeButton.setVisibility(View.VISIBLE);
            } else {
                SettingsBindingBase viewBinding = this.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.planUpgrade.upgradeButton.setVisibility(View.INVISIBLE);
            }
            SettingsBindingBase viewBinding1 = this.binding;
            if (viewBinding1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // setText with null leaves the details view empty.
            viewBinding1.planUpgrade.detailsText.setText(text);
        });
        getSettingsViewModel().statusTextLive.observe(getViewLifecycleOwner(), value -> {
            String text = (String) value;
            // Each non-null status is shown once as a snackbar, then statusText is reset to null;
            // null emissions are skipped by this check.
            if (text != null) {
                FragmentExtKt.showSnackbar(this, text);
                getSettingsViewModel().statusText.setValue(null);
            }
        });
        SettingsBindingBase bindViewBinding2 = this.binding;
        if (bindViewBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding2.planUpgrade.upgradeButton.setOnClickListener(new ClickDispatcher(this, 1));
        // The upgrade page opens once the badge or plan row has fetched its token.
        getSettingsViewModel().tokenLiveData.observe(getViewLifecycleOwner(), token -> openBrowserWithToken(token));
        // The repository's auto-backup flow drives remoteSyncSwitch, and so does the
        // remoteSyncEnabled observer below, so whichever emits last sets the switch.
        FlowLiveDataConversions.asLiveData(getUserRepo().observeAutoBackupEnabled()).observe(getViewLifecycleOwner(), value -> {
            Boolean isAutoBackUpEnabled = value;
            SettingsBindingBase viewBinding = this.binding;
            if (viewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Only TRUE checks the switch; FALSE and null leave it unchecked.
            viewBinding.remoteSyncSwitch.setChecked(Intrinsics.areEqual(isAutoBackUpEnabled, Boolean.TRUE));
        });
        SecureAuthInfo authInfo = CommonData.INSTANCE.getDataSource();
        SettingsBindingBase bindViewBinding3 = this.binding;
        if (bindViewBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Shows the stored user name, or empty text when no data source is available.
        bindViewBinding3.contactText.setText(authInfo != null ? authInfo.userName : null);
        getSettingsViewModel().uploadProgress.observe(getViewLifecycleOwner(), value -> {
            UploadProgressUIResources resources = value;
            SettingsBindingBase viewBinding = this.binding;
            if (viewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            viewBinding.emailText.setText(resources.getDescription());
            SettingsBindingBase viewBinding1 = this.binding;
            if (viewBinding1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            viewBinding1.planText.setText(resources.getTitle());
            // Before the status branch, the email layout is hidden through updateBannerVisibility
            // with hide true, unless sync is explicitly off. Only BACKUP_COMPLETE shows it again.
            updateBannerVisibility(this, true);
            UploadProgressUIStatus progressStatus = resources.getProgressStatus();
            // Statuses with no case below keep the new texts but leave the ring, frame, icon and
            // email text as they were.
            switch (progressStatus) {
                case BACKUP_COMPLETE: {
                    SettingsBindingBase viewBinding3 = this.binding;
                    if (viewBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // A completed backup stops the ring, hides the progress frame and the email
                    // text, and shows the profile icon in their place.
                    viewBinding3.syncProgress.setIndeterminate(false);
                    SettingsBindingBase viewBinding4 = this.binding;
                    if (viewBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding4.syncStatusFrame.setVisibility(View.GONE);
                    SettingsBindingBase viewBinding5 = this.binding;
                    if (viewBinding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding5.profileIcon.setVisibility(View.VISIBLE);
                    SettingsBindingBase viewBinding6 = this.binding;
                    if (viewBinding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding6.emailText.setVisibility(View.GONE);
                    // Completion re-runs the banner rule with hide false, so the email layout
                    // comes back.
                    updateBannerVisibility(this, false);
                    break;
                }
                // Preparing has no counts yet, so the ring spins indeterminately in place of the
                // profile icon; setIndeterminate is only called when the ring is not already in
                // that mode.
                case PREPARING: {
                    SettingsBindingBase viewBinding3 = this.binding;
                    if (viewBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    CircularProgressBar circularProgressBar = viewBinding3.syncProgress;
                    if (!circularProgressBar.isIndeterminate()) {
                        circularProgressBar.setIndeterminate(true);
                    }
                    SettingsBindingBase viewBinding4 = this.binding;
                    if (viewBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding4.syncStatusFrame.setVisibility(View.VISIBLE);
                    SettingsBindingBase viewBinding5 = this.binding;
                    if (viewBinding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding5.profileIcon.setVisibility(View.GONE);
                    SettingsBindingBase viewBinding6 = this.binding;
                    if (viewBinding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding6.emailText.setVisibility(View.GONE);
                    break;
                }
                // An error hides both the ring frame and the profile icon and leaves only the
                // email text, which carries the description set above.
                case ERROR: {
                    SettingsBindingBase viewBinding3 = this.binding;
                    if (viewBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding3.syncProgress.setIndeterminate(false);
                    SettingsBindingBase viewBinding4 = this.binding;
                    if (viewBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding4.syncStatusFrame.setVisibility(View.GONE);
                    SettingsBindingBase viewBinding5 = this.binding;
                    if (viewBinding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding5.profileIcon.setVisibility(View.GONE);
                    SettingsBindingBase viewBinding6 = this.binding;
                    if (viewBinding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding6.emailText.setVisibility(View.VISIBLE);
                    break;
                }
                case UPLOADING: {
                    SettingsBindingBase viewBinding3 = this.binding;
                    if (viewBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Uploading shows a determinate ring filled to the uploaded percentage,
                    // together with the email text and without the profile icon.
                    viewBinding3.syncProgress.setIndeterminate(false);
                    SettingsBindingBase viewBinding4 = this.binding;
                    if (viewBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding4.syncStatusFrame.setVisibility(View.VISIBLE);
                    // Percentage of the files already uploaded
                    float totalUpload = resources.getTotalUpload() > 0
                            ? ((float) resources.getTotalUpload() - resources.getRemainingUpload()) * 100
                            / resources.getTotalUpload() : 0.0F;
                    SettingsBindingBase viewBinding5 = this.binding;
                    if (viewBinding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Example: total 200 with 50 remaining gives (200 − 50) × 100 / 200 = 75. The
                    // float cast comes before the subtraction, so fractions survive: total 3 with
                    // 2 remaining gives 33.33. A total of 0 or less gives 0 instead of dividing by
                    // zero.
                    viewBinding5.syncProgress.setProgress(totalUpload);
                    SettingsBindingBase viewBinding6 = this.binding;
                    if (viewBinding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding6.profileIcon.setVisibility(View.GONE);
                    SettingsBindingBase viewBinding7 = this.binding;
                    if (viewBinding7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding7.emailText.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        });
        // A null value only unchecks the switch and leaves syncLayout as it is. TRUE checks the
        // switch and shows syncLayout only when media permissions are granted; FALSE unchecks it
        // and hides syncLayout.
        getSettingsViewModel().remoteSyncEnabled.observe(getViewLifecycleOwner(), value -> {
            Boolean enabled = value;
            if (enabled == null) {
                SettingsBindingBase viewBinding = this.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.remoteSyncSwitch.setChecked(false);
            } else {
                SettingsBindingBase viewBinding = this.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.remoteSyncSwitch.setChecked(enabled);
                SettingsBindingBase viewBinding1 = this.binding;
                if (viewBinding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                View triggerView = viewBinding1.syncLayout;
                int visibility;
                if (enabled) {
                    // Permissions are checked only when this value changes; granting them later
                    // does not re-run the check until the next emission.
                    if (FragmentExtKt.hasPermissions(this, AppConstants.mediaPermissions)) {
                        visibility = View.VISIBLE;
                    } else {
                        visibility = View.GONE;
                    }
                } else {
                    visibility = View.GONE;
                }
                triggerView.setVisibility(visibility);
            }
            // The email layout is shown for null or FALSE. For TRUE it is shown only when the
            // current upload status is BACKUP_COMPLETE, matching the uploadProgress observer, and
            // hidden otherwise, including when no progress has been posted yet.
            if (!Intrinsics.areEqual(enabled, Boolean.TRUE)) {
                SettingsBindingBase viewBinding = this.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.emailLayout.setVisibility(View.VISIBLE);
            } else {
                UploadProgressUIResources resources = getSettingsViewModel().uploadProgress.getValue();
                if ((resources != null ? resources.getProgressStatus() : null)
                        == UploadProgressUIStatus.BACKUP_COMPLETE) {
                    SettingsBindingBase viewBinding = this.binding;
                    if (viewBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding.emailLayout.setVisibility(View.VISIBLE);
                } else {
                    SettingsBindingBase viewBinding = this.binding;
                    if (viewBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding.emailLayout.setVisibility(View.GONE);
                }
            }
        });
        // The row listeners below are shared listener classes that take this fragment and, for
        // some, a number; their behaviour is defined in those classes.
        SettingsBindingBase bindViewBinding4 = this.binding;
        if (bindViewBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding4.upgradeLayout.setOnClickListener(new ClickListener(this, 2));
        SettingsBindingBase bindViewBinding5 = this.binding;
        if (bindViewBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding5.helpLayout.setOnClickListener(new MultiActionClickListener(this, 3));
        // The mobile-data switch shows the stored choice, which the row click flips.
        getSettingsViewModel().isWifiOnly.observe(getViewLifecycleOwner(), value -> bindViewBinding5.wifiOnlySwitch.setChecked(Boolean.TRUE.equals(value)));
        SettingsBindingBase bindViewBinding6 = this.binding;
        if (bindViewBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding6.wifiOnlyText.setOnClickListener(new ClickRouter(this, 1));
        // Below Android 12 (API 31) the wifiOnly row and its divider are hidden instead of wired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SettingsBindingBase bindViewBinding7 = this.binding;
            if (bindViewBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindViewBinding7.wifiOnlyLayout.setOnClickListener(new DialogActionClickListener(this, 1));
        } else {
            SettingsBindingBase bindViewBinding7 = this.binding;
            if (bindViewBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindViewBinding7.wifiOnlyLayout.setVisibility(View.GONE);
            SettingsBindingBase bindViewBinding8 = this.binding;
            if (bindViewBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindViewBinding8.wifiOnlyDivider.setVisibility(View.GONE);
        }
        SettingsBindingBase bindViewBinding9 = this.binding;
        if (bindViewBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding9.emailLayout.setOnClickListener(new AutoBackupClickListener(this, 2));
        SettingsBindingBase bindViewBinding10 = this.binding;
        if (bindViewBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding10.statusLayout.setOnClickListener(new ToolbarClickListener(this, 1));
        SettingsBindingBase bindViewBinding11 = this.binding;
        if (bindViewBinding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding11.profileLayout.setOnClickListener(new AlbumSelectionClickListener(this, 2));
        SettingsBindingBase bindViewBinding12 = this.binding;
        if (bindViewBinding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding12.logoutLayout.setOnClickListener(new HelpNavigationClickListener(this));
        SettingsBindingBase bindViewBinding13 = this.binding;
        if (bindViewBinding13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding13.termsLayout.setOnClickListener(new FeedbackClickListener(this));
        SettingsBindingBase bindViewBinding14 = this.binding;
        if (bindViewBinding14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding14.privacyLayout.setOnClickListener(new SettingsClickListener(this, 0));
        SettingsBindingBase bindViewBinding15 = this.binding;
        if (bindViewBinding15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding15.footerLayout.setOnClickListener(new app.ui.listeners.ActionClickListener(this, 1));
        // The privacy policy row opens the policy page in the browser.
        bindViewBinding15.firstSyncLayout.setOnClickListener(new PrivacyPolicyClickListener(this));
        // Fills signOutDescription on the default dispatcher, outside the view lifecycle; nothing
        // here waits for it.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SignOutDescriptionCoroutine(this, null));
        SettingsBindingBase bindViewBinding16 = this.binding;
        if (bindViewBinding16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        bindViewBinding16.appInfoText.setOnClickListener(new ClickHandler(this, 1));
        SettingsBindingBase bindViewBinding17 = this.binding;
        if (bindViewBinding17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // profileName is used to show the app's version name.
        bindViewBinding17.profileName.setText(Utilities.getAppVersionName(requireContext()));
        // Any value other than TRUE, null included, shows the passcode-off text.
        FlowLiveDataConversions.asLiveData(getUserRepo().observePasscodeScreenEnabled()).observe(getViewLifecycleOwner(), value -> {
            if (Intrinsics.areEqual(value, Boolean.TRUE)) {
                SettingsBindingBase viewBinding = this.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.statusText.setText(getString(R.string.passcode_on));
            } else {
                SettingsBindingBase viewBinding = this.binding;
                if (viewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                viewBinding.statusText.setText(getString(R.string.passcode_off));
            }
        });

        SettingsBindingBase bindViewBinding18 = this.binding;
        if (bindViewBinding18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // helpIcon is the restore-all trigger; the restoreAllSelected observer hides it while a
        // restore is selected.
        View restoreAllView = bindViewBinding18.helpIcon;
        Intrinsics.checkNotNullExpressionValue(restoreAllView, "binding.helpIcon");
        Function0<Unit> restoreAll = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // A click does nothing at all unless isUploadAllowed(false, false) passes.
                if (SettingsFragment.this.getSettingsViewModel().isUploadAllowed(false, false)) {
                    // The syncing checks run off the main thread; the rest continues on it.
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (ioScope, ioContinuation) -> {
                        // runBlocking parks this IO thread until each check returns, so all three
                        // values are known before the main-thread step is posted.
                        String isRemoteSyncing = (String) runBlocking((Function2<CoroutineScope, Continuation<? super String>, Object>) (scope, continuation) -> CheckRemoteSyncingTaskKt.checkRemoteSyncingTask(continuation));
                        // Read with getValue on the IO thread, which returns the latest set value
                        // without observing.
                        String isLocalSyncing = SettingsFragment.this.getSettingsViewModel().getRemoteDataSyncing().getValue();
                        boolean isLocalRemoteSyncing = (Boolean) runBlocking((Function2<CoroutineScope, Continuation<? super Boolean>, Object>) (scope, continuation) -> CheckFirstLocalRemoteSyncingCompletedTaskKt.checkFirstLocalRemoteSyncingCompletedTask(continuation));
                        // post moves the rest onto the main thread, where the views may be
                        // touched.
                        restoreAllView.post(() -> {
                            AppLogger.instance.log("restore: isRemoteSyncing: " + isRemoteSyncing + ", isLocalSyncing: " + isLocalSyncing + ", isLocalRemoteSyncing " + isLocalRemoteSyncing);
                            SettingsBindingBase restoreBinding = SettingsFragment.this.binding;
                            if (restoreBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            // Clears the restore description before deciding; the download-status
                            // observer refills it.
                            restoreBinding.versionText.setText("");
                            SettingsViewModel model = SettingsFragment.this.getSettingsViewModel();
                            // SaveRestoreJob with true is launched before the branch, so it runs
                            // whether a notification is posted or the download starts.
                            BuildersKt.launch(model.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SaveRestoreJob(true, model, null));
                            // A null remote-syncing result skips every other check and starts the
                            // download directly.
                            if (isRemoteSyncing != null) {
                                // The notification branch is taken when remote syncing is neither
                                // "false" nor empty, local syncing is null or neither "false" nor
                                // empty, or the first local-remote sync has not completed.
                                // Example: "false", "false" and true start the download; "true"
                                // for remote syncing posts the notification.
                                if (!Intrinsics.areEqual(isRemoteSyncing, "false") && !Intrinsics.areEqual(isRemoteSyncing, "") || isLocalSyncing == null
                                        || !Intrinsics.areEqual(isLocalSyncing, "false") && !Intrinsics.areEqual(isLocalSyncing, "") || !isLocalRemoteSyncing) {
                                    // Syncing not finished: post the restore notification with a cancel action
                                    IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
                                    // Explicit intent to NotificationBroadcastReceiver; the action
                                    // and the initial_cancel_restore extra are what the CANCEL
                                    // button delivers.
                                    Intent intent = new Intent(companion.getAppContext(), NotificationBroadcastReceiver.class);
                                    intent.setAction("NOTIFICATION_INTENT_ACTION");
                                    intent.putExtra("notification_action", "initial_cancel_restore");
                                    // Request code 0 with FLAG_UPDATE_CURRENT means a repeat post
                                    // reuses the same PendingIntent with these extras;
                                    // FLAG_IMMUTABLE is required from Android 12 on.
                                    PendingIntent broadcast = PendingIntent.getBroadcast(companion.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    Intrinsics.checkNotNullExpressionValue(broadcast, "getBroadcast(appContext,\u2026ncelIntent, pendingFlags)");
                                    // From Android 8 the channel id must name an existing
                                    // notification channel, or the system does not show the
                                    // notification.
                                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(companion.getAppContext(), "restore channel photos");
                                    notificationBuilder.setContentTitle(companion.getAppContext().getString(R.string.app_name));
                                    notificationBuilder.setContentText(companion.getAppContext().getString(R.string.restore_start));
                                    // Not auto-cancelled, so tapping the body opens the content
                                    // intent without removing the notification.
                                    notificationBuilder.setAutoCancel(false);
                                    notificationBuilder.addAction(R.drawable.grey_drawable, "CANCEL", broadcast);
                                    notificationBuilder.setContentIntent(NotificationIntents.getNotificationIntent(companion.getAppContext()));
                                    // A maximum of 0 with indeterminate true shows a spinning
                                    // progress bar with no percentage.
                                    notificationBuilder.setProgress(0, 0, true);
                                    notificationBuilder.setSmallIcon(R.drawable.idrive_logo_ticker);
                                    Notification notification = notificationBuilder.build();
                                    Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
                                    RestoreNotifications restoreChannel = RestoreNotifications.INSTANCE;
                                    // A fixed id, so a second post replaces the first instead of
                                    // adding another notification.
                                    NotificationManagerCompat.from(companion.getAppContext()).notify(312, notification);
                                } else {
                                    SettingsFragment.startRestoreDownload(SettingsFragment.this);
                                }
                            } else {
                                SettingsFragment.startRestoreDownload(SettingsFragment.this);
                            }
                            // Logged for both branches once the decision has been made.
                            Utilities.logFirebase("restore_all_click", "success", "RestoreAllEventFromSetting");
                        });
                        return Unit.INSTANCE;
                    });
                }
                return Unit.INSTANCE;
            }
        };
        restoreAllView.setOnClickListener(new ActionClickListener(restoreAll));
        SettingsBindingBase bindViewBinding19 = this.binding;
        if (bindViewBinding19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // logoutIcon is the cancel-restore trigger, visible only while a restore is selected.
        View cancelRestoreView = bindViewBinding19.logoutIcon;
        Intrinsics.checkNotNullExpressionValue(cancelRestoreView, "binding.logoutIcon");
        Function0<Unit> cancelRestore = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Fragment fragment = SettingsFragment.this;
                String message = fragment.getString(R.string.confirm_cancel_restore);
                String yes = fragment.getString(R.string.yes);
                String no = fragment.getString(R.string.no);
                // Navigates to a confirmation dialog carrying the prompt and both button labels;
                // the answer comes back through the dialog result listener below.
                SettingsToCancelRestoreAction action = new SettingsToCancelRestoreAction(message, yes, no);
                ViewUtils.applyPendingAction(NavHostFragment.findNavController(fragment), action);
                // Logged when the dialog opens, before and regardless of the answer.
                Utilities.logFirebase("cancel_restore_click", "success", "CancelRestoreEventFromSetting");
                return Unit.INSTANCE;
            }
        };
        cancelRestoreView.setOnClickListener(new ActionClickListener(cancelRestore));
        // Only a result bundle with IS_CONFIRMED true cancels the restore. A missing key reads as
        // false from the Bundle, so nothing happens then.
        DialogResultsKt.setDialogResultListener(
                this,
                (requestKey, resultBundle) -> {
                    Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(resultBundle, "bundle");
                    // Handle the decision made in the dialog
                    if (resultBundle.getBoolean("IS_CONFIRMED")) {
                        SettingsViewModel model = getSettingsViewModel();
                        BuildersKt.launch(model.getIoScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SaveRestoreJob(false, model, null));
                        // The workers are cancelled right after SaveRestoreJob with false is
                        // launched, without waiting for that job.
                        getSettingsViewModel().cancelAllDownloadWorkers();
                    }
                    return Unit.INSTANCE;
                }
        );
        // The list holds the total at index 0 and the restored count at index 1, each null read as
        // 0. Example: [120, 30] formats restore_in_progress with 30 and 120. A null or empty list,
        // or a total of 0, gives empty text.
        getSettingsViewModel().getDownloadStatus().observe(getViewLifecycleOwner(), value -> {
            List list = (List) value;
            boolean isEmpty = list == null || list.isEmpty();
            String emptyText = "";
            String progressText;
            if (!isEmpty) {
                Intrinsics.checkNotNullExpressionValue(list, "sources");
                if (!list.isEmpty()) {
                    Object first = list.get(0);
                    long totalCount;
                    if (first != null) {
                        totalCount = (Long) first;
                    } else {
                        totalCount = 0L;
                    }
                    Object second = list.get(1);
                    long restoredCount;
                    if (second != null) {
                        restoredCount = (Long) second;
                    } else {
                        restoredCount = 0L;
                    }
                    if ((int) restoredCount == 0 && totalCount > 0L) {
                        restoredCount = 0L;
                    }
                    if (totalCount > 0L) {
                        progressText = getString(R.string.restore_in_progress, restoredCount, totalCount);
                    } else {
                        progressText = "";
                    }
                    Intrinsics.checkNotNullExpressionValue(progressText, "{\n                    va\u2026 result\n                }");
                } else {
                    progressText = "";
                }
            } else {
                progressText = "";
            }
            // With no progress text, versionText gets the restore-all description only when
            // restoreAllSelected is FALSE, and is cleared otherwise, null included.
            if (progressText.length() == 0) {
                if (Intrinsics.areEqual(getSettingsViewModel().getRestoreAllSelected().getValue(), Boolean.FALSE)) {
                    SettingsBindingBase viewBinding = this.binding;
                    if (viewBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding.versionText.setText(getString(R.string.restore_all_desc));
                } else {
                    SettingsBindingBase viewBinding = this.binding;
                    if (viewBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding.versionText.setText("");
                }
            } else {
                // Progress text is shown only while restoreAllSelected is TRUE; otherwise
                // versionText keeps what it had.
                if (Intrinsics.areEqual(getSettingsViewModel().getRestoreAllSelected().getValue(), Boolean.TRUE)) {
                    SettingsBindingBase viewBinding = this.binding;
                    if (viewBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // progressText is non-empty in this branch, so the ternary always picks it.
                    viewBinding.versionText.setText(progressText.length() == 0 ? emptyText : progressText);
                }
            }
        });
        // Swaps the restore and cancel triggers. TRUE shows logoutIcon and the in-progress label
        // and hides helpIcon; FALSE does the reverse and restores the restore-all texts. Null
        // changes nothing.
        getSettingsViewModel().getRestoreAllSelected().observe(getViewLifecycleOwner(), value -> {
            Boolean restoreInProgress = value;
            if (restoreInProgress != null) {
                if (restoreInProgress) {
                    SettingsBindingBase viewBinding = this.binding;
                    if (viewBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding.logoutIcon.setVisibility(View.VISIBLE);
                    SettingsBindingBase viewBinding1 = this.binding;
                    if (viewBinding1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding1.copyrightText.setText(getString(R.string.restore_in_progress_txt));
                    SettingsBindingBase viewBinding2 = this.binding;
                    if (viewBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding2.helpIcon.setVisibility(View.GONE);
                } else {
                    SettingsBindingBase viewBinding = this.binding;
                    if (viewBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding.helpIcon.setVisibility(View.VISIBLE);
                    SettingsBindingBase viewBinding1 = this.binding;
                    if (viewBinding1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding1.versionText.setText(getString(R.string.restore_all_desc));
                    SettingsBindingBase viewBinding2 = this.binding;
                    if (viewBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding2.copyrightText.setText(getString(R.string.restore_all));
                    SettingsBindingBase viewBinding3 = this.binding;
                    if (viewBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    viewBinding3.logoutIcon.setVisibility(View.GONE);
                }
            }
        });
        // The LiveData is shared through the companion and hands its last value to each new
        // observer, so it is reset to null after navigating; otherwise every recreated view would
        // open the banner page again.
        FileUploadManager.Companion.getUploadFinishedLiveData().observe(getViewLifecycleOwner(), value -> {
            Boolean finished = value;
            if (finished != null) {
                if (finished) {
                    // Navigates with an action id only, without arguments.
                    ActionOnlyNavDirections directions = new ActionOnlyNavDirections(R.id.settings_to_upgrade_banner_page);
                    ViewUtils.applyPendingAction(NavHostFragment.findNavController(this), directions);
                    FileUploadManager.Companion.getUploadFinishedLiveData().setValue(null);
                    Utilities.logFirebase("first_upload_banner", "success", "FirstUploadCompleteBanner");
                }
            }
        });
        ViewDataBinding rootBinding = this.binding;
        if (rootBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Returned for the fragment manager to attach as this fragment's view.
        View root = rootBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    /**
     * Creates SettingsViewModel in this fragment's store on the first call and returns that same
     * instance afterwards.
     */
    public final SettingsViewModel getSettingsViewModel() {
        return (SettingsViewModel) settingsViewModelLazy.getValue();
    }

    /**
     * Hands the base class the settings view model as its BaseViewModel.
     */
    @Override
    public final BaseViewModel getViewModel() {
        return getSettingsViewModel();
    }

    /**
     * Throws UninitializedPropertyAccessException until userRepo is set. onCreateView reads it for
     * two flows, so it must be assigned before the view is created.
     */
    public final UserRepository getUserRepo() {
        UserRepository repository = userRepo;
        if (repository != null) {
            return repository;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userRepo");
            throw null;
        }
    }


    /**
     * The Kotlin source's runBlocking: the calling thread waits for the task; an interrupt ends the click.
     */
    private static Object runBlocking(Function2 task) {
        // InterruptedException is a checked exception in Java, so it is wrapped in an unchecked
        // IllegalStateException that can leave the lambdas that call this.
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, task);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
