/*
 * Handles each new email text for ForgotPasswordFragment by copying it into the view model's
 * pendingValue and into a Compose MutableState. ForgotPasswordSubmitAction later reads and checks
 * the view model copy.
 */
package app.user.auth;

import com.evlanix.photos.android.user.ui.ForgotPasswordFragment;
import com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel;

import java.util.Objects;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EmailChangeHandler extends Lambda implements Function1 {
   public final MutableState $emailState$inlined;
   public final ForgotPasswordFragment this$0;

   public EmailChangeHandler(ForgotPasswordFragment fragment, MutableState emailState) {
      super(1);
      this.this$0 = fragment;
      this.$emailState$inlined = emailState;
   }

   public final Object invoke(Object value) {
      String email = (String)value;
      // A null value throws here before either store happens.
      Intrinsics.checkNotNullParameter(email, "it");
      ForgotPasswordFragment fragment = this.this$0;
      int flags = ForgotPasswordFragment.NO_FLAGS;
      ForgotPasswordViewModel viewModel = fragment.getForgotPasswordViewModel();
      Objects.requireNonNull(viewModel);
      // Must be kept in step with the state, because submission reads this field and not the
      // MutableState.
      viewModel.pendingValue = email;
      // Only this write makes composables that read the state redraw; pendingValue is a plain
      // field.
      this.$emailState$inlined.setValue(email);
      return Unit.INSTANCE;
   }
}
