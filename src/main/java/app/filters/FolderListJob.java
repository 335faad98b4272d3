package app.filters;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.folders.FolderInfo;
import app.logging.AppLogger;
import app.media.NavItem;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.filters.viewmodel.FilterViewModel;

import app.util.o_2;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import sl.p_2;

import tl.l_2;

// Collects the image and video buckets and publishes the selected folders as filters.
@nl.e_2(
   c = "com.evlanix.photos.android.filters.viewmodel.FilterViewModel$getFoldersList$1",
   f = "FilterViewModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class FolderListJob extends nl.i implements p_2 {
   public final FilterViewModel viewModel;

   public FolderListJob(FilterViewModel viewModel, ll.d_2<? super FolderListJob> continuation) {
      super(2, (ll.d_2) continuation);

      this.viewModel = viewModel;
   }

   @Override
   public final ll.d_2<o_2> a(Object value, ll.d_2<?> continuation) {
      return (ll.d_2<o_2>) (ll.d_2) new FolderListJob(this.viewModel, (ll.d_2) continuation);
   }

   @Override
   public final Object p(Object scope, Object continuation) {
      FolderListJob job = new FolderListJob(this.viewModel, (ll.d_2) continuation);
      o_2 unit = o_2.a;
      job.s(unit);
      return unit;
   }

   @Override
   public final Object s(Object result) {
      d7.a_2.m(result);
      ContentResolver resolver = IDrivePhotosApp.Companion.getAppContext().getContentResolver();
      Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String[] imageColumns = new String[]{"bucket_id", "bucket_display_name", "_data"};
      Cursor imageCursor;
      // With no resolver both cursors stay null, so no folder is found and no filter is added.
      if (resolver != null) {
         imageCursor = resolver.query(imagesUri, imageColumns, null, null, "bucket_display_name ASC");
      } else {
         imageCursor = null;
      }

      AppLogger logger = AppLogger.instance;
      StringBuilder message = new StringBuilder().append("ASVM").append(" cursor size - ");
      Integer count;
      if (imageCursor != null) {
         count = new Integer(imageCursor.getCount());
      } else {
         count = null;
      }

      logger.log(message.append(count).toString());
      // Keyed by bucket id; order follows the name-sorted queries, with image buckets before
      // video-only ones.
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
               // Only the first qualifying row of a bucket is kept, so its path is that file's
               // path.
               if (folders.get(bucketId) == null) {
                  String path = imageCursor.getString(dataColumn);
                  // A row in the download folder is skipped on its own; a later row of the same
                  // bucket can still add that bucket.
                  if (!FilterViewModel.isInDownloadFolder(model, path)) {
                     String displayName = imageCursor.getString(displayNameColumn);
                     l_2.e(path, "path");
                     l_2.e(bucketId, "bucketID");
                     boolean noSelections = model.filterState.selections.isEmpty();
                     // A bucket with no display name is listed as "Root".
                     String name = displayName == null ? "Root" : displayName;
                     folders.put(bucketId, new FolderInfo(path, bucketId, noSelections, name));
                  }
               }
            }
         } catch (Throwable error) {
            // The error is always rethrown after a4.a_2.e has received the cursor and the error.
            try {
               throw error;
            } finally {
               a4.a_2.e(imageCursor, error);
            }
         }

         a4.a_2.e(imageCursor, null);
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
               // A bucket already found among images is not replaced, so its image path wins.
               if (folders.get(bucketId) == null) {
                  String path = videoCursor.getString(dataColumn);
                  if (!FilterViewModel.isInDownloadFolder(model, path)) {
                     String displayName = videoCursor.getString(displayNameColumn);
                     l_2.e(path, "path");
                     l_2.e(bucketId, "bucketID");
                     boolean noSelections = model.filterState.selections.isEmpty();
                     if (displayName == null) {
                        displayName = "Root";
                     }

                     folders.put(bucketId, new FolderInfo(path, bucketId, noSelections, displayName));
                  }
               }
            }
         } catch (Throwable error) {
            try {
               throw error;
            } finally {
               a4.a_2.e(videoCursor, error);
            }
         }

         a4.a_2.e(videoCursor, null);
      }

      ArrayList<FolderInfo> selectedFolders = new ArrayList<>();
      // Only saved folders whose bucket still exists on the device are kept. The found entry is
      // marked selected, but the saved FolderInfo is what goes into the list.
      for (FolderInfo folder : this.viewModel.filterState.folders) {
         FolderInfo found = folders.get(folder.bucketId);
         if (found != null) {
            found.selected = true;
            selectedFolders.add(folder);
         }
      }

      // Sorting is skipped for zero or one folder.
      if (selectedFolders.size() > 1) {
         il.o_2.o(selectedFolders, new FolderNameComparator<>());
      }

      FilterViewModel model = this.viewModel;
      for (FolderInfo folder : selectedFolders) {
         // Keyed by folder name, so of two selected folders with the same name only the later one
         // in sorted order remains.
         AbstractMap filters = model.defaultFilters;
         String name = folder.name;
         NavItem type = NavItem.Folder;
         String bucketId = folder.bucketId;
         // 20 sets bit 16 and clears bit 8, so uri becomes "" and bucketId is kept.
         filters.put(name, new SearchResult(name, type, bucketId, null, 20));
      }

      this.viewModel.searchActiveData.j(Boolean.TRUE);
      // Counts selected folders, not every bucket found.
      AppLogger.instance.log(new StringBuilder("FLF | Total Folder - ").append(selectedFolders.size()).toString());
      return o_2.a;
   }
}
