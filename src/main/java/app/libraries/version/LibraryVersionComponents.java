package app.libraries.version;

import android.content.Context;

import he.l_2;

/**
 * Builds components that publish a library version.
 */
public final class LibraryVersionComponents {

    /**
     * The version is fixed now. A null name or version throws NullPointerException before any
     * builder is made.
     */
    public static he.b_2<?> createVersionComponent(String libraryName, String version) {
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        he.b_2.b_3 builder = he.b_2.c(LibraryVersionBase.class);
        builder.e = 1;
        builder.f = new he.a_2(libraryVersion);
        return builder.b();
    }

    /**
     * The version is read later from the Context, so null values surface only when the component
     * is created, not here.
     */
    public static he.b_2<?> createContextVersionComponent(String libraryName, VersionResolver<Context> versionResolver) {
        he.b_2.b_3 builder = he.b_2.c(LibraryVersionBase.class);
        builder.e = 1;
        builder.a(l_2.e(Context.class));
        builder.f = new VersionInfoRegistrar(libraryName, versionResolver);
        return builder.b();
    }

    /**
     * Reads a library version from a value.
     *
     * @param <T> Type of the value the version is read from
     */
    public interface VersionResolver<T> {
        /**
         * Must not return null, since the result goes into LibraryVersion.
         */
        String resolveVersion(T t);
    }
}
