/*
 * Serves as the app's local media data source by turning each call into queries on three DAOs:
 * local media records, upload items and remote media. A user repository is only passed on to the
 * import and caching helpers. Suspend-style methods take a Continuation and hand back either the
 * DAO's result or its COROUTINE_SUSPENDED marker. Navigation filters choose a query by the
 * NavItem's ordinal. The main logic is in uploadLocalUris, which checks each content URI through
 * the content resolver. It imports image or video URIs that still resolve via AndroidMediaHelper,
 * and removes records for URIs that no longer resolve.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.paging.PagingSource;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.media.data.model.remote.RemoteMedia;
import com.evlanix.photos.android.media.data.model.remote.dao.RemoteDao;

import app.filters.TopCity;

import app.media.HeaderCount;
import app.media.MediaInfo;
import app.media.MediaUploadCount;
import app.media.NavItem;
import app.media.dao.MediaInfoDao;
import app.media.sync.AndroidMediaHelper;
import app.media.sync.RemoveMediaTask;

import app.upload.notify.FileUploadManager;

import app.user.repository.UserRepository;

import upload.dao.UploadItemDao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Keeps no state beyond the four final collaborators set in the constructor, so every result comes
 * from the DAOs or helpers it calls.
 */
public final class MediaRepository implements LocalDataSource {
    private final MediaInfoDao mediaDao;
    /**
     * Used in two places: deleting upload entries for URIs that no longer resolve, and the
     * pending-upload pass in uploadPending.
     */
    private final UploadItemDao uploadDao;
    /**
     * Besides its own queries here, it is passed into the AndroidMediaHelper import and caching
     * calls.
     */
    private final RemoteDao remoteDao;
    /**
     * Never queried here directly; only forwarded to AndroidMediaHelper.
     */
    private final UserRepository userRepo;

    public MediaRepository(MediaInfoDao mediaDao, UploadItemDao uploadDao, RemoteDao remoteDao, UserRepository userRepo) {
        this.mediaDao = mediaDao;
        this.uploadDao = uploadDao;
        this.remoteDao = remoteDao;
        this.userRepo = userRepo;
    }

    public LiveData<List<MediaUploadCount>> getUploadStatuses() { return mediaDao.getUploadStatusCounts(); }

    /**
     * Runs the same getByUri query as findMediaByUri, so the argument is matched as a URI string.
     */
    public Object findMediaByPath(String str) { return mediaDao.getByUri(str); }

    public Object findMediaByUri(String str) { return mediaDao.getByUri(str); }

    public void clearRemote() { remoteDao.clearRemoteData(); }

    public void removeMedia(List<MediaInfo> list) { mediaDao.deleteAll(list); }

    /**
     * Returns the DAO's value directly, which is either the list or the suspension marker the
     * caller must handle.
     */
    public Object getUploadHistory(Continuation<? super List<MediaUploadCount>> continuation) {
        return mediaDao.getStatusCounts(continuation);
    }

    public PagingSource<Integer, MediaInfo> getAllPager() {
        return mediaDao.getAllPaged();
    }

    /**
     * Picks a query by the enum constant's position, so reordering NavItem constants changes which
     * query runs. Ordinals 1 and 2 ignore location and fetch present items of type 1 and 3, the
     * same codes uploadLocalUris uses for image and video URIs. Ordinal 3 narrows by nav.title as
     * a bucket. Ordinals 6 and 7 call getUploadedAfter with true and false. Ordinal 5, 8 and
     * anything else fall back to findByPresenceAfter.
     */
    public List<MediaInfo> getMediaByFilter(long location, NavItem nav) {
        return switch (nav.ordinal()) {
            case 0 -> mediaDao.findByPresenceAfter(location);
            case 1 -> mediaDao.getMediaByTypeAndPresence(1, true);
            case 2 -> mediaDao.getMediaByTypeAndPresence(3, true);
            case 3 -> mediaDao.getRecentMediaInfosByBucket(location, nav.title);
            case 4 -> mediaDao.getFavorites(location);
            case 6 -> mediaDao.getUploadedAfter(location, true);
            case 7 -> mediaDao.getUploadedAfter(location, false);
            case 8 -> mediaDao.findByPresenceAfter(location);
            default -> mediaDao.findByPresenceAfter(location);
        };
    }

