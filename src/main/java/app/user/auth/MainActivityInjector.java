/*
 * Declares one inject call that receives the MainActivity to fill.
 */
package app.user.auth;

import com.evlanix.photos.android.user.ui.MainActivity;

public interface MainActivityInjector {
   void inject(MainActivity activity);
}
