package imageloader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.extensions.ViewUtils;

import b9.q_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.evlanix.photos.android.R;

import tl.l_2;

import u8.s_2;

public final class GlideImageLoader {
   /**
    * Any exception while building or starting the request is dropped, and both listener callbacks
    * do nothing, so a failed load leaves only the placeholder drawable.
    */
   public static final void loadImage(ImageView imageView, String url) {

      try {

         ((GlideRequestBuilder) ((GlideRequestBuilder) ((GlideRequestManager) Glide.with(imageView)).l(f9.c_2.class).C_2(RequestManager.N)).L(url)).addListener(new k9.g_2<f9.c_2>() {
            @Override
            public final void b(Object resource, Object model, l9.h_2 target, s8.a_2 dataSource) {
               f9.c_2 gifDrawable = (f9.c_2)resource;

            }

            @Override
            public final void a(s_2 e, Object model, l9.h_2 target) {

            }
         }).u().p(f2.a_2.f(imageView.getContext(), R.drawable.placeholder_bg_selective)).H(imageView);
      } catch (Exception ignored) {
      }

   }

   /**
    * Unlike loadImageShowProgress there is no try/catch here, so an exception while building the
    * request reaches the caller.
    */
   public static final void loadImageHideProgress(ImageView imageView, String url, final ProgressBar progressBar) {
      GlideRequestBuilder<Drawable> request = ((GlideRequestManager) Glide.with(imageView)).q(url).addListener(new k9.g_2<Drawable>() {
         @Override
         public final void b(Object resource, Object model, l9.h_2 target, s8.a_2 dataSource) {
            // Both callbacks hide the bar with 8, View.GONE, so it disappears whether the load
            // ends in a result or an error.
            View progressView = progressBar;
            if (progressView != null) {
               progressView.setVisibility(8);
            }

         }

         @Override
         public final void a(s_2 e, Object model, l9.h_2 target) {
            View progressView = progressBar;
            if (progressView != null) {
               progressView.setVisibility(8);
            }

         }
      }).p(f2.a_2.f(imageView.getContext(), R.drawable.placeholder_bg_black)).e(u8.m_2.d).setNoAnimation();
      TransitionOptions transition = new d9.d_2();
      transition.C = new m9.a_2(300);
      request.transitionOptions(transition).H(imageView);
   }

   /**
    * The bar is shown with 0, View.VISIBLE, before the request starts and hidden again by either
    * callback.
    */
   public static final void loadImageShowProgress(ImageView imageView, String url, final ProgressBar progressBar) {
      try {
         if (progressBar != null) {
            progressBar.setVisibility(0);
         }

         GlideRequestBuilder<Drawable> request = ((GlideRequestManager) Glide.with(imageView)).q(url).addListener(new k9.g_2<Drawable>() {
            @Override
            public final void b(Object resource, Object model, l9.h_2 target, s8.a_2 dataSource) {
               View progressView = progressBar;
               if (progressView != null) {
                  progressView.setVisibility(8);
               }

            }

            @Override
            public final void a(s_2 e, Object model, l9.h_2 target) {
               View progressView = progressBar;
               if (progressView != null) {
                  progressView.setVisibility(8);
               }

            }
         }).p(f2.a_2.f(imageView.getContext(), R.drawable.placeholder_bg_black));
         TransitionOptions transition = new d9.d_2();
         transition.C = new m9.a_2(300);
         request.transitionOptions(transition).e(u8.m_2.d).setNoAnimation().H(imageView);
      } catch (Exception ignored) {
      }

   }

   /**
    * A null url does nothing and leaves the view unchanged.
    */
   public static final void loadImageIfOnline(ImageView image, String url) {
      l_2.f(image, "image");

      if (url != null) {
         try {
            // The request starts only while the view's context is alive; otherwise the view is
            // left unchanged.
            if (ViewUtils.isContextAlive(image.getContext())) {
               // Glide is bound to the view's context here, not the view itself, as the other
               // loaders do.
               k9.a_2 request = ((GlideRequestManager) Glide.with(image.getContext())).q(url).addListener(new k9.g_2<Drawable>() {
                  @Override
                  public final void a(s_2 e, Object model, l9.h_2 target) {
                  }

                  @Override
                  public final void b(Object resource, Object model, l9.h_2 target, s8.a_2 dataSource) {
                     Drawable drawable = (Drawable)resource;
                  }
               }).u().p(f2.a_2.f(image.getContext(), R.drawable.placeholder_bg_selective))
                       .e(u8.m_2.a).setNoAnimation();
               k9.a_2 transformed = request.x(new q_2());
               transformed.a0 = true;
               ((GlideRequestBuilder) transformed).H(image);
            }
         } catch (Exception ignored) {
         }
      }

   }
}
