/*
 * Banner fragment that binds its layout to a lazily resolved view model and fills the banner text
 * from a blocking free-trial-days lookup. It also launches a banner coroutine in the view model's
 * scope and opens a browser each time the view model posts a token string. The view model's store,
 * extras and factory come from the $d, $e and $f functions, which share one Lazy owner: this
 * fragment. onCreateView must assign binding before getBinding is called, because getBinding
 * throws while binding is unset.
 */
package com.evlanix.photos.android.upload.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import app.settings.dialogs.ClickHandler;

import app.binding.AbstractUpgradeBannerBinding;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel;

import autoupload.FreeTrialDaysCoroutineKt;
import coroutines.UpgradeBannerCoroutineKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;

import androidx.fragment.app.FragmentViewModelLazyKt;

import app.ui.listeners.ClickListener;

import app.user.repository.UserRepository;

import app.upload.ui.UpgradeBannerFragmentBase;


public final class UpgradeBannerFragment extends UpgradeBannerFragmentBase {
    public final ViewModelLazy viewModelLazy;
    public UserRepository viewModelFactory;
    /**
     * Assigned in onCreateView and read only through getBinding.
     */
    public AbstractUpgradeBannerBinding binding;

    public UpgradeBannerFragment() {
        UpgradeBannerFragment$b hostProvider = new UpgradeBannerFragment$b(this);
        Lazy lazy$default = LazyKt.lazy(new UpgradeBannerFragment$c(hostProvider));
        viewModelLazy = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(UpgradeBannerViewModel.class), new UpgradeBannerFragment$d(lazy$default), new UpgradeBannerFragment$e(lazy$default), new UpgradeBannerFragment$f(this, lazy$default));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        AbstractUpgradeBannerBinding inflate = AbstractUpgradeBannerBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        binding = inflate;

        getBinding().setViewModel(getUpgradeViewModel());
        // Lets data-bound expressions observe LiveData against the view's lifecycle rather than
        // the fragment's.
        getBinding().setLifecycleOwner(getViewLifecycleOwner());

        getBinding().bannerIcon.setOnClickListener(new ClickHandler(this, 2));

        UpgradeBannerViewModel upgradeViewModel = getUpgradeViewModel();
        Ref.ObjectRef daysLeft = new Ref.ObjectRef<String>();
        // Fills daysLeft before the banner text is chosen
        daysLeft.element = runBlocking((Function2<CoroutineScope, Continuation<? super String>, Object>) (scope, continuation) -> FreeTrialDaysCoroutineKt.getFreeTrialDays(upgradeViewModel, continuation));
        // str must be a decimal integer string. A null or non-numeric value other than "1" makes
        // parseInt throw NumberFormatException.
        String str = (String) daysLeft.element;
        // Examples: "1" gives the subscription message plus "1 day."; "0" or "-3" gives the
        // expired-trial string from the application instance's resources; "5" gives the message
        // plus "5 days.". Because "1" is matched as a string, "01" parses to 1 and yields "01
        // days.".
        String message = Intrinsics.areEqual(str, "1")
                ? getResources().getString(R.string.subscription_msg) + str + " day."
                : Integer.parseInt(str) <= 0
                ? IDrivePhotosApp.Companion.getInstance().getString(R.string.free_trail_expired)
                : getResources().getString(R.string.subscription_msg) + str + " days.";
        getBinding().bannerText.setText(message);

        UpgradeBannerViewModel myViewModel = getUpgradeViewModel();
        // Launched in the view model's scope, so it is not cancelled with this view and is
        // launched again on each onCreateView call.
        BuildersKt.launch(myViewModel.getCoroutineScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object>) (scope, continuation) -> UpgradeBannerCoroutineKt.showUpgradeBanner(myViewModel, continuation));

        getBinding().upgradeNowLayout.setOnClickListener(new ClickListener(this, 3));

        // The observer is bound to the view lifecycle. Each emitted value is passed as a URL to
        // openBrowserWithToken, and a null value makes the not-null check below throw.
        getUpgradeViewModel().tokenLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String str) {
                String url = str;
                UpgradeBannerFragment fragment = UpgradeBannerFragment.this;
                Intrinsics.checkNotNullExpressionValue(url, "it");
                fragment.openBrowserWithToken(url);
            }
        });

        return getBinding().getRoot();
    }

    @Override
    public final BaseViewModel getViewModel() {
        // Gives the base class the same lazily created UpgradeBannerViewModel that onCreateView
        // binds to the layout.
        return getUpgradeViewModel();
    }

    /**
     * Returns the binding set in onCreateView. Before that it throws
     * UninitializedPropertyAccessException, so the throw null line is never reached.
     */
    public final AbstractUpgradeBannerBinding getBinding() {
        AbstractUpgradeBannerBinding abstractUpgradeBannerBinding = binding;
        if (abstractUpgradeBannerBinding != null) {
            return abstractUpgradeBannerBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    public final UpgradeBannerViewModel getUpgradeViewModel() {
        // Every call reads the same ViewModelLazy, so the view model is created on the first call
        // and reused afterwards.
        return (UpgradeBannerViewModel) viewModelLazy.getValue();
    }

    /**
     * The Kotlin source's runBlocking: the caller's thread waits for the task; an interrupt ends the wait.
     */
    private static Object runBlocking(Function2 task) {
        try {
            // Blocks the calling thread, which is the main thread during onCreateView, until the
            // task returns its value.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, task);
        } catch (InterruptedException e) {
            // Wraps the checked InterruptedException in an unchecked exception so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
