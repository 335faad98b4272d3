package module;

/**
 * Module instance that AppComponent takes as its network module and keeps; it has no bindings that
 * the component calls.
 */
public final class NetworkModule {
}
