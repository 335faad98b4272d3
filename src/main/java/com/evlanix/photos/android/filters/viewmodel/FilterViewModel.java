/*
 * Keeps the suggestion list for a search and filter screen. Three insertion-ordered maps keyed by
 * display text hold the default filters, the search history entries and the file matches, and
 * applyFilter merges them into filterItems, replacing its contents each time. The constructor
 * seeds five default filters from string resources, copies them into filterItems and launches
 * FilterItemsJob and FolderListJob, each handed this instance. getFilesSuggestion refills
 * fileFilters and fileItems from localDataSource on the IO scope, then reruns applyFilter with
 * files included. Each applyFilter call ends by posting the term and a true search-active flag to
 * LiveData.
 */
package com.evlanix.photos.android.filters.viewmodel;

import model.AlbumSelection;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.base.viewmodel.BaseViewModel;
import com.evlanix.photos.android.internal.helper.network.NetworkMonitor;

import app.common.CommonData;

import app.media2.LocalDataSource;

import filters.FilterItemsJob;
import app.filters.FolderListJob;
import app.filters.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.keystore.SecureAuthInfo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.media.MediaInfo;
import app.media.NavItem;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.user.repository.UserRepository;


/**
 * ViewModel for managing filter & search operations
 */
public final class FilterViewModel extends BaseViewModel {

   /**
    * Queried through searchFiles by the file-suggestion job.
    */
   public final LocalDataSource localDataSource;
   public final UserRepository userRepository;

   public final MutableLiveData<String> searchTermData;
   /**
    * Same object as searchTermData, so observers of either see every posted term, starting from
    * the empty string.
    */
   public final MutableLiveData<String> searchTermObservable;
   /**
    * Holds no value until applyFilter first posts true; searchActiveObservable is the same object.
    */
   public final MutableLiveData<Boolean> searchActiveData;
   public final MutableLiveData<Boolean> searchActiveObservable;
   /**
    * Starts as the default filters; applyFilter replaces its whole contents on each call.
    */
   public final ArrayList<SearchResult> filterItems;
   /**
    * Media items behind the file suggestions, refilled together with fileFilters.
    */
   public final ArrayList<MediaInfo> fileItems;
   /**
    * Built once from userRepository.getSearchHistory().
    */
   public final LiveData<List<String>> currentUser;
   /**
    * Insertion order fixes the order in which applyFilter emits entries; a repeated key replaces
    * the value but keeps its first position.
    */
   public final LinkedHashMap<String, SearchResult> defaultFilters = new LinkedHashMap<>();
   /**
    * Entries reach filterItems only when their type is NavItem.SearchHistory; applyFilter locks on
    * this map while reading it.
    */
   public final LinkedHashMap<String, SearchResult> searchHistoryFilters = new LinkedHashMap<>();
   /**
    * Keyed by file name, so two files with the same name leave one suggestion.
    */
   public final LinkedHashMap<String, SearchResult> fileFilters = new LinkedHashMap<>();
   /**
    * Falls back to an empty AlbumSelection when CommonData has no excluded folder, so it is never
    * null after construction.
    */
   public AlbumSelection filterState;

