package app.user.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.evlanix.photos.android.user.ui.ForgotPasswordSuccessDialog;

/**
 * Base for the forgot-password success dialog that runs dependency injection once, on whichever
 * attach callback comes first.
 */
public abstract class ForgotPasswordSuccessDialogBase extends l4.m_2 implements rj.b_2 {
    public pj.h_2 componentContext;
    public volatile pj.f_2 componentManager;
    public final Object componentManagerLock = new Object();
    public boolean componentManagerReady;
    public boolean inject = false;

    public ForgotPasswordSuccessDialogBase() {
    }

    public ForgotPasswordSuccessDialogBase(int i) {
        super(i);
    }

    /**
     * Runs once. Later calls keep the first wrapper and readiness flag even if the base context
     * has changed.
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
        // A first attach with no wrapper yet always passes. Reattaching to a different activity
        // fails the check below.
        if (contextWrapper != null && pj.f_2.b(contextWrapper) != activity) {
            z = false;
        }
        f2.a_2.e(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        // Both attach overloads may run, so this flag limits injection to a single time.
        if (!this.inject) {
            this.inject = true;
            ForgotPasswordSuccessDialogInjector injector = (ForgotPasswordSuccessDialogInjector) j();
            ForgotPasswordSuccessDialog dialog = (ForgotPasswordSuccessDialog) this;
            injector.injectForgotPasswordSuccessDialog();
        }
    }

    @Override
    public final void Z(Context context) {
        super.Z(context);
        initComponentManager();
        if (!this.inject) {
            this.inject = true;
            ForgotPasswordSuccessDialogInjector injector = (ForgotPasswordSuccessDialogInjector) j();
            ForgotPasswordSuccessDialog dialog = (ForgotPasswordSuccessDialog) this;
            injector.injectForgotPasswordSuccessDialog();
        }
    }

    @Override
    public final Context w() {
        // Returns null only when there is no base context and readiness was never recorded.
        // Otherwise it returns the wrapped context.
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
