package coroutines

import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel
import kotlinx.coroutines.flow.firstOrNull

/**
 * The banner shows while the account's plan is the free one.
 */
suspend fun showUpgradeBanner(viewModel: UpgradeBannerViewModel) {
    viewModel.bannerVisible.value = viewModel.userRepository.observeIsPlanFree().firstOrNull() == true
}
