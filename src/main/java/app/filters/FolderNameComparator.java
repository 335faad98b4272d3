/*
 * Compares two folder entries by their names upper-cased in the root locale, so letter case never
 * decides the order; for example, "apple" sorts before "Banana" because "APPLE" precedes "BANANA".
 */
package app.filters;

import model.FolderInfo;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

// Orders folders by name, ignoring case.
public final class FolderNameComparator<T> implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      String firstName = ((FolderInfo) first).getName();
      Locale locale = Locale.ROOT;
      Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
      // The root locale keeps the case mapping independent of the device language; a null name
      // throws here.
      String firstUpper = firstName.toUpperCase(locale);
      Intrinsics.checkNotNullExpressionValue(firstUpper, "this as java.lang.String).toUpperCase(locale)");
      String secondName = ((FolderInfo) second).getName();
      Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
      String secondUpper = secondName.toUpperCase(locale);
      Intrinsics.checkNotNullExpressionValue(secondUpper, "this as java.lang.String).toUpperCase(locale)");
      // compareValues gives the natural String order of the two upper-cased names.
      return ComparisonsKt.compareValues(firstUpper, secondUpper);
   }
}
