package app.user.auth;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import ll.Continuation;
import app.coroutines.internal.DebugMetadata;
import app.coroutines.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.evlanix.photos.android.user.ui.SignUpFragment$GetScreenView$1$1$1$1",
   f = "SignUpFragment.kt",
   l = {},
   m = "invokeSuspend"
)
public final class SignUpClearFocusContinuation extends SuspendLambda implements Function2 {
   public final d_2 $focusManager;

   public SignUpClearFocusContinuation(d_2 focusManager, Continuation completion) {
      super(2, completion);
      this.$focusManager = focusManager;
   }

   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new SignUpClearFocusContinuation(this.$focusManager, completion));
   }

   public final Object invoke(Object scope, Object completion) {
      return ((SignUpClearFocusContinuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.a);
   }

   // Completes on the first resume with Unit, calling a() on the captured $focusManager exactly
   // once per run.
   public final Object invokeSuspend(Object result) {
      d7.a_2.m(result);
      this.$focusManager.a();
      return Unit.INSTANCE;
   }
}
