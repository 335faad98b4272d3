package autoupload

import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel
import kotlinx.coroutines.flow.first

// Function to fetch free trial days of application
suspend fun getFreeTrialDays(viewModel: UpgradeBannerViewModel): String {
    val daysString = viewModel.userRepository.observeAvatarUrl().first()
    // Reads only the first emitted value and uses "7" when it is null.
    return daysString ?: "7"
}
