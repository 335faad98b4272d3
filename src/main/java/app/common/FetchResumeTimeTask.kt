/*
 * Returns the first getResumeTime value; an empty flow makes first() throw.
 */
package app.common

import com.evlanix.photos.android.IDrivePhotosApp
import kotlinx.coroutines.flow.first

suspend fun fetchResumeTimeTask(): Long {
    return IDrivePhotosApp.Companion.instance.userRepo.getResumeTime().first()
}
