package auth;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

/** The forgot-password success dialog's arguments: the message that ForgotPasswordToSuccessDirections carries, possibly null. */
public final class ForgotPasswordSuccessArgs implements NavArgs {
    /**
     * fromBundle fills this untyped map, and getMessage casts the value back to String.
     */
    public final HashMap arguments = new HashMap();

    public static ForgotPasswordSuccessArgs fromBundle(Bundle bundle) {
        ForgotPasswordSuccessArgs args = new ForgotPasswordSuccessArgs();
        bundle.setClassLoader(ForgotPasswordSuccessArgs.class.getClassLoader());
        // Only the key's presence is checked, so a "message" key mapped to null passes and
        // getMessage then returns null.
        if (!bundle.containsKey("message")) {
            throw new IllegalArgumentException("Required argument \"message\" is missing and does not have an android:defaultValue");
        }
        args.arguments.put("message", bundle.getString("message"));
        return args;
    }

    public String getMessage() {
        return (String) this.arguments.get("message");
    }
}
