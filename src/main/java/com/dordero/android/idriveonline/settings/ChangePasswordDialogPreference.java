/*
 * Implements the change-password dialog shown from settings, using the layout's own OK and Cancel
 * buttons and keyboard "done" handling instead of the stock dialog buttons. Both the OK button and
 * the done action on the confirm field run one validation routine that checks the inputs in a
 * fixed order and shows a toast at the first failure. Only when every check passes does it hand
 * the three values to the hosting SettingsPreferenceFragment's showPasswordDialog and close this
 * dialog, so a wrong entry keeps the dialog open for correction.
 */
package com.dordero.android.idriveonline.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordero.android.idriveonline.R;
import com.dordero.android.idriveonline.util.ClearableEditText;
import com.dordero.android.idriveonline.util.Utility;

public class ChangePasswordDialogPreference extends DialogPreference {
    private Context context;
    public ClearableEditText edit_newPassword;
    public ClearableEditText edit_oldPassword;
    public ClearableEditText edit_confirmPassword;
    private SettingsPreferenceFragment settingsPreferenceFragment;
    private Button okButton;
    private Button cancelButton;
    private SharedPreferences settings;

    /**
     * Sets the custom layout that supplies the three password fields and the OK and Cancel
     * buttons.
     */
    public ChangePasswordDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.changepassword);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(R.string.changepassword);
        builder.setCancelable(true);
        // The stock buttons are removed because AlertDialog buttons dismiss the dialog on every
        // click; the layout's own buttons dismiss it only after validation passes.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void onBindDialogView(View view) {
        // The fragment shown in android.R.id.content is captured here, since validation and the
        // final password step both call into it.
        settingsPreferenceFragment = (SettingsPreferenceFragment) ((FragmentActivity) getContext())
                .getSupportFragmentManager()
                .findFragmentById(android.R.id.content);

        View.OnClickListener positiveButtonClick = new View.OnClickListener() {
            public void onClick(View v) {
               openPasswordDialog();
            }
        };

        View.OnClickListener negativeButtonClick = new View.OnClickListener() {
            public void onClick(View v) {
                getDialog().dismiss();
            }
        };

        okButton = (Button) view.findViewById(R.id.id_but_ok);
        cancelButton = (Button) view.findViewById(R.id.id_but_cancel);

        okButton.setOnClickListener(positiveButtonClick);
        cancelButton.setOnClickListener(negativeButtonClick);

        edit_newPassword = (ClearableEditText) view
                .findViewById(R.id.newpassword);
        edit_newPassword.relative_layout
                .setBackgroundResource(0);

        edit_oldPassword = (ClearableEditText) view
                .findViewById(R.id.oldpassword);
        edit_oldPassword.relative_layout
                .setBackgroundResource(0);

        edit_confirmPassword = (ClearableEditText) view
                .findViewById(R.id.confirmnewpassword);
        edit_confirmPassword.relative_layout
                .setBackgroundResource(0);
        edit_confirmPassword.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // A hardware key event counts only as Enter on key-down or the done
                        // action, while a null event, as sent by soft keyboards, counts only the
                        // done action; returning true consumes the action.
                        if (null != event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE
                                    || (event.getAction() == KeyEvent.ACTION_DOWN
                                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                                openPasswordDialog();
                                return true;
                            }
                        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                            openPasswordDialog();
                            return true;
                        }
                        return false;
                    }
                });

        super.onBindDialogView(view);
    }

    /**
     * Hides the soft keyboard first so any toast is visible, then reads the three fields and
     * validates them against the password stored in "IDrivePrefFile".
     */
    private void openPasswordDialog() {
        InputMethodManager imm = (InputMethodManager) edit_confirmPassword
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_confirmPassword
                .getApplicationWindowToken(), 0);
        String oldpassword = edit_oldPassword.getText()
                .toString();
        String newpassword = edit_newPassword.getText()
                .toString();
        String confirmpassword = edit_confirmPassword.getText()
                .toString();
        settings = context.getSharedPreferences("IDrivePrefFile",
                Context.MODE_PRIVATE);
        // If no password is stored the default is an empty string, which a non-blank current
        // password can never equal, so that case ends in the wrong-current-password toast.
        String xpassword = settings.getString("password", "");
        // The blank checks use trim, so "   " counts as empty, but later comparisons use the
        // untrimmed text, so " abc123" is kept with its leading space.
        if (oldpassword.trim().equals("")) {
            Utility.showToast(context, context.getResources()
                    .getString(R.string.ERROR_EMPTY_CURRENT_PASSWORD));
        } else if (newpassword.trim().equals("")) {
            Utility.showToast(context,
                    context.getResources().getString(
                            R.string.ERROR_EMPTY_NEW_PASSWORD));
        } else if (confirmpassword.trim().equals("")) {
            Utility.showToast(context, context.getResources()
                    .getString(R.string.ERROR_EMPTY_CONFIRM_PASSWORD));
        } else if (oldpassword.equals(xpassword)) {
            // Allowed characters are decided by the fragment's checkPassword, and that check runs
            // before length, so a short password with a bad character gets the character-error
            // toast.
            boolean isValidpassword = settingsPreferenceFragment
                    .checkPassword(newpassword);
            if (isValidpassword) {
                // Both bounds are inclusive: "abc12" (5 characters) and a 21-character password
                // are rejected, while 6 or 20 characters pass.
                if (newpassword.length() >= 6 && newpassword.length() <= 20) {
                    if (!newpassword.equals(oldpassword)) {
                        if (newpassword.equals(confirmpassword)) {
                            // The dialog is dismissed only after the fragment receives the values,
                            // so every failed check above leaves it open with the fields kept.
                            settingsPreferenceFragment
                                    .showPasswordDialog(oldpassword,
                                            newpassword, confirmpassword);
                            getDialog().dismiss();
                        } else {
                            Utility.showToast(
                                    context,
                                    context.getResources().getString(
                                            R.string.ERROR_SIGNUP_CONFIRMPASS_PASSWORD_MATCH));
                        }
                    } else {
                        Utility.showToast(context, context.getResources()
                                .getString(R.string.ERROR_CURRENT_PASSWORD_MATCH));
                    }
                } else {
                    Utility.showToast(context,
                            context.getResources().getString(
                                    R.string.ERROR_PASSWORD_LENGTH));
                }
            } else {
                Utility.showToast(context, context.getResources().getString(
                        R.string.ERROR_PASSWORD_CHARACTERS_TEXT)
                        + " A-Z,a-z, 0-9 and /~`!@#$%^&*()-_+={}[]|;'<>,.?\"");
            }
        } else {
            Utility.showToast(context, context.getResources().getString(
                    R.string.ERROR_CURRENT_PASSWORD));
        }
    }
}
