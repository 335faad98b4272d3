package app.coroutines

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Where restored files are saved, for the "Locate" action of the restore notification.
 */
object CoroutineLauncher {
    @JvmStatic
    fun getFolderUri(): String = Uri.fromFile(
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Nimbus_Photo_Download")
    ).toString()

    /**
     * The folder that downloads of backed-up items go to.
     */
    @JvmStatic
    fun getDownloadPath(): String =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Nimbus_Photo_Download").path

    @JvmStatic
    fun fileExists(path: String?): Boolean = path != null && File(path).exists()

    /**
     * True when the shared media store holds a file with this display name and byte size.
     */
    @JvmStatic
    fun isFileOnDevice(context: Context, name: String, size: Long): Boolean {
        val selection = "${MediaStore.Files.FileColumns.DISPLAY_NAME} = ? AND ${MediaStore.Files.FileColumns.SIZE} = ?"
        val cursor = context.contentResolver.query(
            MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.Files.FileColumns._ID),
            selection, arrayOf(name, size.toString()), null
        )
        return cursor?.use { it.count > 0 } ?: false
    }
}
