package app.sharedfiles.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.d0_2;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.sharedFiles.ui.SharedFilesFragment;

import f2.a_2;

import pj.h_2;

public abstract class SharedFilesFragmentBase extends AuthenticatedFragment implements rj.b_2 {
    public volatile pj.f_2 generatedComponent;
    public h_2 componentManager;
    public final Object componentLock = new Object();
    public boolean needsContextWrapper;
    public boolean injected = false;

    /**
     * Builds the wrapping context manager only once, and only when first needed. Later calls keep
     * the first one, even after the host context changes.
     */
    public final void ensureComponentManager() {
        if (componentManager == null) {
            componentManager = new h_2(super.w(), this);
            needsContextWrapper = mj.a_2.a(super.w());
        }
    }

    @Override
    public final void Y(Activity activity) {
        // marks the superclass attach callback as called
        h0_3 = true;
        h_2 activityComponentManager = componentManager;
        // Passes only when there is no manager yet, or its context is this same activity.
        // Attaching to a second activity is rejected.
        a_2.e(activityComponentManager == null || pj.f_2.b(activityComponentManager) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        // The injected flag makes injection run only once, even when both attach callbacks fire.
        if (!this.injected) {
            this.injected = true;
            ComponentInjector injector = (ComponentInjector) j();
            SharedFilesFragment fragment = (SharedFilesFragment) this;
            injector.inject();
        }
    }

    @Override
    public final void Z(Context context) {
        super.Z(context);
        ensureComponentManager();
        if (!this.injected) {
            this.injected = true;
            ComponentInjector injector = (ComponentInjector) j();
            SharedFilesFragment fragment = (SharedFilesFragment) this;
            injector.inject();
        }
    }

    @Override
    public final LayoutInflater f0(Bundle savedInstanceState) {
        LayoutInflater baseLayoutInflater = super.f0(savedInstanceState);
        return baseLayoutInflater.cloneInContext(new h_2(baseLayoutInflater, this));
    }

    @Override
    public final Object j() {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // component, and the lock stops two threads from each creating one.
        if (this.generatedComponent == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponent == null) {
                    this.generatedComponent = new pj.f_2(this);
                }
            }
        }
        return this.generatedComponent.j();
    }

    @Override
    public final Context w() {
        // Returns null only while detached and when no wrapper is needed. Otherwise callers always
        // get the manager, never the raw super context.
        if (super.w() == null && !needsContextWrapper) {
            return null;
        }
        ensureComponentManager();
        return this.componentManager;
    }

    @Override
    public final d0_2.b_2 r() {
        return oj.a_2.b(this, super.r());
    }
}
