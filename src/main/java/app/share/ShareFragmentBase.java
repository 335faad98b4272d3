package app.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.base.ui.AuthenticatedFragment;

import com.evlanix.photos.android.share.fragments.ShareViewPagerFragment;

import pj.h_2;

/**
 * Base for ShareViewPagerFragment; it builds the Hilt context wrapper and runs injection once per
 * instance.
 */
public abstract class ShareFragmentBase extends AuthenticatedFragment implements rj.b_2 {
   public h_2 contextWrapper;
   public volatile pj.f_2 componentManager;
   public final Object componentLock = new Object();
   public boolean hasHiltContext;
   public boolean injected = false;

   /**
    * Runs once; later calls keep the first wrapper.
    */
   public final void initComponentContext() {
      if (this.contextWrapper == null) {
         Context context = super.w();
         this.contextWrapper = new h_2(context, this);
         this.hasHiltContext = mj.a_2.a(super.w());
      }
   }

   @Override
   public final void Z(Context context) {
      super.Z(context);
      this.initComponentContext();
      // Both attach callbacks reach here, and the flag keeps injection to a single run.
      if (!this.injected) {
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.j();
         // Any subclass other than ShareViewPagerFragment fails with ClassCastException here.
         ShareViewPagerFragment fragment = (ShareViewPagerFragment)this;
         injector.inject();
      }
   }

   @Override
   public final void Y(Activity activity) {
      h0_3 = true;
      h_2 wrapper = this.contextWrapper;
      // Fails if the fragment is reattached to a different activity than the one the wrapper was
      // built for.
      f2.a_2.e(wrapper == null || pj.f_2.b(wrapper) == activity,
         "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initComponentContext();
      if (!this.injected) {
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.j();
         ShareViewPagerFragment fragment = (ShareViewPagerFragment)this;
         injector.inject();
      }
   }

   @Override
   public final LayoutInflater f0(Bundle savedState) {
      LayoutInflater inflater = super.f0(savedState);
      // Inflated views receive the component wrapper as their context.
      return inflater.cloneInContext(new h_2(inflater, this));
   }

   @Override
   public final Object j() {
      // Double-checked locking on componentLock; the volatile field keeps the unlocked read from
      // seeing a half-built manager.
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = new pj.f_2(this);
            }
         }
      }

      return this.componentManager.j();
   }

   @Override
   public final Context w() {
      // Null only when there is no base context and none was a Hilt context at wrapper creation.
      if (super.w() == null && !this.hasHiltContext) {
         return null;
      } else {
         this.initComponentContext();
         return this.contextWrapper;
      }
   }

   @Override
   public final ViewModelProvider.Factory r() {
      return oj.a_2.b(this, super.r());
   }
}
