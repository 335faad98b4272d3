/*
 * Holds the gallery fragment's three string navigation arguments, filter, cityName and bucket, in
 * a map keyed by name. fromBundle copies each key found in the Bundle and fills in defaults for
 * the rest, so every instance it builds holds all three keys. Equality and hashing look at both
 * key presence and values.
 */
package app.gallery;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class GalleryFragmentArgs implements NavArgs {

    /**
     * Filled by fromBundle; an instance created any other way starts empty, and its getters return
     * null.
     */
    public final HashMap arguments = new HashMap();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || GalleryFragmentArgs.class != obj.getClass()) {
            return false;
        }
        GalleryFragmentArgs galleryFragmentArgs = (GalleryFragmentArgs) obj;
        // Key presence is compared before values, so an absent key and a stored null are not
        // equal.
        if (this.arguments.containsKey("filter") != galleryFragmentArgs.arguments.containsKey("filter")) {
            return false;
        }
        if (getFilter() != null ? !getFilter().equals(galleryFragmentArgs.getFilter()) : galleryFragmentArgs.getFilter() != null) {
            return false;
        }
        if (this.arguments.containsKey("cityName") != galleryFragmentArgs.arguments.containsKey("cityName")) {
            return false;
        }
        if (getCityName() != null ? !getCityName().equals(galleryFragmentArgs.getCityName()) : galleryFragmentArgs.getCityName() != null) {
            return false;
        }
        if (this.arguments.containsKey("bucket") != galleryFragmentArgs.arguments.containsKey("bucket")) {
            return false;
        }
        if (getBucket() != null ? getBucket().equals(galleryFragmentArgs.getBucket()) : galleryFragmentArgs.getBucket() == null) {
            return true;
        }
        return false;
    }

    public final String getBucket() {
        return (String) this.arguments.get("bucket");
    }

    public final String getCityName() {
        return (String) this.arguments.get("cityName");
    }

    public final String getFilter() {
        return (String) this.arguments.get("filter");
    }

    public final int hashCode() {
        // Starts from 31 for filter; for example, all three null gives 31*31*31 = 29791.
        return (((getFilter() != null ? getFilter().hashCode() : 0) + 31) * 31 + (getCityName() != null ? getCityName().hashCode() : 0)) * 31
                + (getBucket() != null ? getBucket().hashCode() : 0);
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("GalleryFragmentArgs{filter=");
        builder.append(getFilter());
        builder.append(", cityName=");
        builder.append(getCityName());
        builder.append(", bucket=");
        builder.append(getBucket());
        builder.append("}");
        return builder.toString();
    }

    /**
     * Requires a non-null bundle, since the bundle is used without a check.
     */
    public static GalleryFragmentArgs fromBundle(Bundle bundle) {
        GalleryFragmentArgs galleryFragmentArgs = new GalleryFragmentArgs();
        bundle.setClassLoader(GalleryFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("filter")) {
            galleryFragmentArgs.arguments.put("filter", bundle.getString("filter"));
        } else {
            // A missing filter defaults to the string "gallery", while a present key keeps its
            // value even when that value is null.
            galleryFragmentArgs.arguments.put("filter", "gallery");
        }
        if (bundle.containsKey("cityName")) {
            galleryFragmentArgs.arguments.put("cityName", bundle.getString("cityName"));
        } else {
            // cityName and bucket default to null but are still stored, so after fromBundle a
            // missing key and an explicit null compare equal.
            galleryFragmentArgs.arguments.put("cityName", null);
        }
        if (bundle.containsKey("bucket")) {
            galleryFragmentArgs.arguments.put("bucket", bundle.getString("bucket"));
        } else {
            galleryFragmentArgs.arguments.put("bucket", null);
        }
        return galleryFragmentArgs;
    }
}
