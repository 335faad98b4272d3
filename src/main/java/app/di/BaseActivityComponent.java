package app.di;

import app.gallery.ActivityInjector;
import app.mediadetail.MediaDetailActivityInjector;
import app.mediaplayer.MediaPlayerActivityInjector;
import app.settings.di.SettingsInjector;
import app.user.auth.MainActivityInjector;
import components.ComponentHolder;
import factories.ViewModelFactoryProvider;
import filter.nav.FilterActivityInjector;
import generated.GeneratedComponent;

/**
 * Gathers every activity-level injector and entry point into one type, so a single component
 * instance can serve any of them. An activity that needs a new injector interface must add it
 * here.
 */
public abstract class BaseActivityComponent implements
    FilterActivityInjector,
    ActivityInjector,
    MediaDetailActivityInjector,
    MediaPlayerActivityInjector,
    SettingsInjector,
    MainActivityInjector,
    ViewModelFactoryProvider.ActivityEntryPoint,
    ComponentHolder.ActivityComponentBuilder,
    GeneratedComponent {
}
