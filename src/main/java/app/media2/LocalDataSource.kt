package app.media2

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import app.filters.TopCity
import app.media.HeaderCount
import app.media.MediaInfo
import app.media.MediaUploadCount
import app.media.NavItem
import app.upload.notify.FileUploadManager
import com.evlanix.photos.android.media.data.model.remote.RemoteMedia

/**
 * The media on the device as the app has indexed them in the database (MediaInfo), read back newest
 * first. MediaRepository implements it.
 */
interface LocalDataSource {
    suspend fun cacheFolders(folders: List<String>)

    /** Indexes the device's photos and videos; returns how many were found. */
    suspend fun cacheLocalFiles(fileUploadManager: FileUploadManager): Int

    suspend fun save(uris: List<Uri>, fileUploadManager: FileUploadManager): Int

    suspend fun getAllMediaInfo(): List<MediaInfo>

    suspend fun getMediaList(): List<MediaInfo>

    suspend fun getPendingMediaList(): List<MediaInfo>

    suspend fun getMediaInfo(uri: String): MediaInfo?

    suspend fun getByMd5(md5: String): MediaInfo

    suspend fun update(mediaInfo: MediaInfo)

    suspend fun updateMedia(items: List<MediaInfo>)

    suspend fun markUploaded(md5: String)

    suspend fun updateLocation(longitude: String?, latitude: String?, city: String?, address: String?, md5: String)

    suspend fun getPendingAddressItems(): List<MediaInfo>

    suspend fun saveAddress(item: MediaInfo)

    suspend fun saveAddressBatch(items: List<MediaInfo>)

    fun getImagesBeforeDate(date: Long, type: NavItem): List<MediaInfo>

    fun getImagesAfterDate(date: Long, type: NavItem): List<MediaInfo>

    fun searchFiles(name: String): List<MediaInfo>

    /** The headers (dates) of the indexed media with their counts, newest first. */
    fun getMediaCount(): LiveData<List<HeaderCount>>

    suspend fun getLocalMediaCount(): Int

    suspend fun getUploadCounts(): List<MediaUploadCount>

    fun observeMediaUploadCounts(): LiveData<List<MediaUploadCount>>

    suspend fun getNotificationItems(): List<MediaInfo>

    fun saveRemoteMedia(medias: List<RemoteMedia>)

    fun deleteMediaInfo(bucketIds: List<String>)

    fun deleteItems(uris: List<String>)

    fun removeMedia(list: List<MediaInfo>)

    /** Newest first, all media; by folder (bucket id). */
    fun getAllPager(): PagingSource<Int, MediaInfo>

    fun getMediaByBucket(bucket: String): PagingSource<Int, MediaInfo>

    /** The favourites. */
    fun getAllPagerCount(): PagingSource<Int, MediaInfo>

    fun getMediaByCity(city: String): PagingSource<Int, MediaInfo>

    /** The backed-up media. */
    fun getSyncedPager(): PagingSource<Int, MediaInfo>

    fun getMediaPagerByFlag(flag: Boolean): PagingSource<Int, MediaInfo>

    /** The media filed under one header (day), for the filter's screen. */
    fun getMediaByDate(date: String, filter: NavItem): List<MediaInfo>

    /** The places of the indexed media with their counts, most first. */
    suspend fun getFolders(): List<TopCity>

    fun deleteMediaSet(set: Set<String>)

    fun removeFolders(bucketIds: List<String>)

    suspend fun clearLocalData()

    suspend fun clearLocalDatabase()

    suspend fun clearCache()

    suspend fun getAllRemoteDataCount(): Int

    suspend fun getAllRemoteData(): List<RemoteMedia>

    suspend fun getPagedRemoteData(): List<RemoteMedia>

    suspend fun getRemoteMediaMd5s(): List<String>

    suspend fun updateSyncedRemoteData(list: List<RemoteMedia>)

    suspend fun deleteAllRemoteData()

    suspend fun getCommonLocalRemote(): List<MediaInfo>

    suspend fun getUploadedMedia(): List<MediaInfo>

    suspend fun insertMediaInfo(list: List<MediaInfo>)

    suspend fun getMediaInfoMd5s(): List<String>

    suspend fun deleteMediaInfoByMd5s(md5s: Set<String>)
}
