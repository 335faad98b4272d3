package app.upload.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.d0_2;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.upload.ui.UpgradeBannerFragment;

import pj.h_2;

public abstract class UpgradeBannerFragmentBase extends AuthenticatedFragment implements rj.b_2 {

    public h_2 componentManager;
    public boolean disableContextWrapper;
    public volatile pj.f_2 componentManagerHolder;
    public final Object componentLock;
    public boolean injected;

    public UpgradeBannerFragmentBase() {
        super();
        this.componentLock = new Object();
        this.injected = false;
    }

    /**
     * The wrapper is created once, around the context present at the first call, and reused
     * afterwards.
     */
    public final void ensureComponentManager() {
        if(this.componentManager == null) {
            this.componentManager = new h_2(super.w(), this);
            this.disableContextWrapper = mj.a_2.a(super.w());
        }
    }

    @Override
    public final void Y(Activity activity) {
        this.h0_3 = true;
        h_2 componentManagerImpl = this.componentManager;
        // A different activity on a later attach means the fragment was retained, which this check
        // rejects.
        boolean componentNull = componentManagerImpl == null || pj.f_2.b(componentManagerImpl) == activity;
        f2.a_2.e(componentNull, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentManager();
        // Shared with Z, so the banner is injected once, whichever attach callback fires first.
        if(!this.injected) {
            this.injected = true;
            ((UpgradeBannerInjector)this.j()).injectUpgradeBanner(((UpgradeBannerFragment) this));
        }
    }

    @Override
    public final void Z(Context icontext) {
        // The superclass attaches first, so super.w() is available to ensureComponentManager.
        super.Z(icontext);
        this.ensureComponentManager();
        if(!this.injected) {
            this.injected = true;
            ((UpgradeBannerInjector)this.j()).injectUpgradeBanner(((UpgradeBannerFragment) this));
        }
    }

    @Override
    public final LayoutInflater f0(Bundle bundle) {
        LayoutInflater layoutInflater = super.f0(bundle);
        // Inflation goes through the wrapping context rather than the plain host context.
        return layoutInflater.cloneInContext(new h_2(layoutInflater, this));
    }

    @Override
    public final Object j() {
        // Lazy and thread-safe: the volatile holder is created at most once under componentLock.
        if(this.componentManagerHolder == null) {
            synchronized(this.componentLock) {
                if(this.componentManagerHolder == null) {
                    this.componentManagerHolder = new pj.f_2(this);
                }
            }
        }

        return this.componentManagerHolder.j();
    }

    @Override
    public final Context w() {
        // Null while there is no host context, unless the wrapper is forced. Otherwise the wrapper
        // is returned.
        if(super.w() == null && !this.disableContextWrapper) {
            return null;
        }

        this.ensureComponentManager();
        return this.componentManager;
    }

    @Override
    public final d0_2.b_2 r() {
        return oj.a_2.b(this, super.r());
    }
}
