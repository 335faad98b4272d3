/*
 * Holds a message, a description and a list of ResultItem entries, read from a "tree" XML element
 * through Simple XML annotations and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle fields in the same order: message, desc,
 * the list marker, then the count and each item.
 */
package com.evlanix.photos.android.media.data.model

import android.os.Parcel
import android.os.Parcelable
import app.media.ResultItem
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every attribute and the item list are marked required = false, so an element lacking any of them
 * still parses.
 */
@Root(name = "tree")
data class Tree @JvmOverloads constructor(
    @field:Attribute(name = "message", required = false)
    var message: String? = "",
    @field:Attribute(name = "desc", required = false)
    var desc: String? = "",
    @field:ElementList(name = "item", inline = true, required = false, empty = true)
    var item: List<ResultItem>? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        out.writeString(desc)
        val item = this.item
        // A leading 0 marks a null list, 1 is followed by the size and the items
        if (item == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(item.size)
            for (entry in item) {
                entry.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Returns 0 because no special parcel contents are declared.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tree> {
        /**
         * A non-null empty list comes back as an empty ArrayList, not null, because it was written
         * as marker 1 and size 0.
         */
        override fun createFromParcel(parcel: Parcel): Tree {
            val message = parcel.readString()
            val desc = parcel.readString()
            val item: ArrayList<ResultItem>?
            if (parcel.readInt() == 0) {
                item = null
            } else {
                val size = parcel.readInt()
                item = ArrayList(size)
                var i = 0
                while (i != size) {
                    // Each ResultItem reads its own fields from the current parcel position, so a
                    // count of 3 consumes exactly three item records in the order they were
                    // written.
                    item.add(ResultItem.CREATOR.createFromParcel(parcel))
                    i++
                }
            }
            return Tree(message, desc, item)
        }

        override fun newArray(size: Int): Array<Tree?> {
            return arrayOfNulls(size)
        }
    }
}
