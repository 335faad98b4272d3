/*
 * Wires the providers for one screen from a ScreenModule. It first builds a banner provider and a
 * layout inflater provider, then four more providers (layout, screen view, image screen and screen
 * info), each built from those two plus a ColorPickerDialog. The results are only stored in public
 * fields; nothing here calls them.
 */
package app.di.component;

import android.view.LayoutInflater;

import dl.Provider;

import jf.Banner;
import jf.ProvidersFactory;

import kf.ImageScreen;
import kf.ImageScreenFactory;
import kf.Layout;
import kf.LayoutFactory;
import kf.ScreenInfo;
import kf.ScreenInfoFactory;
import kf.ScreenView;
import kf.ScreenViewFactory;

import mf.BannerModule;
import mf.ColorPickerDialog;
import mf.ScreenModule;

import if_.DoubleCheck;

@SuppressWarnings("rawtypes")
public final class ScreenComponentFactory {

    public Provider<Banner> bannerProvider;

    public Provider<LayoutInflater> inflaterProvider;

    public ColorPickerDialog colorPicker;
    public Provider<Layout> layoutProvider;
    public Provider<ScreenView> screenViewProvider;
    public Provider<ImageScreen> imageScreenProvider;
    public Provider<ScreenInfo> screenInfoProvider;

    public ScreenComponentFactory(ScreenModule screenModule) {
        // bannerProvider and inflaterProvider must be assigned before the four factories below,
        // which receive them as constructor arguments.
        bannerProvider = DoubleCheck.provider(new BannerModule(screenModule));
        inflaterProvider = DoubleCheck.provider(new ProvidersFactory(screenModule, 1));
        // A single ColorPickerDialog instance is shared by all four factories.
        colorPicker = new ColorPickerDialog(screenModule);
        layoutProvider = DoubleCheck.provider(new LayoutFactory(bannerProvider, inflaterProvider, colorPicker));
        screenViewProvider = DoubleCheck.provider(new ScreenViewFactory(bannerProvider, inflaterProvider, colorPicker));
        imageScreenProvider = DoubleCheck.provider(new ImageScreenFactory(bannerProvider, inflaterProvider, colorPicker));
        screenInfoProvider = DoubleCheck.provider(new ScreenInfoFactory(bannerProvider, inflaterProvider, colorPicker));
    }
}
