/*
 * Handles each new email text in SignUpFragment by saving it in the view model's pendingEmail and
 * in a Compose MutableState. PasswordStrengthCalculator reads pendingEmail only when the password
 * changes, so a valid email alone does not trigger grading.
 */
package app.user.auth;

import com.evlanix.photos.android.user.ui.SignUpFragment;
import com.evlanix.photos.android.user.viewmodels.SignUpViewModel;

import java.util.Objects;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SignUpEmailChangeHandler extends Lambda implements Function1 {
   public final MutableState $emailState$inlined;
   public final SignUpFragment this$0;

   public SignUpEmailChangeHandler(SignUpFragment fragment, MutableState emailState) {
      super(1);
      this.this$0 = fragment;
      this.$emailState$inlined = emailState;
   }

   public final Object invoke(Object value) {
      String email = (String)value;
      // A null value throws here before either store happens.
      Intrinsics.checkNotNullParameter(email, "it");
      SignUpFragment fragment = this.this$0;
      int flags = SignUpFragment.NO_FLAGS;
      SignUpViewModel viewModel = fragment.getSignUpViewModel();
      Objects.requireNonNull(viewModel);
      viewModel.pendingEmail = email;
      // Only this state write makes composables that read it redraw; pendingEmail is a plain
      // field.
      this.$emailState$inlined.setValue(email);
      return Unit.INSTANCE;
   }
}
