/*
 * Injects dependencies into the given UpgradeBannerFragment; UpgradeBannerFragmentBase calls it on
 * attach.
 */
package app.upload.ui;

import com.evlanix.photos.android.upload.ui.UpgradeBannerFragment;

public interface UpgradeBannerInjector {
    void injectUpgradeBanner(UpgradeBannerFragment fragment);
}
