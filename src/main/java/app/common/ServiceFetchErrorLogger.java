package app.common;

import jk.b_2;

public final class ServiceFetchErrorLogger implements b_2 {
   public static final ServiceFetchErrorLogger INSTANCE = new ServiceFetchErrorLogger();

   /**
    * Hash step used by AnalyticRequest, computed as (str.hashCode() + hash) * multiplier. str must
    * be non-null.
    */
   public static int combineHash(String str, int hash, int multiplier) {
      return (str.hashCode() + hash) * multiplier;
   }

   /**
    * Unknown codes give the four-letter text "null", not a null reference.
    */
   public static String statusName(int status) {
      if (status == 1) {
         return "SUCCESS";
      }
      if (status == 2) {
         return "ERROR";
      }
      if (status == 3) {
         return "LOADING";
      }
      return "null";
   }

   @Override
   public void e(Object obj) {
      Throwable th = (Throwable) obj;
      wa.a_2.n("Service fetch error: " + th.getMessage());
   }
}
