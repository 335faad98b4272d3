package photos.upload.store;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.upload.data.model.CurrentUploadingItem;
import com.evlanix.photos.android.upload.data.model.UploadItem;
import com.evlanix.photos.android.upload.data.model.UploadStatus;
import com.evlanix.photos.android.upload.data.model.UploadStatusCount;

import app.media.MediaFilter;

import collections.ListUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import upload.dao.CurrentUploadDao;
import upload.dao.UploadItemDao;

/**
 * Delegates every call to one of the two DAOs and keeps no state of its own.
 */
public final class UploadRepositoryImpl implements UploadRepository {
    public final CurrentUploadDao currentUploadDao;
    public final UploadItemDao uploadItemDao;

    public UploadRepositoryImpl(UploadItemDao uploadItemDao, CurrentUploadDao currentUploadDao) {
        this.uploadItemDao = uploadItemDao;
        this.currentUploadDao = currentUploadDao;
    }

    @Override
    public Object getPendingItems(Continuation<? super UploadItem> continuation) {
        // Only ENQUEUE and PAUSED are requested, so items in any other status, FAILED included,
        // are left out.
        return uploadItemDao.getItemsByStatuses(new UploadStatus[]{UploadStatus.ENQUEUE, UploadStatus.PAUSED}, continuation);
    }

    @Override
    public Object hasPendingUploads() {
        // Zero pending items gives false. The boolean is boxed because the interface declares
        // Object.
        return uploadItemDao.countPendingItems() > 0;
    }

    @Override
    public Object getCompletedBytes(MediaFilter[] category, Continuation<? super Long> continuation) {
        // Sums only COMPLETED items, across all the given categories together.
        return uploadItemDao.sumBytesByCategoriesAndStatus(category, UploadStatus.COMPLETED, continuation);
    }

    @Override
    public void markFailed(List item) {
        // COMPLETED and IN_PROGRESS are passed as the exclusion list, so finished or running
        // uploads keep their status while FAILED is applied to the rest.
        uploadItemDao.updateStatusForItemsExcept(item, ListUtils.asList(new UploadStatus[]{UploadStatus.COMPLETED, UploadStatus.IN_PROGRESS}), UploadStatus.FAILED);
    }

    @Override
    public boolean exists(UploadItem item) {
        // Both category and uri are passed, so the same uri under another category is looked up
        // separately.
        return uploadItemDao.exists(item.getCategory(), item.getUri());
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
        Object result = uploadItemDao.updateStatus(uri, status, continuation);
        // A suspended call must pass COROUTINE_SUSPENDED back so the coroutine can resume later.
        // Any completed value is replaced by Unit to match the declared result.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object deleteAll() {
        return uploadItemDao.deleteAll();
    }

    @Override
    public long getUploadedBytes(CurrentUploadingItem item) {
        return currentUploadDao.getUploadedBytes(item);
    }

    @Override
    public void deleteItems(List items) {
        uploadItemDao.deleteItems(items);
    }

    @Override
    public LiveData<List<UploadStatusCount>> getStatusCounts() {
        return uploadItemDao.getStatusCounts();
    }

    @Override
    public LiveData<List<UploadItem>> getAllItems() {
        return uploadItemDao.getAllItems();
    }

    @Override
    public void saveItem(UploadItem item) {
        uploadItemDao.saveItem(item);
    }

    @Override
    public void removeByUri(MediaFilter category, String uri) {
        uploadItemDao.removeByUri(category, uri);
    }

    @Override
    public Object getItemsByUri(String uri) {
        return uploadItemDao.getItemsByUri(uri);
    }

    @Override
    public void deleteCategory(MediaFilter category) {
        uploadItemDao.deleteCategory(category);
    }

    @Override
    public int getItemStatusCode(UploadItem item) {
        return uploadItemDao.getItemStatusCode(item);
    }

    @Override
    public Object countCategoryStatuses(MediaFilter category, UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        return uploadItemDao.countCategoryStatuses(category, statuses, continuation);
    }

    @Override
    public LiveData<List<CurrentUploadingItem>> getCurrentUploads() {
        return currentUploadDao.getCurrentUploads();
    }

    @Override
    public Object updateStatusByUri(String uri, UploadStatus status, Continuation<? super Unit> continuation) {
        Object result = uploadItemDao.updateStatusByUri(uri, status, continuation);
        // Same suspend-or-Unit mapping as updateStatus.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public void clearCurrentUploads() {
        currentUploadDao.clearCurrentUploads();
    }

    @Override
    public UploadItem getItemByUri(String uri) {
        return uploadItemDao.getItemByUri(uri);
    }

    @Override
    public void clearAll() {
        uploadItemDao.clearAll();
    }

    @Override
    public Object updateStatusesFor(UploadStatus[] currentStatuses, UploadStatus newStatus, Continuation<? super Unit> continuation) {
        Object result = uploadItemDao.updateStatusesFor(currentStatuses, newStatus, continuation);
        // Same suspend-or-Unit mapping as updateStatus.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object countByStatuses(UploadStatus[] statuses, Continuation<? super Integer> continuation) {
        return uploadItemDao.countByStatuses(statuses, continuation);
    }

    @Override
    public void cancelUpload(String uri) {
        // Only the current-upload row for this uri is removed. The upload item's status is left as
        // it is.
        currentUploadDao.deleteCurrentUpload(uri);
    }

}
