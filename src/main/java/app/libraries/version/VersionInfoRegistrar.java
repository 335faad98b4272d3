/*
 * Component factory that defers the version lookup until the container can supply a Context.
 * create hands that Context to the resolver and pairs the answer with the fixed library name.
 */
package app.libraries.version;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Component factory that reads the library version from the Context.
 */
public final class VersionInfoRegistrar implements ComponentFactory {
  public final String libraryName;
  public final LibraryVersionComponents.VersionResolver<Context> versionResolver;

  public VersionInfoRegistrar(String libraryName, LibraryVersionComponents.VersionResolver<Context> versionResolver) {
    this.libraryName = libraryName;
    this.versionResolver = versionResolver;
  }

  @Override
  public final Object create(ComponentContainer registry) {
    String libraryName = this.libraryName;
    // A null version from the resolver makes the LibraryVersion constructor throw
    // NullPointerException.
    String version = versionResolver.resolveVersion(registry.get(Context.class));
    return new LibraryVersion(libraryName, version);
  }
}
