/*
 * Abstract activity-level component type. It gathers the activity injectors for filter, gallery,
 * media detail, media player, settings and main screens, together with Hilt's ActivityComponent.
 * It also takes on the entry points for default view model factories and for building fragment
 * components. Any concrete subclass has to supply every method these interfaces declare.
 */
package app.di;

import app.gallery.ActivityInjector;
import app.mediaplayer.MediaPlayerActivityInjector;
import app.settings.di.SettingsInjector;
import app.user.auth.MainActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import filter.nav.FilterActivityInjector;

/**
 * The media detail injector is written out in full because its simple name, ActivityInjector,
 * clashes with the imported app.gallery.ActivityInjector.
 */
public abstract class BaseActivityComponent implements
    FilterActivityInjector,
    ActivityInjector,
    app.mediadetail.ActivityInjector,
    MediaPlayerActivityInjector,
    SettingsInjector,
    MainActivityInjector,
    ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    GeneratedComponent {
}
