/*
 * Declares the storage operations for upload records and current-upload records. They come as
 * LiveData queries, blocking calls, and Kotlin suspend-style calls that take a Continuation and
 * return Object. For the suspend-style calls, the returned Object is either the result or the
 * coroutine-suspended marker, as with compiled suspend functions. UploadRepositoryImpl serves the
 * last four methods from CurrentUploadingItemDao and all the others from UploadItemDao.
 */
package photos.upload.store;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem;
import com.evlanix.photos.android.upload.data.model.UploadItem;
import com.evlanix.photos.android.upload.data.model.UploadStatus;
import com.evlanix.photos.android.upload.data.model.UploadStatusCount;

import app.media.MediaFilter;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface UploadRepository {

    /* ================= UPLOAD ITEM DAO ================= */

    LiveData<List<UploadStatusCount>> getStatusCounts();

    LiveData<List<UploadItem>> getAllItems();

    void saveItem(UploadItem item);

    void removeByUri(MediaFilter category, String uri);

    UploadItem getItemByUri(String uri);

    Object getItemsByUri(String uri);

    void clearAll();

    void deleteCategory(MediaFilter category);

    Object countAll(Continuation<? super Integer> continuation);

    /**
     * The implementation returns the int from UploadItemDao.update(item), so calling this also
     * writes item.
     */
    int getItemStatusCode(UploadItem item);

    Object countByCategoryAndStatus(MediaFilter category, UploadStatus[] statuses, Continuation<? super Integer> continuation);

    Object countCategoryStatuses(MediaFilter category, UploadStatus[] statuses, Continuation<? super Integer> continuation);

    Object countByStatuses(UploadStatus[] statuses, Continuation<? super Integer> continuation);

    /**
     * The raw list is copied into a HashSet of Strings, so its elements are treated as Strings and
     * duplicates collapse.
     */
    void deleteItems(List items);

    boolean exists(UploadItem item);

    Object updateStatus(String uri, UploadStatus status, Continuation<? super Unit> continuation);

    /**
     * Takes no Continuation. The implementation returns a boxed Boolean that is true when the DAO
     * count is above zero.
     */
    Object hasPendingUploads();

    Object updateStatusesFor(UploadStatus[] currentStatuses, UploadStatus newStatus, Continuation<? super Unit> continuation);

    Object updateStatusByUri(String uri, UploadStatus status, Continuation<? super Unit> continuation);

    Object getCompletedBytes(MediaFilter[] category, Continuation<? super Long> continuation);

    void markFailed(List item);

    Object deleteAll();

    Object countByCategory(MediaFilter category, Continuation<? super Integer> continuation);

    Object getPendingItems(Continuation<? super UploadItem> continuation);

    /* ================= CURRENT UPLOAD DAO ================= */

    LiveData<List<CurrentUploadingItem>> getCurrentUploads();

    void cancelUpload(String uri);

    void clearCurrentUploads();

    long getUploadedBytes(CurrentUploadingItem item);
}
