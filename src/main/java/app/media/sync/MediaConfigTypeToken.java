package app.media.sync;

import app.media.Location;

import app.typeutil.a_2;

/**
 * Gson type token for {@link Location}.
 */
public final class MediaConfigTypeToken extends a_2<Location> {
}
