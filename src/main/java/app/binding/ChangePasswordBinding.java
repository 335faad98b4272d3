/*
 * Declares the views and view-model slot that a concrete change-password binding must supply. A
 * subclass passes the save and submit buttons, three password inputs, their three visibility
 * toggles, the error text and the progress bar to the constructor, and implements setViewModel to
 * accept a ChangePasswordViewModel. The view fields are final, so the set of views is fixed once
 * the binding is built.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.evlanix.photos.android.settings.viewmodels.ChangePasswordViewModel;

public abstract class ChangePasswordBinding extends ViewDataBinding {

    public static final int NO_FLAGS = 0;

    /**
     * Public and non-final, and never assigned in this class, so it stays null until something
     * outside this class stores a view model.
     */
    public ChangePasswordViewModel mViewModel;

    public final @NonNull AppCompatButton saveButton;
    public final @NonNull AppCompatEditText oldPasswordInput;
    public final @NonNull AppCompatEditText newPasswordInput;
    public final @NonNull TextView errorText;
    public final @NonNull AppCompatImageButton toggleOldPassword;
    public final @NonNull AppCompatImageButton toggleNewPassword;
    public final @NonNull AppCompatImageButton toggleConfirmPassword;
    public final @NonNull AppCompatEditText confirmPasswordInput;
    public final @NonNull AppCompatButton submitButton;
    public final @NonNull ProgressBar progressBar;

    public ChangePasswordBinding(Object _bindingComponent, View _root,
        AppCompatButton saveButton, AppCompatEditText oldPasswordInput,
        AppCompatEditText newPasswordInput, TextView errorText,
        AppCompatImageButton toggleOldPassword, AppCompatImageButton toggleNewPassword,
        AppCompatImageButton toggleConfirmPassword, AppCompatEditText confirmPasswordInput,
        AppCompatButton submitButton, ProgressBar progressBar) {
        // The 4 passed to ViewDataBinding sizes its table of local observer slots, so a subclass
        // can register up to four observables, with slot ids 0 to 3.
        super(_bindingComponent, _root, 4);
        this.saveButton = saveButton;
        this.oldPasswordInput = oldPasswordInput;
        this.newPasswordInput = newPasswordInput;
        this.errorText = errorText;
        this.toggleOldPassword = toggleOldPassword;
        this.toggleNewPassword = toggleNewPassword;
        this.toggleConfirmPassword = toggleConfirmPassword;
        this.confirmPasswordInput = confirmPasswordInput;
        this.submitButton = submitButton;
        this.progressBar = progressBar;
    }

    /**
     * Declared nullable, so implementations must cope with the view model being absent or cleared.
     */
    public abstract void setViewModel(@Nullable ChangePasswordViewModel viewModel);
}
