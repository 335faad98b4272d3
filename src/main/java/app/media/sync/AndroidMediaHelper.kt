/*
 * Keeps a local media table in step with the device's MediaStore and sends newly found photos and
 * videos to the upload queue. cacheFiles starts one IO job for images and one for videos. Each
 * importer matches cursor rows against cached entries by URI and by thumbnail hash, and builds a
 * MediaInfo for each row it does not match. It passes these in batches to
 * insertToMediaInfoAndUpload, which filters them by the album selection in CommonData, saves them
 * and queues those not already on the server. Entries left unmatched afterwards are reset or
 * deleted.
 */
package app.media.sync

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.BaseColumns
import android.provider.MediaStore

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

import app.common.CommonData
import app.common.ThumbnailUtils
import app.common.formatTimestamp
import app.common.getMimeType
import app.extensions.ViewUtils
import model.AlbumSelection
import model.FolderInfo
import app.logging.AppLogger
import app.media.MediaFilter
import app.media.MediaInfo
import app.media.dao.MediaInfoDao
import app.user.repository.UserRepository
import app.upload.notify.FileUploadManager
import app.util.VideoLocationUtils
import upload.dao.UploadItemDao

import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.media.data.model.remote.dao.RemoteDao
import com.evlanix.photos.android.upload.data.model.UploadItem
import com.evlanix.photos.android.upload.data.model.UploadStatus

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * Bridges the Android [MediaStore] with the app's local media cache.
 *
 *  • Scans photos and videos from the device and, when no folder is included
 *    yet, rebuilds the folder list in [insertToMediaInfoAndUpload].
 *
 *  • Caches items to [MediaInfoDao], resets cached items whose files have been
 *    deleted, and enqueues newly discovered media for [FileUploadManager] when
 *    auto-upload is enabled.
 *
 *  • Provides utility helpers for:
 *      - Resolving media URIs and IDs.
 *      - Deleting media (bulk delete request on Android 11+).
 *      - Fetching GPS coordinates.
 *      - Filtering out hidden and excluded folders.
 */
internal object AndroidMediaHelper {

    /**
     * Reset to zero at the start of each image import and written into the video import's log
     * line.
     */
    var excludedCount = 0

    /**
     * Scope on the IO dispatcher that runs the two import jobs of cacheFiles and the background
     * save launched by insertToMediaInfoAndUpload. It belongs to this object, so that work is not
     * bound to any caller's lifecycle.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Row count of the last image cursor, or -1 until an image scan has read a non-null cursor.
     * logTotalCursorSize logs only once this and videoCount are both at least 0.
     */
    private var imageCount = -1


    /**
     * Same as imageCount, for video cursors. importVideos sets it through this.videoCount because
     * that method has a local counter of the same name.
     */
    private var videoCount = -1

    /**
     * Scans MediaStore images and videos, caches newly found items and resets
     * cached items that are no longer on the device.
     *
     * @param mediaInfoDao      DAO for local media metadata.
     * @param uploadItemDao     DAO for in-progress upload items.
     * @param dao               DAO for remote server records.
     * @param fileUploadManager Manages queuing newly discovered local media for upload.
     * @param userRepository    Repository for user profile and settings.
     * @return The number of processed images and videos.
     */
    suspend fun cacheFiles(
        mediaInfoDao: MediaInfoDao,
        uploadItemDao: UploadItemDao,
        dao: RemoteDao,
        fileUploadManager: FileUploadManager,
        userRepository: UserRepository,
    ): Int {
        // Image and video cursors are processed concurrently.
        val cacheImagesJob = scope.async {
            // Retrieve previously cached images for comparison.
            val images = mediaInfoDao.getMediaByTypeAndPresence(1, true)

            // Keyed by thumbnail hash, the value importImages compares new rows against. Type code
            // 1 is the image code that importImages also passes to MediaInfo. If two cached rows
            // share a hash, associateBy keeps the last one.
            val cachedImages = images.associateBy { it.md5 }.toMutableMap()

            // Keyed by content URI string, so a row whose URI is found here counts as already
            // cached without its hash being computed. Both maps hold the same MediaInfo objects,
            // and importImages removes a match from both.
            val cachedImagesByUri = images.associateBy { it.uri }.toMutableMap()

            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // Comma-separated bucket ids of the excluded folders, placed in the NOT IN list of the
            // query, or empty when no album selection is stored. Example: excluded buckets with
            // ids 11 and 42 give "11,42".
            val excludeSelection = CommonData.excludedFolder?.let { s ->
                s.excluded.let {
                    s.excluded.map { it.bucketId }.joinToString(separator = ",")
                }
            } ?: ""

            // Leaves out Android/data paths, excluded buckets, the app's download folder (both by
            // name and by the per-user path from getDownloadPath, bound as the ? argument) and
            // paths under /data/. _ID DESC puts the newest rows first.
            val selection =
                "_data NOT LIKE '%/Android/data/%' AND bucket_id NOT IN ($excludeSelection) AND _data NOT LIKE '%IDrive_Photos_Download%' AND _data NOT LIKE ? AND _data NOT LIKE '/data/%'"
            val cursor = IDrivePhotosApp.appContext.contentResolver.query(
                uri, null, selection, arrayOf("%${getDownloadPath()}%"), MediaStore.Files.FileColumns._ID + " DESC"
            )
            // importImages is not suspending, so the whole cursor loop runs inside this job. The
            // count it returns is the number of new images handed on, not the number of rows read;
            // a null cursor gives 0.
            importImages(
                cachedImages = cachedImages,
                cachedImagesByUri = cachedImagesByUri,
                contentResolver = IDrivePhotosApp.appContext.contentResolver,
                mediaInfoDao = mediaInfoDao,
                uri = uri,
                cursor = cursor,
                fileUploadManager = fileUploadManager,
                dao = dao,
                userRepository = userRepository
            )
                .also {
                    // Whatever is still in cachedImages was not found on the device in this scan.
                    // This runs only after importImages has drained matches from both maps.
                    updateCachedItems(mediaInfoDao, cachedImages.keys, cachedImages.values)
                    // Runs after updateCachedItems, which has already removed the hashes of
                    // uploaded items from this key set. So only the upload rows of unmatched items
                    // that were never uploaded are deleted.
                    uploadItemDao.deleteByMd5s(cachedImages.keys)
                }
        }

        // Same flow as the image job, running concurrently, with type code 3 and the video
        // collection URI. The two jobs share no maps, only the object fields and CommonData.
        val cacheVideosJob = scope.async {
            // Retrieve previously cached videos for comparison.
            val videos = mediaInfoDao.getMediaByTypeAndPresence(3, true)

            val cachedVideos = videos.associateBy { it.md5 }.toMutableMap()

            val cachedVideosByUri = videos.associateBy { it.uri }.toMutableMap()

            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            val excludeSelection = CommonData.excludedFolder?.let { s ->
                s.excluded.let {
                    s.excluded.map { it.bucketId }.joinToString(separator = ",")
                }
            } ?: ""

            val selection =
                "_data NOT LIKE '%/Android/data/%' AND bucket_id NOT IN ($excludeSelection) AND _data NOT LIKE '%IDrive_Photos_Download%' AND _data NOT LIKE ? AND _data NOT LIKE '/data/%'"
            val cursor = IDrivePhotosApp.appContext.contentResolver.query(
                uri, null, selection, arrayOf("%${getDownloadPath()}%"), MediaStore.Files.FileColumns._ID + " DESC"
            )
            importVideos(
                cachedVideos = cachedVideos,
                cachedVideosByUri = cachedVideosByUri,
                contentResolver = IDrivePhotosApp.appContext.contentResolver,
                mediaInfoDao = mediaInfoDao,
                uri = uri,
                cursor = cursor,
                fileUploadManager = fileUploadManager,
                dao = dao,
                userRepository = userRepository
            )
                .also {
                    // Same order as in the image job: uploaded videos are reset and kept first, so
                    // the delete below sees only the rest.
                    updateCachedItems(mediaInfoDao, cachedVideos.keys, cachedVideos.values)
                    uploadItemDao.deleteByMd5s(cachedVideos.keys)
                }
        }
        // Both jobs were already started by async, so awaiting the image job first does not
        // serialize the work. An exception thrown in either job is rethrown by its await here.
        val totalImages = cacheImagesJob.await()
        val totalVideos = cacheVideosJob.await()
        // Sum of the new items found by both scans.
        return totalImages + totalVideos
    }

