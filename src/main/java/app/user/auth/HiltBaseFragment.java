package app.user.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.base.ui.OrientationFragment;
import com.evlanix.photos.android.user.ui.ForgotPasswordFragment;
import pj.FragmentComponentManager;
import pj.FragmentContextWrapper;

/**
 * Base fragment that builds its component lazily and injects itself once, on whichever attach
 * callback arrives first.
 */
public abstract class HiltBaseFragment extends OrientationFragment implements rj.b_2 {
   public FragmentContextWrapper componentManager;
   public final Object componentLock = new Object();
   public boolean hasHiltContext;
   public volatile FragmentComponentManager generatedComponent = null;
   public boolean injected = false;

   public final void ensureComponentManager() {
      if (this.componentManager == null) {
         this.componentManager = new FragmentContextWrapper(super.w(), this);
         this.hasHiltContext = mj.a_2.a(super.w());
      }

   }

   public void Y(Activity activity) {
      this.h0_3 = true;
      boolean sameContext;
      // Re-attach is accepted only for the same activity; a retained fragment attached to a new
      // context fails the check.
      if (this.componentManager != null && FragmentComponentManager.b(this.componentManager) != activity) {
         sameContext = false;
      } else {
         sameContext = true;
      }

      f2.a_2.e(sameContext, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentManager();
      // The injected flag keeps the two attach overloads from injecting twice.
      if (!this.injected) {
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.j();
         ForgotPasswordFragment fragment = (ForgotPasswordFragment)this;
         injector.inject();
      }

   }

   public void Z(Context context) {
      super.Z(context);
      this.ensureComponentManager();
      if (!this.injected) {
         this.injected = true;
         FragmentInjector injector = (FragmentInjector)this.j();
         ForgotPasswordFragment fragment = (ForgotPasswordFragment)this;
         injector.inject();
      }

   }

   public LayoutInflater f0(Bundle savedInstanceState) {
      LayoutInflater inflater = super.f0(savedInstanceState);
      // The inflater is cloned with the wrapper context so inflated views resolve through it.
      return inflater.cloneInContext(new FragmentContextWrapper(inflater, this));
   }

   public final Object j() {
      if (this.generatedComponent == null) {
         // Double-checked locking; volatile on generatedComponent makes the published instance
         // visible across threads.
         synchronized(this.componentLock) {
            if (this.generatedComponent == null) {
               this.generatedComponent = new FragmentComponentManager(this);
            }
         }
      }

      return this.generatedComponent.j();
   }

   public Context w() {
      // Returns null before attach unless hasHiltContext is set; otherwise it always returns the
      // wrapper, not the base context.
      if (super.w() == null && !this.hasHiltContext) {
         return null;
      }

      this.ensureComponentManager();
      return this.componentManager;
   }

   public ViewModelProvider.Factory r() {
      return oj.a_2.b(this, super.r());
   }
}
