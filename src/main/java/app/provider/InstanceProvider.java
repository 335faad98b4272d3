/*
 * A provider that returns the object given at construction on every get, without creating
 * anything.
 */
package app.provider;

public final class InstanceProvider<T> implements javax.inject.Provider {
   public final T instance;

   public InstanceProvider(T instance) {
      this.instance = instance;
   }

   @Override
   public final T get() {
      return this.instance;
   }
}
