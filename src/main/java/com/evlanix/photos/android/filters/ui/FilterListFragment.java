/*
 * Builds the search screen: it inflates the search layout, reacts to a "filter" extra on the host
 * activity's intent, and wires a CityAdapter, the search box and two buttons to a FilterViewModel
 * scoped to this fragment. Typed text is routed by its length to getFilesSuggestion or
 * applyFilter, a search key press also saves the query to history, and each currentUser change
 * rebuilds the model's history entries and reruns the current query. Everything in onCreateView
 * relies on binding being assigned first, because getBinding throws until it is.
 */
package com.evlanix.photos.android.filters.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.SearchBaseBinding;
import app.filters.SaveSearchHistoryJob;
import app.click.SafeClickListener;
import app.extensions.ViewUtils;
import app.filters.SearchResult;
import app.media.NavItem;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.filters.viewmodel.FilterViewModel;

import filter.nav.CityAdapter;
import filter.nav.FilterListArgs;
import filter.nav.HiltFilterFragment;

import java.util.ArrayList;
import java.util.List;


public final class FilterListFragment extends HiltFilterFragment {
    /**
     * Creates FilterViewModel on first read and then returns the same instance; read it through
     * getFilterViewModel.
     */
    public final ViewModelLazy viewModelDelegate;
    /**
     * Null until onCreateView assigns it.
     */
    public CityAdapter adapter;
    public SearchBaseBinding binding;
    public static final int initialIndex = 0;

