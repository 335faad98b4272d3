/*
 * Lists the share links made by the current account, backed by a SharedFilesViewModel that is
 * created on first use through the provider function objects in this package. onCreateView
 * inflates the layout, sets up the list, title and back handling, and starts a load on the view
 * model's coroutine scope. It then observes the progress flag and the list, wires pull-to-refresh
 * to reload, and registers a dialog-result listener that unshares on confirmation. Each list
 * emission builds a fresh adapter, which gets a function that opens the confirmation dialog.
 * getBinding works only after onCreateView has run.
 */
package com.evlanix.photos.android.sharedFiles.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.ListFragmentBinding;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel;

import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.sharedfiles.details.SharedFilesDetailsLoader;


import app.extensions.FragmentExtKt;

import app.dialog.DialogResultsKt;

import kotlin.Lazy;
import kotlin.Unit;

import java.io.IOException;
import java.util.ArrayList;


import androidx.lifecycle.Observer;

import app.sharedfiles.ui.BackPressCallback;
import app.sharedfiles.ui.SharedFilesFragmentBase;
import app.sharedfiles.ui.SharedItemsAdapter;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;


public final class SharedFilesFragment extends SharedFilesFragmentBase {

    /**
     * Set in onCreateView; read through getBinding, which throws if it is still unset.
     */
    public ListFragmentBinding binding;

    /**
     * Resolved on first getValue. OwnerProvider returns this fragment, StoreOwnerProvider wraps
     * it, and LazyKt.lazy caches it, so the store, extras and factory providers all see one owner.
     */
    public final ViewModelLazy viewModelDelegate;

    public static final int INITIAL_POSITION = 0;

    public SharedFilesFragment() {
        OwnerProvider ownerProvider = new OwnerProvider(this);
        // The lazy resolves the owner once and shares it among the three providers below.
        Lazy ownerLazy = LazyKt.lazy(new StoreOwnerProvider(ownerProvider));
        this.viewModelDelegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SharedFilesViewModel.class), new ViewModelStoreProvider(ownerLazy),
                new CreationExtrasProvider(ownerLazy), new FactoryProvider(this, ownerLazy));
    }

    @Override
    public final BaseViewModel getViewModel() {
        // The base class gets the same instance that getSharedFilesViewModel returns.
        return getSharedFilesViewModel();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ListFragmentBinding it = ListFragmentBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(it, "inflate(inflater, container, false)");
        // Must be stored before any getBinding call below, or those calls throw.
        this.binding = it;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        getBinding().mRecyclerView.setLayoutManager(linearLayoutManager);
        Activity activity = getActivity();
        // getActivity is null when the fragment is detached, and the platform action bar may be
        // absent; the title is set only when both exist.
        ActionBar actionBar = activity != null ? activity.getActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.shared_files_txt));
        }

        // Bound to the view lifecycle owner, so the callback is removed when this view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new BackPressCallback(this));
        loadSharedFiles();

        getSharedFilesViewModel().getProgressStateLive().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Boolean visible = (Boolean) obj;
                View view = SharedFilesFragment.this.getBinding().mProgressContainer;
                Intrinsics.checkNotNullExpressionValue(visible, "it");
                // GONE rather than INVISIBLE, so the hidden progress container takes no layout
                // space.
                view.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
            }
        });
        getSharedFilesViewModel().getShareByMeList().observe(getViewLifecycleOwner(), new Observer() {

            @Override
            public final void onChanged(Object obj) {
                ArrayList sharedByMeList = (ArrayList) obj;
                // An empty list shows the placeholder title and hides the count.
                if (sharedByMeList.isEmpty()) {
                    getBinding().mTitleText.setText(getString(R.string.sharedbyme_links_appear_here));
                    getBinding().mTitleText.setVisibility(View.VISIBLE);
                    getBinding().mEmptyText.setVisibility(View.GONE);
                }
                // true ^ x is the same as !x, so this branch runs for a non-empty list.
                if (true ^ sharedByMeList.isEmpty()) {
                    // For example, a list of 3 entries shows "3 item(s)".
                    getBinding().mEmptyText.setText(sharedByMeList.size() + " item(s)");
                    getBinding().mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    getBinding().mEmptyText.setVisibility(View.GONE);
                }
                ShowDialogReference showDialog = new ShowDialogReference(SharedFilesFragment.this);
                int i = SharedFilesFragment.INITIAL_POSITION;
                SharedFilesViewModel viewModel = getSharedFilesViewModel();
                // A new adapter is built on every emission, holding this exact list, the dialog
                // opener, the view model and the string callback.
                SharedItemsAdapter sharedItemsAdapter = new SharedItemsAdapter(sharedByMeList, showDialog, viewModel, new HelloHandler(SharedFilesFragment.this));
                getBinding().mRecyclerView.setAdapter(sharedItemsAdapter);
                sharedItemsAdapter.notifyDataSetChanged();
            }
        });
        // A pull reloads the list; the progress view shows the load, so the pull spinner goes away.
        getBinding().mRefreshLayout.setOnRefreshListener(() -> {
            getBinding().mRefreshLayout.setRefreshing(false);
            loadSharedFiles();
        });
        // Receives a dialog result key, which is not used, and its bundle. It acts only when
        // IS_CONFIRMED is true; a bundle without that key reads as false, so a dismissed dialog
        // does nothing.
        final class ConfirmListener extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                String str = (String) obj;
                Bundle bundle = (Bundle) obj2;
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(bundle, "bundle");
                if (bundle.getBoolean("IS_CONFIRMED")) {
                    try {
                        // Lets the compiler accept the IOException handler below
                        if (false) {
                            throw (IOException) null;
                        }
                        int i = SharedFilesFragment.INITIAL_POSITION;
                        // On success this returns at once, skipping the snackbar handling.
                        getSharedFilesViewModel().unShareSharedDetails();
                        return Unit.INSTANCE;
                    } catch (IOException e) {
                        String message = e.getMessage();
                        if (message != null) {
                            if (message.contains("Connection refused")) {
                                FragmentExtKt.showSnackbar(SharedFilesFragment.this, "ERROR2132017354");
                            } else {
                                FragmentExtKt.showSnackbar(SharedFilesFragment.this, "ERROR2132017387");
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception shows a single general snackbar.
                        FragmentExtKt.showSnackbar(SharedFilesFragment.this, "ERROR2132017154");
                    }
                }
                return Unit.INSTANCE;
            }

            ConfirmListener() {
                super(2);
            }
        }
        // Registered again on each onCreateView, with the fragment as the first argument.
        DialogResultsKt.setDialogResultListener(this, new ConfirmListener());

        return getBinding().getRoot();
    }

    /**
     * Throws UninitializedPropertyAccessException when called before onCreateView; the throw null
     * after it is never reached and only satisfies the compiler.
     */
    public final ListFragmentBinding getBinding() {
        ListFragmentBinding listFragmentBinding = this.binding;
        if (listFragmentBinding != null) {
            return listFragmentBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    /**
     * Loads this account's share links on the view model's scope.
     */
    public final void loadSharedFiles() {
        SharedFilesViewModel sharedFilesViewModel = getSharedFilesViewModel();
        // Runs on the view model's scope, so the load is not tied to this view and is cancelled
        // when the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(sharedFilesViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new SharedFilesDetailsLoader(sharedFilesViewModel).load(continuation));
    }

    public final SharedFilesViewModel getSharedFilesViewModel() {
        // The first call creates the view model or finds it in the owner's store; later calls
        // return the cached instance.
        return (SharedFilesViewModel) this.viewModelDelegate.getValue();
    }
}
