package upload.dao;

import androidx.lifecycle.LiveData;

import com.evlanix.photos.android.upload.data.model.UploadItem;
import com.evlanix.photos.android.upload.data.model.UploadStatus;
import com.evlanix.photos.android.upload.data.model.UploadStatusCount;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;

/**
 * The upload queue, the UploadingFiles table. Methods taking a Continuation are suspending.
 */
public interface UploadItemDao {
    boolean existsByCategoryAndUri(app.media.MediaFilter mediaCategory, String uri);

    void insert(UploadItem uploadItem);

    void deleteAll();

    void deleteByUri(String uri);

    void deleteByCategoryAndUri(app.media.MediaFilter mediaCategory, String uri);

    void deleteByCategory(app.media.MediaFilter mediaCategory);

    int update(UploadItem uploadItem);

    UploadItem findByMd5(String md5);

    UploadItem findByUri(String uri);

    Object countAll(Continuation<? super Integer> continuation);

    int getCount();

    Object countByCategory(app.media.MediaFilter mediaCategory, Continuation<? super Integer> continuation);

    Object countByCategoryAndStatuses(app.media.MediaFilter mediaCategory, UploadStatus[] statuses, Continuation<? super Integer> continuation);

    Object countByStatuses(UploadStatus[] statuses, Continuation<? super Integer> continuation);

    Object countByCategoriesAndStatus(app.media.MediaFilter[] categories, UploadStatus uploadStatus, Continuation<? super Long> continuation);

    Object countByCategoryNotInStatuses(app.media.MediaFilter mediaCategory, UploadStatus[] statuses, Continuation<? super Integer> continuation);

    Object resetRetryByTitle(String title, UploadStatus uploadStatus, Continuation<? super kotlin.Unit> continuation);

    Object updateStatusByMd5(String md5, UploadStatus uploadStatus, Continuation<? super kotlin.Unit> continuation);

    Object updateStatusByStatuses(UploadStatus[] statuses, UploadStatus uploadStatus, Continuation<? super kotlin.Unit> continuation);

    void updateStatusByBucketsAndStatuses(List<String> bucketIds, List<? extends UploadStatus> statuses, UploadStatus uploadStatus);

    void insertAll(List<UploadItem> list);

    void deleteByMd5s(Set<String> md5s);

    LiveData<List<UploadItem>> observeAll();

    Object findLatestByStatuses(UploadStatus[] statuses, Continuation<? super UploadItem> continuation);

    LiveData<List<UploadStatusCount>> observeStatusCounts();

    List<UploadStatusCount> getStatusCounts();
}
