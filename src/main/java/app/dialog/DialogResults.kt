package app.dialog

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener

/**
 * The one result key that the shared yes/no dialog posts under; its REQUEST_KEY entry tells the
 * listener which question was answered.
 */
const val DIALOG_RESULT_KEY = "dialog_result"

fun setDialogResult(fragment: Fragment, result: Bundle) {
    fragment.setFragmentResult(DIALOG_RESULT_KEY, result)
}

fun setDialogResultListener(fragment: Fragment, listener: (String, Bundle) -> Unit) {
    fragment.setFragmentResultListener(DIALOG_RESULT_KEY, listener)
}
