/*
 * Pairs a city name with a count; equality and hashing use both fields.
 */
package app.filters;

import kotlin.jvm.internal.Intrinsics;

public final class TopCity {
   public final int countCity;
   /**
    * This field is not final, so changing the city after the object goes into a hash set or map
    * changes its hash and equality.
    */
   public String city;

   public TopCity(String city, int countCity) {
      Intrinsics.checkNotNullParameter(city, "city");
      this.city = city;
      this.countCity = countCity;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof TopCity)) {
         return false;
      } else {
         TopCity topCity = (TopCity)other;
         if (!Intrinsics.areEqual(this.city, topCity.city)) {
            return false;
         } else {
            return this.countCity == topCity.countCity;
         }
      }
   }

   @Override
   public final int hashCode() {
      int cityHash = this.city.hashCode();
      // For example, a city hash h and a count of 3 give h * 31 + 3.
      return cityHash * 31 + Integer.hashCode(this.countCity);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("TopCities(city=");
      builder.append(this.city);
      builder.append(", countCity=");
      builder.append(this.countCity);
      builder.append(')');
      return builder.toString();
   }
}
