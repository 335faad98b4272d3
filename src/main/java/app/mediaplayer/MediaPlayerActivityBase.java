/*
 * Base activity that sets up dependency injection. The constructor registers a callback that runs
 * once the activity has a context, and that callback asks generatedComponent for the component
 * used to inject the activity. The component manager is built lazily and then shared by every
 * later call. The default view-model factory is wrapped with the injection-aware one.
 */
package app.mediaplayer;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class MediaPlayerActivityBase extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock;
    public boolean injected;

    public MediaPlayerActivityBase() {
        this.componentLock = new Object();
        this.injected = false;
        // Injection is deferred to this callback, which sets injected so it runs only once per
        // instance.
        this.addOnContextAvailableListener(new MediaPlayerInjectCallback(this));
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: once the manager exists, the volatile read skips the lock, and
        // the inner check stops two threads from each creating one.
        if(this.componentManager == null) {
            synchronized(this.componentLock) {
                if(this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }

        return this.componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
