/*
 * Runs on each password edit in SignUpFragment: it stores the text in the view model and a
 * MutableState, then grades it into the view model's retryCount. Grading happens only once the
 * trimmed pendingEmail matches Patterns.EMAIL_ADDRESS, so the sign-up email handler must have
 * stored the email first. With an invalid email, retryCount is left as it was. Empty or short
 * passwords give 0, and a password equal to the email ignoring case gives 2. Others get a numeric
 * score mapped to 2, 4 or 5.
 */
package app.user.auth;

import android.util.Patterns;

import com.evlanix.photos.android.user.ui.SignUpFragment;
import com.evlanix.photos.android.user.viewmodels.SignUpViewModel;

import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PasswordStrengthCalculator extends Lambda implements Function1 {
   public final MutableState $passwordState$inlined;
   public final SignUpFragment this$0;

   public PasswordStrengthCalculator(SignUpFragment fragment, MutableState passwordState) {
      super(1);
      this.this$0 = fragment;
      this.$passwordState$inlined = passwordState;
   }

   public final Object invoke(Object value) {
      String password = (String)value;
      Intrinsics.checkNotNullParameter(password, "it");
      SignUpFragment fragment = this.this$0;
      int flags = SignUpFragment.NO_FLAGS;
      // Stored before grading, because every check below reads pendingPassword from the view model
      // rather than the argument.
      fragment.getSignUpViewModel().pendingPassword = password;
      this.$passwordState$inlined.setValue(password);
      SignUpViewModel viewModel = this.this$0.getSignUpViewModel();
      // Trimming means spaces around the stored email do not block grading, though the later email
      // comparison uses the untrimmed text.
      if (Patterns.EMAIL_ADDRESS.matcher(kotlin.text.StringsKt.trim((CharSequence) viewModel.pendingEmail).toString()).matches()) {
         // Empty text, or text under five characters once spaces are trimmed, goes to the else
         // branch that writes 0. For example, " abcd " trims to 4 characters and gets 0.
         if (viewModel.pendingPassword.length() != 0 && kotlin.text.StringsKt.trim((CharSequence) viewModel.pendingPassword).toString().length() >= 5) {
            if (kotlin.text.StringsKt.trim((CharSequence) viewModel.pendingPassword).toString().length() < 4) {
               viewModel.retryCount.setValue(2);
            } else {
               String currentPassword = viewModel.pendingPassword;
               Locale locale = Locale.ROOT;
               String lowerPassword = currentPassword.toLowerCase(locale);
               Intrinsics.checkNotNullExpressionValue(lowerPassword, "this as java.lang.String).toLowerCase(Locale.ROOT)");
               String lowerEmail = viewModel.pendingEmail.toLowerCase(locale);
               Intrinsics.checkNotNullExpressionValue(lowerEmail, "this as java.lang.String).toLowerCase(Locale.ROOT)");
               if (lowerPassword.equals(lowerEmail)) {
                  viewModel.retryCount.setValue(2);
               } else {
                  // Score grows with length and character variety and drops for repeats or a single character class.
                  int score = viewModel.pendingPassword.length() * 4 + 0;
                  // Each collapseRepeats term adds the difference between that result's length and
                  // the password's length. A result two characters shorter therefore lowers the
                  // score by 2.
                  score = viewModel.collapseRepeats(1, viewModel.pendingPassword).length() - viewModel.pendingPassword.length() + score;
                  score = viewModel.collapseRepeats(2, viewModel.pendingPassword).length() - viewModel.pendingPassword.length() + score;
                  score = viewModel.collapseRepeats(3, viewModel.pendingPassword).length() - viewModel.pendingPassword.length() + score;
                  score = viewModel.collapseRepeats(4, viewModel.pendingPassword).length() - viewModel.pendingPassword.length() + score;
                  String input = viewModel.pendingPassword;
                  // Matches when the password holds at least three digits anywhere; "a1b2c3" gets
                  // +5 but "a1b2" does not.
                  Pattern pattern = Pattern.compile("(.*[0-9].*[0-9].*[0-9].*)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                  Intrinsics.checkNotNullParameter(input, "input");
                  if (pattern.matcher(input).matches()) {
                     score += 5;
                  }

                  input = viewModel.pendingPassword;
                  // Adds 5 when at least two characters from the listed symbol class appear
                  // anywhere in the text.
                  pattern = Pattern.compile("(.*[!,@,#,$,%,^,&,*,?,_,~].*[!,@,#,$,%,^,&,*,?,_,~].*)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                  Intrinsics.checkNotNullParameter(input, "input");
                  if (pattern.matcher(input).matches()) {
                     score += 5;
                  }

                  input = viewModel.pendingPassword;
                  // Both orders are tried, so upper and lower case anywhere in the text earn 10
                  // whichever comes first.
                  pattern = Pattern.compile("(.*[a-z].*[A-Z].*)|(.*[A-Z].*[a-z].*)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                  Intrinsics.checkNotNullParameter(input, "input");
                  if (pattern.matcher(input).matches()) {
                     score += 10;
                  }

                  input = viewModel.pendingPassword;
                  // This check and the next two each add 15 for a pair of classes present in
                  // either order: letter and digit, symbol and digit, then symbol and letter.
                  pattern = Pattern.compile("(.*[a-zA-Z].*[0-9].*)|(.*[0-9].*[a-zA-Z].*)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                  Intrinsics.checkNotNullParameter(input, "input");
                  if (pattern.matcher(input).matches()) {
                     score += 15;
                  }

                  input = viewModel.pendingPassword;
                  pattern = Pattern.compile("(.*[!,@,#,$,%,^,&,*,?,_,~].*[0-9].*)|(.*[0-9].*[!,@,#,$,%,^,&,*,?,_,~].*)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                  Intrinsics.checkNotNullParameter(input, "input");
                  if (pattern.matcher(input).matches()) {
                     score += 15;
                  }

                  input = viewModel.pendingPassword;
                  pattern = Pattern.compile("(.*[!,@,#,$,%,^,&,*,?,_,~].*[a-zA-Z].*)|(.*[a-zA-Z].*[!,@,#,$,%,^,&,*,?,_,~].*)");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                  Intrinsics.checkNotNullParameter(input, "input");
                  if (pattern.matcher(input).matches()) {
                     score += 15;
                  }

                  input = viewModel.pendingPassword;
                  // A password made only of ASCII letters loses 10. The digit check in the else
                  // branch runs only otherwise, so at most one of these penalties applies.
                  pattern = Pattern.compile("^[a-zA-Z]*$");
                  Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                  Intrinsics.checkNotNullParameter(input, "input");
                  if (pattern.matcher(input).matches()) {
                     score -= 10;
                  } else {
                     input = viewModel.pendingPassword;
                     // Builds \d{0,n} with n the password length, so matches() succeeds only when
                     // every character is a digit. For "123456" the pattern is \d{0,6} and 10 is
                     // taken off.
                     String digitsPattern = new StringBuilder("\\d{0,").append(viewModel.pendingPassword.length()).append('}').toString();
                     Intrinsics.checkNotNullParameter(digitsPattern, "pattern");
                     pattern = Pattern.compile(digitsPattern);
                     Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                     Intrinsics.checkNotNullParameter(input, "input");
                     if (pattern.matcher(input).matches()) {
                        score -= 10;
                     }
                  }

                  // 34 or less gives 2, 35 to 68 gives 4, and 69 and up gives 5. For example,
                  // "Passw0rd!" starts at 9 * 4 = 36 and gains 10 + 15 + 15 + 15 = 55, reaching 91
                  // before the collapseRepeats terms.
                  if (score <= 34) {
                     viewModel.retryCount.setValue(2);
                  } else if (score <= 68) {
                     viewModel.retryCount.setValue(4);
                  } else {
                     viewModel.retryCount.setValue(5);
                  }
               }
            }
         } else {
            // Reached for empty or short passwords when the email is valid; 0 is written without
            // computing any score.
            viewModel.retryCount.setValue(0);
         }
      }

      return Unit.INSTANCE;
   }
}
