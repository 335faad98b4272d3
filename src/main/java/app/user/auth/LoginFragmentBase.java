package app.user.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.base.ui.OrientationFragment;

import com.evlanix.photos.android.user.ui.LoginFragment;

/**
 * Base for the login fragment. It wraps the context and injects dependencies once when it
 * attaches.
 */
public abstract class LoginFragmentBase extends OrientationFragment implements rj.b_2 {
    public pj.h_2 componentContext;
    public volatile pj.f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean componentManagerReady;
    public boolean inject = false;

    /**
     * Runs once. The first wrapper and readiness flag are kept.
     */
    public final void initComponentManager() {
        if (this.componentContext == null) {
            this.componentContext = new pj.h_2(super.w(), this);
            this.componentManagerReady = mj.a_2.a(super.w());
        }
    }

    @Override
    public final void Y(Activity activity) {
        this.h0_3 = true;
        pj.h_2 contextWrapper = this.componentContext;
        boolean z = true;
        // The check fails only when an existing wrapper belongs to a different activity than this
        // attach.
        if (contextWrapper != null && pj.f_2.b(contextWrapper) != activity) {
            z = false;
        }
        f2.a_2.e(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        // Both attach overloads may run. This flag keeps injection to one call.
        if (!this.inject) {
            this.inject = true;
            LoginFragmentInjector injector = (LoginFragmentInjector) j();
            LoginFragment fragment = (LoginFragment) this;
            injector.injectLoginFragment();
        }
    }

    @Override
    public final void Z(Context context) {
        super.Z(context);
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            LoginFragmentInjector injector = (LoginFragmentInjector) j();
            LoginFragment fragment = (LoginFragment) this;
            injector.injectLoginFragment();
        }
    }

    @Override
    public final Context w() {
        // Returns null only with no base context and no recorded readiness.
        if (super.w() == null && !this.componentManagerReady) {
            return null;
        }
        initComponentManager();
        return this.componentContext;
    }

    @Override
    public final LayoutInflater f0(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.f0(bundle);
        return onGetLayoutInflater.cloneInContext(new pj.h_2(onGetLayoutInflater, this));
    }

    @Override
    public final Object j() {
        // Double-checked creation. The volatile field plus the lock yield a single manager across
        // threads.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new pj.f_2(this);
                }
            }
        }
        return this.componentManager.j();
    }

    @Override
    public final androidx.lifecycle.d0_2.b_2 r() {
        return oj.a_2.b(this, super.r());
    }
}
