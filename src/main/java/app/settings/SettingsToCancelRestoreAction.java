/*
 * Navigation action to the cancel-restore dialog. It carries four string arguments: a request key,
 * fixed at "", and three texts given to the constructor. getArguments copies each key present in
 * the map into a new Bundle. equals goes through the four keys in a fixed order and checks
 * presence, then value. hashCode and toString fold the four values and the fixed action id.
 */
package app.settings;

import android.os.Bundle;

import androidx.navigation.NavDirections;
import com.evlanix.photos.android.R;
import java.util.HashMap;

public final class SettingsToCancelRestoreAction implements NavDirections {
    /**
     * Public and mutable. getArguments, the getters, equals and hashCode all read this one map, so
     * changes made here affect all of them.
     */
    public final HashMap arguments = new HashMap();

    public SettingsToCancelRestoreAction(String messageText, String positiveButtonText, String negativeButtonText) {
        // requestKey is always set to the empty string. The constructor has no parameter for it.
        this.arguments.put("requestKey", "");
        // The constructor does no null checks, so null texts are stored as they are and copied to
        // the Bundle as null strings.
        this.arguments.put("messageText", messageText);
        this.arguments.put("positiveButtonText", positiveButtonText);
        this.arguments.put("negativeButtonText", negativeButtonText);
    }

    @Override
    public final int getActionId() {
        return R.id.settings_to_cancel_restore;
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // For an instance built by the constructor every key is present, so each check passes. A
        // check fails only if an entry was later removed from the public map.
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

    public final String getRequestKey() {
        return (String) this.arguments.get("requestKey");
    }

    public final String getMessageText() {
        return (String) this.arguments.get("messageText");
    }

    public final String getPositiveButtonText() {
        return (String) this.arguments.get("positiveButtonText");
    }

    public final String getNegativeButtonText() {
        return (String) this.arguments.get("negativeButtonText");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class match, so a subclass instance never equals this one. A null argument
        // returns false.
        if (obj != null && getClass() == obj.getClass()) {
            SettingsToCancelRestoreAction settingsToCancelRestore = (SettingsToCancelRestoreAction) obj;
            // Each field is checked for presence and then for value, in the order requestKey,
            // messageText, positiveButtonText, negativeButtonText. The first mismatch returns
            // false.
            if (this.arguments.containsKey("requestKey") != settingsToCancelRestore.arguments.containsKey("requestKey")) {
                return false;
            }
            // A null on one side matches only a null on the other. Otherwise the String values are
            // compared with equals.
            if (getRequestKey() == null ? settingsToCancelRestore.getRequestKey() != null : !getRequestKey().equals(settingsToCancelRestore.getRequestKey())) {
                return false;
            }
            if (this.arguments.containsKey("messageText") != settingsToCancelRestore.arguments.containsKey("messageText")) {
                return false;
            }
            if (getMessageText() == null ? settingsToCancelRestore.getMessageText() != null : !getMessageText().equals(settingsToCancelRestore.getMessageText())) {
                return false;
            }
            if (this.arguments.containsKey("positiveButtonText") != settingsToCancelRestore.arguments.containsKey("positiveButtonText")) {
                return false;
            }
            if (getPositiveButtonText() == null ? settingsToCancelRestore.getPositiveButtonText() != null : !getPositiveButtonText().equals(settingsToCancelRestore.getPositiveButtonText())) {
                return false;
            }
            if (this.arguments.containsKey("negativeButtonText") != settingsToCancelRestore.arguments.containsKey("negativeButtonText")) {
                return false;
            }
            if (getNegativeButtonText() == null ? settingsToCancelRestore.getNegativeButtonText() != null : !getNegativeButtonText().equals(settingsToCancelRestore.getNegativeButtonText())) {
                return false;
            }
            // All four fields matched. The action id is not compared, but it is the same constant
            // for every instance.
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // requestKey is "" by default, and "" hashes to 0, the same value a null would give.
        int requestKeyHash = getRequestKey() != null ? getRequestKey().hashCode() : 0;
        int messageTextHash = getMessageText() != null ? getMessageText().hashCode() : 0;
        int positiveHash = getPositiveButtonText() != null ? getPositiveButtonText().hashCode() : 0;
        int negativeHash = getNegativeButtonText() != null ? getNegativeButtonText().hashCode() : 0;
        // Example for the defaults with three null texts: 31, then *31 = 961, *31 = 29791, *31 =
        // 923521, *31 = 28629151, plus the action id. Real text hashes overflow and wrap as int
        // arithmetic does.
        return ((((((requestKeyHash + 31) * 31) + messageTextHash) * 31 + positiveHash) * 31 + negativeHash) * 31) + R.id.settings_to_cancel_restore;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("SettingsToCancelRestore(actionId=");
        builder.append(R.id.settings_to_cancel_restore);
        builder.append("){requestKey=");
        builder.append(getRequestKey());
        builder.append(", messageText=");
        builder.append(getMessageText());
        builder.append(", positiveButtonText=");
        builder.append(getPositiveButtonText());
        builder.append(", negativeButtonText=");
        builder.append(getNegativeButtonText());
        builder.append("}");
        return builder.toString();
    }
}
