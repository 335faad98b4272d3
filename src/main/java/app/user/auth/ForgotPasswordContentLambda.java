package app.user.auth;

import com.evlanix.photos.android.user.ui.ForgotPasswordFragment;

import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ForgotPasswordContentLambda extends Lambda implements Function2 {
   public final int $$changed;
   public final ForgotPasswordFragment this$0;

   public ForgotPasswordContentLambda(ForgotPasswordFragment fragment, int changed) {
      super(2);
      this.this$0 = fragment;
      this.$$changed = changed;
   }

   /**
    * Re-invokes renderContent with the captured flags and the lowest bit always set; the incoming
    * changed value is read but ignored.
    */
   public final Object invoke(Object composer, Object changed) {
      ((Number)changed).intValue();
      ForgotPasswordFragment fragment = this.this$0;
      int changedFlags = this.$$changed;
      ForgotPasswordFragment.renderContent(fragment, (Composer)composer, changedFlags | 1);
      return Unit.INSTANCE;
   }
}
