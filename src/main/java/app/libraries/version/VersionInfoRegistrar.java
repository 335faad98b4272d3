package app.libraries.version;

import android.content.Context;

import he.w_2;

/**
 * Component factory that reads the library version from the Context.
 */
public final class VersionInfoRegistrar implements he.e_2 {
  public final String libraryName;
  public final LibraryVersionComponents.VersionResolver<Context> versionResolver;

  public VersionInfoRegistrar(String libraryName, LibraryVersionComponents.VersionResolver<Context> versionResolver) {
    this.libraryName = libraryName;
    this.versionResolver = versionResolver;
  }

  @Override
  public final Object a(he.c_2 container) {
    w_2 registry = (w_2) container;
    String libraryName = this.libraryName;
    // The version is resolved each time this runs, from the Context in the container. A null
    // result makes the LibraryVersion constructor throw NullPointerException.
    String version = versionResolver.resolveVersion((Context) registry.a(Context.class));
    return new LibraryVersion(libraryName, version);
  }
}
