package app.common;

import app.media.Location;

import app.typeutil.a_2;

/**
 * Subclass fixing a_2's type to Location. It adds no fields or behaviour.
 */
public final class EventRecord extends a_2<Location> {

   public EventRecord() {
   }
}
