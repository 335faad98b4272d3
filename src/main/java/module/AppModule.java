package module;

/**
 * Module instance that AppComponent takes and keeps; it has no bindings that the component calls.
 */
public final class AppModule {
}
