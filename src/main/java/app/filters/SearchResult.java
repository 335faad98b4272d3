/*
 * An immutable value for one search or filter entry: a title, a navigation type, a bucket id and a
 * uri, plus a priority that is always 0. Equality, hashing and the text form all cover these five
 * fields.
 */
package app.filters;

import app.media.NavItem;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResult {
   public final String bucketId;
   public final int priority;
   public final String title;
   public final String uri;
   public final NavItem type;

   /**
    * Bits in defaults replace arguments: bit 8 replaces bucketId and bit 16 replaces uri with an
    * empty string. For example, defaults 20 (16 + 4) keeps the bucket id and blanks the uri; bit 4
    * changes nothing here.
    */
   public SearchResult(String title, NavItem type, String bucketId, String uri, int defaults) {
      if ((defaults & 8) != 0) {
         bucketId = "";
      }

      String resolvedUri;
      if ((defaults & 16) != 0) {
         resolvedUri = "";
      } else {
         resolvedUri = uri;
      }

      // The check runs after the defaults are applied, so a null bucketId passes when bit 8 is
      // set.
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(bucketId, "bucketId");
      this.title = title;
      this.type = type;
      // No constructor argument sets the priority.
      this.priority = 0;
      this.bucketId = bucketId;
      this.uri = resolvedUri;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SearchResult)) {
         return false;
      } else {
         SearchResult result = (SearchResult)other;
         if (!Intrinsics.areEqual(this.title, result.title)) {
            return false;
         } else if (this.type != result.type) {
            return false;
         } else if (this.priority != result.priority) {
            return false;
         } else if (!Intrinsics.areEqual(this.bucketId, result.bucketId)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.uri, result.uri);
         }
      }
   }

   @Override
   public final int hashCode() {
      // A 31-multiplier chain over title, type, priority, bucket id and uri. The type must be
      // non-null here, while a null uri adds 0.
      int titleHash = this.title.hashCode() * 31;
      int typeHash = (this.type.hashCode() + titleHash) * 31;
      int priorityHash = (Integer.hashCode(this.priority) + typeHash) * 31;
      int bucketHash = (this.bucketId.hashCode() + priorityHash) * 31;
      String uri = this.uri;
      return bucketHash + (uri == null ? 0 : uri.hashCode());
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("SearchResult(title=");
      builder.append(this.title);
      builder.append(", type=");
      builder.append(this.type);
      builder.append(", priority=");
      builder.append(this.priority);
      builder.append(", bucketId=");
      builder.append(this.bucketId);
      builder.append(", uri=");
      builder.append(this.uri);
      builder.append(')');
      return builder.toString();
   }
}
