/*
 * Declares the queries over indexed device media in three call styles. Plain functions return
 * lists, counts or single rows to the caller directly. Suspend functions serve coroutine callers.
 * LiveData and PagingSource results are observed or paged by callers. Lookups are keyed by md5,
 * uri, bucket id, city or header, and several take a Long date together with a presence or upload
 * flag. The signatures do not fix what a date bound means or how results are ordered.
 */
package app.media.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import app.filters.TopCity
import app.media.HeaderCount
import app.media.MediaInfo
import app.media.MediaUploadCount

/**
 * The media indexed from the device, the MediaInfo table. Declared in Kotlin so that Kotlin callers
 * see suspend functions (MediaInfoDao.java is the same interface as Java sees it).
 */
interface MediaInfoDao {
    fun deleteAll(list: List<MediaInfo>)

    /**
     * insertAll is the only bulk write that returns values, a list of Long; insert, updateAll and
     * upsertAll return nothing.
     */
    fun insertAll(list: List<MediaInfo>): List<Long>

    fun updateAll(list: List<MediaInfo>)

    fun upsertAll(list: List<MediaInfo>)

    /**
     * Accepts any Collection, whereas deleteByUris takes a List.
     */
    fun deleteByMd5(md5s: Collection<String>)

    fun getByHeader(header: String): List<MediaInfo>

    suspend fun countAll(): Int

    suspend fun findByUri(md5Id: String): MediaInfo?

    fun getMediaBeforeDate(date: Long): List<MediaInfo>

    fun getUploadedMd5s(): List<String>

    fun getUploadedAfter(date: Long, isUploaded: Boolean): List<MediaInfo>

    fun getAllPaged(): PagingSource<Int, MediaInfo>

    fun deleteByUris(uris: List<String>)

    fun getByPresence(date: Long): List<MediaInfo>

    suspend fun loadAll(): List<MediaInfo>

    suspend fun loadNotUploaded(): List<MediaInfo>

    fun findByCity(city: String): List<MediaInfo>

    fun getRecentMediaInfosByBucket(dateKey: Long, bucketId: String): List<MediaInfo>

    fun findUploadedBefore(date: Long, isUploaded: Boolean): List<MediaInfo>

    fun findByCityBefore(date: Long, city: String): List<MediaInfo>

    fun searchByName(query: String): List<MediaInfo>

    fun findByBucketAndCity(bucketId: String, city: String): List<MediaInfo>

    fun pageByCity(city: String): PagingSource<Int, MediaInfo>

    fun insert(item: MediaInfo)

    fun getFavorites(date: Long): List<MediaInfo>

    fun findLandscapesBefore(date: Long): List<MediaInfo>

    suspend fun countPresent(): Int

    suspend fun markUploadedAsync(md5Id: String)

    /**
     * Observers receive new count lists over time, while getStatusCounts returns the same element
     * type once, suspending.
     */
    fun getUploadStatusCounts(): LiveData<List<MediaUploadCount>>

    suspend fun upsert(item: MediaInfo)

    fun getMediaByTypeAndPresence(type: Int, present: Boolean): List<MediaInfo>

    fun getFavoritesByHeader(header: String): List<MediaInfo>

    suspend fun getStatusCounts(): List<MediaUploadCount>

    fun getFavoritesPagingSource(): PagingSource<Int, MediaInfo>

    fun findLandscapesCreatedBefore(date: Long): List<MediaInfo>

    suspend fun loadUploaded(): List<MediaInfo>

    fun getHeaderCounts(): LiveData<List<HeaderCount>>

    /**
     * The four location fields are nullable strings; the row is selected by the md5 argument.
     */
    suspend fun updateLocation(latitude: String?, longitude: String?, city: String?, address: String?, md5: String)

    suspend fun clearUploaded()

    suspend fun getCityCounts(): List<TopCity>

    /**
     * Returns a nullable single row, whereas the find and get list queries return lists.
     */
    fun getByMd5(md5: String): MediaInfo?

    fun getByUri(uri: String): MediaInfo?

    suspend fun markUploaded(toUpdate: List<MediaInfo>)

    suspend fun loadFavorites(): List<MediaInfo>

    fun pagingSource(): PagingSource<Int, MediaInfo>

    /**
     * Takes a Set, so the same md5 cannot be passed twice.
     */
    fun updateSelection(md5List: Set<String>)

    fun getDeletablePaged(state: Boolean): PagingSource<Int, MediaInfo>

    fun deleteByBucketIds(bucketIds: List<String>)

    fun findByCityWithPresence(date: Long, city: String): List<MediaInfo>

    fun findByPresenceAfter(date: Long): List<MediaInfo>

    /**
     * A plain Int count for one flag value, while countAll and countPresent suspend.
     */
    fun countUploaded(isUploaded: Boolean): Int

    fun findByPresence(date: Long): List<MediaInfo>

    fun findLandscapesByPresence(date: Long): List<MediaInfo>

    fun findLandscapesByCity(date: Long, city: String): List<MediaInfo>

    fun getUploadedPaged(): PagingSource<Int, MediaInfo>

    fun deleteByUri(uri: String)

    fun pageByBucketId(bucketId: String): PagingSource<Int, MediaInfo>

    fun findByBucketId(bucketId: String): List<MediaInfo>
}
