package app.extensions

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.permission.PermissionResult

/**
 * "Allow" in the rationale dialog: the permissions are asked for again.
 */
class AllowRationalListener(
    private val fragment: Fragment,
    private val requiredPermission: Array<out String>,
    private val action: (isGranted: Boolean, result: PermissionResult) -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.proceedWithPermissionCheck(requiredPermission, action)
    }
}

/**
 * "Not now" in the rationale dialog: the action hears that the permissions were not given.
 */
class CancelRationalListener(
    private val fragment: Fragment,
    private val action: (isGranted: Boolean, result: PermissionResult) -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action.invoke(false, PermissionResult.ShowRational(1))
    }
}

/**
 * "Allow" in the dialog shown after a refusal: the permissions are asked for again.
 */
class AllowDeniedListener(
    private val fragment: Fragment,
    private val requiredPermission: Array<out String>,
    private val action: (isGranted: Boolean, result: PermissionResult) -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.proceedWithPermissionCheck(requiredPermission, action)
    }
}

/**
 * "Not now" in the dialog shown after a refusal: the action hears the refusal.
 */
class CancelDeniedListener(
    private val fragment: Fragment,
    private val action: (isGranted: Boolean, result: PermissionResult) -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action.invoke(false, PermissionResult.PermissionDenied(1, emptyList()))
    }
}
