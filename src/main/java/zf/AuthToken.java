/*
 * Wraps a token string as a value object whose equality, hash and text form depend only on that
 * string.
 */
package zf;

import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class AuthToken {
    public String value;

    public AuthToken(String token) {
        this.value = token;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (!(other instanceof AuthToken)) {
            return false;
        }
        // Objects.equal treats two nulls as equal, so two tokens holding null compare equal.
        return Objects.equal(this.value, ((AuthToken) other).value);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashing a one-element array keeps the hash consistent with equals, including when the
        // value is null.
        return Arrays.hashCode(new Object[]{this.value});
    }

    @Override // java.lang.Object
    public final String toString() {
        Objects.ToStringHelper builder = Objects.toStringHelper(this);
        // Labels the value as "token" in the text form.
        builder.add("token", this.value);
        return builder.toString();
    }
}
