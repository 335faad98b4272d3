/*
 * Scans the device's image and then video media tables, builds one folder entry per bucket, and
 * marks the folders that the view model's filter state already includes. Entries are keyed by
 * bucket id in insertion order, so when both scans find a bucket, the image scan's entry is the
 * one kept. Each cursor is closed on both the normal and the failing path before the next step
 * runs. Afterwards the selected folders are sorted and written into the view model's default
 * filters, true is posted to its search-active data, and the count is logged.
 */
package app.filters;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import model.FolderInfo;
import app.logging.AppLogger;
import app.media.NavItem;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.filters.viewmodel.FilterViewModel;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function2;


// Collects the image and video buckets and publishes the selected folders as filters.
@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.evlanix.photos.android.filters.viewmodel.FilterViewModel$getFoldersList$1",
   f = "FilterViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class FolderListJob extends SuspendLambda implements Function2<Object, Object, Object> {
   // The job reads this view model's filter state and writes its default filters and search-active
   // data.
   public final FilterViewModel viewModel;

   public FolderListJob(FilterViewModel viewModel, Continuation<? super FolderListJob> continuation) {
      // The arity of 2 matches the two-argument invoke.
      super(2, (Continuation) continuation);

      this.viewModel = viewModel;
   }

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
      // Each start gets a fresh job bound to the same view model, so no state carries over between
      // runs.
      return (Continuation<Unit>) (Continuation) new FolderListJob(this.viewModel, (Continuation) continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // Runs the whole body at once on a new job and returns Unit; the scope argument is not used.
      FolderListJob job = new FolderListJob(this.viewModel, (Continuation) continuation);
      Unit unit = Unit.INSTANCE;
      job.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the resumed result carries a failure, before any query starts.
      ResultKt.throwOnFailure(result);
      ContentResolver resolver = IDrivePhotosApp.Companion.getAppContext().getContentResolver();
      Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String[] imageColumns = new String[]{"bucket_id", "bucket_display_name", "_data"};
      Cursor imageCursor;
      // With no resolver, both cursors stay null, both scans are skipped and the selected list
      // ends up empty.
      if (resolver != null) {
         // Sorting by display name in ascending order fixes the first-seen order that the linked
         // map keeps.
         imageCursor = resolver.query(imagesUri, imageColumns, null, null, "bucket_display_name ASC");
      } else {
         imageCursor = null;
      }

      AppLogger logger = AppLogger.instance;
      StringBuilder message = new StringBuilder().append("ASVM").append(" cursor size - ");
      Integer count;
      // When there is no cursor, the logged count is null.
      if (imageCursor != null) {
         count = Integer.valueOf(imageCursor.getCount());
      } else {
         count = null;
      }

      logger.log(message.append(count).toString());
      // Keyed by bucket id; insertion order follows the query order, with images first.
      LinkedHashMap<String, FolderInfo> folders = new LinkedHashMap<>();
      HashSet<String> bucketIds = new HashSet<>();
      if (imageCursor != null) {
         FilterViewModel model = this.viewModel;
         try {
            int bucketIdColumn = imageCursor.getColumnIndexOrThrow("bucket_id");
            int displayNameColumn = imageCursor.getColumnIndexOrThrow("bucket_display_name");
            int dataColumn = imageCursor.getColumnIndexOrThrow("_data");

            while (imageCursor.moveToNext()) {
               String bucketId = imageCursor.getString(bucketIdColumn);
               bucketIds.add(bucketId);
               // Only the first usable row of a bucket creates an entry. A row whose path is in
               // the download folder adds nothing, so a later row of the same bucket is checked
               // again.
               if (folders.get(bucketId) == null) {
                  String path = imageCursor.getString(dataColumn);
                  if (!FilterViewModel.isInDownloadFolder(model, path)) {
                     String displayName = imageCursor.getString(displayNameColumn);
                     // A null path or bucket id throws here; the catch then closes the cursor and
                     // rethrows.
                     Intrinsics.checkNotNullExpressionValue(path, "path");
                     Intrinsics.checkNotNullExpressionValue(bucketId, "bucketID");
                     // With nothing included yet, every folder starts selected; otherwise all
                     // start unselected and only the included ones are switched on below.
                     boolean noSelections = model.filterState.getIncluded().isEmpty();
                     // A bucket without a display name is shown as "Root".
                     String name = displayName == null ? "Root" : displayName;
                     FolderInfo info = new FolderInfo(path, bucketId, 0, name);
                     info.setSelected(noSelections);
                     folders.put(bucketId, info);
                  }
               }
            }
         } catch (Throwable error) {
            // The error is always rethrown after the cursor is closed.
            try {
               throw error;
            } finally {
               CloseableKt.closeFinally(imageCursor, error);
            }
         }

         // On the normal path the cursor is closed with no pending cause.
         CloseableKt.closeFinally(imageCursor, null);
      }

      Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      String[] videoColumns = new String[]{"bucket_id", "bucket_display_name", "_data"};
      Cursor videoCursor;
      if (resolver != null) {
         videoCursor = resolver.query(videosUri, videoColumns, null, null, "bucket_display_name ASC");
      } else {
         videoCursor = null;
      }

      if (videoCursor != null) {
         FilterViewModel model = this.viewModel;
         try {
            int bucketIdColumn = videoCursor.getColumnIndexOrThrow("bucket_id");
            int displayNameColumn = videoCursor.getColumnIndexOrThrow("bucket_display_name");
            int dataColumn = videoCursor.getColumnIndexOrThrow("_data");

            while (videoCursor.moveToNext()) {
               String bucketId = videoCursor.getString(bucketIdColumn);
               bucketIds.add(bucketId);
               // Buckets already found by the image scan are skipped, so the image row's path and
               // name stand.
               if (folders.get(bucketId) == null) {
                  String path = videoCursor.getString(dataColumn);
                  if (!FilterViewModel.isInDownloadFolder(model, path)) {
                     String displayName = videoCursor.getString(displayNameColumn);
                     Intrinsics.checkNotNullExpressionValue(path, "path");
                     Intrinsics.checkNotNullExpressionValue(bucketId, "bucketID");
                     boolean noSelections = model.filterState.getIncluded().isEmpty();
                     if (displayName == null) {
                        displayName = "Root";
                     }

                     FolderInfo info = new FolderInfo(path, bucketId, 0, displayName);
                     info.setSelected(noSelections);
                     folders.put(bucketId, info);
                  }
               }
            }
         } catch (Throwable error) {
            try {
               throw error;
            } finally {
               CloseableKt.closeFinally(videoCursor, error);
            }
         }

         CloseableKt.closeFinally(videoCursor, null);
      }

      ArrayList<FolderInfo> selectedFolders = new ArrayList<>();
      // Walks the included folders and keeps only those whose bucket this scan found; for example,
      // with three included and one bucket no longer present, two are kept.
      for (FolderInfo folder : this.viewModel.filterState.getIncluded()) {
         FolderInfo found = folders.get(folder.getBucketId());
         if (found != null) {
            found.setSelected(true);
            selectedFolders.add(folder);
         }
      }

      // Sorted by name regardless of case; see FolderNameComparator.
      if (selectedFolders.size() > 1) {
         CollectionsKt.sortWith(selectedFolders, new FolderNameComparator<>());
      }

      FilterViewModel model = this.viewModel;
      for (FolderInfo folder : selectedFolders) {
         AbstractMap filters = model.defaultFilters;
         String name = folder.getName();
         NavItem type = NavItem.Folder;
         String bucketId = folder.getBucketId();
         // Keyed by folder name, so when two buckets share a name, only the later one in sorted
         // order remains. The value 20 sets bit 16, which blanks the uri, but not bit 8, so the
         // bucket id is kept.
         filters.put(name, new SearchResult(name, type, bucketId, null, 20));
      }

      // The value is posted rather than set, so this body may run off the main thread.
      this.viewModel.searchActiveData.postValue(Boolean.TRUE);
      AppLogger.instance.log(new StringBuilder("FLF | Total Folder - ").append(selectedFolders.size()).toString());
      return Unit.INSTANCE;
   }
}
