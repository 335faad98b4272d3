/*
 * Contract for obtaining the banner provider map, jobs, the Application and a Result; AppComponent
 * implements it.
 */
package app.di.component;

import android.app.Application;

import java.util.Map;

import dl.Provider;

import jf.Banner;
import jf.Jobs;
import jf.Result;

public interface AppComponentApi {

    Map<String, Provider<Banner>> bannerMap();
    Jobs jobs();
    Application application();
    Result result();
}
