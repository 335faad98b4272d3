/*
 * Describes one navigation step that carries a single "message" string argument. The constructor
 * puts the message into the arguments map, and getArguments copies it into a Bundle for the
 * navigation component. equals, hashCode and toString all read it through getMessage, so two
 * instances with equal messages compare equal and hash alike.
 */
package app.user.auth;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class ForgotPasswordToSuccessDirections implements NavDirections {
   /**
    * Holds the argument by key. A null message is still stored, so the key is present with a null
    * value.
    */
   public final HashMap arguments = new HashMap();

   public ForgotPasswordToSuccessDirections(String message) {
      this.arguments.put("message", message);
   }

   public boolean equals(Object other) {
      boolean result = true;
      if (this == other) {
         return true;
      } else {
         boolean notEqual = false;
         if (other != null) {
            if (this.getClass() != other.getClass()) {
               return false;
            }

            ForgotPasswordToSuccessDirections that = (ForgotPasswordToSuccessDirections)other;
            // Instances differ if only one of them holds the key, even when both getMessage calls
            // would return null.
            if (this.arguments.containsKey("message") != that.arguments.containsKey("message")) {
               return false;
            }

            // Two null messages count as equal; a null and a non-null message do not.
            if (this.getMessage() != null) {
               if (!this.getMessage().equals(that.getMessage())) {
                  result = false;
               }
            } else if (that.getMessage() != null) {
               result = false;
            }

            return result;
         } else {
            return notEqual;
         }
      }
   }

   public int getActionId() {
      return 2131362215;
   }

   public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // The Bundle gets the key only if the map has it, and a stored null becomes a null string
      // entry.
      if (this.arguments.containsKey("message")) {
         String message = (String)this.arguments.get("message");
         bundle.putString("message", message);
      }

      return bundle;
   }

   public String getMessage() {
      return (String)this.arguments.get("message");
   }

   public int hashCode() {
      int hash;
      if (this.getMessage() != null) {
         hash = this.getMessage().hashCode();
      } else {
         hash = 0;
      }

      // Mixes the message hash with the fixed action id as (h + 31) * 31 + id. With a null message
      // this is 31 * 31 + id, that is 961 plus the id.
      return (hash + 31) * 31 + 2131362215;
   }

   public String toString() {
      return "ForgotPasswordToSuccessDialog(actionId=2131362215){message=" + this.getMessage() + "}";
   }
}
