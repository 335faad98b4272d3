/*
 * Gson request body that carries one messaging token together with a client type and a sender
 * value that default to fixed strings. Its equals and hashCode both cover all three fields, so two
 * requests built from the same token compare equal as long as the defaults are unchanged. The
 * fields are public and mutable, so a request used as a hash key must not change afterwards.
 */
package com.evlanix.photos.android.fcm;

import app.common.ServiceFetchErrorLogger;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class FcmTokenRequest {

    /**
     * SerializedName fixes each JSON key, so renaming a Java field leaves the payload unchanged.
     */
    @SerializedName("clientType")
    public String clientType = "ANDROID";

    @SerializedName("clientMessagingToken")
    public String clientMessagingToken;

    @SerializedName("from")
    public String from = "Example_App";

    public FcmTokenRequest(String clientMessagingToken) {
        // A null token throws at construction, so the token field starts out non-null.
        Intrinsics.checkNotNullParameter(clientMessagingToken, "clientMessagingToken");
        this.clientMessagingToken = clientMessagingToken;
    }

    /**
     * Folds in the three field hashes in declaration order, multiplying the running result by 31
     * along the way.
     */
    public final int hashCode() {
        int result = this.clientType.hashCode();
        result = ServiceFetchErrorLogger.combineHash(this.clientMessagingToken, result * 31, 31);
        return result + this.from.hashCode();
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("FCMTokenRequest(clientType=");
        builder.append(this.clientType).append(", clientMessagingToken=").append(this.clientMessagingToken).append(", from=");
        return builder.append(this.from).append(')').toString();
    }

    public final boolean equals(Object other) {
        // Identity returns true at once. Otherwise each field must match by areEqual, which treats
        // two nulls as equal.
        if (this != other) {
            if (other instanceof FcmTokenRequest) {
                if (!Intrinsics.areEqual(this.clientType, ((FcmTokenRequest) other).clientType)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.clientMessagingToken, ((FcmTokenRequest) other).clientMessagingToken)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.from, ((FcmTokenRequest) other).from)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }
}
