package common

import android.Manifest

/**
 * Permissions the media detail screen asks for before opening the editor on a downloaded copy.
 */
object Permissions {
    val editPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
