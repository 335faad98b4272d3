/*
 * Immutable record of one report holding an error flag, a fixed app name, a URL and a message.
 * equals, hashCode and toString all use those four fields, so equal records hash alike. The
 * constructor rejects a null url or message with a NullPointerException, and appName is the same
 * constant for every instance.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticRequest {
   public final String appName;
   public final String message;
   public final boolean error;
   public final String url;

   public AnalyticRequest(boolean error, String url, String message) {
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(message, "message");
      this.error = error;
      this.appName = "Example-Gallery";
      this.url = url;
      this.message = message;
   }

   @Override
   public int hashCode() {
      boolean error = this.error;
      // Expands to message.hashCode() + 31 * (url.hashCode() + 31 * (appName.hashCode() + 31 *
      // errorBit)), where errorBit is 1 for true and 0 for false, with each nesting step done by
      // ServiceFetchErrorLogger.combineHash.
      int combineHash = ServiceFetchErrorLogger.combineHash(this.url, ServiceFetchErrorLogger.combineHash(this.appName, (error ? 1 : 0) * 31, 31), 31);
      return this.message.hashCode() + combineHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("AnalyticRequest(error=");
      builder.append(this.error);
      builder.append(", app_name=");
      builder.append(this.appName);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(", message=");
      return builder.append(this.message).append(')').toString();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof AnalyticRequest)) {
         return false;
      }
      AnalyticRequest analyticRequest = (AnalyticRequest) obj;
      if (this.error != analyticRequest.error) {
         return false;
      }
      if (!Intrinsics.areEqual(this.appName, analyticRequest.appName)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.url, analyticRequest.url)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.message, analyticRequest.message)) {
         return false;
      }
      return true;
   }
}
