/*
 * RequestOptions subclass whose overrides call the Glide superclass and cast back, so option
 * chains keep this type. GlideRequestManager.setRequestOptions wraps options of other types in one
 * through applyOptions. Setters return this instance, or a clone once autoClone is in effect, and
 * a clone keeps the runtime class, which lets each cast succeed.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
   @Override
   public final GlideRequestOptions transform(Transformation<Bitmap> strategy) {
      return (GlideRequestOptions) super.transform(strategy);
   }

   /**
    * Same body as apply, under a name that is not an override. It merges every option set on
    * options into this instance, so later values from options win.
    */
   public final GlideRequestOptions applyOptions(BaseRequestOptions<?> options) {
      return (GlideRequestOptions) super.apply(options);
   }

   @Override
   public final GlideRequestOptions apply(BaseRequestOptions<?> options) {
      return (GlideRequestOptions) super.apply(options);
   }

   @Override
   public final GlideRequestOptions optionalCenterCrop() {
      return (GlideRequestOptions) super.optionalCenterCrop();
   }

   @Override
   public final GlideRequestOptions autoClone() {
      // After this call, a setter on the locked instance works on a clone and leaves this instance
      // unchanged.
      return (GlideRequestOptions) super.autoClone();
   }

   /**
    * Returns the same copy as BaseRequestOptions.clone.
    */
   @Override
   public final GlideRequestOptions clone() {
      return (GlideRequestOptions) super.clone();
   }

   @Override
   public final GlideRequestOptions decode(Class<?> resourceClass) {
      return (GlideRequestOptions) super.decode(resourceClass);
   }

   @Override
   public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
      // Decides which of the original data and the decoded result are written to disk.
      return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
   }

   @Override
   public final GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
      return (GlideRequestOptions) super.downsample(downsampleStrategy);
   }

   /**
    * Locks this instance and returns it without copying, unlike the other overrides.
    */
   @Override
   public final GlideRequestOptions lock() {
      return (GlideRequestOptions) super.lock();
   }

   @Override
   public final GlideRequestOptions optionalFitCenter() {
      return (GlideRequestOptions) super.optionalFitCenter();
   }

   @Override
   public final GlideRequestOptions fitCenter() {
      // Fits the whole image inside the target bounds without cropping.
      return (GlideRequestOptions) super.fitCenter();
   }

   @Override
   public final GlideRequestOptions centerInside() {
      return (GlideRequestOptions) super.centerInside();
   }

   @Override
   public final GlideRequestOptions override(int width, int height) {
      // Requests a decoded size of width by height pixels instead of the target's own size.
      return (GlideRequestOptions) super.override(width, height);
   }

   @Override
   public final GlideRequestOptions circleCrop() {
      // Crops the image to a circle centered in the bounds.
      return (GlideRequestOptions) super.circleCrop();
   }

   @Override
   public final GlideRequestOptions placeholder(Drawable errorDrawable) {
      // Sets the drawable shown while the load is in progress.
      return (GlideRequestOptions) super.placeholder(errorDrawable);
   }

   @Override
   public final GlideRequestOptions dontAnimate() {
      return (GlideRequestOptions) super.dontAnimate();
   }

   @Override
   public final <Y> GlideRequestOptions set(Option<Y> option, Y value) {
      // Single-option setter; the value type Y must match the option's type.
      return (GlideRequestOptions) super.set(option, value);
   }

   @Override
   public final GlideRequestOptions signature(Key strategy) {
      // The key is added to the cache key, so a new signature turns a would-be cache hit into a
      // fresh load.
      return (GlideRequestOptions) super.signature(strategy);
   }

   @Override
   public final GlideRequestOptions centerCrop() {
      return (GlideRequestOptions) super.centerCrop();
   }

   @Override
   public final GlideRequestOptions dontTransform() {
      // Removes any transformation applied earlier in the chain.
      return (GlideRequestOptions) super.dontTransform();
   }
}