   public FilterViewModel(LocalDataSource localDataSource,
                          NetworkMonitor networkMonitor,
                          UserRepository userRepository) {
      super(networkMonitor);

      this.localDataSource = localDataSource;
      this.userRepository = userRepository;
      this.searchTermData = new MutableLiveData<>("");
      this.searchTermObservable = this.searchTermData;
      this.searchActiveData = new MutableLiveData<>();
      this.searchActiveObservable = this.searchActiveData;
      this.filterItems = new ArrayList<>();
      this.fileItems = new ArrayList<>();
      AlbumSelection excludedFolder = CommonData.INSTANCE.getExcludedFolder();
      if (excludedFolder == null) {
         excludedFolder = new AlbumSelection(new LinkedHashSet());
      }

      this.filterState = excludedFolder;
      this.currentUser = FlowLiveDataConversions.asLiveData(userRepository.getSearchHistory());
      this.filterItems.clear();
      IDrivePhotosApp.Companion companion = IDrivePhotosApp.Companion;
      // Each default is keyed by the same string it shows as its title, so the substring test in
      // applyFilter matches what the user sees.
      this.defaultFilters.put(companion.getAppContext().getString(R.string.photos), new SearchResult(companion.getAppContext().getString(R.string.photos), NavItem.Photos, null, null, 28));
      String title = companion.getAppContext().getString(R.string.videos);
      this.defaultFilters.put(title, new SearchResult(companion.getAppContext().getString(R.string.videos), NavItem.Videos, null, null, 28));
      title = companion.getAppContext().getString(R.string.favorites);
      this.defaultFilters.put(title, new SearchResult(companion.getAppContext().getString(R.string.favorites), NavItem.Favorites, null, null, 28));
      title = companion.getAppContext().getString(R.string.search_backed_up);
      this.defaultFilters.put(title, new SearchResult(companion.getAppContext().getString(R.string.search_backed_up), NavItem.BackedUp, null, null, 28));
      title = companion.getAppContext().getString(R.string.not_backed_up);
      this.defaultFilters.put(title, new SearchResult(companion.getAppContext().getString(R.string.not_backed_up), NavItem.NotBackedUp, null, null, 28));

      // Order follows the puts above: Photos, Videos, Favorites, backed up, not backed up.
      for (Map.Entry<String, SearchResult> entry : this.defaultFilters.entrySet()) {
         this.filterItems.add(entry.getValue());
      }

      // Every field is assigned before these two launch calls, which both run on the view model's
      // coroutine scope.
      BuildersKt.launch(getCoroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FilterItemsJob(this));
      BuildersKt.launch(getCoroutineScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FolderListJob(this, null));
   }

   /**
    * True only when albumName is non-null and contains, case-sensitively, the download subfolder
    * built below; a null or empty user name gives the shared folder with no user segment.
    */
   public static final boolean isInDownloadFolder(FilterViewModel model, String albumName) {
      boolean result = true;
      if (albumName != null) {
         SecureAuthInfo dataSource = CommonData.INSTANCE.getDataSource();
         String username = dataSource != null ? dataSource.userName : null;
         String downloadPath;
         if (username != null && username.length() != 0) {
            // Slashes and backslashes are removed so the name stays one path segment: user name
            // "a/b" makes the test look for "IDrive_Photo_Download/ab".
            username = StringsKt.replace(StringsKt.replace(username, "/", "", false), "\\", "", false);
            downloadPath = "/storage/emulated/0/Download/IDrive_Photo_Download/" + username;
         } else {
            downloadPath = "/storage/emulated/0/Download/IDrive_Photo_Download";
         }
         // Only the part after "/storage/emulated/0/Download/" is looked for in the album name, e.g.
         // "IDrive_Photo_Download/user1", or "IDrive_Photo_Download" when no user name is set.
         if (StringsKt.contains(albumName, StringsKt.replace(downloadPath, "/storage/emulated/0/Download/", "", false), false)) {
            return result;
         }
      }

      return false;
   }

   /**
    * Keeps every entry whose type is not NavItem.SearchHistory, in order. Survivors go into a new
    * map first so the source is not changed while it is iterated, then are copied back into the
    * same instance.
    */
   public final void removeSearchHistory() {
      Map<String, SearchResult> source = this.searchHistoryFilters;
      Map<String, SearchResult> remaining = new LinkedHashMap<>();

      for (Map.Entry<String, SearchResult> entry : source.entrySet()) {
         if (entry.getValue().type != NavItem.SearchHistory) {
            remaining.put(entry.getKey(), entry.getValue());
         }
      }

      this.searchHistoryFilters.clear();
      this.searchHistoryFilters.putAll(remaining);
   }

