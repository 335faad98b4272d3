/*
 * Wraps a provider so its value is computed at most once and then returned to every caller, using
 * double-checked locking on the volatile instance field. After the first computation the delegate
 * is dropped so it can be collected.
 */
package app.provider;

public final class CachedProvider<T> implements javax.inject.Provider<T> {
   /**
    * A sentinel meaning no value yet; it is distinct from null, so a delegate that returns null
    * still gets cached.
    */
   public static final Object UNINITIALIZED = new Object();
   public volatile javax.inject.Provider<T> delegate;
   public volatile Object instance = UNINITIALIZED;

   public CachedProvider(javax.inject.Provider<T> delegate) {
      this.delegate = delegate;
   }

   public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> of(P delegate) {
      // Avoids wrapping a provider that already caches.
      return (javax.inject.Provider<T>) (delegate instanceof CachedProvider ? delegate : new CachedProvider(delegate));
   }

   // Fails when a recursive call already stored a different instance.
   public static Object checkSameResult(Object currentInstance, Object newInstance) {
      // Inside get, the stored instance is non-sentinel only when the delegate's own call
      // re-entered get on this provider and stored a value; the same object is accepted and a
      // different one throws.
      if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
         throw new IllegalStateException(
            "Scoped provider was invoked recursively returning different results: "
               + currentInstance
               + " & "
               + newInstance
               + ". This is likely due to a circular dependency."
         );
      }

      return newInstance;
   }

   @Override
   public final T get() {
      // The first read happens without the lock, so once a value is set, callers never
      // synchronize.
      Object localInstance = this.instance;
      if (localInstance == UNINITIALIZED) {
         synchronized (this) {
            localInstance = this.instance;
            if (localInstance == UNINITIALIZED) {
               localInstance = this.delegate.get();
               checkSameResult(this.instance, localInstance);
               this.instance = localInstance;
               // Later calls never reach the delegate.
               this.delegate = null;
            }
         }
      }

      return (T)localInstance;
   }
}
