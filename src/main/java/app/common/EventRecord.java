/*
 * Subclassing TypeToken fixes Location as the generic type Gson reads back at runtime.
 */
package app.common;

import app.media.Location;

import com.google.gson.reflect.TypeToken;

public final class EventRecord extends TypeToken<Location> {

   public EventRecord() {
   }
}
