package com.evlanix.photos.android.sync

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/** The device's media store for tests ("media" authority): image and video rows over real files. */
class FakeMediaStore : ContentProvider() {
    companion object {
        val images = ArrayList<Array<Any?>>()
        val videos = ArrayList<Array<Any?>>()
        private val COLUMNS = arrayOf("_id", "title", "mime_type", "_data", "_size", "date_added", "datetaken",
            "date_modified", "_display_name", "bucket_id", "bucket_display_name", "duration")

        fun add(id: Long, file: File, mime: String, bucketId: String, bucketName: String) {
            val row = arrayOf<Any?>(id, file.nameWithoutExtension, mime, file.absolutePath, file.length(),
                1_700_000_000L + id, 1_700_000_000_000L + id * 1000, 1_700_000_000L + id, file.name, bucketId,
                bucketName, 0L)
            (if (mime.startsWith("video")) videos else images).add(row)
        }

        private fun rows(uri: Uri) = if (uri.pathSegments.contains("video")) videos else images

        private fun row(uri: Uri): Array<Any?>? =
            uri.lastPathSegment?.toLongOrNull()?.let { id -> rows(uri).firstOrNull { it[0] == id } }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(COLUMNS)
        if (uri.lastPathSegment?.toLongOrNull() != null) row(uri)?.let { cursor.addRow(it) }
        else rows(uri).forEach { cursor.addRow(it) }
        return cursor
    }

    override fun getType(uri: Uri) = row(uri)?.get(2) as String?

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val row = row(uri) ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(File(row[3] as String), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
