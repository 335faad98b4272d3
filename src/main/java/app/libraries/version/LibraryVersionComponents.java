package app.libraries.version;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Builds components that publish a library version.
 */
public final class LibraryVersionComponents {

    /**
     * The version is fixed now. A null name or version throws NullPointerException before any
     * builder is made.
     */
    public static Component<?> createVersionComponent(String libraryName, String version) {
        LibraryVersion libraryVersion = new LibraryVersion(libraryName, version);
        Component.Builder builder = Component.intoSetBuilder(LibraryVersionBase.class);
        builder.factory(container -> libraryVersion);
        return builder.build();
    }

    /**
     * The version is read later from the Context, so null values surface only when the component
     * is created, not here.
     */
    public static Component<?> createContextVersionComponent(String libraryName, VersionResolver<Context> versionResolver) {
        Component.Builder builder = Component.intoSetBuilder(LibraryVersionBase.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(new VersionInfoRegistrar(libraryName, versionResolver));
        return builder.build();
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
