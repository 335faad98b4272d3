package app.media.sync;

import app.logging.AppLogger;
import app.media.Location;

import json.i;

import java.lang.reflect.Type;

/**
 * Parses a JSON string into a {@link Location}; returns null when parsing fails.
 */
public final class MediaConfigParser {

    public final i gson = new i();

    public final Location parse(String json) {
        Location child = null;
        try {
            Type objectType = new MediaConfigTypeToken().b;
            child = (Location) gson.c(json, objectType);
        } catch (Exception e) {
            // Only the exception message is logged. Any failure, including malformed JSON, makes
            // parse return null, so callers must handle null.
            AppLogger.Companion.log(e.getMessage());
        }
        return child;
    }
}
