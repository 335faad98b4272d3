// Stands in for the coroutine permission library's requester (not served): it checks the permissions
// against the package manager instead of showing the system dialog.
package app.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionRequester {
    suspend fun requestPermissionsInFragmentAndForegroundOrThrow(fragment: Fragment, vararg permissions: String): PermissionResult {
        val activity = fragment.requireActivity()
        val denied = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        return when {
            denied.isEmpty() -> PermissionResult.PermissionGranted(1)
            denied.any { fragment.shouldShowRequestPermissionRationale(it) } -> PermissionResult.ShowRational(1)
            else -> PermissionResult.PermissionDenied(1, denied)
        }
    }
}