    /**
     * Only ordinal 4 differs, reading favourites for the header; every other ordinal, including 0
     * to 3, reads getByHeader(date).
     */
    public List<MediaInfo> getMediaByDate(String date, NavItem filter) {
        return switch (filter.ordinal()) {
            case 0 -> mediaDao.getByHeader(date);
            case 1 -> mediaDao.getByHeader(date);
            case 2 -> mediaDao.getByHeader(date);
            case 3 -> mediaDao.getByHeader(date);
            case 4 -> mediaDao.getFavoritesByHeader(date);
            default -> mediaDao.getByHeader(date);
        };
    }

    /**
     * Counterpart of getMediaByFilter using the before-date queries. Ordinal 3 calls
     * findByBucketId with nav.title and no date. Ordinals 1, 2 and 4 run exactly the same calls as
     * the after version, so for them the direction makes no difference.
     */
    public List<MediaInfo> getMediaByFilterBefore(long location, NavItem nav) {
        return switch (nav.ordinal()) {
            case 0 -> mediaDao.findByPresence(location);
            case 1 -> mediaDao.getMediaByTypeAndPresence(1, true);
            case 2 -> mediaDao.getMediaByTypeAndPresence(3, true);
            case 3 -> mediaDao.findByBucketId(nav.title);
            case 4 -> mediaDao.getFavorites(location);
            case 6 -> mediaDao.findUploadedBefore(location, true);
            case 7 -> mediaDao.findUploadedBefore(location, false);
            case 8 -> mediaDao.findByPresence(location);
            default -> mediaDao.findByPresence(location);
        };
    }

