/*
 * RequestBuilder subclass whose overrides call the Glide superclass and cast the result back to
 * GlideRequestBuilder. This keeps a fluent chain on this type, so setNoAnimation and
 * transitionOptions can follow any standard option. The casts hold because the superclass methods
 * return this builder or a clone of it, and a clone keeps the runtime class.
 * GlideRequestManager.as creates the instances, and GlideImageLoader builds its requests through
 * them.
 */
package imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import android.graphics.Bitmap;

/**
 * TranscodeType is the resource type handed to the target, for example Drawable from asDrawable or
 * GifDrawable from asGif.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

   /**
    * Adds a Bitmap transformation such as a crop; the cast only restores the subclass type for
    * chaining.
    */
   @Override
   public final GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> strategy) {
      return (GlideRequestBuilder<TranscodeType>) super.transform(strategy);
   }

   /**
    * Sets option GifOptions.DISABLE_ANIMATION to Boolean.TRUE.
    */
   public final GlideRequestBuilder<TranscodeType> setNoAnimation() {
      // Goes through the set override below, so the option is stored in this builder's options and
      // the return type stays GlideRequestBuilder.
      return set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> format(DecodeFormat format) {
      // Applies the same format under two option keys, Downsampler.DECODE_FORMAT and
      // GifOptions.DECODE_FORMAT, so both carry one format.
      return set(Downsampler.DECODE_FORMAT, format).set(GifOptions.DECODE_FORMAT, format);
   }

   /**
    * Takes the same four arguments as RequestBuilder; GlideRequestManager.as calls it and passes
    * itself as requestManager.
    */
   public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
      super(glide, requestManager, transcodeClass, context);
   }

   /**
    * Both load methods route to the same loading, so an Object model and a String path are set
    * the same way.
    */
   @Override
   public final GlideRequestBuilder<TranscodeType> load(Object model) {
      return (GlideRequestBuilder<TranscodeType>) super.load(model);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> load(String string) {
      // A String model goes through the same superclass path as any other model;
      // GlideRequestManager.load(String) ends up here after asDrawable.
      return (GlideRequestBuilder<TranscodeType>) super.load(string);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
      return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
      // Unlike addListener, listener replaces any listeners already registered on the builder with
      // this single one.
      return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
      return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> clone() {
      // The superclass clone copies the builder together with its options; the cast succeeds
      // because the copy keeps this runtime class.
      return (GlideRequestBuilder<TranscodeType>) super.clone();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
      // The chosen strategy decides whether the original data, the decoded result, both or neither
      // are written to disk.
      return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
   }

   /**
    * Forwards to RequestBuilder.addListener.
    */
   @Override
   public final GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
      return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> placeholder(Drawable placeholderDrawable) {
      return (GlideRequestBuilder<TranscodeType>) super.placeholder(placeholderDrawable);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> centerCrop() {
      return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
   }

   /**
    * Forwards to transition; the bounds require transitions for TranscodeType or one of its
    * supertypes.
    */
   public final GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
      // Has its own name rather than overriding transition, and passes the options to
      // RequestBuilder.transition. GlideImageLoader supplies
      // DrawableTransitionOptions.withCrossFade(300) here.
      return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
      // Sets the class the resource is decoded into before it is transcoded to TranscodeType.
      return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
      // Picks how large sources are scaled down while decoding to fit the requested size.
      return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
   }

   /**
    * Locks this builder and returns it without copying.
    */
   @Override
   public final GlideRequestBuilder<TranscodeType> lock() {
      return (GlideRequestBuilder<TranscodeType>) super.lock();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> optionalFitCenter() {
      return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> fitCenter() {
      // Scales the image to fit inside the target bounds without cropping; centerCrop instead
      // fills the bounds and crops the overflow.
      return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> centerInside() {
      return (GlideRequestBuilder<TranscodeType>) super.centerInside();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> override(int width, int height) {
      // Fixes the decoded size to width by height pixels instead of the target's measured size.
      return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> circleCrop() {
      return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> dontAnimate() {
      return (GlideRequestBuilder<TranscodeType>) super.dontAnimate();
   }

   @Override
   public final <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
      // Sets a single option; setNoAnimation and format both go through it, so they also return
      // this subclass type.
      return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> signature(Key signature) {
      // The key becomes part of the cache key, so a different signature leads to a fresh load
      // instead of a cache hit.
      return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
   }

   @Override
   public final GlideRequestBuilder<TranscodeType> dontTransform() {
      // Clears any transformation set earlier in the chain, such as centerCrop or fitCenter.
      return (GlideRequestBuilder<TranscodeType>) super.dontTransform();
   }
}