    /**
     * Initiates deletion of the given URIs using the scoped-storage bulk-delete
     * request API on Android 11+. For RecoverableSecurityException on older
     * Android versions, a user action is surfaced through [launcher].
     */
    @SuppressLint("NewApi")
    fun deleteMediaFiles(
        uris: List<Uri>, launcher: ActivityResultLauncher<IntentSenderRequest>, onSuccess: () -> Unit,
    ) {

        val contentResolver = IDrivePhotosApp.appContext.contentResolver

        try {
            // On Android 11 and later, one system dialog covers every URI. onSuccess is not called
            // on this path; the outcome arrives through the launcher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                launchPendingIntent(
                    MediaStore.createDeleteRequest(
                        contentResolver, uris
                    ), launcher
                )
            } else {
                // onSuccess is called once per URI, right after that URI's delete. A URI whose
                // delete fails otherwise than with a RecoverableSecurityException is logged and
                // skipped, so the remaining URIs are still deleted.
                uris.forEach {
                    try {
                        contentResolver.delete(it, null, null)
                    } catch (e: Exception) {
                        // Rethrown so the outer catch can launch the consent intent it carries.
                        // URIs after this one in the list are not attempted in this call.
                        if (e is RecoverableSecurityException) throw e
                        AppLogger.instance.log("AMH | Delete failed for $it : ${e.message}")
                        return@forEach
                    }
                    onSuccess()
                }
            }
        } catch (securityException: Exception) {

            // On Android 11 and later, reaching here means the first request attempt threw, and a
            // second createDeleteRequest is made with the same URIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                launchPendingIntent(
                    MediaStore.createDeleteRequest(
                        contentResolver, uris
                    ), launcher
                )
            } else {
                // Below Android 11, only a RecoverableSecurityException reaches here, and it leads
                // to a user prompt.
                val recoverableSecurityException =
                    securityException as? RecoverableSecurityException
                recoverableSecurityException?.userAction?.actionIntent?.let {
                    launchPendingIntent(it, launcher)
                }
            }
        }
    }

    /** Resolves the MediaStore URI of [downloadFilePath], also trying it under the public Downloads folder. */
    fun findFileUri(downloadFilePath: String?): Uri? {
        // A null path goes straight to the Downloads lookup.
        val filePath = if (downloadFilePath != null) File(downloadFilePath) else null
        if (filePath?.exists() == true)
            return getMediaUri(downloadFilePath)
        else {
            // The path is appended without a separator, so it is expected to start with "/".
            // Example: "/Photos/a.jpg" becomes the Downloads directory followed by
            // "/Photos/a.jpg".
            val filePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).absolutePath + downloadFilePath

            if (File(filePath).exists())
                return getMediaUri(filePath)
        }
        // Null only when neither location exists. An existing file with no MediaStore row still
        // gets a URI from getMediaUri.
        return null
    }

    /** Returns [latitude, longitude] for the media at [uri], or [0f, 0f] if unavailable. */
    fun getLatLong2(uri: Uri, isTimeLine: Boolean): FloatArray {

        // Any exception from either reader, including a security error, gives [0f, 0f], the same
        // result as a file with no location.
        return try {
            if (isTimeLine) {
                // The timeline path reads location through VideoLocationUtils; the other path
                // reads EXIF through readLatLong.
                VideoLocationUtils.getLatLong(context = IDrivePhotosApp.appContext, uri)
            } else {
                readLatLong(uri)
            }
        } catch (e: Exception) {
            floatArrayOf(0f, 0f)
        }
    }

    /**
     * ExifInterface.getLatLong fills the array only when both coordinates are present and
     * otherwise leaves it at zero. An IOException also leaves zeros; any other exception reaches
     * the catch in getLatLong2.
     */
    private fun readLatLong(uri: Uri): FloatArray {
        val latLong = floatArrayOf(0f, 0f)
        try {
            var requireUri = uri
            // From Android 10, MediaStore strips location from the returned stream unless the
            // original is requested, which also requires the media-location permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requireUri = MediaStore.setRequireOriginal(uri)
            }
            IDrivePhotosApp.appContext.contentResolver.openInputStream(requireUri)?.use {
                val exifInterface = ExifInterface(it)
                exifInterface.getLatLong(latLong)
            }
        } catch (ignore: IOException) {

        }
        return latLong
    }

    /**
     * Looks up the MediaStore row ID for the file at [filePath].
     *
     * @param context  Application context.
     * @param filePath Absolute file-system path of the media file.
     * @param mimeType MIME type ("image/…" or "video/…").
     * @return The MediaStore row ID, or 0 if not found.
     */
    private fun getMediaId(context: Context, filePath: String?, mimeType: String): Long {
        var id = 0L
        val file=if(filePath!=null)
            File(filePath)
        else
            null

        val contentResolver: ContentResolver = context.contentResolver
        var cursor: Cursor? = null
        // Only image and video MIME types are looked up. Any other type leaves the cursor null and
        // the id 0.
        if (mimeType.startsWith("image")) {
            val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media._ID)
            val selection = MediaStore.Images.Media.DATA + "=?"
            val selectionArgs = arrayOf(file?.absolutePath)
            val sortOrder = MediaStore.Images.Media.TITLE + " ASC"
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        } else if (mimeType.startsWith("video")) {
            val uri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Video.Media._ID)
            val selection = MediaStore.Video.Media.DATA + "=?"
            val selectionArgs = arrayOf(file?.absolutePath)
            val sortOrder = MediaStore.Video.Media.TITLE + " ASC"
            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        }
        // If several rows share the path, the loop ends with the id of the last row in title
        // order.
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                id =
                    cursor.getString(cursor.getColumnIndex(BaseColumns._ID)).toLong()
            }
        }
        return id
    }


    /**
     * Size comes from the opened asset descriptor, which use closes; the result is -1 when the URI
     * cannot be opened. Callers fall back to the SIZE column on -1, which also covers a descriptor
     * reporting unknown length, since that value is -1 too.
     */
    private fun getFileSize(imageUri: Uri, contentResolver: ContentResolver): Long {

        var fileDescriptor: AssetFileDescriptor?
        try {
            fileDescriptor = contentResolver.openAssetFileDescriptor(imageUri, "r")
        } catch (e: FileNotFoundException) {
            fileDescriptor = null
        } catch (e: IllegalStateException) {
            fileDescriptor = null
        }
        val size = fileDescriptor?.use { it.length }
        return size ?: -1L
    }

    /**
     * Chooses the image or video collection from the MIME type guessed from the path and appends
     * the id from getMediaId. A path with no MediaStore row still yields a URI ending in id 0.
     * Only a type that is neither image nor video gives null.
     */
    fun getMediaUri(filePath: String?): Uri? {

        val mimeType = getMimeType(filePath.toString())
        if (mimeType.startsWith("image")) {
            return ContentUris.withAppendedId(
                MediaStore.Images.Media.getContentUri("external"),
                getMediaId(IDrivePhotosApp.appContext, filePath, mimeType)
            )
        } else if (mimeType.startsWith("video")) {
            return ContentUris.withAppendedId(
                MediaStore.Video.Media.getContentUri("external"),
                getMediaId(IDrivePhotosApp.appContext, filePath, mimeType)
            )

        }
        return null
    }

    /**
     * Rebuilds the folder list from MediaStore when no folder is included yet, keeps the
     * items of [mediaInfoList] that belong to the album selection, saves them and queues
     * the new ones for upload.
     *
     * @param mediaInfoList     Newly discovered media items to process.
     * @param mediaInfoDao      DAO for local media metadata.
     * @param dao               DAO for remote server records.
     * @param userRepository    Repository for user profile and settings.
     * @param fileUploadManager Manages queuing newly discovered local media for upload.
     */
    fun insertToMediaInfoAndUpload(
        mediaInfoList: ArrayList<MediaInfo>, mediaInfoDao: MediaInfoDao,
        dao: RemoteDao, userRepository: UserRepository, fileUploadManager: FileUploadManager,
    ) {
        // Bucket ids of the excluded folders in the saved album selection.
        var excludedFolderPaths: Set<String>? = null
        // Read once here. The rebuild below changes the included set of this same shared object,
        // so later batches and the other import job see the rebuilt list.
        val excludedFolder = CommonData.excludedFolder
        excludedFolder?.let { albumSelection ->
            albumSelection.excluded.let { hiddenFolders ->
                albumSelection.excluded.mapNotNull { it.bucketId }.let {
                    excludedFolderPaths = it.toSet()
                }
            }
        }

        var videoFolderBucketIds: Set<String>? = null

        // Bucket ids of the included folders. With no album selection both sets stay null, and the
        // filter below then keeps no item at all.
        if (excludedFolder != null && excludedFolder.included != null) {
            excludedFolder.included.mapNotNull { it.bucketId }.let {
                videoFolderBucketIds = it.toSet()
            }
        }

        // When no folder is included yet, rebuild the folder list from MediaStore.
        if (videoFolderBucketIds?.isEmpty() == true) {
            // Keyed by bucket id, in insertion order. Images and videos fill the same map, so a
            // bucket holding both gets one entry whose count grows with each further row of either
            // kind.
            val mediaStoreFiles = LinkedHashMap<String, FolderInfo>()

            val imgResolver = IDrivePhotosApp.appContext
                .contentResolver
            val imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val imgProjection =
                arrayOf(
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA
                )
            val imgSortOrder = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC"

            // No selection is used here, so this listing also covers buckets the import query
            // skips. Excluded buckets are dropped later against the excluded set, and hidden paths
            // by isHiddenPath.
            val imgCursor = imgResolver?.query(
                imgUri, imgProjection, null, null, imgSortOrder
            )

            AppLogger.instance.log(
                "ASVM" + " cursor size - " + imgCursor?.count
            )


            imgCursor?.use {
                val folderIdColumn = it.getColumnIndexOrThrow(
                    MediaStore.Images.ImageColumns.BUCKET_ID
                )

                val folderNameColumn =
                    it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                val imagePathColumn =
                    it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)

                while (it.moveToNext()) {
                    val folderId = it.getString(folderIdColumn)
                    val folderInfo = mediaStoreFiles[folderId]

                    if (folderInfo != null) {
                        // Folder already tracked: increment its file count.
                        folderInfo.count++
                        mediaStoreFiles[folderId] = folderInfo
                        continue
                    }

                    // Only a row whose bucket is not in the map yet reaches here. If that row's
                    // path is hidden, no entry is made, and the next row of the same bucket is
                    // tried again.
                    val path = it.getString(imagePathColumn)

                    // Example: "/storage/emulated/0/DCIM/Camera/a.jpg" passes the hidden check and
                    // gives the folder path "/storage/emulated/0/DCIM/Camera". The new folder
                    // starts out selected.
                    if (!isHiddenPath(path)) {
                        // Extract the parent directory path from the full file path.
                        val fileParent = path.substring(
                            0, path.lastIndexOf("/")
                        )
                        // A null bucket name is stored as "Root".
                        val title = it.getString(folderNameColumn) ?: "Root"
                        mediaStoreFiles[folderId] = FolderInfo(
                            fileParent, folderId, name = title
                        ).also { it.selected = true }
                    }
                }
            }

            // Repeat for video folders.
            val videoResolver = imgResolver
            // Same pass over video rows, adding to the map already filled from images.
            val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val videoProjection =
                arrayOf(
                    MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATA
                )
            val videoSortOrder = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " ASC"

            val videoCursor = videoResolver?.query(
                videoUri, videoProjection, null, null, videoSortOrder
            )

            videoCursor?.use {
                val traversedFolderIdIndex = it.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.BUCKET_ID
                )

                val videoFolderName = it.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
                )

                val videoDataPath = it.getColumnIndexOrThrow(
                    MediaStore.Video.VideoColumns.DATA
                )

                while (it.moveToNext()) {
                    val traversedFolderId = it.getString(traversedFolderIdIndex)
                    val folderInfo = mediaStoreFiles[traversedFolderId]

                    if (folderInfo != null) {
                        folderInfo.count++
                        mediaStoreFiles[traversedFolderId] = folderInfo
                        continue
                    }

                    val path = it.getString(videoDataPath)

                    if (!isHiddenPath(path)) {
                        // Extract the parent directory path from the full file path.
                        val fileParent = path.substring(0, path.lastIndexOf("/"))
                        val title = it.getString(videoFolderName) ?: "Root"
                        mediaStoreFiles[traversedFolderId] = FolderInfo(
                            fileParent, traversedFolderId, name = title
                        ).also { it.selected = true }
                    }
                }
            }
            // Get the excluded folders from the saved album selection and refill its included folders.
            val excludedFolder = CommonData.excludedFolder
            var excludedFolders: Set<String>? = null

            // Every bucket found above that is not in the excluded set becomes included, replacing
            // the previous included set on the shared selection. Example: buckets b1, b2 and b3 on
            // the device, with b2 excluded, give included {b1, b3}.
            excludedFolder?.let { albumSelection ->
                albumSelection.excluded.let { hiddenFolders ->
                    albumSelection.excluded.mapNotNull { it.bucketId }.let {
                        excludedFolders = it.toSet()
                    }
                }

                val includedFolders = LinkedHashSet<FolderInfo>()

                mediaStoreFiles.iterator().forEach {
                    if (excludedFolders?.contains(it.value.bucketId) == false) {
                        includedFolders.add(it.value)
                    }
                }
                albumSelection.included = includedFolders
            }


            AppLogger.instance.log(
                "AMH | Rebulding folder list | Total - ${mediaStoreFiles.size} [included - ${excludedFolder?.included?.size} , excluded - ${excludedFolder?.excluded?.size}]"
            )
            // The rebuilt selection is saved to user preferences on a separate IO coroutine, so
            // this call does not wait for the save.
            if (excludedFolder != null && excludedFolder.included.isNotEmpty()) {
                CoroutineScope(Dispatchers.IO).launch {
                    excludedFolderSync(userRepository, excludedFolder)
                }
            }

            // Both sets are computed again from the updated selection, so the filter below uses
            // the rebuilt included folders.
            excludedFolderPaths = null
            excludedFolder?.let { albumSelection ->
                albumSelection.excluded.let { hiddenFolders ->
                    albumSelection.excluded.mapNotNull { it.bucketId }.let {
                        excludedFolderPaths = it.toSet()
                    }
                }
            }
            videoFolderBucketIds = null
            if (excludedFolder != null && excludedFolder.included != null) {
                excludedFolder.included.mapNotNull { it.bucketId }.let {
                    videoFolderBucketIds = it.toSet()
                }
            }
        }

        // Keep items of included folders, or every item with a bucket when no folder is excluded.
        val validImages = mediaInfoList.filter { media ->
            val currentBucketId = media.bucketId

            // Example: with excluded {b2} and included {b1, b3}, items in b1 or b3 are kept, while
            // items in b2 or in any unlisted bucket are dropped. With no excluded folders, every
            // item that has a bucket is kept, whatever the included set holds.
            if (currentBucketId == null) {


                false
            } else if (excludedFolderPaths?.isEmpty() == true) {
                true
            } else if (videoFolderBucketIds?.contains(currentBucketId) == true) {
                true
            } else {
                false
            }
        }

        // validImages is a new list built before this launch, so the caller can clear
        // mediaInfoList as soon as this returns. Saving and queuing then run in the background and
        // may still be running when the next batch arrives.
        scope.launch {
            val cache = HashMap<String, MediaInfo>()
            // insertAll returns one result per item, in the same order. A negative result is
            // treated as not inserted, so only newly stored items become upload candidates.
            val files = mediaInfoDao.insertAll(validImages)

            files.forEachIndexed { index, item ->
                if (item >= 0) {
                    cache[validImages[index].md5] = validImages[index]
                }
            }

            // Items already on the server are marked uploaded and present, and are not queued for upload.
            if (cache.size > 0) {
                // Every row from getCommonLocalRemote is marked uploaded and present, then saved
                // with upsertAll. A row whose hash matches a new item drops that item from the
                // queue.
                val commonLocalRemote = dao.getCommonLocalRemote()
                commonLocalRemote.forEach {
                    it.isUploaded = true
                    it.isPresentInDevice = true
                    if (cache.containsKey(it.md5))
                        cache.remove(it.md5)
                }
                mediaInfoDao.upsertAll(commonLocalRemote)

                // Queue the remaining new items for upload when the user flag is set.
                val mediaInfoQueue = ArrayList<MediaInfo>()
                // Reads the flag's current value once; a null or false value queues nothing.
                val isTermsAccepted = userRepository.observeTermsFlag().first()
                cache.forEach {
                    mediaInfoQueue.add(it.value)
                }
                if (isTermsAccepted == true) {
                    uploadItems(mediaInfoQueue, fileUploadManager)
                }
            }
        }
    }
    /**
     * Runs only when a login response is held and auto upload is on. The photo and video settings
     * are switched off through ViewUtils, and each MediaInfo becomes an UploadItem in queue order.
     * The batch goes to startBatchProcessing before the worker is started.
     */
    private suspend fun uploadItems(mediaInfoQueue: ArrayList<MediaInfo>, fileUploadManager:FileUploadManager) {
        val isAutoUpload = CommonData.isAutoUpload
        if (CommonData.loginResponse != null && isAutoUpload) {
            ViewUtils.setSettingEnabled(MediaFilter.PHOTOS, false)
            ViewUtils.setSettingEnabled(MediaFilter.VIDEOS, false)

            val consumeItems = ArrayList<UploadItem>(mediaInfoQueue.size)
            mediaInfoQueue.forEach {
                consumeItems.add(fileUploadManager.createUploadItem(it))
            }
            fileUploadManager.startBatchProcessing(consumeItems)
            fileUploadManager.startUploadWorker()
        }
    }

    /**
     * Updates the cached [MediaInfo] of the item at [uri]: an uploaded item is kept but marked as
     * no longer on the device, any other item is deleted.
     */
    suspend fun resetCachedItem(mediaInfoDao: MediaInfoDao, uri: Uri) {
        // Applies the same rule as updateCachedItems to one entry looked up by URI string. A URI
        // with no cached entry changes nothing.
        val entity = mediaInfoDao.getByUri(uri.toString())
        entity?.let {
            if (it.isUploaded) {
                it.isPresentInDevice = false
                it.isDownloaded = false
                it.mediaPath = null
                it.uri = null
                mediaInfoDao.updateAll(listOf(it))
            } else {
                mediaInfoDao.deleteByUri(uri.toString())
            }
        }
    }

    /**
     * Builds the per-user download folder as a path relative to the shared Downloads folder,
     * ending in "/", for use inside a LIKE pattern. Example: userName "a/b" loses its slash and
     * gives "IDrive_Photo_Download/ab/", so the query skips paths containing that text. With no
     * user name the result is "IDrive_Photo_Download/".
     */
    private fun getDownloadPath():String{
        var path = "/storage/emulated/0/Download/IDrive_Photo_Download"
        val userName = CommonData.getDataSource()?.userName
        if (!userName.isNullOrEmpty()) {
            path = (path + "/" + userName.replace("/", "").replace("\\", ""))
        }
        path = path.replace("/storage/emulated/0/Download/", "")
        return "$path/"
    }

    /**
     * Skips rows already cached, rows without a MIME type or any name, and hidden paths. It builds
     * a MediaInfo for each remaining row whose hash is not cached. Returns the count of those new
     * items and closes the cursor; a null cursor returns 0.
     */
    fun importImages(
        cachedImages: MutableMap<String, MediaInfo>,
        cachedImagesByUri: MutableMap<String?, MediaInfo>,
        contentResolver: ContentResolver,
        mediaInfoDao: MediaInfoDao, dao: RemoteDao, uri: Uri, cursor: Cursor?,
        userRepository: UserRepository, fileUploadManager:FileUploadManager
    ): Int {
        // Kept on the object so logTotalCursorSize can report both counts once the video job has
        // stored its own.
        imageCount = cursor?.count ?: -1
        logTotalCursorSize()
        var totalProcessedImagesCount = 0
        var totalDiscardedImages = 0
        cursor?.use { c ->
            // Items are flushed in batches of 5 until 250 are processed, then in batches of 250.
            val mediaInfoList = ArrayList<MediaInfo>()

            val mediaEntryIdColumn = c.getColumnIndex(MediaStore.MediaColumns._ID)
            val idColumn = c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val titleColumn = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE)
            val mimeTypeColumn = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE)
            val dataPathColumn = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
            val sizeColumn = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)
            val dateAdded = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)
            val dateTaken = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN)
            val dateModifiedColumn =
                c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED)
            val displayNameColumn =
                c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val bucketIdIndex = c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
            excludedCount = 0
            // Example: a scan that finds 300 new images sends 50 batches of 5, reaching exactly
            // 250. The last 50 images are held until the cursor ends and are sent after the loop.
            var allowInitialScan = true
            while (c.moveToNext()) {
                val imageUri = ContentUris.withAppendedId(uri, c.getLong(idColumn))

                // Already cached under this URI: drop it from both maps so it is not treated as stale.
                val cachedImage = cachedImagesByUri.remove(imageUri.toString())
                if (cachedImage != null) {
                    cachedImages.remove(cachedImage.md5)
                    continue
                }

                // Collect media metadata from each column and build a MediaInfo entry.
                val mediaEntryId = c.getString(mediaEntryIdColumn)

                var dateAddedValue = c.getString(dateAdded)
                var dateTakenValue = c.getString(dateTaken)
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, the unit of
                // DATE_TAKEN.
                val dateModifiedValue = c.getLong(dateModifiedColumn) * 1000
                val mimeType = c.getString(mimeTypeColumn)
                val name = c.getString(titleColumn)
                var displayName = c.getString(displayNameColumn)
                val media = c.getString(dataPathColumn)
                // Size of the content as opened now, falling back to the SIZE column when the
                // descriptor gives -1.
                var size = getFileSize(imageUri, contentResolver)
                if (size == -1L) {
                    size = c.getLong(sizeColumn)
                }
                val bucketId = c.getString(bucketIdIndex)
                // Discarded rows are counted only for the log line. No MediaInfo is stored for
                // them, so each scan looks at them again.
                if (mimeType.isNullOrEmpty() || (displayName.isNullOrEmpty() && name.isNullOrEmpty()) || isHiddenPath(
                        media
                    )
                ) {
                    totalDiscardedImages++
                    continue
                }
                // The hash is both the key of cachedImages and the md5 stored in MediaInfo. A file
                // whose URI changed but whose hash is cached is therefore still matched, and
                // removing it marks it as still present for updateCachedItems.
                val hash: String = ThumbnailUtils.getThumbnailHash(
                    IDrivePhotosApp.appContext, media,
                    mediaEntryId, mimeType
                )

                // Skip if this image already exists in the local cache.
                if (cachedImages.remove(hash) == null) {
                    // Example: a null display name with title "IMG_1" and path ending "IMG_1.jpg"
                    // becomes "IMG_1.jpg".
                    if (displayName == null) {
                        val extension = media.substringAfterLast(".")
                        displayName = "$name.$extension"
                    }
                    // getDateTaken returns an empty string below Android 12 and the EXIF original
                    // date-time text from Android 12 on.
                    if (dateTakenValue == null) {
                        dateTakenValue = getDateTaken(imageUri)
                    }
                    // Any value that is not a number of at least 1000, including EXIF date-time
                    // text or an empty string, falls back. It becomes DATE_ADDED in milliseconds
                    // when that is above 1000 seconds, else the modified time. Example: DATE_ADDED
                    // 1000000 gives "1000000000".
                    if (dateTakenValue == null || (dateTakenValue.toLongOrNull() ?: 0L) < 1000) {
                        dateTakenValue = if (dateAddedValue != null && dateAddedValue.toLong() > 1000) {
                            (dateAddedValue.toLong() * 1000).toString()
                        } else {
                            dateModifiedValue.toString()
                        }
                    }
                    // MediaInfo is a Java class: its full constructor in order, with the date
                    // header, last-modified date (lmd) and a local thumbnail.
                    val mediaInfo = MediaInfo(
                        hash, formatTimestamp(dateTakenValue),
                        1, imageUri.toString(),
                        bucketId, displayName, size,
                        dateTakenValue.toLong(), "-1", "-1", null, null,
                        false, -1L, null, null, null, null, true,
                        media, mimeType, null, dateModifiedValue.toString(),
                        false, true, false, null, false, UploadStatus.NONE, 0, null, null
                    )
                    mediaInfoList.add(mediaInfo)
                }

                // Checked after every row that gets past the URI match, including rows whose hash
                // was already cached and that added nothing.
                if (allowInitialScan && mediaInfoList.size == 5) {
                    insertToMediaInfoAndUpload(mediaInfoList, mediaInfoDao, dao, userRepository, fileUploadManager)

                    totalProcessedImagesCount += mediaInfoList.size

                    mediaInfoList.clear()
                    if (totalProcessedImagesCount == 250) {
                        allowInitialScan = false
                    }
                } else if (mediaInfoList.size == 250) {
                    insertToMediaInfoAndUpload(mediaInfoList, mediaInfoDao, dao, userRepository, fileUploadManager)

                    totalProcessedImagesCount += mediaInfoList.size

                    mediaInfoList.clear()
                }
            }
            // Process remaining images after finishing the cursor loop.
            if (mediaInfoList.size > 0) {
                insertToMediaInfoAndUpload(mediaInfoList, mediaInfoDao, dao, userRepository, fileUploadManager)

                totalProcessedImagesCount += mediaInfoList.size
            }
        }
        // Logged and returned even for a null cursor; both counts are then 0.
        AppLogger.instance.log("AMH -> Processed Image $totalProcessedImagesCount, Discarded Image $totalDiscardedImages")
        return totalProcessedImagesCount

    }

    /**
     * Video counterpart of importImages, with the same cache matching, discard rules and batch
     * sizes. It also reads DURATION and passes it to MediaInfo both as a number and as text. Its
     * local videoCount counts the new items handed on, and that count is returned.
     */
    fun importVideos(
        cachedVideos: MutableMap<String, MediaInfo>, cachedVideosByUri: MutableMap<String?, MediaInfo>,
        contentResolver: ContentResolver, mediaInfoDao: MediaInfoDao, dao: RemoteDao, uri: Uri,
        cursor: Cursor?, userRepository: UserRepository, fileUploadManager: FileUploadManager,
    ): Int {
        var mediaEntryIdColumn: Int
        var idColumn: Int
        var displayNameColumn: Int
        var mimeTypeColumn: Int
        var dataPathColumn: Int
        var sizeColumn: Int
        var durationColumn: Int
        var dateAdded: Int
        var dateTaken: Int
        var dateModifiedColumn: Int
        var bucketIdIndex: Int
        var titleColumn: Int
        var videoCount = 0
        var discardedVideoCount = 0

        this.videoCount = cursor?.count ?: -1
        logTotalCursorSize()
        cursor?.use {
            mediaEntryIdColumn = it.getColumnIndex(MediaStore.MediaColumns._ID)
            idColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            titleColumn = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE)
            mimeTypeColumn = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)
            dataPathColumn = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)
            sizeColumn = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)
            durationColumn = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
            dateAdded = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED)
            dateTaken = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN)
            dateModifiedColumn =
                it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED)
            displayNameColumn =
                it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)
            bucketIdIndex = it.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID)


            val videoInfoList = ArrayList<MediaInfo>()
            var allowInitialScan = true

            while (it.moveToNext()) {
                val imageUri = ContentUris.withAppendedId(uri, it.getLong(idColumn))

                // As in importImages, a URI match removes the entry from both maps and skips the
                // row before its hash is computed.
                val cachedImage = cachedVideosByUri.remove(imageUri.toString())

                if (cachedImage != null) {
                    cachedVideos.remove(cachedImage.md5)
                    continue
                }

                val mediaEntryId = it.getString(mediaEntryIdColumn)

                val absolutePath = it.getString(dataPathColumn)

                val mimeType = it.getString(mimeTypeColumn)

                // Unlike importImages, the hash is computed before the discard check, so discarded
                // rows are hashed too.
                val hash: String = ThumbnailUtils.getThumbnailHash(
                    IDrivePhotosApp.appContext,
                    absolutePath,
                    mediaEntryId,
                    mimeType
                )
                var date_added_l = it.getString(dateAdded)
                var date_taken_l = it.getString(dateTaken)
                val dateModifiedValue = it.getLong(dateModifiedColumn) * 1000


                val name = it.getString(titleColumn)

                var displayName = it.getString(displayNameColumn)
                var size = getFileSize(imageUri, contentResolver)
                if (size == -1L) {
                    size = it.getLong(sizeColumn)
                }
                val duration = it.getLong(durationColumn)

                val bucketId = it.getString(bucketIdIndex)


                if (mimeType.isNullOrEmpty() || (displayName.isNullOrEmpty() && name.isNullOrEmpty()) || isHiddenPath(
                        absolutePath
                    )
                ) {
                    discardedVideoCount++
                    continue
                }
                // Removing by hash both tests for a cached copy and marks that copy as still on
                // the device, so updateCachedItems leaves it alone.
                if (cachedVideos.remove(hash) == null) {
                    if (displayName == null) {
                        val extension = absolutePath.substringAfterLast(".")
                        displayName = "$name.$extension"

                    }
                    // Without DATE_TAKEN a video uses DATE_ADDED in milliseconds, with no EXIF or
                    // modified-time fallback. Example: DATE_ADDED 1000000 gives "1000000000".
                    if (date_taken_l == null) {
                        date_taken_l = (date_added_l.toLong() * 1000).toString()
                    }
                    val mediaInfo = MediaInfo(
                        hash, formatTimestamp(date_taken_l),
                        3, imageUri.toString(),
                        bucketId, displayName, size,
                        date_taken_l.toLong(), "-1", "-1", null, null,
                        false, duration, null, null, null, null, true,
                        absolutePath, mimeType, null, dateModifiedValue.toString(),
                        false, true, false, null, false, UploadStatus.NONE, 0, duration.toString(), null
                    )

                    videoInfoList.add(mediaInfo)
                }
                // Same 5-then-250 batching as importImages, counted in the local videoCount.
                if (allowInitialScan && videoInfoList.size == 5) {
                    insertToMediaInfoAndUpload(
                        mediaInfoList = videoInfoList,
                        mediaInfoDao = mediaInfoDao,
                        dao = dao,
                        userRepository = userRepository,
                        fileUploadManager = fileUploadManager
                    )

                    videoCount += videoInfoList.size

                    videoInfoList.clear()

                    if (videoCount == 250) {
                        allowInitialScan = false
                    }
                } else if (videoInfoList.size == 250) {
                    insertToMediaInfoAndUpload(
                        videoInfoList, mediaInfoDao, dao,
                        userRepository, fileUploadManager
                    )

                    videoCount += videoInfoList.size

                    videoInfoList.clear()
                }
            }
            if (videoInfoList.size > 0) {
                insertToMediaInfoAndUpload( videoInfoList, mediaInfoDao, dao,  userRepository,  fileUploadManager)

                videoCount += videoInfoList.size
            }
        }
        AppLogger.instance.log("AMH | Excluded Folders file count - $excludedCount")
        AppLogger.instance.log("AMH -> Processed Video $videoCount, Discarded Video $discardedVideoCount")
        return videoCount
    }

    /**
     * importImages uses the result only when it parses as a number of at least 1000. The result is
     * empty below Android 12 or when the stream cannot be opened.
     */
    private fun getDateTaken(uri: Uri): String {
        var dateTaken = ""

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return dateTaken
        }

        var requireUri = uri
        // As in readLatLong, the original file is requested instead of the stream MediaStore may
        // redact.
        requireUri = MediaStore.setRequireOriginal(uri)

        try {
            IDrivePhotosApp.appContext.contentResolver.openInputStream(requireUri)?.use { stream ->
                val exifInterface = ExifInterface(stream)
                val path = exifInterface.dateTimeOriginal
                dateTaken += path
            }
        } catch (ignore: IOException) {

        }

        return dateTaken
    }

    /**
     * Logs only when both counts are at least 0, which holds once each import has read a non-null
     * cursor.
     */
    private fun logTotalCursorSize() {
        if (imageCount > -1 && videoCount > -1) {
            AppLogger.instance.log(
                "AMH" + " | Total cursor size ${imageCount + videoCount}" + " [Images - $imageCount, Videos - $videoCount]"
            )
        }
    }
    /**
     * Returns `true` if [path] contains a dot-prefixed segment (hidden folder or file).
     *
     * Files whose path includes any segment starting with `.` (e.g., `.private`)
     * are excluded from the media library.
     *
     * @param path Absolute file path.
     */
    private fun isHiddenPath(path: String?): Boolean {
        // Example: "/storage/emulated/0/.hidden/a.jpg" has the segment ".hidden" and returns true.
        // The leading empty segment never matches, and a null path returns false.
        path?.split("/")?.forEach {
            if (it.startsWith(".")) {
                return true
            }
        }
        return false
    }

    /**
     * Resets the uploaded entries of [cachedItems] (no longer on the device, not downloaded, without
     * media path and URI), saves them and drops their hashes from [cachedHashes]. The remaining
     * [cachedHashes] are then passed to [MediaInfoDao.deleteByMd5].
     *
     * @param cachedHashes MD5 hash keys of the cached items that were not found on the device.
     * @param cachedItems  MediaInfo values of the cached items that were not found on the device.
     */
    private fun updateCachedItems(
        mediaInfoDao: MediaInfoDao, cachedHashes: MutableSet<String>,
        cachedItems: MutableCollection<MediaInfo>
    ) {
        // cachedHashes and cachedItems are the key and value views of one map in cacheFiles.
        // Removing keys here therefore also removes those entries from that map and its values.
        val updateDeleteFiles = ArrayList<MediaInfo>()
        val processedKeys = LinkedHashSet<String>()

        AppLogger.instance.log("MediaHelper cached imgs size = ${cachedItems.size}")
        if (cachedItems.isNotEmpty()) {
            val iterator: MutableIterator<MediaInfo> = cachedItems.iterator()
            while (iterator.hasNext()) {
                val cachedItem = iterator.next()

                if (cachedItem.isUploaded) {
                    // Uploaded item: reset its local state and keep it.
                    cachedItem.isPresentInDevice = false
                    cachedItem.isDownloaded = false
                    cachedItem.mediaPath = null
                    cachedItem.uri = null
                    updateDeleteFiles.add(cachedItem)
                    processedKeys.add(cachedItem.md5)
                }
            }
            // After this, only hashes of items never uploaded remain. They are deleted below and,
            // back in cacheFiles, their upload rows too.
            cachedHashes.removeAll(processedKeys)
            mediaInfoDao.updateAll(updateDeleteFiles.toList())
        }
        // Runs even when cachedItems is empty, then with an empty set.
        mediaInfoDao.deleteByMd5(cachedHashes)
    }

    /** Launches [intent] as an [IntentSenderRequest] so the user can approve destructive actions. */
    private fun launchPendingIntent(intent: PendingIntent?, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        // A null intent launches nothing. A launch failure is logged and not passed on, so callers
        // cannot tell it apart from a prompt that was shown.
        intent?.let {
            val request = IntentSenderRequest.Builder(it.intentSender).build()
            try {
                launcher.launch(request)
            } catch (e: Exception) {
                AppLogger.instance.log(e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * With excluded folders, saves both the included and excluded sets to user preferences.
     * Otherwise it saves a non-empty included set with an empty excluded set. Only that second
     * save is wrapped in a catch.
     */
    private suspend fun excludedFolderSync(
        userRepository: UserRepository, albumSelectionData:AlbumSelection
    ) {
        val excludeList = albumSelectionData.excluded.toList()
        if (excludeList.isNotEmpty()) {
            userRepository.saveAutoBackupPreferencesExcludedFolder(albumSelectionData.included, excludeList.toSet())
        } else {
            // Get the included folders from album selection data
            val includedList = albumSelectionData.included.toList()
            if (includedList.isNotEmpty()) {
                try {
                    userRepository.saveAutoBackupPreferencesExcludedFolder(includedList.toSet(), emptySet())
                } catch (e: Exception) {
                    AppLogger.instance.log(e.message.toString())
                }
            }
        }
    }
}
