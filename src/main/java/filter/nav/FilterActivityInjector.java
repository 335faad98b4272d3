/*
 * Injection entry point that the activity component is cast to for FilterActivity.
 */
package filter.nav;

import com.evlanix.photos.android.filters.ui.FilterActivity;

public interface FilterActivityInjector {
    void inject(FilterActivity activity);
}
