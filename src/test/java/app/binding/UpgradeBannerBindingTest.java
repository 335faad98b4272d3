/*
 * Checks that the upgrade banner layout, inflated through DataBindingUtil and bound to an
 * UpgradeBannerViewModel, hides or shows its container as bannerVisible changes. viewModel builds
 * the model from the running application's shared network monitor, user repository and remote data
 * source. showBanner binds that model into a started activity and drains the main looper so the
 * first binding pass has run before any assertion. Each test then sets bannerVisible, idles the
 * looper again and reads the container's visibility; the two tests also check which binding class
 * the current configuration yields.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingUtil;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;
import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The upgrade banner inflated through DataBindingUtil and the app's DataBinderMapperImpl: its container follows
 * the view model's bannerVisible while the screen runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeBannerBindingTest {

    private static AbstractUpgradeBannerBinding showBanner(UpgradeBannerViewModel viewModel) {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        AbstractUpgradeBannerBinding binding =
                DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.upgrade_banner, null, false);
        binding.setViewModel(viewModel);
        // Without a lifecycle owner the binding does not observe LiveData, so later bannerVisible
        // changes would never reach the container.
        binding.setLifecycleOwner(activity);
        activity.setContentView(binding.getRoot());
        // Binding passes are posted to the main looper; idling here makes the initial evaluation
        // happen before the binding is returned.
        ShadowLooper.idleMainLooper();
        return binding;
    }

    private static UpgradeBannerViewModel viewModel() {
        IDrivePhotosApp app = (IDrivePhotosApp) RuntimeEnvironment.getApplication();
        return new UpgradeBannerViewModel(app.networkMonitor, app.userRepo, app.remoteDataSource);
    }

    @Test
    public void bannerFollowsTheViewModel() {
        UpgradeBannerViewModel viewModel = viewModel();
        AbstractUpgradeBannerBinding binding = showBanner(viewModel);
        // In the default configuration the mapper hands back UpgradeBannerBindingImpl, whereas the
        // landscape test expects UpgradeBannerBinding.
        assertTrue(binding instanceof UpgradeBannerBindingImpl);
        // Before any value is set, the container starts out GONE.
        assertEquals(View.GONE, binding.bannerContainer.getVisibility());

        viewModel.bannerVisible.setValue(true);
        // Each setValue only schedules a rebind, so the looper is idled before every visibility
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, binding.bannerContainer.getVisibility());

        viewModel.bannerVisible.setValue(false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, binding.bannerContainer.getVisibility());
    }

    /** The mapper picks the binding by the tag of the layout folder that the configuration chose. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeBannerGetsItsOwnBinding() {
        UpgradeBannerViewModel viewModel = viewModel();
        AbstractUpgradeBannerBinding binding = showBanner(viewModel);
        assertTrue(binding instanceof UpgradeBannerBinding);

        viewModel.bannerVisible.setValue(true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, binding.bannerContainer.getVisibility());
    }
}
