/*
 * Declares the reads and writes on the MediaInfo table that MediaInfoDaoImpl carries out. Methods
 * taking a Continuation are Kotlin suspend functions as seen from Java: each returns either its
 * result or the coroutine suspension marker, and delivers the value through the continuation. The
 * other methods block the calling thread, except those returning a PagingSource or LiveData, which
 * run their query later.
 */
package app.media.dao;

import androidx.lifecycle.LiveData;

import app.filters.TopCity;

import androidx.paging.PagingSource;

import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import app.media.HeaderCount;
import app.media.MediaInfo;
import app.media.MediaUploadCount;

/**
 * Dao for {@link MediaInfo}
 */
@SuppressWarnings("unused")
public interface MediaInfoDao {
    void deleteAll(List<MediaInfo> list);

    List<Long> insertAll(List<MediaInfo> list);

    List<MediaInfo> getByHeader(String header);

    Object countAll(Continuation<? super Integer> continuation);

    /**
     * The argument is matched against the uri column, not md5. Null comes back when no row
     * matches.
     */
    Object findByUri(String md5Id, Continuation<? super MediaInfo> continuation);

    List<MediaInfo> getMediaBeforeDate(long date);

    List<String> getUploadedMd5s();

    /**
     * creationDate must be strictly greater than date; isUploaded is bound as 1 or 0.
     */
    List<MediaInfo> getUploadedAfter(long date, boolean isUploaded);

    PagingSource<Integer, MediaInfo> getAllPaged();

    void deleteByUris(List<String> uris);

    List<MediaInfo> getByPresence(long date);

    Object loadAll(Continuation<? super List<MediaInfo>> continuation);

    Object loadNotUploaded(Continuation<? super List<MediaInfo>> continuation);

    List<MediaInfo> findByCity(String city);

    List<MediaInfo> getRecentMediaInfosByBucket(long dateKey, String bucketId);

    List<MediaInfo> findUploadedBefore(long date, boolean isUploaded);

    List<MediaInfo> findByCityBefore(long date, String city);

    List<MediaInfo> searchByName(String query);

    List<MediaInfo> findByBucketAndCity(String bucketId, String city);

    PagingSource<Integer, MediaInfo> pageByCity(String city);

    void insert(MediaInfo item);

    List<MediaInfo> getFavorites(long date);

    /**
     * Strictly before date, whereas findLandscapesCreatedBefore also includes rows whose
     * creationDate equals date.
     */
    List<MediaInfo> findLandscapesBefore(long date);

    Object countPresent(Continuation<? super Integer> continuation);

    /**
     * Sets isUploaded to 1 on the row whose md5 equals md5Id.
     */
    Object markUploadedAsync(String md5Id, Continuation continuation);

    LiveData<List<MediaUploadCount>> getUploadStatusCounts();

    Object upsert(MediaInfo item, Continuation<? super Unit> continuation);

    List<MediaInfo> getMediaByTypeAndPresence(int type, boolean present);

    List<MediaInfo> getFavoritesByHeader(String header);

    Object getStatusCounts(Continuation<? super List<MediaUploadCount>> continuation);

    PagingSource<Integer, MediaInfo> getFavoritesPagingSource();

    List<MediaInfo> findLandscapesCreatedBefore(long date);

    Object loadUploaded(Continuation<? super List<MediaInfo>> continuation);

    LiveData<List<HeaderCount>> getHeaderCounts();

    Object updateLocation(String latitude, String longitude, String city, String address, String md5, Continuation<? super Unit> continuation);

    /**
     * Resets isUploaded, isFav, uploadStatus and progress on every row in the table.
     */
    Object clearUploaded(Continuation<? super Unit> continuation);

    Object getCityCounts(Continuation<? super List<TopCity>> continuation);

    MediaInfo getByMd5(String md5);

    MediaInfo getByUri(String uri);

    /**
     * Rewrites every column of each given row, keyed by md5, not only the upload flag.
     */
    Object markUploaded(List<MediaInfo> toUpdate, Continuation<? super Unit> continuation);

    Object loadFavorites(Continuation<? super List<MediaInfo>> continuation);

    PagingSource<Integer, MediaInfo> pagingSource();

    /**
     * Only sets isSelected to 1 for the listed md5 values; rows left out keep their current value.
     */
    void updateSelection(Set<String> md5List);

    /**
     * Pages rows present on the device whose isUploaded equals state.
     */
    PagingSource<Integer, MediaInfo> getDeletablePaged(boolean state);

    void deleteByBucketIds(List<String> bucketIds);

    List<MediaInfo> findByCityWithPresence(long date, String city);

    List<MediaInfo> findByPresenceAfter(long date);

    int countUploaded(boolean isUploaded);

    List<MediaInfo> findByPresence(long date);

    List<MediaInfo> findLandscapesByPresence(long date);

    List<MediaInfo> findLandscapesByCity(long date, String city);

    PagingSource<Integer, MediaInfo> getUploadedPaged();

    void deleteByUri(String uri);

    PagingSource<Integer, MediaInfo> pageByBucketId(String bucketId);

    List<MediaInfo> findByBucketId(String bucketId);
}
