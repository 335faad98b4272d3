package imageloader;

import android.graphics.drawable.Drawable;

/**
 * Every override calls the superclass and casts the result, so chained option calls keep returning
 * GlideRequestOptions.
 */
public final class GlideRequestOptions extends k9.h_2 {
   @Override
   public final k9.a_2 z(s8.l_2 strategy) {
      // Forwards to y with true as the second argument.
      return (GlideRequestOptions)y(strategy, true);
   }

   public final GlideRequestOptions applyOptions(k9.a_2<?> options) {
      return (GlideRequestOptions)super.a(options);
   }

   @Override
   public final k9.a_2 a(k9.a_2 options) {
      return (GlideRequestOptions)super.a(options);
   }

   @Override
   public final k9.a_2 A() {
      return (GlideRequestOptions)super.A();
   }

   @Override
   public final k9.a_2 b() {
      return (GlideRequestOptions)super.b();
   }

   @Override
   public final k9.a_2 c_5() {
      return (GlideRequestOptions)super.c_5();
   }

   /**
    * Returns the same result as c_5.
    */
   @Override
   public final Object clone() {
      return (GlideRequestOptions)super.c_5();
   }

   @Override
   public final k9.a_2 d(Class resourceClass) {
      return (GlideRequestOptions)super.d(resourceClass);
   }

   @Override
   public final k9.a_2 e(u8.m_2 diskCacheStrategy) {
      return (GlideRequestOptions)super.e(diskCacheStrategy);
   }

   @Override
   public final k9.a_2 f(b9.l_2 downsampleStrategy) {
      return (GlideRequestOptions)super.f(downsampleStrategy);
   }

   /**
    * Sets V on this instance and returns it without copying, unlike the other overrides.
    */
   @Override
   public final k9.a_2 i() {
      V = true;
      return this;
   }

   @Override
   public final k9.a_2 j() {
      return (GlideRequestOptions)super.j();
   }

   @Override
   public final k9.a_2 k() {
      return (GlideRequestOptions)super.k();
   }

   @Override
   public final k9.a_2 l() {
      return (GlideRequestOptions)super.l();
   }

   @Override
   public final k9.a_2 n(int errorId, int fallbackId) {
      return (GlideRequestOptions)super.n(errorId, fallbackId);
   }

   @Override
   public final k9.a_2 o() {
      return (GlideRequestOptions)super.o();
   }

   @Override
   public final k9.a_2 p(Drawable errorDrawable) {
      return (GlideRequestOptions)super.p(errorDrawable);
   }

   @Override
   public final k9.a_2 q() {
      return (GlideRequestOptions)super.q();
   }

   @Override
   public final k9.a_2 s(s8.g_2 option, Object value) {
      return (GlideRequestOptions)super.s(option, value);
   }

   @Override
   public final k9.a_2 t(s8.f_2 strategy) {
      return (GlideRequestOptions)super.t(strategy);
   }

   @Override
   public final k9.a_2 u() {
      return (GlideRequestOptions)super.u();
   }

   @Override
   public final k9.a_2 v() {
      return (GlideRequestOptions)super.v();
   }
}
