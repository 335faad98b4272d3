/*
 * Base bottom-sheet dialog fragment that injects itself when attached. Both onAttach overloads
 * build a context wrapper tied to this fragment, then on the first call take the component from
 * the lazily built FragmentComponentManager and call injectDialog through DialogInjector.
 * getContext and onGetLayoutInflater hand out wrapped contexts, so inflation and lookups from this
 * fragment see its component. The injected flag and the wrapper null check keep repeated attaches
 * from redoing work, and the Activity overload also rejects reattaching to a different activity.
 */
package app.upload.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import android.content.ContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import com.evlanix.photos.android.upload.ui.EnableAutoUploadDialog;


public abstract class BottomSheetComponentBase extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements GeneratedComponentManager<Object> {

    /**
     * Context wrapper returned by getContext, built once from the host context on the first
     * attach.
     */
    public ContextWrapper componentManager;
    /**
     * Read from FragmentGetContextFix; when true, getContext keeps returning the wrapper even
     * after the fragment has no host context.
     */
    public boolean disableContextWrapper;
    /**
     * Volatile so the double-checked creation in generatedComponent publishes a fully built
     * manager to other threads.
     */
    public volatile FragmentComponentManager componentManagerHolder;
    public final Object componentLock;
    /**
     * Makes injection happen once per instance, whichever onAttach overload runs first.
     */
    public boolean injected;

    public BottomSheetComponentBase() {
        super();
        this.componentLock = new Object();
        this.injected = false;
    }

    public BottomSheetComponentBase(int contentLayoutId) {
        super(contentLayoutId);
        this.componentLock = new Object();
        this.injected = false;
    }

    /**
     * Only the first call builds the wrapper; it needs super.getContext() to be non-null, so
     * callers run it after super.onAttach.
     */
    public final void ensureComponentManager() {
        if(this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentManagerImpl = this.componentManager;
        // Passes when no wrapper exists yet or the wrapper belongs to this same activity; a
        // retained fragment reattached to a new activity fails checkState with
        // IllegalStateException.
        boolean componentNull = componentManagerImpl == null || FragmentComponentManager.findActivity(componentManagerImpl) == activity;
        Preconditions.checkState(componentNull, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentManager();
        if(!this.injected) {
            this.injected = true;
            // A ClassCastException is thrown here if the component does not implement
            // DialogInjector.
            DialogInjector injector = (DialogInjector)this.generatedComponent();
            EnableAutoUploadDialog dialog = (EnableAutoUploadDialog) this;
            injector.injectDialog();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // super.onAttach runs first because ensureComponentManager reads super.getContext().
        super.onAttach(context);
        this.ensureComponentManager();
        // super.onAttach(context) may already have run the Activity overload and injected; the
        // flag stops a second injection.
        if(!this.injected) {
            this.injected = true;
            DialogInjector injector = (DialogInjector)this.generatedComponent();
            EnableAutoUploadDialog dialog = (EnableAutoUploadDialog) this;
            injector.injectDialog();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // The clone inflates views with a context wrapped for this fragment, so inflated views can
        // reach its component.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

   
    @Override
    public final Object generatedComponent() {
        if(this.componentManagerHolder == null) {
            synchronized(this.componentLock) {
                if(this.componentManagerHolder == null) {
                    this.componentManagerHolder = new FragmentComponentManager(this);
                }
            }
        }

        return this.componentManagerHolder.generatedComponent();
    }

   
    @Override
    public final Context getContext() {
        // With no host context, null is returned unless the fix flag is set, in which case the
        // cached wrapper is handed out.
        if(super.getContext() == null) {
            if(!this.disableContextWrapper) {
                return null;
            }
        }

        this.ensureComponentManager();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the fragment's default factory so view models can be created with injected
        // dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
