/*
 * Pairs a fixed value with a mutable dirty flag that callers can set.
 */
package app.common;

public final class ValueHolder<T> {
   public boolean dirty;
   public final T value;

   public ValueHolder(T value) {
      this.value = value;
   }
}
