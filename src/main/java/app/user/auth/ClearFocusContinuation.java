/*
 * Runs as a one-step coroutine body that asks a captured FocusRequester for focus. create copies
 * the captured requester into a fresh instance bound to a new completion. invoke builds such an
 * instance and runs its body at once with Unit. Each run therefore gets its own object while
 * sharing the same requester.
 */
package app.user.auth;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlanix.photos.android.user.ui.ForgotPasswordFragment$GetScreenView$1$1",
   f = "ForgotPasswordFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class ClearFocusContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   // Shared by every instance made through create, so all runs act on the same focus target.
   public final FocusRequester $focusManager;

   public ClearFocusContinuation(FocusRequester focusManager, Continuation completion) {
      super(2, completion);
      this.$focusManager = focusManager;
   }

   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new ClearFocusContinuation(this.$focusManager, completion));
   }

   public final Object invoke(Object scope, Object completion) {
      return ((ClearFocusContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   // Completes on the first resume with Unit, calling requestFocus() on the captured $focusManager exactly
   // once per run.
   public final Object invokeSuspend(Object result) {
      // If the body is resumed with a failed result, this rethrows the exception, so focus is not
      // requested after an error.
      ResultKt.throwOnFailure(result);
      this.$focusManager.requestFocus();
      return Unit.INSTANCE;
   }
}
