/*
 * Describes one navigation step whose only argument, "opened_from", the constructor fixes to
 * "login". getArguments turns the map into a Bundle, and equals, hashCode and toString read the
 * value through getOpenedFrom. Any two instances built by the constructor are therefore equal and
 * share a hash.
 */
package app.user.auth;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class ValidateEncToAlbumSelectionDirections implements NavDirections {
   public final HashMap arguments = new HashMap();

   public ValidateEncToAlbumSelectionDirections() {
      // The value is set only here in this class, so the constructor offers callers no way to pick
      // another origin.
      this.arguments.put("opened_from", "login");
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

            ValidateEncToAlbumSelectionDirections that = (ValidateEncToAlbumSelectionDirections)other;
            // A key present in one map and missing in the other makes the instances unequal at
            // once.
            if (this.arguments.containsKey("opened_from") != that.arguments.containsKey("opened_from")) {
               return false;
            }

            // Two null values count as equal; otherwise the strings must be equal.
            if (this.getOpenedFrom() != null) {
               if (!this.getOpenedFrom().equals(that.getOpenedFrom())) {
                  result = false;
               }
            } else if (that.getOpenedFrom() != null) {
               result = false;
            }

            return result;
         } else {
            return notEqual;
         }
      }
   }

   public int getActionId() {
      return 2131361893;
   }

   public Bundle getArguments() {
      Bundle bundle = new Bundle();
      // Copies the value only when the key exists; without it the Bundle stays empty.
      if (this.arguments.containsKey("opened_from")) {
         String openedFrom = (String)this.arguments.get("opened_from");
         bundle.putString("opened_from", openedFrom);
      }

      return bundle;
   }

   public String getOpenedFrom() {
      return (String)this.arguments.get("opened_from");
   }

   public int hashCode() {
      int hash;
      if (this.getOpenedFrom() != null) {
         hash = this.getOpenedFrom().hashCode();
      } else {
         hash = 0;
      }

      // Combines the string's hash h with the fixed action id as (h + 31) * 31 + id. A null value
      // would give 31 * 31 + id, that is 961 plus the id.
      return (hash + 31) * 31 + 2131361893;
   }

   public String toString() {
      return "ActionValidateEncFragmentToAlbumSelectionFragment(actionId=2131361893){openedFrom=" + this.getOpenedFrom() + "}";
   }
}
