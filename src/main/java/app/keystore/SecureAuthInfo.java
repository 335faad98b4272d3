/*
 * Holds five credential strings with value-based equals, hashCode and toString. Whatever arguments
 * are passed, both constructors leave userName and password as the empty string and the other
 * three fields null. The fields are public and mutable, so any other values must be assigned to
 * them directly.
 */
package app.keystore;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SecureAuthInfo {

     public String userName;

     public String password;

     public String authToken;

     public String passcodeKey;

     public String encPassword;

    public SecureAuthInfo(String userName, String password, String authToken, String passcodeKey, String encPassword, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this.userName = "";
        this.password = "";
        this.authToken = null;
        this.passcodeKey = null;
        this.encPassword = null;
    }

    @Override
    public final int hashCode() {
        // userName and password are hashed without a null check, so they must stay non-null, while
        // the three nullable fields count as 0. For a fresh instance every term is 0, because the
        // empty string hashes to 0, so the result is 0.
        int i = ((this.userName.hashCode() * 31) + this.password.hashCode()) * 31;
        String str = this.authToken;
        int hashCode = 0;
        int i2;
        if (str != null) {
            i2 = str.hashCode();
        } else {
            i2 = 0;
        }
        int i3 = (i + i2) * 31;
        String str2 = this.passcodeKey;
        int i4;
        if (str2 != null) {
            i4 = str2.hashCode();
        } else {
            i4 = 0;
        }
        int i5 = (i3 + i4) * 31;
        String str3 = this.encPassword;
        if (str3 != null) {
            hashCode = str3.hashCode();
        }
        return i5 + hashCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SecureAuthInfo(userName=");
        sb.append(this.userName);
        sb.append(", password=");
        // Every field value, password included, appears as plain text in the result.
        sb.append(this.password);
        sb.append(", authToken=");
        sb.append(this.authToken);
        sb.append(", passcodeKey=");
        sb.append(this.passcodeKey);
        sb.append(", encPassword=");
        sb.append(this.encPassword);
        sb.append(')');
        return sb.toString();
    }

    public SecureAuthInfo() {
        this(null, null, null, null, null, 31, null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SecureAuthInfo)) {
            return false;
        }
        SecureAuthInfo secureAuthInfo = (SecureAuthInfo) obj;
        // areEqual compares null-safely over the same five fields that hashCode uses, so equal
        // objects hash alike.
        if (!Intrinsics.areEqual(this.userName, secureAuthInfo.userName) || !Intrinsics.areEqual(this.password, secureAuthInfo.password) || !Intrinsics.areEqual(this.authToken, secureAuthInfo.authToken) || !Intrinsics.areEqual(this.passcodeKey, secureAuthInfo.passcodeKey) || !Intrinsics.areEqual(this.encPassword, secureAuthInfo.encPassword)) {
            return false;
        }
        return true;
    }
}
