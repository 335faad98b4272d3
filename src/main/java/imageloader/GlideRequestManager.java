/*
 * RequestManager subclass that makes every builder it creates a GlideRequestBuilder. as constructs
 * one directly, and asBitmap, asDrawable and both load methods reach as through the superclass,
 * which is why their casts succeed. setRequestOptions keeps the stored default options typed as
 * GlideRequestOptions.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {
   public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
      super(glide, lifecycle, treeNode, context);
   }

   @Override
   public final <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
      // Passes glide and context to the new builder.
      return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
   }

   @Override
   public final GlideRequestBuilder<Bitmap> asBitmap() {
      // The superclass implements asBitmap as as(Bitmap.class) plus bitmap decode options, so the
      // builder already has this subclass type.
      return (GlideRequestBuilder<Bitmap>) super.asBitmap();
   }

   @Override
   public final GlideRequestBuilder<Drawable> asDrawable() {
      return (GlideRequestBuilder<Drawable>) super.asDrawable();
   }

   @Override
   public final GlideRequestBuilder<Drawable> load(Object model) {
      // Both load overloads start from asDrawable, so a plain load always gives a Drawable
      // builder.
      return asDrawable().load(model);
   }

   @Override
   protected final void setRequestOptions(RequestOptions options) {
      // Options of another type are wrapped in GlideRequestOptions, so options passed through here
      // always reach super.setRequestOptions as that subclass.
      if (options instanceof GlideRequestOptions) {
         super.setRequestOptions(options);
      } else {
         // Copies the foreign options onto a fresh GlideRequestOptions, so no setting is lost when
         // the type changes.
         super.setRequestOptions(new GlideRequestOptions().applyOptions(options));
      }
   }

   @Override
   public final GlideRequestBuilder<Drawable> load(String path) {
      return asDrawable().load(path);
   }
}
