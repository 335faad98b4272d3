package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Every builder it creates is a GlideRequestBuilder, which GlideImageLoader's casts rely on.
 */
public final class GlideRequestManager extends RequestManager {
   public GlideRequestManager(Glide glide, h9.f_2 lifecycle, h9.m_2 treeNode, Context context) {
      super(glide, lifecycle, treeNode, context);
   }

   @Override
   public final RequestBuilder l(Class resourceClass) {
      // Passes C and D to the new builder.
      return new GlideRequestBuilder<>(this.C, this, resourceClass, this.D);
   }

   @Override
   public final RequestBuilder m() {
      return (GlideRequestBuilder)super.m();
   }

   @Override
   public final RequestBuilder n() {
      return (GlideRequestBuilder)super.n();
   }

   @Override
   public final RequestBuilder p(Object model) {
      return (GlideRequestBuilder)n().J(model);
   }

   @Override
   public final void t(k9.h_2 options) {
      // Options of another type are wrapped in GlideRequestOptions, so options passed through here
      // always reach super.t as that subclass.
      if (options instanceof GlideRequestOptions) {
         super.t(options);
      } else {
         super.t(new GlideRequestOptions().applyOptions(options));
      }

   }

   @Override
   public final GlideRequestBuilder<Drawable> q(String path) {
      return (GlideRequestBuilder)n().K(path);
   }
}
