/*
 * Generic result wrapper that pairs a status code with optional data and an optional message,
 * either of which may be null. Statuses 1, 2 and 3 print as SUCCESS, ERROR and LOADING through
 * ServiceFetchErrorLogger.statusName, and equals and hashCode cover all three fields.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;

public final class Resource<T> {
   public final T data;
   public final String message;
   public final int status;

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Resource(status=");
      builder.append(ServiceFetchErrorLogger.statusName(this.status));
      builder.append(", data=");
      builder.append(this.data);
      builder.append(", message=");
      return builder.append(this.message).append(')').toString();
   }

   /**
    * A status of 0 is rejected with a NullPointerException named status, so every instance has a
    * nonzero code, while other values, including unnamed ones, are accepted.
    */
   public Resource(int status, T data, String message) {
      if (status == 0) {
         throw new NullPointerException("status");
      }
      this.status = status;
      this.data = data;
      this.message = message;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof Resource)) {
         return false;
      }
      Resource resource = (Resource) obj;
      if (this.status != resource.status) {
         return false;
      }
      if (!Intrinsics.areEqual(this.data, resource.data)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.message, resource.message)) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      int statusHash = Integer.hashCode(this.status) * 31;
      T value = this.data;
      int messageHash = 0;
      int dataHash;
      if (value == null) {
         dataHash = 0;
      } else {
         dataHash = value.hashCode();
      }
      // For status 1 with null data and a null message, statusHash is 31, this line gives (31 + 0)
      // * 31 = 961, and the null message adds 0.
      int hashCode = (statusHash + dataHash) * 31;
      String str = this.message;
      if (str != null) {
         messageHash = str.hashCode();
      }
      return hashCode + messageHash;
   }
}
