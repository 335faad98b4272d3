package app.share;

/**
 * A single hook through which the fragment component injects a fragment's dependencies.
 */
public interface FragmentInjector {
   void inject();
}
