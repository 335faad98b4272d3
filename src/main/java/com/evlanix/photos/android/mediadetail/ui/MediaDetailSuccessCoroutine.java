/*
 * Coroutine body run by MediaDetailPagerFragment after a download succeeds. It runs the optional
 * notification-permission check, resets the view model's download state and logs a success event.
 * When the view model has flagged that the file already existed, it also shows a snackbar once.
 */
package com.evlanix.photos.android.mediadetail.ui;

import kotlinx.coroutines.CoroutineScope;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.common.AppConstants;
import app.common.Utilities;
import app.extensions.FragmentExtKt;

import com.evlanix.photos.android.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlanix.photos.android.mediadetail.ui.MediaDetailPagerFragment$onCreateView$2$1", f = "MediaDetailPagerFragment.kt", l = {}, m = "invokeSuspend")
public final class MediaDetailSuccessCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

      public final MediaDetailPagerFragment this$0;

      public MediaDetailSuccessCoroutine(MediaDetailPagerFragment mediaDetailPagerFragment, Continuation<? super MediaDetailSuccessCoroutine> completion) {
         super(2, (Continuation) completion);
         this.this$0 = mediaDetailPagerFragment;
      }

      @Override
      public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
         // Creates a fresh instance bound to the same fragment and runs its body at once with
         // Unit, returning Unit.
         MediaDetailSuccessCoroutine coroutine = new MediaDetailSuccessCoroutine(this.this$0, (Continuation) completion);
         Unit unit = Unit.INSTANCE;
         coroutine.invokeSuspend(unit);
         return unit;
      }

      @Override
      public final Object invokeSuspend(Object result) {
            d7.a_2.m(result);
            MediaDetailPagerFragment fragment = this.this$0;
            FragmentExtKt.proceedWithOptionalPermissionCheck(fragment, AppConstants.notificationPermissions);
            // The reset happens on every success, whether or not the file-exists snackbar follows.
            this.this$0.getViewModel3().resetDownloadState();
            Utilities.logFirebase("media_detail_download", "success", "MediaDetailSingleFileRestore");
            if (this.this$0.getViewModel3().fileExistsError) {
               fragment = this.this$0;
               String message = fragment.getResources().getString(R.string.error_file_exists);
               // The snackbar is placed in the binding's CoordinatorLayout.
               CoordinatorLayout snackbarLayout = this.this$0.getBinding().snackbarLayout;
               FragmentExtKt.showSnackbarInView(fragment, message, snackbarLayout);
               // Cleared after showing, so the same message does not appear on a later success
               // unless the flag is set again.
               this.this$0.getViewModel3().fileExistsError = false;
            }

            return Unit.INSTANCE;
      }

      @Override
      public final Continuation<Unit> create(Object value, Continuation<?> completion) {
         return (Continuation<Unit>) (Continuation) new MediaDetailSuccessCoroutine(this.this$0, (Continuation) completion);
      }
}
