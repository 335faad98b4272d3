package app.settings.dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.extensions.showSnackbar
import com.evlanix.photos.android.R
import com.evlanix.photos.android.settings.dialogs.RatingBSDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RatingBSDialogFragment.launchRateUsDialogAction() {
    withContext(Dispatchers.Main) {
        val uri = Uri.parse(
            "market://details?id=" + this@launchRateUsDialogAction.requireContext()
                .packageName
        )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            // Runs before the launch, so the rating stays marked true even when the launch fails.
            viewModel.setRated(true)
            requireContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showSnackbar(getString(R.string.unable_to_launch_market))
        }
        this@launchRateUsDialogAction.dismiss()
    }
}
