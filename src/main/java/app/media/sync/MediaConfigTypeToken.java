package app.media.sync;

import app.media.Location;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for {@link Location}.
 */
public final class MediaConfigTypeToken extends TypeToken<Location> {
}
