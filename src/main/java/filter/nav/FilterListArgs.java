/*
 * Navigation directions for the action from the filter list to the filter fragment. They carry
 * three string arguments: filter, cityName and bucket. The constructor stores all three in a map,
 * and getArguments copies each key present there into a Bundle. getActionId names the navigation
 * action. equals and hashCode use the three values, so two directions built from equal strings
 * compare equal and hash alike.
 */
package filter.nav;

import android.os.Bundle;

import com.evlanix.photos.android.R;

import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class FilterListArgs implements NavDirections {
    /**
     * The constructor puts all three keys, nulls included, so a Bundle made from these directions
     * carries each key even when its value is null.
     */
    public final HashMap arguments = new HashMap();

    public FilterListArgs(String filter, String cityName, String bucket) {
        this.arguments.put("filter", filter);
        this.arguments.put("cityName", cityName);
        this.arguments.put("bucket", bucket);
    }

    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("filter")) {
            __result.putString("filter", (String) this.arguments.get("filter"));
        }
        if (this.arguments.containsKey("cityName")) {
            __result.putString("cityName", (String) this.arguments.get("cityName"));
        }
        if (this.arguments.containsKey("bucket")) {
            __result.putString("bucket", (String) this.arguments.get("bucket"));
        }
        return __result;
    }

    @Override
    public int getActionId() {
        return R.id.action_filter_list_to_filter_fragment;
    }

    public String getFilter() {
        return (String) this.arguments.get("filter");
    }

    public String getCityName() {
        return (String) this.arguments.get("cityName");
    }

    public String getBucket() {
        return (String) this.arguments.get("bucket");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            FilterListArgs that = (FilterListArgs) object;
            // Key presence is compared before the value, because get returns null both for a
            // missing key and for a key mapped to null.
            if (this.arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
                return false;
            }
            if (getFilter() != null) {
                if (!getFilter().equals(that.getFilter())) {
                    return false;
                }
            } else if (that.getFilter() != null) {
                return false;
            }
            if (this.arguments.containsKey("cityName") != that.arguments.containsKey("cityName")) {
                return false;
            }
            if (getCityName() != null) {
                if (!getCityName().equals(that.getCityName())) {
                    return false;
                }
            } else if (that.getCityName() != null) {
                return false;
            }
            if (this.arguments.containsKey("bucket") != that.arguments.containsKey("bucket")) {
                return false;
            }
            if (getBucket() != null) {
                if (!getBucket().equals(that.getBucket())) {
                    return false;
                }
            } else if (that.getBucket() != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each value's hash (0 for null) is folded in with multiplier 31, starting from 31, and
        // then a fixed constant is added. Example: with all three values null, the result is
        // 31*31*31*31 = 923521 plus the constant.
        return ((((((getFilter() != null ? getFilter().hashCode() : 0) + 31) * 31) + (getCityName() != null ? getCityName().hashCode() : 0)) * 31) + (getBucket() != null ? getBucket().hashCode() : 0)) * 31 + 2131361861;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The header reads ActionFilterListToFilterFragment(actionId=<id>){ and the three fields
        // follow it.
        stringBuilder.append(new StringBuilder().append("ActionFilterListToFilterFragment").append("(").append("actionId").append("=").append(getActionId()).append(")").append("{").toString());
        stringBuilder.append("filter=");
        stringBuilder.append(getFilter());
        stringBuilder.append(", ");
        stringBuilder.append("cityName=");
        stringBuilder.append(getCityName());
        stringBuilder.append(", ");
        stringBuilder.append("bucket=");
        stringBuilder.append(getBucket());
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
