/*
 * Fills in location data for every media entry held by the local data source, inside a coroutine
 * worker. doWork sets LOCATION_SYNCING to true, runs cacheLocalFilesLocationIfRequired, clears the
 * flag and returns success; with no try block, an exception leaves doWork instead. The caching
 * method makes two passes. The first reads coordinates from each entry's uri and geocodes non-zero
 * latitudes into location and city. The second writes every entry's coordinates, city and location
 * text back through updateLocation.
 */
package com.evlanix.photos.android.media.worker

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.common.buildLocationText
import app.common.getAddressFromCoordinates
import app.common.substringAfterDash
import app.logging.AppLogger
import com.google.gson.Gson
import app.media.MediaInfo
import app.media.sync.AndroidMediaHelper
import app.media2.LocalDataSource
import app.upload.notify.FileUploadManager
import photos.upload.store.UploadRepository

/**
 * Calculates the location (coordinates, address and city) of local media and stores it in the database.
 *
 *
 * **Requires:**
 *
 * Nothing special
 *
 *
 * **Does:**
 *
 *  * Reads coordinates of local media and updates their location data
 *
 */
class LocationWorker(
    appContext: Context, workerParams: WorkerParameters,
    val localDataSource: LocalDataSource,
    fileUploadManager: FileUploadManager,
    val uploadDataSource: UploadRepository
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        setProgress(workDataOf("LOCATION_SYNCING" to true))


        cacheLocalFilesLocationIfRequired()

        setProgress(workDataOf("LOCATION_SYNCING" to false))

        return Result.success()
    }

    private suspend fun cacheLocalFilesLocationIfRequired() {
        AppLogger.instance.log("calculating locations..")

        val mediaInfoList: List<MediaInfo> = this.localDataSource.getAllMediaInfo()

        for (mediaInfo in mediaInfoList) {

            val uriString: String? = mediaInfo.uri

            if (uriString != null) {

                // The code treats media type 3 as video when reading coordinates.
                val isVideo: Boolean = (mediaInfo.mediaType == 3)

                val uri: Uri = Uri.parse(uriString)

                val locationArray: FloatArray =
                    AndroidMediaHelper.getLatLong2(uri, isVideo)

                // Index 0 is stored as latitude and index 1 as longitude, both as strings; a float
                // zero becomes "0.0".
                mediaInfo.latitude = (locationArray.get(0)).toString()

                mediaInfo.longitude = (locationArray.get(1)).toString()

                // A latitude of exactly "0.0" skips geocoding and leaves location and city
                // unchanged; any other value, such as "48.85", is looked up.
                if (mediaInfo.latitude != "0.0") {
                    val locationName = getAddressFromCoordinates(mediaInfo.latitude, mediaInfo.longitude)
                    mediaInfo.location = locationName
                    // The city is the trimmed text after the dash in the built location text.
                    mediaInfo.city = substringAfterDash(buildLocationText(locationName)).trim()

                }
            }

        }

        if (mediaInfoList.size > 0) {
            for (m in mediaInfoList) {
                // Entries with a null uri are written too, with the coordinates they already held.
                // The location is serialized to JSON with Gson when present; otherwise the
                // existing address is passed.
                this.localDataSource.updateLocation(
                    m.longitude,
                    m.latitude, m.city, m.location?.let { Gson().toJson(it) } ?: m.address, m.md5
                )
            }
        }

        AppLogger.instance.log("location calculation done.")
    }
}
