/*
 * Gives CityAdapter the current search term by reading FilterViewModel.searchTermData of the
 * receiver FilterListFragment on each invoke; a null value becomes an empty string.
 */
package com.evlanix.photos.android.filters.ui;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SearchQueryProvider extends FunctionReferenceImpl implements Function0 {
    public SearchQueryProvider(Object obj) {
        super(0, obj, FilterListFragment.class, "searchAdapterSearchQuery", "searchAdapterSearchQuery()Ljava/lang/String;", 0);
    }

    @Override
    public final Object invoke() {
        String query = ((FilterListFragment) receiver).getFilterViewModel().searchTermData.getValue();
        return query == null ? "" : query;
    }
}
