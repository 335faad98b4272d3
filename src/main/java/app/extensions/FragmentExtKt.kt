/*
 * Kotlin extensions that let a Fragment check and request runtime permissions, show snackbars and
 * build toasts. proceedWithPermissionCheck starts a coroutine on the main dispatcher and returns
 * to the caller at once. It first asks hasPermissions, and only when something is missing does it
 * go to PermissionRequester. It then turns the request result into a call to the caller's action,
 * or into a non-cancelable dialog whose buttons are handled by the rational and denied listener
 * classes. Every dialog and callback is skipped once the fragment has lost its context or
 * activity, so the caller may never hear back.
 */
@file:JvmName("FragmentExtKt")

package app.extensions

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.logging.AppLogger
import app.permission.PermissionRequester
import app.permission.PermissionResult
import com.google.android.material.snackbar.Snackbar
import com.evlanix.photos.android.IDrivePhotosApp
import com.evlanix.photos.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val permissionRequestCode = 0

// Vendor auto-start and battery settings screens
private val autoStartIntents = listOf(
   Intent().setComponent(
      ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
   ),
   Intent().setComponent(
      ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")
   ),
   Intent().setComponent(
      ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
   ),
   Intent().setComponent(
      ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
   ),
   Intent().setComponent(
      ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")
   ),
   Intent().setComponent(
      ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")
   ),
   Intent().setComponent(
      ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")
   ),
   Intent().setComponent(
      ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")
   ),
   Intent().setComponent(
      ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")
   ),
   Intent().setComponent(
      ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")
   ),
   Intent().setComponent(
      ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
   ),
   Intent().setComponent(
      ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")
   ),
   Intent().setComponent(
      ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity")
   ),
   Intent().setComponent(
      ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity")
   )
)

fun Fragment.hasPermissions(
   requiredPermission: Array<out String>
): Boolean {
   // The returns inside run leave hasPermissions itself, because run is inline. With no attached
   // activity nothing can be checked, so the fall-through at the end reports true. An empty array
   // also gives true.
   activity?.run {
      for (permission in requiredPermission) {
         // Stops at the first permission that is not granted. For example, with two permissions
         // where only the first is granted, the loop returns false on the second.
         if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
            return false
         }
      }
      return true
   }
   return true
}

fun Fragment.proceedWithOptionalPermissionCheck(requiredPermission: Array<out String>) {

   // The coroutine is not tied to the fragment lifecycle, so the liveness check below is the only
   // guard against a fragment that has been detached meanwhile.
   CoroutineScope(Dispatchers.Main).launch {

      if (hasPermissions(requiredPermission)) return@launch

      withContext(Dispatchers.Main) {

         if (!ViewUtils.isContextAlive(context)) return@withContext

         // The request result is ignored here; this variant only prompts and never reports back.
         PermissionRequester.requestPermissionsInFragmentAndForegroundOrThrow(this@proceedWithOptionalPermissionCheck, *requiredPermission)
      }

   }
}

fun Fragment.proceedWithPermissionCheck(
   requiredPermission: Array<out String>,
   action: (isGranted: Boolean, result: PermissionResult) -> Unit
) {
   CoroutineScope(Dispatchers.Main).launch {

      if (hasPermissions(requiredPermission)) {
         // The action receives a newly built PermissionGranted with code 1, not a result from the
         // requester.
         action.invoke(true, PermissionResult.PermissionGranted(1))
         return@launch
      }

      withContext(Dispatchers.Main) {

         // If the context has gone, the function returns without calling action, so callers must
         // not rely on getting a callback.
         if (!ViewUtils.isContextAlive(context)) return@withContext

         val result = PermissionRequester.requestPermissionsInFragmentAndForegroundOrThrow(this@proceedWithPermissionCheck, *requiredPermission)
         AppLogger.instance.log("permission result $result")

         when (result) {
            is PermissionResult.ShowRational -> {
               AppLogger.instance.log("permission ShowRational ${result.requestCode}")

               // Without a context no dialog is built and action is never invoked for this case.
               AlertDialog.Builder(context ?: return@withContext)
                  .setTitle(R.string.storage_read_rational_title)
                  .setMessage(R.string.storage_read_rational_desc)
                  .setCancelable(false)
                  .setPositiveButton(
                     R.string.allow,
                     AllowRationalListener(
                        this@proceedWithPermissionCheck,
                        requiredPermission,
                        action
                     )
                  )
                  .setNegativeButton(
                     R.string.not_now,
                     CancelRationalListener(
                        this@proceedWithPermissionCheck,
                        action
                     )
                  )
                  .create()
                  .show()
            }
            is PermissionResult.PermanentlyDenied -> {
               AppLogger.instance.log("permission PermissionDeniedPermanently ${result.requestCode}")

               // The action runs only while the fragment is still attached to an activity. It is
               // passed a newly built PermanentlyDenied with code 1 and an empty list, not the
               // requester's result.
               if (activity != null) {
                  action.invoke(false, PermissionResult.PermanentlyDenied(1, emptyList()))
               }
            }
            is PermissionResult.PermissionGranted -> {
               AppLogger.instance.log("permission PermissionGranted ${result.requestCode}")

               if (activity != null) {
                  action.invoke(true, PermissionResult.PermissionGranted(1))
               }
            }
            is PermissionResult.PermissionDenied -> {
               AppLogger.instance.log("permission PermissionDenied ${result.requestCode}")

               // This uses the same title and text as the rationale dialog, but a different pair
               // of button listeners.
               AlertDialog.Builder(context ?: return@withContext)
                  .setTitle(R.string.storage_read_rational_title)
                  .setMessage(R.string.storage_read_rational_desc)
                  .setCancelable(false)
                  .setPositiveButton(
                     R.string.allow,
                     AllowDeniedListener(
                        this@proceedWithPermissionCheck,
                        requiredPermission,
                        action
                     )
                  )
                  .setNegativeButton(
                     R.string.not_now,
                     CancelDeniedListener(
                        this@proceedWithPermissionCheck,
                        action
                     )
                  )
                  .create()
                  .show()
            }

         }
      }

   }
}

fun Fragment.showSnackbar(message: String) {
   // Does nothing when the fragment has no view, for example before onCreateView or after
   // onDestroyView.
   view?.run {
      Snackbar.make(requireContext(), this, message, Snackbar.LENGTH_LONG).show()
   }
}

fun Fragment.showSnackbarInView(message: String, view: View) {
   // requireContext throws if the fragment is not attached.
   Snackbar.make(requireContext(), view, message, Snackbar.LENGTH_LONG).show()
}

fun Fragment.makeToast(message: String): Toast {
   // This uses the application context, so it works after detach. The toast is only created; the
   // caller must call show().
   return Toast.makeText(IDrivePhotosApp.appContext, message, Toast.LENGTH_SHORT)
}
