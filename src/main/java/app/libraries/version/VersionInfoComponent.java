package app.libraries.version;

import he.v_2;
import he.w_2;

import java.util.Set;

/**
 * Component factory that builds a VersionInfoProvider from every registered library version
 * and the shared AppStore instance.
 */
public final class VersionInfoComponent implements he.e_2 {

  public static final VersionInfoComponent INSTANCE = new VersionInfoComponent();

  @Override
  public final Object a(he.c_2 container) {
    w_2 registry = (w_2) container;
    Set<LibraryVersionBase> libraryVersions = registry.b(v_2.a(LibraryVersionBase.class));
    // Lazily creates the shared store (double-checked locking).
    AppStore store = AppStore.INSTANCE;
    if (store == null) {
      synchronized (AppStore.class) {
        store = AppStore.INSTANCE;
        // Re-read under the lock so a store another thread created meanwhile is reused and not
        // replaced. INSTANCE is volatile, so the unlocked read sees a fully built store.
        if (store == null) {
          store = new AppStore();
          AppStore.INSTANCE = store;
        }
      }
    }
    return new VersionInfoProvider(libraryVersions, store);
  }
}
