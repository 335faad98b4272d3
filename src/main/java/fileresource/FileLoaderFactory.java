/*
 * Decoder that reports it handles every source and wraps each one as a FileFetcher, ignoring
 * width, height and options.
 */
package fileresource;

import java.io.File;

import decoding.Options;
import decoding.ResourceDecoder;

import engine.Resource;

public final class FileLoaderFactory implements ResourceDecoder {

    @Override
    public final Resource decode(Object source, int width, int height, Options options) {
        // A source that is not a File fails this cast.
        File file = (File) source;
        return new FileFetcher(file);
    }

    @Override
    public final boolean handles(Object source, Options options) {
        return true;
    }
}
