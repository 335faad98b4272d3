package com.evlanix.photos.android.media.ui

import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import app.media.MediaStoreColumns
import java.io.File
import java.io.FileNotFoundException

/**
 * Tests only: the device's media store ("media" authority) holding the photos and videos a test puts on the
 * device, as image and video rows over real files (a file that no longer exists is no longer listed), and the
 * system's delete request that the user answers. Set up for a test, it starts empty.
 */
class DevicePhotos : ContentProvider() {
    companion object {
        /** Photos in the camera album, each an image row whose id is its place in the list (from 1). */
        val photos = ArrayList<File>()
        /** Images and videos with the ids, types and albums that [add] gives them. */
        val images = ArrayList<Array<Any?>>()
        val videos = ArrayList<Array<Any?>>()

        private val COLUMNS = arrayOf("_id", "title", "mime_type", "_data", "_size", "date_added", "datetaken",
            "date_modified", "_display_name", "bucket_id", "bucket_display_name", "duration")

        fun add(id: Long, file: File, mime: String, bucketId: String, bucketName: String) {
            (if (mime.startsWith("video")) videos else images).add(row(id, file, mime, bucketId, bucketName))
        }

        private fun row(id: Long, file: File, mime: String, bucketId: String, bucketName: String) = arrayOf<Any?>(id,
            file.nameWithoutExtension, mime, file.absolutePath, file.length(), 1_700_000_000L + id,
            1_700_000_000_000L + id * 1000, 1_700_000_000L + id, file.name, bucketId, bucketName, 0L)

        /** The rows of the uri's table whose files are still on the device. */
        private fun rows(uri: Uri): List<Array<Any?>> = (if (uri.pathSegments.contains("video")) videos
            else photos.mapIndexed { id, file -> row(id + 1L, file, "image/jpeg", "camera", "Camera") } + images)
            .filter { File(it[3] as String).exists() }

        private fun row(uri: Uri): Array<Any?>? =
            uri.lastPathSegment?.toLongOrNull()?.let { id -> rows(uri).firstOrNull { it[0] == id } }
    }

    override fun onCreate(): Boolean {
        photos.clear()
        images.clear()
        videos.clear()
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MediaStoreColumns.cursor(projection, COLUMNS, if (uri.lastPathSegment?.toLongOrNull() != null) listOfNotNull(row(uri))
            else rows(uri).filter { matches(it, selection, args) })

    /** A selection of "column = ?" terms joined by AND keeps the rows that hold its arguments; another one keeps all. */
    private fun matches(row: Array<Any?>, selection: String?, args: Array<String>?): Boolean {
        val terms = selection?.split(" AND ")?.map { it.replace(" ", "") } ?: return true
        if (!terms.all { it.endsWith("=?") && it.removeSuffix("=?") in COLUMNS }) return true
        return terms.withIndex().all { (i, term) -> row[COLUMNS.indexOf(term.removeSuffix("=?"))].toString() == args!![i] }
    }

    override fun getType(uri: Uri) = row(uri)?.get(2) as String?

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val row = row(uri) ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(File(row[3] as String), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** MediaStore.createDeleteRequest: the system's confirmation, as a pending intent. */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle = Bundle().apply {
        putParcelable("result", PendingIntent.getActivity(context, 0, Intent("confirm_delete"), PendingIntent.FLAG_IMMUTABLE))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
