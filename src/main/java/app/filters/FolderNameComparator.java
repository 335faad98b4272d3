package app.filters;

import app.folders.FolderInfo;

import java.util.Comparator;
import java.util.Locale;

import tl.l_2;

// Orders folders by name, ignoring case.
public final class FolderNameComparator<T> implements Comparator {
   /**
    * Compares case-insensitively by uppercasing both names.
    */
   @Override
   public final int compare(Object first, Object second) {
      String firstName = ((FolderInfo) first).name;
      // Locale.ROOT keeps the order the same whatever the device language is.
      Locale locale = Locale.ROOT;
      l_2.e(locale, "ROOT");
      // A null name throws NullPointerException here.
      String firstUpper = firstName.toUpperCase(locale);
      l_2.e(firstUpper, "this as java.lang.String).toUpperCase(locale)");
      String secondName = ((FolderInfo) second).name;
      l_2.e(locale, "ROOT");
      String secondUpper = secondName.toUpperCase(locale);
      l_2.e(secondUpper, "this as java.lang.String).toUpperCase(locale)");
      return kl.a_2.b(firstUpper, secondUpper);
   }
}
