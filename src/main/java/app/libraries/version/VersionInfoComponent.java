package app.libraries.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

/**
 * Component factory that builds a VersionInfoProvider from every registered library version
 * and the shared AppStore instance.
 */
public final class VersionInfoComponent implements ComponentFactory {

  public static final VersionInfoComponent INSTANCE = new VersionInfoComponent();

  @Override
  public final Object create(ComponentContainer registry) {
    Set<LibraryVersionBase> libraryVersions = registry.setOf(LibraryVersionBase.class);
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
