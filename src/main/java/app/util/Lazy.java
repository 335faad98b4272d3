package app.util;

import java.io.Serializable;

import checks.NullChecks;
import functions.ValueFactory;

/**
 * Computes on the first getValue() and caches the result. The sentinel, not null, marks "not yet",
 * so a null result is cached too.
 */
public final class Lazy<T> implements LazyViewModelOwner<T>, Serializable {
   public ValueFactory<? extends T> initializer;
   public Object value;

   public Lazy(ValueFactory<? extends T> initializer) {
      this.initializer = initializer;
      this.value = RpcResponseParser.UNINITIALIZED;
   }

   @Override
   public T getValue() {
      if (this.value == RpcResponseParser.UNINITIALIZED) {
         ValueFactory<? extends T> init = this.initializer;
         NullChecks.ensureNotNull(init);
         this.value = init.create();
         // Cleared only after create() returns. If create() throws, value stays the sentinel and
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
      // Does not trigger computation.
      if (this.isInitialized()) {
         text = String.valueOf(this.getValue());
      } else {
         text = "Lazy value not initialized yet.";
      }

      return text;
   }
}
