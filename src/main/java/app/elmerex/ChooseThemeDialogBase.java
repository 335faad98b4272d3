package app.elmerex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import l4.m_2;

/** Base that wraps the dialog context and injects the dialog on its first attach. */
public abstract class ChooseThemeDialogBase extends m_2 implements rj.b_2 {
    public pj.h_2 contextWrapper;
    public boolean contextWrapperEnabled;
    public volatile pj.f_2 generatedComponentManager;
    public boolean injected = false;
    public final Object lock = new Object();

    public ChooseThemeDialogBase() {
    }

    /**
     * Creates contextWrapper once. contextWrapperEnabled is recorded at the same moment from the
     * same super.w(), and later calls keep both.
     */
    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = new pj.h_2(super.w(), this);
            this.contextWrapperEnabled = mj.a_2.a(super.w());
        }
    }

    @Override
    public final void Y(Activity activity) {
        this.h0_3 = true;
        pj.h_2 wrapper = this.contextWrapper;
        // The first attach passes because the wrapper is still null. A later attach to a different
        // activity fails this check.
        f2.a_2.e(wrapper == null || pj.f_2.b(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        // Both attach callbacks inject, and this flag limits it to the first one that runs.
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((ThemeDialogInjector) j()).injectChooseThemeDialog();
    }

    @Override
    public final void Z(Context context) {
        // super.Z runs before the wrapper is built, because the wrapper reads super.w().
        super.Z(context);
        ensureContextWrapper();
        if (this.injected) {
            return;
        }
        this.injected = true;
        ((ThemeDialogInjector) j()).injectChooseThemeDialog();
    }

    @Override
    public final LayoutInflater f0(Bundle bundle) {
        LayoutInflater inflater = super.f0(bundle);
        // Each inflation gets a new wrapper around the inflater.
        return inflater.cloneInContext(new pj.h_2(inflater, this));
    }

    @Override
    public final Object j() {
        if (this.generatedComponentManager == null) {
            // Double-checked on the volatile field, so one manager exists per dialog.
            synchronized (this.lock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = new pj.f_2(this);
                }
            }
        }
        return this.generatedComponentManager.j();
    }

    @Override
    public final Context w() {
        // Returns null only if there is no base context and wrapping was not enabled. Otherwise it
        // returns the wrapper, creating it if needed.
        if (super.w() == null && !this.contextWrapperEnabled) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    public ChooseThemeDialogBase(int layoutId) {
        super(layoutId);
    }

    @Override
    public final androidx.lifecycle.d0_2.b_2 r() {
        return oj.a_2.b(this, super.r());
    }
}
