/*
 * Handles a tap on a search result from FilterListFragment's CityAdapter: it acts on the result by
 * the ordinal of its NavItem type and then records the tap. Ordinal 8 and the default case
 * navigate with FilterListArgs built from the type name and title, ordinal 9 opens
 * MediaDetailActivity at the matching file, and ordinal 10 copies the title into the search box. A
 * second switch on the same ordinal records a named event only for ordinals 1 to 4 and 6 to 9.
 */
package com.evlanix.photos.android.filters.ui;

import app.common.Utilities;

import android.content.Intent;
import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import app.filters.SearchResult;
import app.media.NavItem;
import kotlin.Unit;

import com.evlanix.photos.android.filters.viewmodel.FilterViewModel;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity;

import filter.nav.FilterListArgs;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.extensions.ViewUtils;

import kotlin.text.StringsKt;

public final class SearchResultClickHandler extends FunctionReferenceImpl implements Function1 {
    public SearchResultClickHandler(Object obj) {
        super(1, obj, FilterListFragment.class, "searchAdapterOnclick", "searchAdapterOnclick(Lcom/evlanix/photos/android/filters/viewmodel/SearchResult;)V", 0);
    }

    @Override
    public final Object invoke(Object obj) {
        // obj must be a SearchResult; receiver is the FilterListFragment given to the constructor.
        SearchResult result = (SearchResult) obj;
        FilterListFragment fragment = (FilterListFragment) receiver;
        int index = FilterListFragment.initialIndex;
        // Branches on the ordinal of the result's type
        switch (result.type.ordinal()) {
            // Passes bucketId as the third FilterListArgs value, which the default case leaves
            // null, then shows the clear button only for a non-empty title.
            case 8:
                {
                    String name = result.title;
                    NavItem type = result.type;
                    String folderPath = result.bucketId;
                    String typeName = type.toString();
                    FilterListArgs args = new FilterListArgs(typeName, name, folderPath);
                    ViewUtils.INSTANCE.applyPendingAction(FragmentKt.findNavController(fragment), args);
                    if (result.title.length() > 0) {
                        fragment.getBinding().clearButton.setVisibility(View.VISIBLE);
                        break;
                    }
                    fragment.getBinding().clearButton.setVisibility(View.GONE);
                    break;
                }
            case 9:
                {
                    String name = result.title;
                    FilterViewModel model = fragment.getFilterViewModel();
                    int size = model.fileItems.size();
                    // Linear scan for the first file whose uri equals result.uri, compared
                    // case-sensitively: with uris [a, b, c] and result.uri b the position is 1,
                    // and with no match it falls back to 0, the first file.
                    int position = 0;
                    while (true) {
                        if (position >= size) {
                            position = 0;
                            break;
                        }
                        if (StringsKt.equals(model.fileItems.get(position).uri, result.uri, false)) {
                            break;
                        }
                        position++;
                    }
                    FilterViewModel model1 = fragment.getFilterViewModel();
                    // fileItems is handed to userRepository before launch, so the mediaPosition
                    // extra is an index into the same list just set there.
                    model1.userRepository.setDeviceList(model1.fileItems);
                    Intent intent = new Intent(fragment.requireActivity(), MediaDetailActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("mediaPosition", position);
                    intent.putExtra("filter", NavItem.File);
                    fragment.requireActivity().startActivity(intent);
                    // Zero animation resources turn off the activity transition.
                    fragment.requireActivity().overridePendingTransition(0, 0);
                    break;
                }
            // Setting the text fires FilterListFragment's TextWatcher, which reruns the search for
            // the title; the clear button is then set to match.
            case 10:
                fragment.getBinding().searchInput.setText(result.title);
                if (result.title.length() > 0) {
                    fragment.getBinding().clearButton.setVisibility(View.VISIBLE);
                    break;
                }
                fragment.getBinding().clearButton.setVisibility(View.GONE);
                break;
            // Every other type navigates with a null third argument.
            default:
                {
                    String name = result.title;
                    String typeName = result.type.toString();
                    FilterListArgs args = new FilterListArgs(typeName, name, null);
                    ViewUtils.INSTANCE.applyPendingAction(FragmentKt.findNavController(fragment), args);
                    break;
                }
        }
        // Ordinals 0, 5 and 10 or higher fall to default and record nothing; the event is recorded
        // only after the action above has run.
        switch (result.type.ordinal()) {
            case 1:
                Utilities.logFirebase("search_item_photos", "success", "SearchItemPhotos");
                break;
            case 2:
                Utilities.logFirebase("search_item_videos", "success", "SearchItemVideos");
                break;
            case 3:
                Utilities.logFirebase("search_item_location", "success", "SearchItemLocation");
                break;
            case 4:
                Utilities.logFirebase("search_item_favourites", "success", "SearchItemFavourite");
                break;
            case 6:
                Utilities.logFirebase("search_item_backed_up", "success", "SearchItemBackedUp");
                break;
            case 7:
                Utilities.logFirebase("search_item_not_backed_up", "success", "SearchItemNotBackedUp");
                break;
            case 8:
                Utilities.logFirebase("search_item_folder", "success", "SearchItemFolder");
                break;
            case 9:
                Utilities.logFirebase("search_item_file", "success", "SearchItemFile");
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
