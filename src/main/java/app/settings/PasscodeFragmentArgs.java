/*
 * Reads the passcode screen's navigation arguments out of a Bundle into a map keyed by argument
 * name, and reads them back from that map. The only argument, "categories", falls back to
 * "turn_on" when the key is absent and is rejected when the key is present but null.
 * getCategories, equals, hashCode and toString all work off that one map entry.
 */
package app.settings;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import java.util.HashMap;

public final class PasscodeFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static PasscodeFragmentArgs fromBundle(Bundle bundle) {
        PasscodeFragmentArgs passcodeFragmentArgs = new PasscodeFragmentArgs();
        // The loader is set before any value is read, so the bundle can unmarshal its contents
        // with this app's classes.
        bundle.setClassLoader(PasscodeFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("categories")) {
            String categories = bundle.getString("categories");
            // A key that is present but mapped to null throws instead of taking the default. So a
            // "categories" value from fromBundle is never null.
            if (categories != null) {
                passcodeFragmentArgs.arguments.put("categories", categories);
            } else {
                throw new IllegalArgumentException("Argument \"categories\" is marked as non-null but was passed a null value.");
            }
        } else {
            // The key is absent, so the default "turn_on" is stored. The map holds the key either
            // way.
            passcodeFragmentArgs.arguments.put("categories", "turn_on");
        }
        return passcodeFragmentArgs;
    }

    public final String getCategories() {
        return (String) this.arguments.get("categories");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PasscodeFragmentArgs passcodeFragmentArgs = (PasscodeFragmentArgs) obj;
        // Key presence is compared before the values, because getCategories returns null both for
        // a missing key and for a key mapped to null.
        if (this.arguments.containsKey("categories") != passcodeFragmentArgs.arguments.containsKey("categories")) {
            return false;
        }
        return getCategories() == null ? passcodeFragmentArgs.getCategories() == null : getCategories().equals(passcodeFragmentArgs.getCategories());
    }

    @Override
    public final int hashCode() {
        // A null category hashes to 0 + 31 = 31. Otherwise the result is the string's hash plus
        // 31, which wraps on int overflow.
        return (getCategories() != null ? getCategories().hashCode() : 0) + 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PasscodeFragmentArgs{categories=");
        builder.append(getCategories());
        builder.append("}");
        return builder.toString();
    }
}
