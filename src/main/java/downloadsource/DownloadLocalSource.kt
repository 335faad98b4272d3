/*
 * Declares the suspending reads, counts and writes over the restore queue. Items are selected by
 * status and identified by an md5 string.
 */
package downloadsource

import com.evlanix.photos.android.download.data.model.DownloadItem
import com.evlanix.photos.android.download.data.model.DownloadStatus

/**
 * The restore queue: the files chosen for restore with their download status.
 */
interface DownloadLocalSource {
    suspend fun getFirstByStatus(status: DownloadStatus): DownloadItem?
    suspend fun getItemsByStatus(status: DownloadStatus): List<DownloadItem>
    suspend fun insertAll(items: List<DownloadItem>)
    suspend fun updateItem(item: DownloadItem)
    suspend fun updateItems(items: List<DownloadItem>)
    suspend fun updateStatus(from: Array<DownloadStatus>, to: DownloadStatus)
    suspend fun countByStatuses(statuses: Array<DownloadStatus>): Long
    suspend fun getCountByStatus(status: DownloadStatus): Long
    /**
     * Statuses are passed as varargs here, but as an array in countByStatuses and updateStatus.
     */
    suspend fun getCountNotInStatus(vararg statuses: DownloadStatus): Long
    suspend fun getTotalCount(): Long
    suspend fun getDownloadedSize(): Long
    suspend fun getCompletedCount(): Long
    suspend fun getRestoredCount(): Long
    suspend fun getPendingCount(): Long
    suspend fun deleteAll()
    /**
     * This is the only member that is not suspending, so it can be called outside a coroutine.
     */
    fun containsItem(md5: String): Boolean
    suspend fun deleteItem(md5: String)
}
