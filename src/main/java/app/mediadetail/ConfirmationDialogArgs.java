/*
 * Carries the four text arguments for navigating from the media detail pager to a confirmation
 * dialog and exposes them as a navigation action. The constructor stores each value in one map
 * under its own key, getArguments copies the stored entries into a Bundle, and getActionId names
 * the destination action. The typed getters, equals, hashCode and toString all read back through
 * that same map, so two instances compare equal when their keys and values match. Only the request
 * key must be non-null; the three texts may be null.
 */
package app.mediadetail;

import android.os.Bundle;

import com.evlanix.photos.android.R;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public final class ConfirmationDialogArgs implements NavDirections {

    /**
     * Map from argument name to value; the constructor fills all four keys, so every containsKey
     * check below is true for instances built here.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ConfirmationDialogArgs(String requestKey, String messageText, String positiveButtonText, String negativeButtonText) {
        // Rejects a null request key up front with IllegalArgumentException; the message and
        // button texts are stored even when null.
        if (requestKey == null) {
            throw new IllegalArgumentException("Argument \"requestKey\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("requestKey", requestKey);
        this.arguments.put("messageText", messageText);
        this.arguments.put("positiveButtonText", positiveButtonText);
        this.arguments.put("negativeButtonText", negativeButtonText);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Bundle getArguments() {
        // Each key present in the map is copied as a string, so a null text becomes a null string
        // entry in the Bundle rather than being left out.
        Bundle __result = new Bundle();
        if (arguments.containsKey("requestKey")) {
            String requestKey = (String) arguments.get("requestKey");
            __result.putString("requestKey", requestKey);
        }
        if (arguments.containsKey("messageText")) {
            String messageText = (String) arguments.get("messageText");
            __result.putString("messageText", messageText);
        }
        if (arguments.containsKey("positiveButtonText")) {
            String positiveButtonText = (String) arguments.get("positiveButtonText");
            __result.putString("positiveButtonText", positiveButtonText);
        }
        if (arguments.containsKey("negativeButtonText")) {
            String negativeButtonText = (String) arguments.get("negativeButtonText");
            __result.putString("negativeButtonText", negativeButtonText);
        }
        return __result;
    }

    @Override
    public final int getActionId() {
        return R.id.action_mediaDetailPagerFragment_to_Confirmation_dialog;
    }

    @SuppressWarnings("unchecked")
    public final String getRequestKey() {
        return (String) arguments.get("requestKey");
    }

    @SuppressWarnings("unchecked")
    public final String getMessageText() {
        return (String) arguments.get("messageText");
    }

    @SuppressWarnings("unchecked")
    public final String getPositiveButtonText() {
        return (String) arguments.get("positiveButtonText");
    }

    @SuppressWarnings("unchecked")
    public final String getNegativeButtonText() {
        return (String) arguments.get("negativeButtonText");
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ConfirmationDialogArgs that = (ConfirmationDialogArgs) object;
        // Key presence is compared before values, so an entry holding null differs from an absent
        // entry even though the getter returns null for both.
        if (arguments.containsKey("requestKey") != that.arguments.containsKey("requestKey")) {
            return false;
        }
        // Null-aware comparison: two nulls match, while a null and a non-null value do not.
        if (getRequestKey() != null ? !getRequestKey().equals(that.getRequestKey()) : that.getRequestKey() != null) {
            return false;
        }
        if (arguments.containsKey("messageText") != that.arguments.containsKey("messageText")) {
            return false;
        }
        if (getMessageText() != null ? !getMessageText().equals(that.getMessageText()) : that.getMessageText() != null) {
            return false;
        }
        if (arguments.containsKey("positiveButtonText") != that.arguments.containsKey("positiveButtonText")) {
            return false;
        }
        if (getPositiveButtonText() != null ? !getPositiveButtonText().equals(that.getPositiveButtonText()) : that.getPositiveButtonText() != null) {
            return false;
        }
        if (arguments.containsKey("negativeButtonText") != that.arguments.containsKey("negativeButtonText")) {
            return false;
        }
        if (getNegativeButtonText() != null ? !getNegativeButtonText().equals(that.getNegativeButtonText()) : that.getNegativeButtonText() != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash over the four values in order, with null counting as 0, then
        // a fixed constant mixed in last; with all four values null the running result goes 31,
        // 961, 29791, 923521 before the final step multiplies by 31 and adds the constant.
        int result = 1;
        result = 31 * result + (getRequestKey() != null ? getRequestKey().hashCode() : 0);
        result = 31 * result + (getMessageText() != null ? getMessageText().hashCode() : 0);
        result = 31 * result + (getPositiveButtonText() != null ? getPositiveButtonText().hashCode() : 0);
        result = 31 * result + (getNegativeButtonText() != null ? getNegativeButtonText().hashCode() : 0);
        result = 31 * result + 2131361874;
        return result;
    }

    @Override
    public final String toString() {
        // Labels the output with the action name and id, followed by each argument as read through
        // its getter.
        return "ActionMediaDetailPagerFragmentToConfirmationDialog(actionId=" + R.id.action_mediaDetailPagerFragment_to_Confirmation_dialog + "){"
                + "requestKey=" + getRequestKey()
                + ", messageText=" + getMessageText()
                + ", positiveButtonText=" + getPositiveButtonText()
                + ", negativeButtonText=" + getNegativeButtonText()
                + "}";
    }
}
