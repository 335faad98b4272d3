/*
 * Tracks one uploading item by its md5 with a changeable progress value, and lets it travel
 * through an Android Parcel.
 */
package com.evlanix.photos.android.upload.data.model

import android.os.Parcel
import android.os.Parcelable

data class CurrentUploadingItem(
    val md5: String,
    var progress: Int = 0,
    val creationDate: Long? = null,
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; the int marker before creationDate
     * decides null, so 0 gives null and 1 reads the following long.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(md5)
        parcel.writeInt(progress)
        // Writes a 0/1 marker first because writeLong takes no null; the parcel constructor
        // depends on this exact order.
        if (creationDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(creationDate)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentUploadingItem> {
        override fun createFromParcel(parcel: Parcel): CurrentUploadingItem {
            return CurrentUploadingItem(parcel)
        }

        override fun newArray(size: Int): Array<CurrentUploadingItem?> {
            return arrayOfNulls(size)
        }
    }
}
