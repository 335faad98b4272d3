/*
 * Reads an image file's XMP metadata and returns its GCamera:MicroVideoOffset value as an Int, or
 * null when no XMP directory has that key.
 */
package com.dordero.android.idriveonline.util

import com.drew.imaging.ImageMetadataReader
import com.drew.metadata.xmp.XmpDirectory
import java.io.File

class OffSetHelper {
    fun getMotionOffsetMotionPhoto(filePath:String): Int? {
        val file = File(filePath)
        val metadata = ImageMetadataReader.readMetadata(file)
        // Only the first XMP directory containing the key is used, and any later ones are ignored.
        val xmpDir = metadata.getDirectoriesOfType(XmpDirectory::class.java)
            .map { it.xmpProperties }
            .filter { it.containsKey("GCamera:MicroVideoOffset") }
            .firstOrNull()

        // toInt throws NumberFormatException if the stored value is not a plain integer string.
        return xmpDir?.getValue("GCamera:MicroVideoOffset")?.toInt()
    }
}
