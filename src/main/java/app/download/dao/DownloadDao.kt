package app.download.dao

import androidx.lifecycle.LiveData
import com.evlanix.photos.android.download.data.model.DownloadItem
import com.evlanix.photos.android.download.data.model.DownloadStatus

/**
 * The restore (download) queue, the DownloadingFiles table. Declared in Kotlin so that Kotlin callers
 * see suspend functions (DownloadDao.java is the same interface as Java sees it).
 */
interface DownloadDao {
    suspend fun getFirstByStatus(fileRemoteStatus: DownloadStatus): DownloadItem?

    suspend fun update(item: DownloadItem)

    suspend fun updateAll(items: List<DownloadItem>)

    suspend fun insertAll(download: List<DownloadItem>)

    suspend fun deleteByKey(s: String)

    suspend fun updateStatus(next: Array<DownloadStatus>, downloadStatus: DownloadStatus)

    suspend fun getAllByStatus(status: DownloadStatus): List<DownloadItem>

    suspend fun countExcludingStatuses(status: Array<DownloadStatus>): Long

    suspend fun countByStatuses(status: Array<DownloadStatus>): Long

    suspend fun countWithStatus(status: DownloadStatus): Long

    suspend fun getCount(): Long

    fun observeCountByStatus(vararg status: DownloadStatus): LiveData<Long>

    fun observeCount(): LiveData<Long>

    fun clear()

    fun existsWithOtherStatus(key: String, status: DownloadStatus): Boolean
}
