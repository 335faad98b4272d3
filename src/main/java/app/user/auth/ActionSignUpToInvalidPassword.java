/*
 * Carries a required error message along the sign-up to invalid-password navigation action. The
 * constructor rejects null and stores the text under errorMessage. getArguments writes it into a
 * Bundle as a string under the same key that InvalidPasswordDialogArgs.fromBundle reads. equals,
 * hashCode and toString read the message through getErrorMessage.
 */
package app.user.auth;

import android.os.Bundle;

import com.evlanix.photos.android.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class ActionSignUpToInvalidPassword implements NavDirections {
    public final HashMap arguments;

    /**
     * Fails fast with IllegalArgumentException on null. Every instance therefore holds a non-null
     * message and always has the errorMessage key.
     */
    public ActionSignUpToInvalidPassword(String errorMessage) {
        HashMap hashMap = new HashMap();
        this.arguments = hashMap;
        if (errorMessage != null) {
            hashMap.put("errorMessage", errorMessage);
            return;
        }
        throw new IllegalArgumentException("Argument \"errorMessage\" is marked as non-null but was passed a null value.");
    }

    @Override // NavDirections
    public int getActionId() {
        return R.id.action_signUp_to_InvalidPassword;
    }

    @Override // NavDirections
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The key is always present after construction, so the Bundle always carries the message.
        if (this.arguments.containsKey("errorMessage")) {
            bundle.putString("errorMessage", (String) this.arguments.get("errorMessage"));
        }
        return bundle;
    }

    public String getErrorMessage() {
        return (String) this.arguments.get("errorMessage");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ActionSignUpToInvalidPassword.class != obj.getClass()) {
            return false;
        }
        ActionSignUpToInvalidPassword actionSignUpToInvalidPassword = (ActionSignUpToInvalidPassword) obj;
        if (this.arguments.containsKey("errorMessage") != actionSignUpToInvalidPassword.arguments.containsKey("errorMessage")) {
            return false;
        }
        if (getErrorMessage() == null ? actionSignUpToInvalidPassword.getErrorMessage() == null : getErrorMessage().equals(actionSignUpToInvalidPassword.getErrorMessage())) {
            return getActionId() == actionSignUpToInvalidPassword.getActionId();
        }
        return false;
    }

    public int hashCode() {
        // Example: message "x" hashes to 120, giving (120 + 31) * 31 + constant = 4681 + constant.
        return ((getErrorMessage() != null ? getErrorMessage().hashCode() : 0) + 31) * 31 + 2131361887;
    }

    public String toString() {
        return new StringBuilder("ActionSignUpToInvalidPassword(actionId=").append(getActionId()).append("){errorMessage=")
                .append(getErrorMessage()).append("}").toString();
    }
}
