package com.evlanix.photos.android.sharedFiles.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.m_2;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.ListFragmentBinding;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.sharedFiles.viewModel.SharedFilesViewModel;

import kotlin.lazy.i1_2;

import app.sharedfiles.details.SharedFilesDetailsLoader;

import dm.o_2;

import app.extensions.FragmentExtKt;

import h0.o1_2;

import app.util.Lazy;
import app.util.Unit;

import java.io.IOException;
import java.util.ArrayList;

import l4.a0_2;
import l4.z0_2;

import q4.Observer;

import app.sharedfiles.ui.BackPressCallback;
import app.sharedfiles.ui.SharedFilesFragmentBase;
import app.sharedfiles.ui.SharedItemsAdapter;

import sl.Function2;

import tl.Intrinsics;
import tl.Lambda;
import tl.Reflection;

import yc.d_2;

public final class SharedFilesFragment extends SharedFilesFragmentBase {

    public ListFragmentBinding binding;

    public final ViewModelLazy viewModelDelegate;

    public static final int INITIAL_POSITION = 0;

    public SharedFilesFragment() {
        OwnerProvider ownerProvider = new OwnerProvider(this);
        Lazy ownerLazy = i1_2.d(new StoreOwnerProvider(ownerProvider));
        // Store, creation extras and factory all resolve through the same ownerLazy, which yields
        // this fragment. The view model is therefore scoped to this fragment and built on first
        // getValue.
        this.viewModelDelegate = (ViewModelLazy) z0_2.b(this, Reflection.a(SharedFilesViewModel.class), new ViewModelStoreProvider(ownerLazy),
                new CreationExtrasProvider(ownerLazy), new FactoryProvider(this, ownerLazy));
    }

    @Override
    public final BaseViewModel getViewModel() {
        return getSharedFilesViewModel();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.f(inflater, "inflater");
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery.
        ListFragmentBinding it = ListFragmentBinding.inflate(inflater, container, false);
        Intrinsics.e(it, "inflate(inflater, container, false)");
        this.binding = it;
        v0();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1);
        getBinding().mRecyclerView.setLayoutManager(linearLayoutManager);
        Activity activity = n();
        // The activity may be null, or may have no action bar, so the title is set only when both
        // exist.
        ActionBar actionBar = activity != null ? activity.getActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.shared_files_txt));
        }

        // Tying the callback to the view lifecycle owner limits back handling to the time this
        // fragment's view exists.
        t0().g().addCallback(getViewLifecycleOwner(), new BackPressCallback(this));
        SharedFilesViewModel sharedFilesViewModel = getSharedFilesViewModel();
        d_2.y(m_2.o(sharedFilesViewModel), null, 0, new SharedFilesDetailsLoader(sharedFilesViewModel, null), 3);

        // Observers use the view lifecycle owner, so a recreated view does not keep the old view's
        // observers.
        getSharedFilesViewModel().progressStateLive.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                Boolean visible = (Boolean) obj;
                View view = SharedFilesFragment.this.getBinding().mProgressContainer;
                Intrinsics.e(visible, "it");
                // 0 is View.VISIBLE and 8 is View.GONE.
                view.setVisibility(visible.booleanValue() ? 0 : 8);
            }
        });
        getSharedFilesViewModel().shareByMeListLive.observe(getViewLifecycleOwner(), new Observer() {

            @Override
            public final void onChanged(Object obj) {
                ArrayList sharedByMeList = (ArrayList) obj;
                // An empty list shows the placeholder title and hides the count. A non-empty list
                // shows the count, e.g. 3 entries give "3 item(s)". The title is only ever changed
                // in the empty case.
                if (sharedByMeList.isEmpty()) {
                    getBinding().mTitleText.setText(getString(R.string.sharedbyme_links_appear_here));
                    getBinding().mTitleText.setVisibility(View.VISIBLE);
                    getBinding().mEmptyText.setVisibility(View.GONE);
                }
                if (true ^ sharedByMeList.isEmpty()) {
                    getBinding().mEmptyText.setText(sharedByMeList.size() + " item(s)");
                    getBinding().mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    getBinding().mEmptyText.setVisibility(View.GONE);
                }
                ShowDialogReference showDialog = new ShowDialogReference(SharedFilesFragment.this);
                int i = SharedFilesFragment.INITIAL_POSITION;
                SharedFilesViewModel viewModel = getSharedFilesViewModel();
                // A new adapter is built for every emission, so the whole list is rebound each
                // time.
                SharedItemsAdapter sharedItemsAdapter = new SharedItemsAdapter(sharedByMeList, showDialog, viewModel, new HelloHandler(SharedFilesFragment.this));
                getBinding().mRecyclerView.setAdapter(sharedItemsAdapter);
                sharedItemsAdapter.notifyDataSetChanged();
            }
        });
        getBinding().mRefreshLayout.setOnRefreshListener(new a0_2(this, 7));
        final class ConfirmListener extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object obj, Object obj2) {
                String str = (String) obj;
                Bundle bundle2 = (Bundle) obj2;
                Intrinsics.f(str, "<anonymous parameter 0>");
                Intrinsics.f(bundle2, "bundle");
                // Unsharing runs only when the bundle carries IS_CONFIRMED set to true. Any other
                // answer returns Unit and does nothing.
                if (bundle2.getBoolean("IS_CONFIRMED")) {
                    try {
                        // Lets the compiler accept the IOException handler below
                        if (false) {
                            throw (IOException) null;
                        }
                        int i = SharedFilesFragment.INITIAL_POSITION;
                        getSharedFilesViewModel().unShareSharedDetails();
                        return Unit.INSTANCE;
                    } catch (IOException e) {
                        // With a null message no snackbar is shown. A message matching "Connection
                        // refused" gets its own error text.
                        String message = e.getMessage();
                        if (message != null) {
                            if (o_2.c0(message, "Connection refused", false)) {
                                FragmentExtKt.showSnackbar(SharedFilesFragment.this, "ERROR2132017354");
                            } else {
                                FragmentExtKt.showSnackbar(SharedFilesFragment.this, "ERROR2132017387");
                            }
                        }
                    } catch (Exception e) {
                        // Any other exception from unsharing shows a single generic error
                        // snackbar.
                        FragmentExtKt.showSnackbar(SharedFilesFragment.this, "ERROR2132017154");
                    }
                }
                return Unit.INSTANCE;
            }

            ConfirmListener() {
                super(2);
            }
        }
        o1_2.z(this, new ConfirmListener());

        return getBinding().e;
    }

    /**
     * This never returns null. Calling it before onCreateView has set binding throws.
     */
    public final ListFragmentBinding getBinding() {
        ListFragmentBinding listFragmentBinding = this.binding;
        if (listFragmentBinding != null) {
            return listFragmentBinding;
        }
        Intrinsics.l("binding");
        throw null;
    }

    public final SharedFilesViewModel getSharedFilesViewModel() {
        return (SharedFilesViewModel) this.viewModelDelegate.getValue();
    }
}
