/*
 * Adapts two DAOs to UploadRepository, and almost every method is a single delegation. Some calls
 * fix extra arguments on the way, such as the statuses that count as pending or the statuses that
 * are marked failed. Suspend-style calls pass the caller's Continuation straight to the DAO. The
 * three status-update methods turn a finished DAO result into Unit but pass a suspension marker
 * through unchanged.
 */
package photos.upload.store;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem;
import com.evlanix.photos.android.upload.data.model.UploadItem;
import com.evlanix.photos.android.upload.data.model.UploadStatus;
import com.evlanix.photos.android.upload.data.model.UploadStatusCount;

import app.media.MediaFilter;

import java.util.Arrays;
import java.util.HashSet;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import uploaddao.CurrentUploadingItemDao;
import upload.dao.UploadItemDao;

public final class UploadRepositoryImpl implements UploadRepository {
    public final CurrentUploadingItemDao currentUploadDao;
    public final UploadItemDao uploadItemDao;

    public UploadRepositoryImpl(UploadItemDao uploadItemDao, CurrentUploadingItemDao currentUploadDao) {
        this.uploadItemDao = uploadItemDao;
        this.currentUploadDao = currentUploadDao;
    }

    @Override
    public Object getPendingItems(Continuation<? super UploadItem> continuation) {
        // ENQUEUE and PAUSED both count as pending; the DAO returns the latest match through the
        // continuation.
        return uploadItemDao.findLatestByStatuses(new UploadStatus[]{UploadStatus.ENQUEUE, UploadStatus.PAUSED}, continuation);
    }

    @Override
    public Object hasPendingUploads() {
        // getCount is called synchronously and is not filtered by status, so any stored item makes
        // this true.
        return uploadItemDao.getCount() > 0;
    }

    @Override
    public Object getCompletedBytes(MediaFilter[] category, Continuation<? super Long> continuation) {
        // COMPLETED is fixed as the status, so only completed items in the given categories
        // contribute to the value the DAO yields.
        return uploadItemDao.countByCategoriesAndStatus(category, UploadStatus.COMPLETED, continuation);
    }

    @Override
    public void markFailed(List item) {
        // Within the given buckets, only items that are COMPLETED or IN_PROGRESS become FAILED. A
        // PAUSED or ENQUEUE item, for example, keeps its status.
        uploadItemDao.updateStatusByBucketsAndStatuses(item, Arrays.asList(new UploadStatus[]{UploadStatus.COMPLETED, UploadStatus.IN_PROGRESS}), UploadStatus.FAILED);
    }

    @Override
    public boolean exists(UploadItem item) {
        // Both category and uri must match, so the same uri stored under another category does not
        // count.
        return uploadItemDao.existsByCategoryAndUri(item.getCategory(), item.getUri());
    }

    @Override
    public Object countAll(Continuation<? super Integer> continuation) {
        return uploadItemDao.countAll(continuation);
    }

    @Override
    public Object countByCategoryAndStatus(MediaFilter category, UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        return uploadItemDao.countByCategoryAndStatuses(category, statuses, continuation);
    }

    @Override
    public Object countByCategory(MediaFilter category, Continuation<? super Integer> continuation) {
        return uploadItemDao.countByCategory(category, continuation);
    }

    @Override
    public Object updateStatus(String uri, UploadStatus status, Continuation<? super Unit> continuation) {
        Object result = uploadItemDao.resetRetryByTitle(uri, status, continuation);
        // When the DAO suspends, its marker is returned so that the coroutine resumes later.
        // Otherwise the DAO's value is dropped and Unit is reported as the completed result.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object deleteAll() {
        uploadItemDao.deleteAll();
        // Deletion runs synchronously, and Unit is returned as the suspend-style result. clearAll
        // performs the same deletion without a return value.
        return Unit.INSTANCE;
    }

    @Override
    public long getUploadedBytes(CurrentUploadingItem item) {
        return currentUploadDao.getUploadedBytes(item);
    }

    @Override
    public void deleteItems(List items) {
        // The set drops duplicate keys before deleteByMd5s runs.
        uploadItemDao.deleteByMd5s(new HashSet<String>(items));
    }

    @Override
    public LiveData<List<UploadStatusCount>> getStatusCounts() {
        return uploadItemDao.observeStatusCounts();
    }

    @Override
    public LiveData<List<UploadItem>> getAllItems() {
        return uploadItemDao.observeAll();
    }

    @Override
    public void saveItem(UploadItem item) {
        uploadItemDao.insert(item);
    }

    @Override
    public void removeByUri(MediaFilter category, String uri) {
        uploadItemDao.deleteByCategoryAndUri(category, uri);
    }

    @Override
    public Object getItemsByUri(String uri) {
        return uploadItemDao.findByMd5(uri);
    }

    @Override
    public void deleteCategory(MediaFilter category) {
        uploadItemDao.deleteByCategory(category);
    }

    @Override
    public int getItemStatusCode(UploadItem item) {
        return uploadItemDao.update(item);
    }

    @Override
    public Object countCategoryStatuses(MediaFilter category, UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        // Counts items in the category whose status is none of the given ones, the complement of
        // countByCategoryAndStatus for the same arguments.
        return uploadItemDao.countByCategoryNotInStatuses(category, statuses, continuation);
    }

    @Override
    public LiveData<List<CurrentUploadingItem>> getCurrentUploads() {
        return currentUploadDao.getCurrentUploads();
    }

    @Override
    public Object updateStatusByUri(String uri, UploadStatus status, Continuation<? super Unit> continuation) {
        Object result = uploadItemDao.updateStatusByMd5(uri, status, continuation);
        // Same suspension handling as updateStatus: the marker passes through, and a finished
        // result becomes Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public void clearCurrentUploads() {
        currentUploadDao.clearCurrentUploads();
    }

    @Override
    public UploadItem getItemByUri(String uri) {
        return uploadItemDao.findByUri(uri);
    }

    @Override
    public void clearAll() {
        uploadItemDao.deleteAll();
    }

    @Override
    public Object updateStatusesFor(UploadStatus[] currentStatuses, UploadStatus newStatus, Continuation<? super Unit> continuation) {
        Object result = uploadItemDao.updateStatusByStatuses(currentStatuses, newStatus, continuation);
        // Every item in any of currentStatuses moves to newStatus. The marker is passed through as
        // in updateStatus.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object countByStatuses(UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        return uploadItemDao.countByStatuses(statuses, continuation);
    }

    @Override
    public void cancelUpload(String uri) {
        // Removes only the current-upload row; the matching upload item and its status stay as
        // they are.
        currentUploadDao.deleteCurrentUpload(uri);
    }

}
