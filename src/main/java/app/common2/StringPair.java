/*
 * Immutable pair of strings compared by value, where first may be null but second is dereferenced
 * by both equals and hashCode.
 */
package app.common2;

public final class StringPair {
   public final String first;
   public final String second;

   public StringPair(String first, String second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof StringPair)) {
         return false;
      } else if (this.hashCode() != ((StringPair)other).hashCode()) {
         return false;
      } else if (this.first != null || ((StringPair)other).first == null) {
         String first = this.first;
         return first != null && !first.equals(((StringPair)other).first) ? false : this.second.equals(((StringPair)other).second);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      String first = this.first;
      return first != null ? first.hashCode() + this.second.hashCode() : this.second.hashCode();
   }
}
