/*
 * Holds the four string arguments of a confirmation dialog, read from a navigation Bundle by
 * fromBundle and kept in a map keyed by argument name. The getters read that map, and equals,
 * hashCode and toString are built from those four getters, so two instances compare by content.
 * fromBundle rejects a bundle missing any of the keys, and requestKey alone must also be non-null.
 */
package app.settings.dialogs;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class ConfirmationDialogArgs
        implements NavArgs {
    /**
     * Filled by fromBundle; a key that is absent reads back as null through its getter, just like
     * a key stored with a null value.
     */
    public final HashMap arguments = new HashMap();

    public static final ConfirmationDialogArgs fromBundle(Bundle bundle) {
        ConfirmationDialogArgs confirmationDialogArgs = new ConfirmationDialogArgs();
        // Lets the bundle resolve its values with this class's loader before any key is read.
        bundle.setClassLoader(ConfirmationDialogArgs.class.getClassLoader());
        if (!bundle.containsKey("requestKey")) {
            throw new IllegalArgumentException(
                    "Required argument \"requestKey\" is missing and does not have an android:defaultValue");
        }
        // A present key with a null value passes the containsKey check and is rejected further
        // down with the non-null message instead.
        String requestKey = bundle.getString("requestKey");
        if (requestKey != null) {
            confirmationDialogArgs.arguments.put("requestKey", requestKey);
            if (!bundle.containsKey("messageText")) {
                throw new IllegalArgumentException(
                        "Required argument \"messageText\" is missing and does not have an android:defaultValue");
            }
            // Unlike requestKey, the three text arguments may be stored as null as long as their
            // keys are present.
            confirmationDialogArgs.arguments.put("messageText", bundle.getString("messageText"));
            if (!bundle.containsKey("positiveButtonText")) {
                throw new IllegalArgumentException(
                        "Required argument \"positiveButtonText\" is missing and does not have an android:defaultValue");
            }
            confirmationDialogArgs.arguments.put("positiveButtonText",
                    bundle.getString("positiveButtonText"));
            if (!bundle.containsKey("negativeButtonText")) {
                throw new IllegalArgumentException(
                        "Required argument \"negativeButtonText\" is missing and does not have an android:defaultValue");
            }
            confirmationDialogArgs.arguments.put("negativeButtonText",
                    bundle.getString("negativeButtonText"));
            return confirmationDialogArgs;
        }
        throw new IllegalArgumentException(
                "Argument \"requestKey\" is marked as non-null but was passed a null value.");
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ConfirmationDialogArgs.class != obj.getClass()) {
            return false;
        }
        ConfirmationDialogArgs confirmationDialogArgs = (ConfirmationDialogArgs) obj;
        // Presence is compared before the value, so a key stored as null and a missing key, which
        // both read as null, still make the objects unequal.
        if (this.arguments.containsKey("requestKey") != confirmationDialogArgs.arguments
                .containsKey("requestKey")) {
            return false;
        }
        // Each field is checked in turn, with nulls matching only nulls; the first mismatch falls
        // through to the false at the end.
        if (getRequestKey() == null ? confirmationDialogArgs.getRequestKey() == null
                : getRequestKey().equals(confirmationDialogArgs.getRequestKey())) {
            if (this.arguments.containsKey("messageText")
                    != confirmationDialogArgs.arguments.containsKey("messageText")) {
                return false;
            }
            if (getMessageText() == null ? confirmationDialogArgs.getMessageText() == null
                    : getMessageText().equals(confirmationDialogArgs.getMessageText())) {
                if (this.arguments.containsKey("positiveButtonText")
                        != confirmationDialogArgs.arguments.containsKey("positiveButtonText")) {
                    return false;
                }
                if (getPositiveButtonText() == null
                        ? confirmationDialogArgs.getPositiveButtonText() == null
                        : getPositiveButtonText().equals(
                                confirmationDialogArgs.getPositiveButtonText())) {
                    if (this.arguments.containsKey("negativeButtonText")
                            != confirmationDialogArgs.arguments
                                    .containsKey("negativeButtonText")) {
                        return false;
                    }
                    return getNegativeButtonText() == null
                            ? confirmationDialogArgs.getNegativeButtonText() == null
                            : getNegativeButtonText().equals(
                                    confirmationDialogArgs.getNegativeButtonText());
                }
            }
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

    /**
     * Presence is not mixed in, so objects that differ only in a missing versus null key hash the
     * same, which equals allows.
     */
    public final int hashCode() {
        int requestKeyHash;
        int messageTextHash;
        int positiveButtonTextHash;
        if (getRequestKey() != null) {
            requestKeyHash = getRequestKey().hashCode();
        } else {
            requestKeyHash = 0;
        }
        // Adding 31 is the same as starting from 1 and multiplying by 31, so the result matches
        // the usual 31-based hash over four fields.
        int hash = requestKeyHash + 31;
        if (getMessageText() != null) {
            messageTextHash = getMessageText().hashCode();
        } else {
            messageTextHash = 0;
        }
        if (getPositiveButtonText() != null) {
            positiveButtonTextHash = getPositiveButtonText().hashCode();
        } else {
            positiveButtonTextHash = 0;
        }
        int combined = (((hash * 31) + messageTextHash) * 31) + positiveButtonTextHash;
        int negativeButtonTextHash;
        if (getNegativeButtonText() != null) {
            negativeButtonTextHash = getNegativeButtonText().hashCode();
        } else {
            negativeButtonTextHash = 0;
        }
        // With all four values null: 31, then 31*31 + 0 = 961, 961*31 + 0 = 29791, and 29791*31 +
        // 0 = 923521; int overflow simply wraps.
        return (combined * 31) + negativeButtonTextHash;
    }

    public final String toString() {
        // Missing or null values print as the word null.
        StringBuilder sb = new StringBuilder("ConfirmationDialogArgs{requestKey=");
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
