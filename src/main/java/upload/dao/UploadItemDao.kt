/*
 * Declares reads, writes and counts of the queue by md5, uri, category, bucket and status. The
 * LiveData members hand results to observers instead of returning them.
 */
package upload.dao

import androidx.lifecycle.LiveData
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus
import com.evlanix.photos.android.upload.data.model.UploadStatusCount

/**
 * The upload queue, the UploadingFiles table. Methods marked suspend run on Room's executors.
 */
interface UploadItemDao {
    /**
     * Like each member not marked suspend, this returns its answer when the call returns, blocking
     * the calling thread.
     */
    fun existsByCategoryAndUri(mediaCategory: app.media.MediaFilter, uri: String): Boolean

    fun insert(uploadItem: UploadItem)

    fun deleteAll()

    fun deleteByUri(uri: String)

    fun deleteByCategoryAndUri(mediaCategory: app.media.MediaFilter, uri: String)

    fun deleteByCategory(mediaCategory: app.media.MediaFilter)

    fun update(uploadItem: UploadItem): Int

    fun findByMd5(md5: String): UploadItem?

    fun findByUri(uri: String): UploadItem?

    suspend fun countAll(): Int

    /**
     * Blocking twin of countAll, for callers outside a coroutine.
     */
    fun getCount(): Int

    suspend fun countByCategory(mediaCategory: app.media.MediaFilter): Int

    suspend fun countByCategoryAndStatuses(mediaCategory: app.media.MediaFilter, statuses: Array<UploadStatus>): Int

    suspend fun countByStatuses(statuses: Array<UploadStatus>): Int

    /**
     * Takes several categories and one status, the reverse of countByCategoryAndStatuses. It
     * returns Long where the other counts return Int.
     */
    suspend fun countByCategoriesAndStatus(categories: Array<app.media.MediaFilter>, uploadStatus: UploadStatus): Long

    suspend fun countByCategoryNotInStatuses(mediaCategory: app.media.MediaFilter, statuses: Array<UploadStatus>): Int

    suspend fun resetRetryByTitle(title: String, uploadStatus: UploadStatus)

    suspend fun updateStatusByMd5(md5: String, uploadStatus: UploadStatus)

    suspend fun updateStatusByStatuses(statuses: Array<UploadStatus>, uploadStatus: UploadStatus)

    fun updateStatusByBucketsAndStatuses(bucketIds: List<String>, statuses: List<UploadStatus>, uploadStatus: UploadStatus)

    fun insertAll(list: List<UploadItem>)

    fun deleteByMd5s(md5s: Set<String>)

    fun observeAll(): LiveData<List<UploadItem>>

    /**
     * The result is nullable: when no row has any of the statuses, it is null.
     */
    suspend fun findLatestByStatuses(statuses: Array<UploadStatus>): UploadItem?

    fun observeStatusCounts(): LiveData<List<UploadStatusCount>>

    /**
     * Blocking snapshot of what observeStatusCounts delivers as LiveData.
     */
    fun getStatusCounts(): List<UploadStatusCount>
}
