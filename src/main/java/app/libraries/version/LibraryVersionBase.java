/*
 * Name and version getters, through which LibraryVersion.equals compares any subclass.
 */
package app.libraries.version;

public abstract class LibraryVersionBase {
  public abstract String getLibraryName();
  public abstract String getVersion();
}
