/*
 * Reads the invalid-password dialog's arguments back from a Bundle. fromBundle requires an
 * errorMessage string and stores it in the map that getErrorMessage, equals, hashCode and toString
 * read. It uses the same key that ActionSignUpToInvalidPassword writes.
 */
package app.user.auth;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class InvalidPasswordDialogArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static InvalidPasswordDialogArgs fromBundle(Bundle bundle) {
        InvalidPasswordDialogArgs invalidPasswordDialogArgs = new InvalidPasswordDialogArgs();
        // Sets this class's loader before reading, so the Bundle unparcels its contents with the
        // app's classes.
        bundle.setClassLoader(InvalidPasswordDialogArgs.class.getClassLoader());
        // A missing key and a present-but-null value throw different IllegalArgumentExceptions,
        // telling the caller which case occurred.
        if (bundle.containsKey("errorMessage")) {
            String errorMessage = bundle.getString("errorMessage");
            if (errorMessage != null) {
                invalidPasswordDialogArgs.arguments.put("errorMessage", errorMessage);
                return invalidPasswordDialogArgs;
            }
            throw new IllegalArgumentException("Argument \"errorMessage\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"errorMessage\" is missing and does not have an android:defaultValue");
    }

    public String getErrorMessage() {
        return (String) this.arguments.get("errorMessage");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || InvalidPasswordDialogArgs.class != obj.getClass()) {
            return false;
        }
        InvalidPasswordDialogArgs invalidPasswordDialogArgs = (InvalidPasswordDialogArgs) obj;
        // Key presence is compared first, so an instance with the key is never equal to one
        // without it.
        if (this.arguments.containsKey("errorMessage") != invalidPasswordDialogArgs.arguments.containsKey("errorMessage")) {
            return false;
        }
        if (getErrorMessage() == null ? invalidPasswordDialogArgs.getErrorMessage() == null : getErrorMessage().equals(invalidPasswordDialogArgs.getErrorMessage())) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Unlike the action classes, no action id is mixed in: message "x" hashes to 120, giving
        // 31 + 120 = 151.
        return 31 + (getErrorMessage() != null ? getErrorMessage().hashCode() : 0);
    }

    public String toString() {
        return "InvalidPasswordDialogArgs{errorMessage=" + getErrorMessage() + "}";
    }
}
