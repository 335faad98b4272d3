/*
 * Holds up to nine optional address parts as immutable strings, each bound by Gson to a short JSON
 * key through SerializedName. The mask constructor lets callers pass placeholders and null out any
 * of the first eight parts by bit, while the no-argument form yields an object with every part
 * null. Equality and hashing cover all nine fields, nulls included, so two objects match only when
 * every part matches.
 */
package app.media;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Location {
    @Nullable
    @SerializedName("adm")
    public final String adminArea;

    @Nullable
    @SerializedName("loc")
    public final String locality;

    @Nullable
    @SerializedName("tf")
    public final String thoroughfare;

    @Nullable
    @SerializedName("nm")
    public final String name;

    @Nullable
    @SerializedName("sadm")
    public final String subAdminArea;

    @Nullable
    @SerializedName("cn")
    public final String country;

    @Nullable
    @SerializedName("stf")
    public final String subThoroughfare;

    @Nullable
    @SerializedName("sloc")
    public final String subLocality;

    @Nullable
    @SerializedName("fa")
    public final String fullAddress;

    // Each set bit in mask replaces the matching argument with null; fullAddress is always null.
    public Location(@Nullable String adminArea, @Nullable String locality, @Nullable String thoroughfare, @Nullable String name, @Nullable String subAdminArea, @Nullable String country, @Nullable String subThoroughfare, @Nullable String subLocality, int mask) {
        super();
        // Bit values follow argument order from 1 up to 0x80; for example a mask of 0x21 keeps
        // every argument except adminArea and country, which become null.
        this.adminArea = (mask & 1) != 0 ? null : adminArea;
        this.locality = (mask & 2) != 0 ? null : locality;
        this.thoroughfare = (mask & 4) != 0 ? null : thoroughfare;
        this.name = (mask & 8) != 0 ? null : name;
        this.subAdminArea = (mask & 0x10) != 0 ? null : subAdminArea;
        this.country = (mask & 0x20) != 0 ? null : country;
        this.subThoroughfare = (mask & 0x40) != 0 ? null : subThoroughfare;
        this.subLocality = (mask & 0x80) != 0 ? null : subLocality;
        // No constructor takes a full address, so this part is null on any object built here.
        this.fullAddress = null;
    }

    @NotNull
    public String toString() {
        return "Location(adminArea=" + this.adminArea + ", locality=" + this.locality + ", thoroughfare=" + this.thoroughfare + ", name=" + this.name + ", subAdminArea=" + this.subAdminArea + ", country=" + this.country + ", subThoroughfare=" + this.subThoroughfare + ", subLocality=" + this.subLocality + ", fullAddress=" + this.fullAddress + ')';
    }

    public Location() {
        // 511 is 0x1FF, which sets all eight mask bits the constructor reads (the ninth bit is
        // never tested), so every field becomes null whatever placeholders are passed.
        this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 511);
    }

    public int hashCode() {
        // Seeds with the adminArea hash, then for each later field multiplies by 31 and adds that
        // field's hash, counting null as 0; the order follows the field order and must stay in
        // step with equals.
        var result = this.adminArea == null? 0 : this.adminArea.hashCode();
        result = result * 31 + (this.locality == null? 0 : this.locality.hashCode());
        result = result * 31 + (this.thoroughfare == null? 0 : this.thoroughfare.hashCode());
        result = result * 31 + (this.name == null? 0 : this.name.hashCode());
        result = result * 31 + (this.subAdminArea == null? 0 : this.subAdminArea.hashCode());
        result = result * 31 + (this.country == null? 0 : this.country.hashCode());
        result = result * 31 + (this.subThoroughfare == null? 0 : this.subThoroughfare.hashCode());
        result = result * 31 + (this.subLocality == null? 0 : this.subLocality.hashCode());
        result = result * 31 + (this.fullAddress == null? 0 : this.fullAddress.hashCode());
        return result;
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof Location)) return false;
        Location that = (Location) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so an object
        // with every part null equals any other such object.
        if (!Intrinsics.areEqual(this.adminArea, that.adminArea)) return false;
        if (!Intrinsics.areEqual(this.locality, that.locality)) return false;
        if (!Intrinsics.areEqual(this.thoroughfare, that.thoroughfare)) return false;
        if (!Intrinsics.areEqual(this.name, that.name)) return false;
        if (!Intrinsics.areEqual(this.subAdminArea, that.subAdminArea)) return false;
        if (!Intrinsics.areEqual(this.country, that.country)) return false;
        if (!Intrinsics.areEqual(this.subThoroughfare, that.subThoroughfare)) return false;
        if (!Intrinsics.areEqual(this.subLocality, that.subLocality)) return false;
        if (!Intrinsics.areEqual(this.fullAddress, that.fullAddress)) return false;
        return true;
    }
}
