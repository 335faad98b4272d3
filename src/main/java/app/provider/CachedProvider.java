package app.provider;

/**
 * Wraps a provider so its delegate is called at most once; later calls return the stored instance.
 */
public final class CachedProvider<T> implements dl.a_2<T> {
   public static final Object UNINITIALIZED = new Object();
   public volatile dl.a_2<T> delegate;
   public volatile Object instance = UNINITIALIZED;

   public CachedProvider(dl.a_2<T> delegate) {
      this.delegate = delegate;
   }

   /**
    * An existing CachedProvider is returned as is, so a provider is never wrapped twice.
    */
   public static <P extends dl.a_2<T>, T> dl.a_2<T> of(P delegate) {
      return (dl.a_2<T>) (delegate instanceof CachedProvider ? delegate : new CachedProvider(delegate));
   }

   // Fails when a recursive call already stored a different instance.
   public static Object checkSameResult(Object currentInstance, Object newInstance) {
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
      // Double-checked locking: the volatile read skips the lock once an instance is stored.
      Object localInstance = this.instance;
      if (localInstance == UNINITIALIZED) {
         synchronized (this) {
            localInstance = this.instance;
            if (localInstance == UNINITIALIZED) {
               localInstance = this.delegate.get();
               // Throws if delegate.get() re-entered this provider and stored a different object
               // first.
               checkSameResult(this.instance, localInstance);
               this.instance = localInstance;
               // The delegate is never called again, so dropping it lets it be collected.
               this.delegate = null;
            }
         }
      }

      return (T)localInstance;
   }
}
