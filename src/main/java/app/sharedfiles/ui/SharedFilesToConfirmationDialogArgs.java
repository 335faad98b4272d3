/*
 * Navigation direction that opens the confirmation dialog with a constant request key and three
 * caller-supplied texts. The constructor stores all four values in a map. getArguments copies that
 * map into a Bundle, while equals, hashCode and toString compare, hash and print the same four
 * values, the last two also including the action id.
 */
package app.sharedfiles.ui;

import android.os.Bundle;

import com.evlanix.photos.android.R;


import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class SharedFilesToConfirmationDialogArgs implements NavDirections {
    /**
     * Untyped map keyed by argument name; the constructor puts all four keys, so every presence
     * check below passes for instances built here, though a value may still be null.
     */
    public final HashMap arguments = new HashMap();

    public SharedFilesToConfirmationDialogArgs(String messageText, String positiveButtonText, String negativeButtonText) {
        // Constant key IS_CONFIRMED, so instances differ only in their three texts.
        this.arguments.put("requestKey", "IS_CONFIRMED");
        this.arguments.put("messageText", messageText);
        this.arguments.put("positiveButtonText", positiveButtonText);
        this.arguments.put("negativeButtonText", negativeButtonText);
    }

    @Override
    public final int getActionId() {
        return R.id.sharedfiles_to_confirmation_dialog;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // A key that is present with a null value still writes a null String into the Bundle.
        if (this.arguments.containsKey("requestKey")) {
            bundle.putString("requestKey", (String) this.arguments.get("requestKey"));
        }
        if (this.arguments.containsKey("messageText")) {
            bundle.putString("messageText", (String) this.arguments.get("messageText"));
        }
        if (this.arguments.containsKey("positiveButtonText")) {
            bundle.putString("positiveButtonText", (String) this.arguments.get("positiveButtonText"));
        }
        if (this.arguments.containsKey("negativeButtonText")) {
            bundle.putString("negativeButtonText", (String) this.arguments.get("negativeButtonText"));
        }
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            // Exact class comparison, so an object of any other type is unequal.
            if (SharedFilesToConfirmationDialogArgs.class != obj.getClass()) {
                return false;
            }
            SharedFilesToConfirmationDialogArgs sharedFilesToConfirmationDialogArgs = (SharedFilesToConfirmationDialogArgs) obj;
            // Each argument is checked in two steps: key presence must match, then the values must
            // both be null or be equal; the first mismatch returns false.
            if (this.arguments.containsKey("requestKey") != sharedFilesToConfirmationDialogArgs.arguments.containsKey("requestKey")) {
                return false;
            }
            if (getRequestKey() == null ? sharedFilesToConfirmationDialogArgs.getRequestKey() == null : getRequestKey().equals(sharedFilesToConfirmationDialogArgs.getRequestKey())) {
                if (this.arguments.containsKey("messageText") == sharedFilesToConfirmationDialogArgs.arguments.containsKey("messageText")) {
                    if (getMessageText() == null ? sharedFilesToConfirmationDialogArgs.getMessageText() == null : getMessageText().equals(sharedFilesToConfirmationDialogArgs.getMessageText())) {
                        if (this.arguments.containsKey("positiveButtonText") == sharedFilesToConfirmationDialogArgs.arguments.containsKey("positiveButtonText")) {
                            if (getPositiveButtonText() == null ? sharedFilesToConfirmationDialogArgs.getPositiveButtonText() == null : getPositiveButtonText().equals(sharedFilesToConfirmationDialogArgs.getPositiveButtonText())) {
                                if (this.arguments.containsKey("negativeButtonText") == sharedFilesToConfirmationDialogArgs.arguments.containsKey("negativeButtonText")) {
                                    return getNegativeButtonText() == null ? sharedFilesToConfirmationDialogArgs.getNegativeButtonText() == null : getNegativeButtonText().equals(sharedFilesToConfirmationDialogArgs.getNegativeButtonText());
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final String getMessageText() {
        return (String) this.arguments.get("messageText");
    }

    public final String getNegativeButtonText() {
        return (String) this.arguments.get("negativeButtonText");
    }

    public final String getPositiveButtonText() {
        return (String) this.arguments.get("positiveButtonText");
    }

    public final String getRequestKey() {
        return (String) this.arguments.get("requestKey");
    }

    public final int hashCode() {
        // Starts from the request key's hash plus 31, then multiplies by 31 before adding each
        // next hash, with the action id added last; with all four texts null this gives 31, 961,
        // 29791, 923521, then 28629151 plus the action id, and non-null hashes may overflow and
        // wrap.
        return (((((((((getRequestKey() != null ? getRequestKey().hashCode() : 0) + 31) * 31) + (getMessageText() != null ? getMessageText().hashCode() : 0)) * 31) + (getPositiveButtonText() != null ? getPositiveButtonText().hashCode() : 0)) * 31) + (getNegativeButtonText() != null ? getNegativeButtonText().hashCode() : 0)) * 31) + R.id.sharedfiles_to_confirmation_dialog;
    }

    public final String toString() {
        // Prints the action id and then the four values in order; a null value appears as the word
        // null.
        StringBuilder sb = new StringBuilder("SharedfilesToConfirmationDialog(actionId=").append(R.id.sharedfiles_to_confirmation_dialog).append("){requestKey=");
        sb.append(getRequestKey());
        sb.append(", messageText=");
        sb.append(getMessageText());
        sb.append(", positiveButtonText=");
        sb.append(getPositiveButtonText());
        sb.append(", negativeButtonText=");
        sb.append(getNegativeButtonText());
        sb.append("}");
        return sb.toString();
    }
}
