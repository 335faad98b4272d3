/*
 * Resource that holds a single File: get returns it, its size is always reported as 1, and recycle
 * has no effect.
 */
package fileresource;

import java.io.File;
import java.util.Objects;

import engine.Resource;

public final class FileFetcher implements Resource {
    /**
     * The wrapped file.
     */
    public final Object file;

    public FileFetcher(File file) {
        // A null file throws NullPointerException here with the given message.
        this.file = Objects.requireNonNull(file, "Argument must not be null");
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final Class getResourceClass() {
        return file.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final Object get() {
        return file;
    }
}
