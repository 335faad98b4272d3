package com.evlanix.photos.android.media.ui

import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

/**
 * Tests only: the device's media store ("media" authority) holding the photos a test puts on the
 * device, as rows over real files, and the system's delete request that the user answers.
 */
class DevicePhotos : ContentProvider() {
    companion object {
        val photos = ArrayList<File>()

        private val COLUMNS = arrayOf("_id", "title", "mime_type", "_data", "_size", "date_added", "datetaken",
            "date_modified", "_display_name", "bucket_id", "bucket_display_name", "duration")

        private fun row(id: Int, file: File) = arrayOf<Any?>(id + 1L, file.nameWithoutExtension, "image/jpeg",
            file.absolutePath, file.length(), 1_700_000_000L, 1_700_000_000_000L, 1_700_000_000L, file.name, "camera", "Camera", 0L)

    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(COLUMNS)
        if (uri.pathSegments.contains("video")) return cursor
        photos.forEachIndexed { id, file ->
            val wanted = uri.lastPathSegment?.toIntOrNull()?.let { it == id + 1 }
                ?: (selection?.startsWith("_data=?") != true || args?.firstOrNull() == file.absolutePath)
            if (file.exists() && wanted) cursor.addRow(row(id, file))
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = photos.getOrNull((uri.lastPathSegment?.toIntOrNull() ?: 0) - 1)?.takeIf { it.exists() }
            ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** MediaStore.createDeleteRequest: the system's confirmation, as a pending intent. */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle = Bundle().apply {
        putParcelable("result", PendingIntent.getActivity(context, 0, Intent("confirm_delete"), PendingIntent.FLAG_IMMUTABLE))
    }

    override fun getType(uri: Uri) = "image/jpeg"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
