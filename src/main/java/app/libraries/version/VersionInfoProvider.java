/*
 * Builds a user-agent string. The constructor joins the component-supplied versions once into
 * versionString, and getUserAgent appends whatever the shared AppStore set holds at call time. The
 * store must be an AppStore built with the no-argument constructor, because its store is cast to
 * Set.
 */
package app.libraries.version;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class VersionInfoProvider implements com.google.firebase.platforminfo.UserAgentPublisher {
  public final String versionString;
  public final AppStore store;

  public VersionInfoProvider(Set<LibraryVersionBase> libraryVersions, AppStore store) {
    versionString = joinVersions(libraryVersions);
    this.store = store;
  }

  /**
   * Joins name/version pairs with single spaces in set iteration order. For example, {a 1.0, b
   * 2.0} gives "a/1.0 b/2.0", and an empty set gives no characters.
   */
  public static String joinVersions(Set<LibraryVersionBase> libraryVersions) {
    StringBuilder builder = new StringBuilder();

    for (Iterator<LibraryVersionBase> iterator = libraryVersions.iterator(); iterator.hasNext(); ) {
      LibraryVersionBase libraryVersion = iterator.next();
      builder.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final String getUserAgent() {
    Set<LibraryVersionBase> infos;
    synchronized ((Set) store.store) {
      infos = Collections.unmodifiableSet((Set<LibraryVersionBase>) store.store);
    }
    // With nothing registered globally, the precomputed string is returned unchanged.
    if (infos.isEmpty()) {
      return versionString;
    }
    // Appends the globally registered versions after the component versions.
    Set<LibraryVersionBase> registered;
    synchronized ((Set) store.store) {
      registered = Collections.unmodifiableSet((Set<LibraryVersionBase>) store.store);
    }
    return versionString + ' ' + joinVersions(registered);
  }
}
