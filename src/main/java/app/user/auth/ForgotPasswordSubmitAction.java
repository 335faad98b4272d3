/*
 * Validates and submits the request when invoked with no arguments. It reads the email held in the
 * view model's pendingValue and picks an error text when that is empty. It then either hides the
 * keyboard and launches ForgotPasswordSubmitContinuation in the view model's scope, or shows the
 * error in a snackbar. It relies on EmailChangeHandler having stored the typed text in
 * pendingValue beforehand.
 */
package app.user.auth;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.user.ui.ForgotPasswordFragment;
import com.evlanix.photos.android.user.viewmodels.ForgotPasswordViewModel;

import app.user.auth2.ForgotPasswordSubmitContinuation;
import androidx.lifecycle.ViewModelKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import app.extensions.FragmentExtKt;
import app.extensions.ViewUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ForgotPasswordSubmitAction extends Lambda implements Function0 {
   public final ForgotPasswordFragment this$0;

   public ForgotPasswordSubmitAction(ForgotPasswordFragment fragment) {
      super(0);
      this.this$0 = fragment;
   }

   public final Object invoke() {
      ForgotPasswordFragment fragment = this.this$0;
      int flags = ForgotPasswordFragment.NO_FLAGS;
      String error;
      // Only an empty string counts as missing; a value made only of spaces passes this check
      // unchanged.
      if (fragment.getForgotPasswordViewModel().pendingValue.length() == 0) {
         error = IDrivePhotosApp.Companion.getAppContext().getString(R.string.error_empty_username);
      } else {
         error = null;
      }

      int valid;
      // Sets valid to 0 only for a non-null, non-empty error. A null error, or an error string
      // that came back empty, leaves valid at 1 and the request goes ahead.
      checkError: {
         if (error != null) {
            valid = error.length();
            if (valid != 0) {
               valid = 0;
               break checkError;
            }
         }

         valid = 1;
      }

      if (valid != 0) {
         ViewUtils.hideKeyboard(this.this$0.requireActivity());
         ForgotPasswordViewModel viewModel = this.this$0.getForgotPasswordViewModel();
         String email = this.this$0.getForgotPasswordViewModel().pendingValue;
         Intrinsics.checkNotNullParameter(email, "email");
         ForgotPasswordSubmitContinuation task = new ForgotPasswordSubmitContinuation(viewModel, email, (Continuation)null);
         // viewModelScope ties the request to the view model's lifetime rather than the fragment
         // view, so it is cancelled only when the view model is cleared. DEFAULT start schedules
         // it right away on the empty extra context.
         BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (Function2) task);
         valid = 1;
      } else {
         valid = 0;
      }

      // Reached only with a non-null, non-empty error, so the snackbar always gets real text.
      if (valid == 0) {
         FragmentExtKt.showSnackbar(this.this$0, error);
      }

      return Unit.INSTANCE;
   }
}
