package app.user.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.evlanix.photos.android.user.ui.InvalidPasswordDialog;

/**
 * Base for the invalid-password dialog. Dependencies are injected once, from the first attach
 * callback that runs.
 */
public abstract class InvalidPasswordDialogBase extends l4.m_2 implements rj.b_2 {
    public pj.h_2 componentContext;
    public volatile pj.f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean componentManagerReady;
    public boolean inject = false;

    public InvalidPasswordDialogBase() {
    }

    public InvalidPasswordDialogBase(int i) {
        super(i);
    }

    /**
     * Runs once. Later calls keep the first wrapper and readiness flag.
     */
    public final void initComponentManager() {
        if (this.componentContext == null) {
            this.componentContext = new pj.h_2(super.w(), this);
            this.componentManagerReady = mj.a_2.a(super.w());
        }
    }

    @Override
    public final LayoutInflater f0(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.f0(bundle);
        return onGetLayoutInflater.cloneInContext(new pj.h_2(onGetLayoutInflater, this));
    }

    @Override
    public final void Y(Activity activity) {
        this.h0_3 = true;
        pj.h_2 contextWrapper = this.componentContext;
        boolean z = true;
        // A first attach always passes. A later attach to a different activity fails the check
        // below.
        if (contextWrapper != null && pj.f_2.b(contextWrapper) != activity) {
            z = false;
        }
        f2.a_2.e(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        // Guards against injecting twice when both attach overloads run.
        if (!this.inject) {
            this.inject = true;
            InvalidPasswordDialogInjector injector = (InvalidPasswordDialogInjector) j();
            InvalidPasswordDialog dialog = (InvalidPasswordDialog) this;
            injector.injectInvalidPasswordDialog();
        }
    }

    @Override
    public final void Z(Context context) {
        super.Z(context);
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            InvalidPasswordDialogInjector injector = (InvalidPasswordDialogInjector) j();
            InvalidPasswordDialog dialog = (InvalidPasswordDialog) this;
            injector.injectInvalidPasswordDialog();
        }
    }

    @Override
    public final Context w() {
        // Returns null only while there is no base context and readiness was never set. Otherwise
        // it returns the wrapper.
        if (super.w() == null && !this.componentManagerReady) {
            return null;
        }
        initComponentManager();
        return this.componentContext;
    }

    @Override
    public final Object j() {
        // Double-checked creation under the lock. The volatile field lets other threads see the
        // finished manager.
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
