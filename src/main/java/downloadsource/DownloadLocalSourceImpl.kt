/*
 * Implements DownloadLocalSource by forwarding every call to DownloadDao and keeps no state beyond
 * the DAO. The fixed-status counts are shortcuts over countWithStatus and countExcludingStatuses.
 */
package downloadsource

import app.download.dao.DownloadDao
import com.evlanix.photos.android.download.data.model.DownloadItem
import com.evlanix.photos.android.download.data.model.DownloadStatus

/**
 * The restore queue kept in the DownloadingFiles table.
 */
class DownloadLocalSourceImpl(private val downloadDao: DownloadDao) : DownloadLocalSource {
    override suspend fun getFirstByStatus(status: DownloadStatus) = downloadDao.getFirstByStatus(status)
    override suspend fun getItemsByStatus(status: DownloadStatus): List<DownloadItem> = downloadDao.getAllByStatus(status)
    override suspend fun insertAll(items: List<DownloadItem>) = downloadDao.insertAll(items)
    override suspend fun updateItem(item: DownloadItem) = downloadDao.update(item)
    override suspend fun updateItems(items: List<DownloadItem>) = downloadDao.updateAll(items)
    override suspend fun updateStatus(from: Array<DownloadStatus>, to: DownloadStatus) = downloadDao.updateStatus(from, to)
    override suspend fun countByStatuses(statuses: Array<DownloadStatus>): Long = downloadDao.countByStatuses(statuses)
    override suspend fun getCountByStatus(status: DownloadStatus): Long = downloadDao.countWithStatus(status)
    /**
     * Copies the vararg into a new array for the DAO. With no statuses given, the DAO receives an
     * empty array.
     */
    override suspend fun getCountNotInStatus(vararg statuses: DownloadStatus): Long =
        downloadDao.countExcludingStatuses(arrayOf(*statuses))
    override suspend fun getTotalCount(): Long = downloadDao.getCount()
    override suspend fun getDownloadedSize(): Long = downloadDao.getCount()
    override suspend fun getCompletedCount(): Long = downloadDao.countWithStatus(DownloadStatus.RESTORE_FINISHED)
    override suspend fun getRestoredCount(): Long = downloadDao.countWithStatus(DownloadStatus.RESTORE_FINISHED)
    /**
     * Counts rows in neither end state, finished or failed. A queue of 3 finished, 1 failed and 2
     * waiting gives 2.
     */
    override suspend fun getPendingCount(): Long =
        downloadDao.countExcludingStatuses(arrayOf(DownloadStatus.RESTORE_FINISHED, DownloadStatus.RESTORE_FAILED))
    override suspend fun deleteAll() = downloadDao.clear()
    /**
     * Unlike the other members this is not suspend, so the DAO query runs on the calling thread.
     * RESTORE_FINISHED is passed as the status to set apart.
     */
    override fun containsItem(md5: String): Boolean = downloadDao.existsWithOtherStatus(md5, DownloadStatus.RESTORE_FINISHED)
    override suspend fun deleteItem(md5: String) = downloadDao.deleteByKey(md5)
}
