package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * Each override narrows the superclass result by casting, so Glide call chains keep the
 * GlideRequestBuilder type and its extra methods.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder {
   @Override
   public final k9.a_2 z(s8.l_2 strategy) {
      return (GlideRequestBuilder)y(strategy, true);
   }

   /**
    * Sets option f9.i.b to Boolean.TRUE.
    */
   public final GlideRequestBuilder<TranscodeType> setNoAnimation() {
      return (GlideRequestBuilder)s(f9.i.b, Boolean.TRUE);
   }

   @Override
   public final k9.a_2 g() {
      // Applies the same PREFER_ARGB_8888 format under two option keys, b9.m_2.f and f9.i.a, so
      // both carry one format.
      s8.b_2 format = s8.b_2.PREFER_ARGB_8888;
      return (GlideRequestBuilder)s(b9.m_2.f, format).s(f9.i.a, format);
   }

   public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
      super(glide, requestManager, transcodeClass, context);
   }

   /**
    * Both J and K route to L, so an Object model and a String path are set the same way.
    */
   @Override
   public final RequestBuilder J(Object model) {
      return (GlideRequestBuilder)L(model);
   }

   @Override
   public final RequestBuilder K(String string) {
      return (GlideRequestBuilder)L(string);
   }

   @Override
   public final k9.a_2 A() {
      return (GlideRequestBuilder)super.A();
   }

   @Override
   public final RequestBuilder B(k9.g_2 requestListener) {
      return (GlideRequestBuilder)super.B(requestListener);
   }

   @Override
   public final RequestBuilder C_2(k9.a_2 requestOptions) {
      return (GlideRequestBuilder)super.C_2(requestOptions);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> c_5() {
      return (GlideRequestBuilder)super.c_5();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> e(u8.m_2 diskCacheStrategy) {
      return (GlideRequestBuilder)super.e(diskCacheStrategy);
   }

   /**
    * Forwards to I.
    */
   public final GlideRequestBuilder<TranscodeType> addListener(k9.g_2<TranscodeType> requestListener) {
      return (GlideRequestBuilder)super.I(requestListener);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> p(Drawable errorDrawable) {
      return (GlideRequestBuilder)super.p(errorDrawable);
   }

   @Override
   public final GlideRequestBuilder u() {
      return (GlideRequestBuilder)super.u();
   }

   /**
    * Forwards to N; the bounds require transitions for TranscodeType or one of its supertypes.
    */
   public final GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
      return (GlideRequestBuilder)super.N(transitionOptions);
   }

   /**
    * Goes to C_2, not super.a, so both option entry points behave the same.
    */
   @Override
   public final k9.a_2 a(k9.a_2 requestOptions) {
      return (GlideRequestBuilder)super.C_2(requestOptions);
   }

   @Override
   public final Object clone() {
      return c_5();
   }

   @Override
   public final k9.a_2 d(Class resourceClass) {
      return (GlideRequestBuilder)super.d(resourceClass);
   }

   @Override
   public final k9.a_2 f(b9.l_2 downsampleStrategy) {
      return (GlideRequestBuilder)super.f(downsampleStrategy);
   }

   /**
    * Sets V on this builder and returns it without copying.
    */
   @Override
   public final k9.a_2 i() {
      V = true;
      return this;
   }

   @Override
   public final k9.a_2 j() {
      return (GlideRequestBuilder)super.j();
   }

   @Override
   public final k9.a_2 k() {
      return (GlideRequestBuilder)super.k();
   }

   @Override
   public final k9.a_2 l() {
      return (GlideRequestBuilder)super.l();
   }

   @Override
   public final k9.a_2 n(int errorId, int fallbackId) {
      return (GlideRequestBuilder)super.n(errorId, fallbackId);
   }

   @Override
   public final k9.a_2 o() {
      return (GlideRequestBuilder)super.o();
   }

   @Override
   public final k9.a_2 q() {
      return (GlideRequestBuilder)super.q();
   }

   @Override
   public final k9.a_2 s(s8.g_2 option, Object value) {
      return (GlideRequestBuilder)super.s(option, value);
   }

   @Override
   public final k9.a_2 t(s8.f_2 strategy) {
      return (GlideRequestBuilder)super.t(strategy);
   }

   @Override
   public final k9.a_2 v() {
      return (GlideRequestBuilder)super.v();
   }
}
