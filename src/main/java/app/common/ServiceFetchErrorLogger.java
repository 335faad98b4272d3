/*
 * RxJava Consumer that logs a Throwable's message under the ServiceFetchError tag. It also holds
 * two static helpers that AnalyticRequest and Resource use for hashing and for status names.
 */
package app.common;

import android.util.Log;

import io.reactivex.rxjava3.functions.Consumer;

public final class ServiceFetchErrorLogger implements Consumer<Object> {
   public static final ServiceFetchErrorLogger INSTANCE = new ServiceFetchErrorLogger();

   public static int combineHash(String str, int hash, int multiplier) {
      // Example: combineHash(s, 31, 31) returns (s.hashCode() + 31) * 31, and int overflow wraps
      // as it does in any hashCode.
      return (str.hashCode() + hash) * multiplier;
   }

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
      // Any code other than 1, 2 or 3, including 0, gives the text null.
      return "null";
   }

   @Override
   public void accept(Object obj) {
      // The cast throws ClassCastException for anything other than a Throwable, and a null message
      // is logged as the text null.
      Throwable th = (Throwable) obj;
      Log.e("ServiceFetchError", "Service fetch error: " + th.getMessage());
   }
}
