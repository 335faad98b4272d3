/*
 * Orders FolderInfo values by name without regard to case, by upper-casing both names under
 * Locale.ROOT before comparing them, so "camera" and "Camera" tie.
 */
package app.settings.tasks;

import model.FolderInfo;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumNameComparator<T> implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        FolderInfo first = (FolderInfo) o1;
        String firstName = first.getName();
        // Locale.ROOT keeps the upper-casing independent of the device language.
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String upperCase = firstName.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(locale)");
        FolderInfo second = (FolderInfo) o2;
        String secondName = second.getName();
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String upperCase2 = secondName.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase(locale)");
        // Compares the upper-case forms in natural String order: "DCIM" and "download" become
        // "DCIM" and "DOWNLOAD", and "DCIM" sorts first because C precedes O.
        return ComparisonsKt.compareValues(upperCase, upperCase2);
    }

}
