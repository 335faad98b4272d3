/*
 * Holds a Function0 and computes its result on the first getValue() call, caching it in value and
 * then dropping the initializer. Until that happens, value holds RpcResponseParser.UNINITIALIZED,
 * and isInitialized() and toString() test for it by reference.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class Lazy<T> implements kotlin.Lazy<T>, Serializable {
   public Function0<? extends T> initializer;
   public Object value;

   public Lazy(Function0<? extends T> initializer) {
      this.initializer = initializer;
      this.value = RpcResponseParser.UNINITIALIZED;
   }

   @Override
   public T getValue() {
      if (this.value == RpcResponseParser.UNINITIALIZED) {
         Function0<? extends T> init = this.initializer;
         Intrinsics.checkNotNull(init);
         this.value = init.invoke();
         // Cleared only after invoke() returns. If invoke() throws, value stays the sentinel and
         // the next call retries.
         this.initializer = null;
      }

      return (T)this.value;
   }

   public boolean isInitialized() {
      boolean initialized;
      if (this.value != RpcResponseParser.UNINITIALIZED) {
         initialized = true;
      } else {
         initialized = false;
      }

      return initialized;
   }

   @Override
   public String toString() {
      String text;
      // Checking first means that printing an uncomputed Lazy never runs the initializer as a side
      // effect.
      if (this.isInitialized()) {
         text = String.valueOf(this.getValue());
      } else {
         text = "Lazy value not initialized yet.";
      }

      return text;
   }
}
