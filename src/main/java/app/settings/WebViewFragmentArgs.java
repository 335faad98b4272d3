/*
 * Reads the web view screen's one required argument, answer_link, from a Bundle into a map. A
 * missing key and a null value each throw IllegalArgumentException, so any instance built by
 * fromBundle holds a non-null link. equals, hashCode and toString read only that map entry.
 */
package app.settings;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import java.util.HashMap;

public final class WebViewFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    public static WebViewFragmentArgs fromBundle(Bundle bundle) {
        WebViewFragmentArgs webViewFragmentArgs = new WebViewFragmentArgs();
        // Sets the class loader before reading, so the bundle unmarshals its contents with this
        // app's classes.
        bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("answer_link")) {
            String answerLink = bundle.getString("answer_link");
            if (answerLink != null) {
                webViewFragmentArgs.arguments.put("answer_link", answerLink);
                // The only successful path. It returns only after the non-null link is stored.
                return webViewFragmentArgs;
            }
            // The key is present but mapped to null. There is no default, so this throws.
            throw new IllegalArgumentException("Argument \"answer_link\" is marked as non-null but was passed a null value.");
        }
        // The key is absent entirely. answer_link has no default value to fall back on.
        throw new IllegalArgumentException("Required argument \"answer_link\" is missing and does not have an android:defaultValue");
    }

    public final String getAnswerLink() {
        return (String) this.arguments.get("answer_link");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WebViewFragmentArgs webViewFragmentArgs = (WebViewFragmentArgs) obj;
        // Key presence is compared before the values, since getAnswerLink returns null for both a
        // missing key and a null value.
        if (this.arguments.containsKey("answer_link") != webViewFragmentArgs.arguments.containsKey("answer_link")) {
            return false;
        }
        return getAnswerLink() == null ? webViewFragmentArgs.getAnswerLink() == null : getAnswerLink().equals(webViewFragmentArgs.getAnswerLink());
    }

    @Override
    public final int hashCode() {
        // A null link gives 0 + 31 = 31. A real link gives its string hash plus 31, which wraps on
        // overflow.
        return (getAnswerLink() != null ? getAnswerLink().hashCode() : 0) + 31;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("WebViewFragmentArgs{answerLink=");
        builder.append(getAnswerLink());
        builder.append("}");
        return builder.toString();
    }
}