    /**
     * Sums the counts returned by the import helper over all URIs and returns the sum boxed as an
     * Integer. The work runs on the caller's thread. Example: two resolvable image URIs whose
     * imports report 3 and 2, plus one URI that no longer resolves, give 5, and the third URI's
     * records are removed.
     */
    public Object uploadLocalUris(List<? extends Uri> list, FileUploadManager fileUploadManager) {
        Context context = IDrivePhotosApp.getAppContext();
        int total = 0;
        for (Uri uri : list) {
            ContentResolver contentResolver = context.getContentResolver();
            // Same existence check as DocumentFile.exists()
            boolean exists;
            Cursor cursor = null;
            try {
                // Asks only for the document_id column; a non-empty cursor counts as the URI still
                // existing.
                cursor = contentResolver.query(uri, new String[]{"document_id"}, null, null, null);
                // If query returns null, getCount throws a NullPointerException that the catch
                // turns into exists = false, so a null cursor and a failed query both lead to the
                // removal branch.
                exists = cursor.getCount() > 0;
            } catch (Exception e) {
                Log.w("DocumentFile", "Failed query: " + e);
                exists = false;
            } finally {
                // Runs whether or not the query threw; closeQuietly skips a null cursor.
                closeQuietly(cursor);
            }
            if (exists) {
                ContentResolver appResolver = IDrivePhotosApp.getAppContext().getContentResolver();
                int imported;
                // Matching is a case-sensitive substring test on the whole URI string. A URI
                // containing both words is treated as an image. One containing neither is skipped
                // by the continue below, without being counted or cleaned up.
                if (StringsKt.contains(uri.toString(), "image", false)) {
                    // Type code 1 selects the stored images; the two maps built from them let the
                    // helper recognise known items by md5 and by uri.
                    List<MediaInfo> images = mediaDao.getMediaByTypeAndPresence(1, true);
                    // mapCapacity sizes the map so n entries fit under the 0.75 load factor. For
                    // example, 30 images give 30/0.75+1 = 41, while 5 images give 7, which the
                    // floor below raises to 16.
                    int idCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(images, 10));
                    if (idCapacity < 16) {
                        idCapacity = 16;
                    }
                    Map byId = new LinkedHashMap<>(idCapacity);
                    for (MediaInfo media : images) {
                        // A repeated md5 overwrites the earlier value, so the map keeps the last
                        // MediaInfo per key at the first key's insertion position.
                        byId.put(media.md5, media);
                    }
                    // toMutableMap copies into a new map, so the helper receives a map separate
                    // from byId.
                    Map imagesById = MapsKt.toMutableMap(byId);
                    int pathCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(images, 10));
                    if (pathCapacity < 16) {
                        pathCapacity = 16;
                    }
                    Map byPath = new LinkedHashMap<>(pathCapacity);
                    for (MediaInfo media : images) {
                        byPath.put(media.uri, media);
                    }
                    Map imagesByPath = MapsKt.toMutableMap(byPath);
                    Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // A full-projection cursor over the picked URI is what importImages reads the
                    // new items from.
                    Cursor uriCursor = appResolver.query(uri, null, null, null, null);
                    imported = AndroidMediaHelper.INSTANCE.importImages(imagesById, imagesByPath, appResolver, mediaDao,
                            remoteDao, externalUri, uriCursor, userRepo, fileUploadManager);
                } else {
                    if (!StringsKt.contains(uri.toString(), "video", false)) {
                        continue;
                    }
                    // Type code 3 selects stored videos; the map building below follows the image
                    // branch step for step.
                    List<MediaInfo> videos = mediaDao.getMediaByTypeAndPresence(3, true);
                    int idCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(videos, 10));
                    if (idCapacity < 16) {
                        idCapacity = 16;
                    }
                    Map byId = new LinkedHashMap<>(idCapacity);
                    for (MediaInfo media : videos) {
                        byId.put(media.md5, media);
                    }
                    Map videosById = MapsKt.toMutableMap(byId);
                    int pathCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(videos, 10));
                    if (pathCapacity < 16) {
                        pathCapacity = 16;
                    }
                    Map byPath = new LinkedHashMap<>(pathCapacity);
                    for (MediaInfo media : videos) {
                        byPath.put(media.uri, media);
                    }
                    Map videosByPath = MapsKt.toMutableMap(byPath);
                    // The video branch passes the video collection URI and queries the picked URI
                    // inline as the cursor argument.
                    Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    imported = AndroidMediaHelper.INSTANCE.importVideos(videosById, videosByPath, appResolver, mediaDao,
                            remoteDao, externalUri, appResolver.query(uri, null, null, null, null), userRepo,
                            fileUploadManager);
                }
                // Only resolvable image or video URIs add to the total.
                total += imported;
            } else {
                // Removal runs as a fire-and-forget coroutine on the IO dispatcher in a new scope.
                // It may finish after this method returns, and it is neither awaited nor cancelled
                // with the caller.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new RemoveMediaTask(mediaDao, uri, null));
                // Runs at once on the calling thread, so its order relative to the launched
                // removal is not fixed.
                uploadDao.deleteByUri(uri.toString());
            }
        }
        return Integer.valueOf(total);
    }

    @Override
    public void saveRemoteMedia(List<RemoteMedia> medias) {
        remoteDao.insertRemoteMedias(medias);
    }

    public LiveData<List<HeaderCount>> getBuckets() {
        return mediaDao.getHeaderCounts();
    }

    public List<MediaInfo> searchMediaByName(String nameSearch) {
        return mediaDao.searchByName(nameSearch);
    }

    public Object getCommonLocalRemote(Continuation<? super List<MediaInfo>> continuation) {
        return remoteDao.getCommonLocalRemote(continuation);
    }

    /**
     * The upsert's own value is discarded. Either its suspension marker is passed up so the caller
     * waits for resumption, or Unit is returned at once. update and saveAddress share this path.
     */
    public Object saveMedia(MediaInfo mediaInfo, Continuation<? super Unit> continuation) {
        Object obj = mediaDao.upsert(mediaInfo, continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    /**
     * Hands the whole pending-upload pass, with all three DAOs, to AndroidMediaHelper.cacheFiles;
     * cacheLocalFiles routes here.
     */
    public Object uploadPending(FileUploadManager fileUploadManager, Continuation<? super Integer> continuation) {
        return AndroidMediaHelper.INSTANCE.cacheFiles(mediaDao, uploadDao, remoteDao, fileUploadManager, userRepo, continuation);
    }

    public PagingSource<Integer, MediaInfo> getMediaPager() {
        return mediaDao.pagingSource();
    }

    public Object getLocalMedia(Continuation<? super List<MediaInfo>> continuation) {
        return mediaDao.loadNotUploaded(continuation);
    }

    /**
     * Same non-suspending md5 query as getMediaInfoMd5s.
     */
    public Object getMediaSnapshot() {
        return mediaDao.getUploadedMd5s();
    }

    @Override
    public Object insertMediaInfo(List<MediaInfo> list, Continuation<? super Unit> continuation) {
        // Inserts synchronously and returns Unit directly, so this call never suspends.
        mediaDao.insertAll(list);
        return Unit.INSTANCE;
    }

    @Override
    public Object getMediaInfoMd5s(Continuation<? super List<String>> continuation) {
        // The list is returned straight away rather than through the continuation.
        return mediaDao.getUploadedMd5s();
    }

    @Override
    public Object deleteMediaInfoByMd5s(Set<String> md5s, Continuation<? super Unit> continuation) {
        // Deletes synchronously before Unit is returned.
        mediaDao.deleteByMd5(md5s);
        return Unit.INSTANCE;
    }

    public Object deleteAllRemoteData(Continuation<? super Unit> continuation) {
        // Follows the suspension pass-through of saveMedia; clearLocalDatabase returns this value
        // as its own.
        Object obj = remoteDao.deleteAllRemoteData(continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    public Object getAllRemoteData(Continuation<? super List<RemoteMedia>> continuation) {
        return remoteDao.getAllRemoteData(continuation);
    }

    public Object getAllRemoteDataCount(Continuation<? super Integer> continuation) {
        return remoteDao.getAllRemoteDataCount(continuation);
    }

    public Object getPagedRemoteData(Continuation<? super List<RemoteMedia>> continuation) {
        return remoteDao.getPagedRemoteData(continuation);
    }

    public Object getRemoteMediaMd5s(Continuation<? super List<String>> continuation) {
        return remoteDao.getRemoteMediaMd5s(continuation);
    }

    public PagingSource<Integer, MediaInfo> getMediaByBucket(String bucket) {
        return mediaDao.pageByBucketId(bucket);
    }

    /**
     * deleteItems routes here; rows are matched by URI string.
     */
    public void deleteUploaded(List<String> list) { mediaDao.deleteByUris(list); }

    public Object getMediaCount(Continuation<? super Integer> continuation) { return mediaDao.countAll(continuation); }

    /**
     * Synchronous count with the flag fixed to true.
     */
    public int countMedia() { return mediaDao.countUploaded(true); }

    public Object getMediaList(Continuation<? super List<MediaInfo>> continuation) { return mediaDao.loadAll(continuation); }

    @Override
    public Object getPendingMediaList(Continuation<? super List<MediaInfo>> continuation) { return mediaDao.loadNotUploaded(continuation); }

    public Object getFolders(Continuation<? super List<TopCity>> continuation) { return mediaDao.getCityCounts(continuation); }

    public Object updateSyncedRemoteData(List<RemoteMedia> list, Continuation<? super Unit> continuation) {
        Object obj = remoteDao.updateSyncedRemoteData(list, continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    /**
     * deleteMediaInfo and removeFolders both route here, and cacheFolders runs the same DAO call.
     */
    public void removeMediaIds(List<String> list) { mediaDao.deleteByBucketIds(list); }

    public void deleteMediaSet(Set<String> set) { mediaDao.updateSelection(set); }

    public PagingSource<Integer, MediaInfo> getMediaPagerByFlag(boolean flag) { return mediaDao.getDeletablePaged(flag); }

    public PagingSource<Integer, MediaInfo> getAllPagerCount() { return mediaDao.getFavoritesPagingSource(); }

    public PagingSource<Integer, MediaInfo> getMediaByCity(String city) {
        return mediaDao.pageByCity(city);
    }

    /**
     * syncMedia and refreshMedia both run clearUploaded the same way; clearLocalData goes through
     * syncMedia.
     */
    public Object syncMedia(Continuation<? super Unit> continuation) {
        Object obj = mediaDao.clearUploaded(continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    public Object refreshMedia(Continuation<? super Unit> continuation) {
        Object obj = mediaDao.clearUploaded(continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    /**
     * Passes str to markUploadedAsync and replaces a non-suspended result with Unit, unlike
     * markUploaded, which returns the DAO value unchanged.
     */
    public Object updateMediaName(String str, Continuation<? super Unit> continuation) {
        Object obj = mediaDao.markUploadedAsync(str, continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    public Object getUploadedMedia(Continuation<? super List<MediaInfo>> continuation) {
        return mediaDao.loadUploaded(continuation);
    }

    /**
     * Forwards latitude before longitude in the order received. updateLocation takes them the
     * other way round and reorders them, so the DAO gets latitude first on both paths.
     */
    public Object insertMedia(String latitude, String longitude, String city, String address, String md5, Continuation<? super Unit> continuation) {
        Object obj = mediaDao.updateLocation(latitude, longitude, city, address, md5, continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    public PagingSource<Integer, MediaInfo> getSyncedPager() {
        return mediaDao.getUploadedPaged();
    }

    @Override
    public Object updateMedia(List<MediaInfo> list, Continuation<? super Unit> continuation) {
        // saveAddressBatch routes here; suspension is passed through as in saveMedia.
        Object obj = mediaDao.markUploaded(list, continuation);
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    public Object getAllMedia(Continuation<? super List<MediaInfo>> continuation) {
        return mediaDao.loadAll(continuation);
    }

    @Override
    public Object cacheFolders(List<String> folders, Continuation<? super Unit> continuation) {
        // Runs synchronously and returns Unit without suspending.
        mediaDao.deleteByBucketIds(folders);
        return Unit.INSTANCE;
    }

    @Override
    public Object cacheLocalFiles(FileUploadManager fileUploadManager, Continuation<? super Integer> continuation) {
        return uploadPending(fileUploadManager, continuation);
    }

    @Override
    public Object save(List<? extends Uri> uris, FileUploadManager fileUploadManager, Continuation<? super Integer> continuation) {
        // The continuation is unused. The import runs synchronously, and its boxed total is
        // returned as an already-completed result.
        return uploadLocalUris(uris, fileUploadManager);
    }

    @Override
    public Object getAllMediaInfo(Continuation<? super List<MediaInfo>> continuation) {
        return mediaDao.loadAll(continuation);
    }

    @Override
    public Object getMediaInfo(String uri, Continuation<? super MediaInfo> continuation) {
        return mediaDao.findByUri(uri, continuation);
    }

    @Override
    public Object getByMd5(String md5, Continuation<? super MediaInfo> continuation) {
        // Non-suspending lookup whose result is returned directly.
        return mediaDao.getByMd5(md5);
    }

    @Override
    public Object update(MediaInfo mediaInfo, Continuation<? super Unit> continuation) {
        return saveMedia(mediaInfo, continuation);
    }

    @Override
    public Object markUploaded(String md5, Continuation<? super Unit> continuation) {
        return mediaDao.markUploadedAsync(md5, continuation);
    }

    @Override
    public Object updateLocation(String longitude, String latitude, String city, String address, String md5, Continuation<? super Unit> continuation) {
        // Swaps the first two arguments so the DAO receives latitude first, matching insertMedia.
        return mediaDao.updateLocation(latitude, longitude, city, address, md5, continuation);
    }

    @Override
    public Object getPendingAddressItems(Continuation<? super List<MediaInfo>> continuation) {
        // Loads every row, not a filtered subset.
        return mediaDao.loadAll(continuation);
    }

    @Override
    public Object saveAddress(MediaInfo item, Continuation<? super Unit> continuation) {
        return saveMedia(item, continuation);
    }

    @Override
    public Object saveAddressBatch(List<MediaInfo> items, Continuation<? super Unit> continuation) {
        return updateMedia(items, continuation);
    }

    @Override
    public List<MediaInfo> getImagesBeforeDate(long date, NavItem type) {
        return getMediaByFilterBefore(date, type);
    }

    @Override
    public List<MediaInfo> getImagesAfterDate(long date, NavItem type) {
        return getMediaByFilter(date, type);
    }

    @Override
    public List<MediaInfo> searchFiles(String name) {
        return searchMediaByName(name);
    }

    @Override
    public LiveData<List<HeaderCount>> getMediaCount() {
        return getBuckets();
    }

    @Override
    public Object getLocalMediaCount(Continuation<? super Integer> continuation) {
        // Counts through countPresent, not the countAll query used by getMediaCount(Continuation).
        return mediaDao.countPresent(continuation);
    }

    @Override
    public Object getUploadCounts(Continuation<? super List<MediaUploadCount>> continuation) {
        return getUploadHistory(continuation);
    }

    @Override
    public LiveData<List<MediaUploadCount>> observeMediaUploadCounts() {
        return getUploadStatuses();
    }

    @Override
    public Object getNotificationItems(Continuation<? super List<MediaInfo>> continuation) {
        return getLocalMedia(continuation);
    }

    @Override
    public void deleteMediaInfo(List<String> bucketIds) {
        removeMediaIds(bucketIds);
    }

    @Override
    public void deleteItems(List<String> uris) {
        deleteUploaded(uris);
    }

    @Override
    public void removeFolders(List<String> folders) {
        removeMediaIds(folders);
    }

    @Override
    public Object clearLocalData(Continuation<? super Unit> continuation) {
        return syncMedia(continuation);
    }

    @Override
    public Object clearLocalDatabase(Continuation<? super Unit> continuation) {
        // Long.MAX_VALUE as the cutoff leaves no finite date above the bound. The delete finishes
        // synchronously before the remote table is cleared, and that step's suspension marker
        // becomes this method's result.
        mediaDao.deleteAll(mediaDao.getMediaBeforeDate(Long.MAX_VALUE));
        return deleteAllRemoteData(continuation);
    }

    @Override
    public Object clearCache(Continuation<? super Unit> continuation) {
        // Clears the remote table synchronously, then completes with Unit.
        clearRemote();
        return Unit.INSTANCE;
    }

    /** Closes the given resource, ignoring any checked exception raised while closing. */
    private static void closeQuietly(AutoCloseable closeable) {
        // Accepts null, which happens when the query threw or returned no cursor.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