    /**
     * OwnerProvider yields this fragment, StoreOwnerProvider turns that into one shared Lazy, and
     * the store, extras and factory providers all read that Lazy, so FilterViewModel lives in this
     * fragment's own ViewModelStore.
     */
    public FilterListFragment() {
        Fragment host = this;
        Function0 ownerProducer = new OwnerProvider(host);
        Lazy viewLazy = LazyKt.lazy(new StoreOwnerProvider(ownerProducer));
        // No ViewModel is built here; ViewModelLazy creates it on the first getValue.
        this.viewModelDelegate = (ViewModelLazy) FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FilterViewModel.class), new ViewModelStoreProvider(viewLazy), new CreationExtrasProvider(viewLazy), new FactoryProvider(host, viewLazy));
    }

    @Override
    public final BaseViewModel getViewModel() {
        return getFilterViewModel();
    }

    public final FilterViewModel getFilterViewModel() {
        return (FilterViewModel) this.viewModelDelegate.getValue();
    }

    /**
     * Throws UninitializedPropertyAccessException when called before onCreateView has assigned
     * binding.
     */
    public final SearchBaseBinding getBinding() {
        SearchBaseBinding searchBaseBinding = this.binding;
        if (searchBaseBinding != null) {
            return searchBaseBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment framework adds the returned root to
        // container itself.
        SearchBaseBinding binding = (SearchBaseBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_filter_list, container, false);
        this.binding = binding;
        // The extra picks the start mode: "Shared" and "Favorites" navigate straight to another
        // destination, and any other value, including a missing extra, titles the activity and
        // gives the list a layout manager.
        Intent intent = requireActivity().getIntent();
        String filter = intent.getStringExtra("filter");
        if (Intrinsics.areEqual(filter, "Shared")) {
            Bundle bundle = new Bundle();
            NavController navController = FragmentKt.findNavController(this);
            NavDestination destination = navController.getCurrentDestination();
            // navigate is called only when the current destination exists and defines this action;
            // otherwise nothing happens.
            if (!(destination == null || destination.getAction(R.id.action_filter_list_to_shared_fragment) == null)) {
                navController.navigate(R.id.action_filter_list_to_shared_fragment, bundle, null);
            }
        } else if (Intrinsics.areEqual(filter, "Favorites")) {
            // Favorites open through ViewUtils.applyPendingAction with an empty title and a null
            // third argument.
            FilterListArgs args = new FilterListArgs("Favorites", "", null);
            ViewUtils.INSTANCE.applyPendingAction(FragmentKt.findNavController(this), args);
        } else {
            // Throws ClassCastException if the host activity is not a FilterActivity.
            FilterActivity filterActivity = (FilterActivity) requireActivity();
            filterActivity.setTitle(getString(R.string.search));
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            getBinding().recyclerView.setLayoutManager(layoutManager);
        }
        FilterViewModel viewModel = getFilterViewModel();
        // The adapter gets viewModel.filterItems; taps go to SearchResultClickHandler and the
        // current query comes from SearchQueryProvider.
        this.adapter = new CityAdapter(viewModel.filterItems, new SearchResultClickHandler(this), new SearchQueryProvider(this));
        RecyclerView recyclerView = getBinding().recyclerView;
        CityAdapter cityAdapter = this.adapter;
        if (cityAdapter != null) {
            recyclerView.setAdapter(cityAdapter);
            // Each search-state change redraws the whole list and then swaps the list and the
            // empty view.
            getFilterViewModel().searchActiveObservable.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean value) {
                    // The delivered Boolean is not read, so a false value triggers the same redraw
                    // as true.
                    RecyclerView.Adapter currentAdapter = FilterListFragment.this.adapter;
                    if (currentAdapter != null) {
                        currentAdapter.notifyDataSetChanged();
                    }
                    // Show the list when there are results, otherwise the empty view
                    if (FilterListFragment.this.getFilterViewModel().filterItems.size() > 0) {
                        FilterListFragment.this.getBinding().titleView.setVisibility(View.GONE);
                        FilterListFragment.this.getBinding().recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        FilterListFragment.this.getBinding().titleView.setVisibility(View.VISIBLE);
                        FilterListFragment.this.getBinding().recyclerView.setVisibility(View.GONE);
                    }
                }
            });
            getBinding().searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public final void afterTextChanged(Editable editable) {
                    // Length is measured on the untrimmed text: "" hides the clear button and
                    // resets the filter, "  " is blank and calls applyFilter(text, false, true),
                    // "a" takes the one-character applyFilter$default path, and "ab" or " a"
                    // (length 2) asks for file suggestions.
                    if (editable != null && editable.length() > 0) {
                        FilterListFragment.this.getBinding().clearButton.setVisibility(View.VISIBLE);
                        if (StringsKt.trim(editable).length() > 0) {
                            if (editable.length() >= 2) {
                                FilterListFragment.this.getFilterViewModel().getFilesSuggestion(editable.toString());
                            } else {
                                FilterViewModel.applyFilter$default(FilterListFragment.this.getFilterViewModel(), editable.toString(), 4);
                            }
                        } else {
                            FilterListFragment.this.getFilterViewModel().applyFilter(editable.toString(), false, true);
                        }
                    } else {
                        FilterListFragment fragment = FilterListFragment.this;
                        int index = FilterListFragment.initialIndex;
                        // Also reached when ClearAction empties the field, so clearing resets the
                        // filter and hides the clear button in one step.
                        fragment.getFilterViewModel().applyFilter(String.valueOf(editable), false, true);
                        FilterListFragment.this.getBinding().clearButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            getBinding().searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the IME search action is handled, and only for text that is non-empty
                    // and not just whitespace; everything else falls through to return false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        CharSequence text = FilterListFragment.this.getBinding().searchInput.getText();
                        if ((text != null ? text.length() : 0) > 0) {
                            Editable text2 = FilterListFragment.this.getBinding().searchInput.getText();
                            boolean hasQuery = true;
                            String textString;
                            String trimmed;
                            if (text2 == null || (textString = text2.toString()) == null || (trimmed = StringsKt.trim((CharSequence) textString).toString()) == null || trimmed.length() <= 0) {
                                hasQuery = false;
                            }
                            if (hasQuery) {
                                FilterViewModel filterViewModel = FilterListFragment.this.getFilterViewModel();
                                String query = String.valueOf(FilterListFragment.this.getBinding().searchInput.getText());
                                // The history save is launched on the model's coroutine scope and
                                // not awaited, so suggestions are requested right away while the
                                // save runs.
                                BuildersKt.launch(filterViewModel.getCoroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveSearchHistoryJob(filterViewModel, query));
                                // The untrimmed text is sent, the same as the TextWatcher sends.
                                FilterListFragment.this.getFilterViewModel().getFilesSuggestion(String.valueOf(FilterListFragment.this.getBinding().searchInput.getText()));
                            }
                        }
                    }
                    // Returning false leaves the action unconsumed, so the system's default
                    // handling for it still runs.
                    return false;
                }
            });
            View backButton = getBinding().backButton;
            final class BackAction extends Lambda implements Function0 {
                @Override
                public final Object invoke() {
                    // Going through the OnBackPressedDispatcher lets any registered back callbacks
                    // receive the event before the default back behaviour.
                    FilterListFragment.this.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    return Unit.INSTANCE;
                }

                public BackAction() {
                    super(0);
                }
            }
            backButton.setOnClickListener(new SafeClickListener(new BackAction()));
            View clearButton = getBinding().clearButton;
            final class ClearAction extends Lambda implements Function0 {
                @Override
                public final Object invoke() {
                    // Emptying the text fires the TextWatcher's empty branch, which resets the
                    // filter and hides this button.
                    FilterListFragment.this.getBinding().searchInput.setText("");
                    return Unit.INSTANCE;
                }

                public ClearAction() {
                    super(0);
                }
            }
            clearButton.setOnClickListener(new SafeClickListener(new ClearAction()));
            // Each emission carries the strings to show as search history; a null list is treated
            // as empty.
            getFilterViewModel().currentUser.observe(getViewLifecycleOwner(), new Observer<List<String>>() {
                @Override
                public final void onChanged(List<String> value) {
                    List<String> list = value;
                    FilterListFragment fragment = FilterListFragment.this;
                    int index = FilterListFragment.initialIndex;
                    FilterViewModel model = fragment.getFilterViewModel();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    String query = String.valueOf(FilterListFragment.this.getBinding().searchInput.getText());
                    // The whole rebuild and the query rerun hold the searchHistoryFilters monitor,
                    // so other code locking the same map never sees it half-rebuilt.
                    synchronized (model.searchHistoryFilters) {
                        model.removeSearchHistory();
                        // Add history entries, newest first, that are not already present
                        for (String entry : CollectionsKt.asReversed(list)) {
                            if (model.searchHistoryFilters.get(entry) == null) {
                                model.searchHistoryFilters.put(entry, new SearchResult(entry, NavItem.SearchHistory, null, null, 28));
                            }
                        }
                        // Reruns the current query with the new history in place; unlike the
                        // TextWatcher, a one-character query calls applyFilter(query, false,
                        // false) and whitespace is not trimmed, so "  " asks for suggestions.
                        if (query.length() > 0) {
                            if (query.length() >= 2) {
                                model.getFilesSuggestion(query);
                            } else {
                                model.applyFilter(query, false, false);
                            }
                        } else {
                            model.applyFilter(query, false, true);
                        }
                        // postValue queues TRUE on searchActiveData for delivery on the main
                        // thread instead of setting it immediately.
                        model.searchActiveData.postValue(Boolean.TRUE);
                    }
                }
            });
            View root = getBinding().getRoot();
            return root;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }
}
