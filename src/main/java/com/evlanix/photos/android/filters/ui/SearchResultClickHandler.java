package com.evlanix.photos.android.filters.ui;

import analytics.AnalyticsHelper;

import android.content.Intent;

import androidx.navigation.fragment.FragmentKt;

import app.filters.SearchResult;
import app.media.NavItem;
import app.util.Unit;

import com.evlanix.photos.android.filters.viewmodel.FilterViewModel;
import com.evlanix.photos.android.mediadetail.ui.MediaDetailActivity;

import filter.nav.FilterListArgs;

import functions.Function1;

import jvminternal.FunctionReferenceImpl;

import navhelpers.NavControllerExtensions;

import text.StringCompare;

/**
 * Click callback for the adapter. The receiver is the FilterListFragment passed to the
 * constructor.
 */
public final class SearchResultClickHandler extends FunctionReferenceImpl implements Function1 {
    public SearchResultClickHandler(Object obj) {
        super(1, obj, FilterListFragment.class, "searchAdapterOnclick", "searchAdapterOnclick(Lcom/evlanix/photos/android/filters/viewmodel/SearchResult;)V");
    }

    @Override
    public final Object invoke(Object obj) {
        SearchResult result = (SearchResult) obj;
        FilterListFragment fragment = (FilterListFragment) receiver;
        int index = FilterListFragment.initialIndex;
        // Branches on the ordinal of the result's type
        switch (result.type.ordinal()) {
            // These ordinals, and those in the analytics switch below, follow NavItem's
            // declaration order. Reordering NavItem sends results to other branches and logs the
            // wrong events.
            case 8:
                {
                    String name = result.name;
                    NavItem type = result.type;
                    String folderPath = result.folderPath;
                    String typeName = type.toString();
                    FilterListArgs args = new FilterListArgs(typeName, name, folderPath);
                    NavControllerExtensions.navigateSafely(FragmentKt.findNavController(fragment), args);
                    // The clear button shows only when the tapped result has a name.
                    if (result.name.length() > 0) {
                        fragment.getBinding().clearButton.setVisibility(0);
                        break;
                    }
                    fragment.getBinding().clearButton.setVisibility(8);
                    break;
                }
            // Finds the tapped file's index by comparing file paths. If nothing matches, the index
            // falls back to 0, so the detail screen opens at the first item.
            case 9:
                {
                    String name = result.name;
                    FilterViewModel model = fragment.getFilterViewModel();
                    int size = model.fileResults.size();
                    int position = 0;
                    while (true) {
                        if (position >= size) {
                            position = 0;
                            break;
                        }
                        if (StringCompare.equals(model.mediaItems.get(position).filePath, result.filePath, false)) {
                            break;
                        }
                        position++;
                    }
                    FilterViewModel model1 = fragment.getFilterViewModel();
                    // The list is published to the repository before the activity starts, so the
                    // detail screen can read the same items that mediaPosition indexes into.
                    model1.mediaRepository.setMediaList(model1.mediaItems);
                    Intent intent = new Intent(fragment.requireActivity(), MediaDetailActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("mediaPosition", position);
                    intent.putExtra("filter", NavItem.File);
                    fragment.requireActivity().startActivity(intent);
                    // Passing 0 for both animations opens the detail screen without a transition.
                    fragment.requireActivity().overridePendingTransition(0, 0);
                    break;
                }
            case 10:
                // Setting the text fires the search watcher, which runs the search for this name.
                fragment.getBinding().searchInput.setText(result.name);
                if (result.name.length() > 0) {
                    fragment.getBinding().clearButton.setVisibility(0);
                    break;
                }
                fragment.getBinding().clearButton.setVisibility(8);
                break;
            // Other types navigate by type name and result name only, with no folder path.
            default:
                {
                    String name = result.name;
                    String typeName = result.type.toString();
                    FilterListArgs args = new FilterListArgs(typeName, name, null);
                    NavControllerExtensions.navigateSafely(FragmentKt.findNavController(fragment), args);
                    break;
                }
        }
        // Ordinals 0 and 5, and 10 or above, log no event.
        switch (result.type.ordinal()) {
            case 1:
                AnalyticsHelper.logEvent("search_item_photos", "success", "SearchItemPhotos");
                break;
            case 2:
                AnalyticsHelper.logEvent("search_item_videos", "success", "SearchItemVideos");
                break;
            case 3:
                AnalyticsHelper.logEvent("search_item_location", "success", "SearchItemLocation");
                break;
            case 4:
                AnalyticsHelper.logEvent("search_item_favourites", "success", "SearchItemFavourite");
                break;
            case 6:
                AnalyticsHelper.logEvent("search_item_backed_up", "success", "SearchItemBackedUp");
                break;
            case 7:
                AnalyticsHelper.logEvent("search_item_not_backed_up", "success", "SearchItemNotBackedUp");
                break;
            case 8:
                AnalyticsHelper.logEvent("search_item_folder", "success", "SearchItemFolder");
                break;
            case 9:
                AnalyticsHelper.logEvent("search_item_file", "success", "SearchItemFile");
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
