package app.user.auth;

/**
 * No-argument injection hook; HiltBaseFragment calls it at most once per fragment.
 */
public interface FragmentInjector {
   void inject();
}
