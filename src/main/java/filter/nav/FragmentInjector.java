/*
 * Injection entry point that the fragment component is cast to in HiltFilterFragment.
 */
package filter.nav;

public interface FragmentInjector {
    void injectFilterListFragment() ;
}
