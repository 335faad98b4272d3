package app.upload.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.d0_2;

import com.evlanix.photos.android.upload.ui.EnableAutoUploadDialog;

import pj.h_2;

public abstract class BottomSheetComponentBase extends com.google.android.material.bottomsheet.b_2 implements rj.b_2 {

    public h_2 componentManager;
    public boolean disableContextWrapper;
    public volatile pj.f_2 componentManagerHolder;
    public final Object componentLock;
    public boolean injected;

    public BottomSheetComponentBase() {
        super();
        this.componentLock = new Object();
        this.injected = false;
    }

    /**
     * Passes the layout id to the superclass. The lock and flag start exactly as in the
     * no-argument constructor.
     */
    public BottomSheetComponentBase(int contentLayoutId) {
        super(contentLayoutId);
        this.componentLock = new Object();
        this.injected = false;
    }

    /**
     * Built only on first use, from the host context at that moment. Later calls reuse that
     * wrapper.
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
        // This holds on first attach or on reattaching to the same activity. A different activity
        // means the fragment was retained, and the message names that case.
        boolean componentNull = componentManagerImpl == null || pj.f_2.b(componentManagerImpl) == activity;
        f2.a_2.e(componentNull, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureComponentManager();
        // Both attach paths share the injected flag, so injection happens once, whichever path
        // runs first.
        if(!this.injected) {
            this.injected = true;
            DialogInjector injector = (DialogInjector)this.j();
            EnableAutoUploadDialog dialog = (EnableAutoUploadDialog) this;
            injector.injectDialog();
        }
    }

    @Override
    public final void Z(Context context) {
        // super.Z runs first because ensureComponentManager reads super.w().
        super.Z(context);
        this.ensureComponentManager();
        if(!this.injected) {
            this.injected = true;
            DialogInjector injector = (DialogInjector)this.j();
            EnableAutoUploadDialog dialog = (EnableAutoUploadDialog) this;
            injector.injectDialog();
        }
    }

    @Override
    public final LayoutInflater f0(Bundle bundle) {
        LayoutInflater layoutInflater = super.f0(bundle);
        // Views inflated here receive the wrapping context, not the bare host context.
        return layoutInflater.cloneInContext(new h_2(layoutInflater, this));
    }

   
    @Override
    public final Object j() {
        // Double-checked locking on componentLock. The volatile field gives other threads a fully
        // built holder.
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
        // Returns null only while there is no host context and the wrapper is not forced.
        // Otherwise it always returns the wrapper.
        if(super.w() == null) {
            if(!this.disableContextWrapper) {
                return null;
            }
        }

        this.ensureComponentManager();
        return this.componentManager;
    }

    @Override
    public final d0_2.b_2 r() {
        return oj.a_2.b(this, super.r());
    }
}