   /**
    * Rebuilds file suggestions for searchTerm on ioScope, then reapplies the filter with
    * files included.
    */
   public final void getFilesSuggestion(String searchTerm) {
      @DebugMetadata(c = "com.evlanix.photos.android.filters.viewmodel.FilterViewModel$getFilesSuggestion$1", f = "FilterViewModel.kt", l = {}, m = "invokeSuspend")
      final class FilesSuggestionJob extends SuspendLambda implements Function2<Object, Object, Object> {
         FilesSuggestionJob(Continuation completion) {
            super(2, completion);
         }

         @Override
         public final Object invoke(Object scope, Object completion) {
            // Ignores scope and runs the body at once on a fresh job; the body never suspends, so
            // Unit is the final result.
            FilesSuggestionJob job = new FilesSuggestionJob((Continuation) completion);
            job.invokeSuspend(Unit.INSTANCE);
            return Unit.INSTANCE;
         }

         @Override
         public final Object invokeSuspend(Object result) {
            // Rethrows if the value handed in is a failed Result.
            ResultKt.throwOnFailure(result);
            // Holding this lock for the whole rebuild keeps two overlapping jobs from interleaving
            // their clears and puts.
            synchronized (FilterViewModel.this.fileFilters) {
            FilterViewModel.this.fileItems.clear();
            FilterViewModel.this.fileFilters.clear();
            Iterable<MediaInfo> files = FilterViewModel.this.localDataSource.searchFiles(searchTerm);
            FilterViewModel model = FilterViewModel.this;
            for (MediaInfo file : files) {
               // A failure on one file is printed and skipped so the rest still load; a repeated
               // name replaces its map entry while fileItems still gains the file.
               try {
                  Map<String, SearchResult> map = model.fileFilters;
                  String name = file.name;
                  map.put(name, new SearchResult(name, NavItem.File, null, file.uri, 12));
                  model.fileItems.add(file);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            // Mask 6 has bit 2 set, since 6 & 2 = 2, so addFiles is true and showAll false.
            FilterViewModel.applyFilter$default(FilterViewModel.this, searchTerm, 6);
            }
            return Unit.INSTANCE;
         }

         @Override
         public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new FilesSuggestionJob(completion);
         }
      }

      // Runs on the IO scope; this method returns before the search finishes.
      BuildersKt.launch(getIoScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FilesSuggestionJob(null));
   }

   /**
    * Builds the list in three passes, history first, then defaults, then files, and posts with
    * postValue so the IO-scope job may call it.
    */
   public final void applyFilter(String searchTerm, boolean addFiles, boolean showAll) {
      List<SearchResult> filtered = new ArrayList<>();
      synchronized (this.searchHistoryFilters) {
         for (Map.Entry<String, SearchResult> entry : this.searchHistoryFilters.entrySet()) {
            if (showAll) {
               if (entry.getValue().type == NavItem.SearchHistory) {
                  // Inserting at 0 reverses history order: entries inserted A, B, C come out C, B,
                  // A, ahead of everything else.
                  filtered.add(0, entry.getValue());
               }
            } else if (StringsKt.contains(entry.getKey(), searchTerm, true) && entry.getValue().type == NavItem.SearchHistory && !StringsKt.equals(entry.getKey(), searchTerm, true)) {
               // Without showAll, a history entry matches when its key contains the term ignoring
               // case but is not the term itself; for term "cat", keys "cat", "catalog" and "dog"
               // give only "catalog".
               filtered.add(entry.getValue());
            }
         }
      }

      for (Map.Entry<String, SearchResult> entry : this.defaultFilters.entrySet()) {
         if (showAll) {
            // showAll lists every default except Folder and Cities types, moving any
            // SearchHistory-typed default to the front.
            if (entry.getValue().type != NavItem.Folder && entry.getValue().type != NavItem.Cities) {
               if (entry.getValue().type == NavItem.SearchHistory) {
                  filtered.add(0, entry.getValue());
               } else {
                  filtered.add(entry.getValue());
               }
            }
         } else if (StringsKt.contains(entry.getKey(), searchTerm, true)) {
            // An empty term matches every key, since every string contains the empty string.
            if (entry.getValue().type == NavItem.SearchHistory) {
               if (!StringsKt.equals(entry.getKey(), searchTerm, true)) {
                  filtered.add(entry.getValue());
               }
            } else {
               filtered.add(entry.getValue());
            }
         }
      }

      // File entries are appended without a term test, after history and defaults.
      if (addFiles) {
         for (Map.Entry<String, SearchResult> entry : this.fileFilters.entrySet()) {
            filtered.add(entry.getValue());
         }
      }

      // Cleared and refilled in place, so holders of the filterItems reference see the new
      // contents.
      this.filterItems.clear();
      this.filterItems.addAll(filtered);
      this.searchTermData.postValue(searchTerm);
      this.searchActiveData.postValue(Boolean.TRUE);
   }

   // Default-argument bridge: addFiles comes from bit 2 of the mask, showAll is always false.
   public static void applyFilter$default(FilterViewModel model, String searchTerm, int mask) {
      model.applyFilter(searchTerm, (mask & 2) != 0, false);
   }
}
