/*
 * Reacts to each new list of upload records. Each record whose md5 matches the media item at
 * selectedIndex becomes the value of uploadItems. Each record with COMPLETED status is located in
 * mediaItems by creation date and md5, and the matching item is flagged as uploaded. The lookup
 * treats mediaItems as ordered newest first, so it can binary-search on date.
 */
package app.mediadetail.task;

import com.evlanix.photos.android.mediadetail.viewmodel.MediaDetailViewModel;
import com.evlanix.photos.android.upload.data.model.UploadItem;
import com.evlanix.photos.android.upload.data.model.UploadStatus;

import app.media.MediaInfo;

import kotlin.collections.CollectionsKt;

import androidx.lifecycle.Observer;

import kotlin.ranges.LongRange;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UploadListObserver implements Observer {
   public final MediaDetailViewModel viewModel;

   public UploadListObserver(MediaDetailViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final void onChanged(Object value) {
      Iterable uploads = (List)value;
      List<MediaInfo> mediaList = this.viewModel.mediaItems.getValue();
      MediaInfo current;
      if (mediaList != null) {
         // selectedIndex must be a valid index into the current list; it is read once per change
         // and compared with every upload.
         current = mediaList.get(this.viewModel.selectedIndex);
      } else {
         current = null;
      }

      // Throws if the observed list itself is null.
      Intrinsics.checkNotNullParameter(uploads, "it");
      MediaDetailViewModel model = this.viewModel;
      for (UploadItem item : (Iterable<UploadItem>)uploads) {
         if (Intrinsics.areEqual(item.getMd5(), current != null ? current.md5 : null)) {
            // setValue needs the main thread, where LiveData delivers onChanged; when several
            // records match, the last one wins.
            model.uploadItems.setValue(item);
         }

         if (item.getUploadStatus() == UploadStatus.COMPLETED) {
            List<MediaInfo> items = model.mediaItems.getValue();
            int index;
            // binary search over the list sorted by date (newest first), then a scan of neighbours with the same date
            search: {
               if (items != null) {
                  MediaInfo oldest = CollectionsKt.lastOrNull(items);
                  Long oldestDate;
                  long start;
                  // A missing entry or missing date falls back to 0L, so an empty list gives the
                  // range 0..0.
                  if (oldest != null && (oldestDate = oldest.creationDate) != null) {
                     start = oldestDate;
                  } else {
                     start = 0L;
                  }

                  MediaInfo newest = CollectionsKt.firstOrNull(items);
                  Long newestDate;
                  long end;
                  if (newest != null && (newestDate = newest.creationDate) != null) {
                     end = newestDate;
                  } else {
                     end = 0L;
                  }

                  LongRange range = new LongRange(start, end);
                  Long creationDate = item.getCreationDate();
                  boolean stopBackward = false;
                  // A null or out-of-range upload date skips the search and ends with index -1; if
                  // the oldest date exceeds the newest, the range is empty and nothing matches.
                  if (creationDate != null && range.contains(creationDate.longValue())) {
                     int high = items.size() - 1;
                     int low = 0;
                     while (low <= high) {
                        index = (high - low) / 2 + low;
                        Long itemDate = item.getCreationDate();
                        long date = itemDate != null ? itemDate.longValue() : 0L;
                        Long midDate = items.get(index).creationDate;
                        // A smaller date lies later in a newest-first list, so the search moves
                        // right; null dates on either side count as 0.
                        if (date < (midDate != null ? midDate.longValue() : 0L)) {
                           low = index + 1;
                           continue;
                        }

                        Long itemDate1 = item.getCreationDate();
                        long date1 = itemDate1 != null ? itemDate1.longValue() : 0L;
                        Long midDate1 = items.get(index).creationDate;
                        // Example: with dates [50, 40, 40, 30], an upload dated 40 first probes
                        // index 1. On an md5 mismatch the scan checks indices 2 and 3, stops at 3
                        // because its date differs, then checks index 0.
                        if (date1 == (midDate1 != null ? midDate1.longValue() : 0L)) {
                           if (Intrinsics.areEqual(items.get(index).md5, item.getMd5())) {
                              break search;
                           }

                           int backward = index - 1;
                           index++;
                           boolean stopForward = false;
                           for (; !stopForward && index < items.size(); index++) {
                              MediaInfo media = items.get(index);
                              if (Intrinsics.areEqual(media.md5, item.getMd5())) {
                                 break search;
                              }

                              Long mediaDate = media.creationDate;
                              if (!Intrinsics.areEqual(mediaDate != null ? Long.valueOf(mediaDate.longValue()) : null, item.getCreationDate())) {
                                 stopForward = true;
                              }
                           }

                           for (; !stopBackward && backward >= 0; backward--) {
                              MediaInfo media = items.get(backward);
                              if (Intrinsics.areEqual(media.md5, item.getMd5())) {
                                 index = backward;
                                 break search;
                              }

                              Long mediaDate = media.creationDate;
                              if (!Intrinsics.areEqual(mediaDate != null ? Long.valueOf(mediaDate.longValue()) : null, item.getCreationDate())) {
                                 stopBackward = true;
                              }
                           }
                           // No same-date neighbour matched, so leaving the loop reaches the -1
                           // assignment below.
                           break;
                        }

                        Long itemDate2 = item.getCreationDate();
                        long date2 = itemDate2 != null ? itemDate2.longValue() : 0L;
                        Long midDate2 = items.get(index).creationDate;
                        // A larger date lies earlier in the list, so the upper bound drops to one
                        // before the probe.
                        if (date2 > (midDate2 != null ? midDate2.longValue() : 0L)) {
                           high = index - 1;
                        }
                     }
                  }
               }

               // Reached when the list is null, the date is out of range, or no entry with that
               // date has the upload's md5.
               index = -1;
            }

            if (index >= 0) {
               // mediaItems is read again here, and a null list or null entry skips to the next
               // upload.
               List<MediaInfo> latest = model.mediaItems.getValue();
               MediaInfo media;
               if (latest != null) {
                  media = latest.get(index);
               } else {
                  media = null;
               }

               if (media == null) {
                  continue;
               }

               // The matched entry is flagged in place, and the LiveData value is not posted
               // again.
               media.isUploaded = true;
            }
         }
      }

   }
}
