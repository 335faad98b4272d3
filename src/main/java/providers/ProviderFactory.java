package providers;

import app.di.AppComponent;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Scoped providers of AppComponent: each resolves its index once and then keeps the instance.
 */
public final class ProviderFactory {
  public static <T> Provider<T> create(AppComponent component, int index) {
    return DoubleCheck.provider(new AppComponent.SwitchingProvider<T>(component, index));
  }
}
