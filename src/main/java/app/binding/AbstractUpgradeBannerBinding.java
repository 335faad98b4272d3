/*
 * Binding base for the upgrade banner. It exposes the banner's icon, upgrade-now layout, container
 * and text, and holds the view model whose LiveData the implementation maps onto the container's
 * visibility. One local observable slot is reserved for that LiveData, and inflate builds the
 * banner from upgrade_banner.
 */
package app.binding;

import com.evlanix.photos.android.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evlanix.photos.android.upload.viewmodel.UpgradeBannerViewModel;

public abstract class AbstractUpgradeBannerBinding extends ViewDataBinding {
    public final ImageView bannerIcon;
    public final LinearLayout upgradeNowLayout;
    public final FrameLayout bannerContainer;
    public final TextView bannerText;

    /**
     * The implementation reads this at each rebind; set it through setViewModel so that the change
     * is marked dirty.
     */
    public UpgradeBannerViewModel viewModel;

    public AbstractUpgradeBannerBinding(Object bindingComponent, View root,
                                        ImageView icon, LinearLayout upgradeNowLayout,
                                        FrameLayout container, TextView text) {
        super(bindingComponent, root, 1);
        this.bannerIcon = icon;
        this.upgradeNowLayout = upgradeNowLayout;
        this.bannerContainer = container;
        this.bannerText = text;
    }

    public abstract void setViewModel(
            UpgradeBannerViewModel viewModel);

    public static final int INDEX_NONE = 0;

    /**
     * Inflates upgrade_banner and returns its binding, leaving attachment to the caller when
     * attachToRoot is false.
     */
    public static AbstractUpgradeBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflateInternal(inflater, R.layout.upgrade_banner, root, attachToRoot, null);
    }
}
