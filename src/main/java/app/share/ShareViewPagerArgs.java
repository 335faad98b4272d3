/*
 * Navigation arguments for the share pager: a required non-null name and a required media
 * position, read from a bundle into a map. The accessors read that map, and equals, hashCode and
 * toString are all built from the same two values.
 */
package app.share;

import android.os.Bundle;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class ShareViewPagerArgs implements NavArgs {
   public final HashMap arguments = new HashMap();

   public static ShareViewPagerArgs fromBundle(Bundle bundle) {
      ShareViewPagerArgs args = new ShareViewPagerArgs();
      // Sets this class's class loader on the bundle before any values are read.
      bundle.setClassLoader(ShareViewPagerArgs.class.getClassLoader());
      // The checks run in order: name present, name non-null, then position present; the first one
      // that fails throws IllegalArgumentException.
      if (bundle.containsKey("name")) {
         String name = bundle.getString("name");
         if (name != null) {
            args.arguments.put("name", name);
            if (bundle.containsKey("mediaPosition")) {
               int mediaPosition = bundle.getInt("mediaPosition");
               args.arguments.put("mediaPosition", Integer.valueOf(mediaPosition));
               return args;
            } else {
               throw new IllegalArgumentException("Required argument \"mediaPosition\" is missing and does not have an android:defaultValue");
            }
         } else {
            throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
         }
      } else {
         throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && ShareViewPagerArgs.class == other.getClass()) {
         ShareViewPagerArgs args = (ShareViewPagerArgs)other;
         // Key presence is compared before values, so an instance missing a key never equals one
         // that has it.
         if (this.arguments.containsKey("name") != args.arguments.containsKey("name")) {
            return false;
         } else if (this.getName() != null ? this.getName().equals(args.getName()) : args.getName() == null) {
            return this.arguments.containsKey("mediaPosition") != args.arguments.containsKey("mediaPosition") ? false : this.getMediaPosition() == args.getMediaPosition();
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final int getMediaPosition() {
      // Unboxes the stored value, so a missing key throws NullPointerException.
      int mediaPosition = ((Integer)this.arguments.get("mediaPosition"));
      return mediaPosition;
   }

   public final String getName() {
      return (String)this.arguments.get("name");
   }

   @Override
   public final int hashCode() {
      int nameHash;
      if (this.getName() != null) {
         nameHash = this.getName().hashCode();
      } else {
         nameHash = 0;
      }

      // For example, a null name and position 3 give (0 + 31) * 31 + 3 = 964.
      return (nameHash + 31) * 31 + this.getMediaPosition();
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ShareViewPagerFragmentArgs{name=");
      builder.append(this.getName());
      builder.append(", mediaPosition=");
      builder.append(this.getMediaPosition());
      builder.append("}");
      return builder.toString();
   }
}
