/*
 * Static helpers that start a Glide load of a URL into an ImageView. Each goes through the
 * GlideRequestManager and GlideRequestBuilder subclasses, so calls such as setNoAnimation and
 * transitionOptions are available on the chain. The variants differ in placeholder, crop, disk
 * cache strategy and whether a ProgressBar is shown or hidden. All listeners return false, so
 * Glide still puts the result or error drawable into the target itself. Three of the four helpers
 * catch and discard any exception raised while the request is built.
 */
package imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.extensions.ViewUtils;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import androidx.core.content.ContextCompat;
import com.evlanix.photos.android.R;



public final class GlideImageLoader {
   /**
    * Loads the URL as an animated GIF, center-cropped, with the selective placeholder shown until
    * the frame is decoded.
    */
   public static final void loadImage(ImageView imageView, String url) {

      // Any exception ends the method before into is reached, so no load starts. This includes a
      // ClassCastException if Glide.with does not return a GlideRequestManager.
      try {

         ((GlideRequestBuilder<GifDrawable>) ((GlideRequestManager) Glide.with(imageView)).asGif().load(url)).addListener(new RequestListener() {
            @Override
            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
               GifDrawable gifDrawable = (GifDrawable)resource;
               // Returning false lets Glide go on and set the GIF on the ImageView; returning true
               // would mean the listener had handled the target itself.
               return false;
            }

            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

               return false;
            }
         }).centerCrop().placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.placeholder_bg_selective)).into(imageView);
      } catch (Exception ignored) {
      }

   }

   /**
    * Loads the URL as a Drawable with a 300 ms cross-fade and hides progressBar whether the load
    * succeeds or fails; progressBar may be null. There is no try block here, so exceptions raised
    * while building the request reach the caller.
    */
   public static final void loadImageHideProgress(ImageView imageView, String url, final ProgressBar progressBar) {
      GlideRequestBuilder<Drawable> request = ((GlideRequestManager) Glide.with(imageView)).load(url).addListener(new RequestListener() {
         @Override
         public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The null check lets callers pass no progress bar; the same listener then only
            // returns false.
            View progressView = progressBar;
            if (progressView != null) {
               progressView.setVisibility(View.GONE);
            }

            return false;
         }

         @Override
         public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            View progressView = progressBar;
            if (progressView != null) {
               progressView.setVisibility(View.GONE);
            }

            return false;
         }
      }).placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.placeholder_bg_black)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).setNoAnimation();
      // DiskCacheStrategy.RESOURCE stores only the decoded, transformed result on disk, not the
      // original download. setNoAnimation stops GIF playback through GifOptions.DISABLE_ANIMATION,
      // while the cross-fade still animates the change from placeholder to image.
      request.transitionOptions(DrawableTransitionOptions.withCrossFade(300)).into(imageView);
   }

   /**
    * Same options as loadImageHideProgress, but it first makes progressBar visible and wraps the
    * setup in a try that discards exceptions.
    */
   public static final void loadImageShowProgress(ImageView imageView, String url, final ProgressBar progressBar) {
      try {
         // The bar is shown before the request starts; only the listener below hides it again.
         if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
         }

         GlideRequestBuilder<Drawable> request = ((GlideRequestManager) Glide.with(imageView)).load(url).addListener(new RequestListener() {
            @Override
            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
               View progressView = progressBar;
               if (progressView != null) {
                  progressView.setVisibility(View.GONE);
               }

               return false;
            }

            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
               View progressView = progressBar;
               if (progressView != null) {
                  progressView.setVisibility(View.GONE);
               }

               return false;
            }
         }).placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.placeholder_bg_black));
         request.transitionOptions(DrawableTransitionOptions.withCrossFade(300)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).setNoAnimation().into(imageView);
      } catch (Exception ignored) {
      }

   }

   /**
    * Loads only when url is non-null and ViewUtils.isContextAlive accepts the view's context. The
    * context, not the view, is passed to Glide.with. DiskCacheStrategy.ALL keeps both the original
    * data and the decoded result on disk.
    */
   public static final void loadImageIfOnline(ImageView image, String url) {
      

      // With a null URL no request or placeholder is set, so the view keeps what it showed before.
      if (url != null) {
         try {
            if (ViewUtils.isContextAlive(image.getContext())) {
               GlideRequestBuilder<Drawable> request = ((GlideRequestManager) Glide.with(image.getContext())).load(url).addListener(new RequestListener() {
                  @Override
                  public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                     return false;
                  }

                  @Override
                  public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                     Drawable drawable = (Drawable)resource;
                     return false;
                  }
               }).centerCrop().placeholder(ContextCompat.getDrawable(image.getContext(), R.drawable.placeholder_bg_selective))
                       .diskCacheStrategy(DiskCacheStrategy.ALL).setNoAnimation();
               request.fitCenter().into(image);
            }
         } catch (Exception ignored) {
         }
      }

   }
}
