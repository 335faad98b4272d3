/*
 * Background work that fills in address data for local media items. doWork sets a syncing flag in
 * progress, resolves each pending item's coordinates into a location text and a city, and saves
 * the items. It then clears the flag and reports success. Items lacking either coordinate are
 * still saved, with their address fields untouched.
 */
package com.evlanix.photos.android.media.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.common.buildLocationText
import app.common.getAddressFromCoordinates
import app.common.substringAfterDash
import app.logging.AppLogger
import app.media2.LocalDataSource

class AddressSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val localDataSource: LocalDataSource
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Observers of this work can read the ADDRESS_SYNCING progress key to tell when address
        // resolution is running.
        setProgress(workDataOf("ADDRESS_SYNCING" to true))
        cacheLocalFilesAddressIfRequired()
        setProgress(workDataOf("ADDRESS_SYNCING" to false))
        return Result.success()
    }

    suspend fun cacheLocalFilesAddressIfRequired() {
        AppLogger.instance.log("calculating address..")
        val pendingAddressItems = localDataSource.getPendingAddressItems()
        pendingAddressItems.forEach { item ->
            if (item.latitude != null && item.longitude != null) {
                item.location = getAddressFromCoordinates(item.latitude!!, item.longitude!!)
                // The city is the part of the built location text after the dash, with surrounding
                // whitespace trimmed.
                item.city = substringAfterDash(buildLocationText(item.location)).trim()
            }
        }
        val size = pendingAddressItems.size
        if (size > 0) {
            // Small lists are saved item by item, larger ones in chunks of a quarter of the list
            if (size <= 10) {
                for (item in pendingAddressItems) {
                    localDataSource.saveAddress(item)
                }
            } else {
                // Because size is above 10 here, batchSize is at least 2. For 13 items, batchSize
                // is 3, giving five chunks: four of 3 items and one of 1. For 40 items, it gives
                // four chunks of 10.
                val batchSize = size / 4
                pendingAddressItems.chunked(batchSize).forEach { batch ->
                    localDataSource.saveAddressBatch(batch)
                }
            }
        }
        AppLogger.instance.log("address calculation done.")
    }
}
