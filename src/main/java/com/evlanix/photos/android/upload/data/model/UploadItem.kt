/*
 * Holds one media file queued for upload, with its retry count, progress and status, and carries
 * it across a Parcel. writeToParcel and Creator.createFromParcel must handle the same fields in
 * the same order. Enums go over as their names. Booleans go over as 0/1 ints. The nullable
 * creationDate is preceded by a presence flag. Two different enums share the simple name
 * MediaFilter, so the one from app.media is imported as MediaCategory.
 */
package com.evlanix.photos.android.upload.data.model

import android.os.Parcel
import android.os.Parcelable
import app.media.MediaFilter as MediaCategory
import app.mediatype.MediaFilter

data class UploadItem(
    val md5: String,
    val uri: String,
    val title: String,
    val filePath: String,
    val fileType: MediaFilter,
    val isSelectiveUpload: Boolean,
    var uploadStatus: UploadStatus = UploadStatus.ENQUEUE,
    // Default weight depends on the file type; only the first two types have one
    val points: Int = when (fileType.ordinal) {
        /**
         * Defaults follow enum position, so reordering the enum changes them. Any other type
         * throws during construction unless the caller passes points explicitly.
         */
        0 -> 20
        1 -> 10
        else -> throw RuntimeException("Points not defined for this category ${fileType.name}")
    },
    var retryCount: Int = 0,
    val category: MediaCategory = MediaCategory.PHOTOS,
    var isAutoUploadItem: Boolean = false,
    var progress: Int = 0,
    var isUploaded: Boolean = true,
    val creationDate: Long? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(md5)
        out.writeString(uri)
        out.writeString(title)
        out.writeString(filePath)
        // Writing the name lets the reader rebuild the value with valueOf. A name the enum no
        // longer has throws IllegalArgumentException on read.
        out.writeString(fileType.name)
        // The reader treats any nonzero int as true.
        out.writeInt(if (isSelectiveUpload) 1 else 0)
        out.writeString(uploadStatus.name)
        out.writeInt(points)
        out.writeInt(retryCount)
        out.writeString(category.name)
        out.writeInt(if (isAutoUploadItem) 1 else 0)
        out.writeInt(progress)
        out.writeInt(if (isUploaded) 1 else 0)
        // A null date writes only 0. A present date writes 1 followed by the long, so the reader
        // checks the flag before reading a long.
        if (creationDate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(creationDate)
        }
    }

    class Creator : Parcelable.Creator<UploadItem> {
        override fun createFromParcel(parcel: Parcel): UploadItem {
            // Values are read by position in writeToParcel's order, so adding or moving a field
            // means changing both. Each !! throws if a written string came back null.
            return UploadItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                MediaFilter.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                UploadStatus.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                MediaCategory.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<UploadItem?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadItem> = Creator()
    }
}
