package app.media.sync;

import app.logging.AppLogger;
import app.media.Location;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses a JSON string into a {@link Location}; returns null when parsing fails.
 */
public final class MediaConfigParser {

    public final Gson gson = new Gson();

    public final Location parse(String json) {
        Location child = null;
        try {
            Type objectType = new MediaConfigTypeToken().getType();
            child = gson.fromJson(json, objectType);
        } catch (Exception e) {
            // Only the exception message is logged. Any failure, including malformed JSON, makes
            // parse return null, so callers must handle null.
            AppLogger.INSTANCE.log(e.getMessage());
        }
        return child;
    }
}
