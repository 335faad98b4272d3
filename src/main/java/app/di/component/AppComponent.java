/*
 * Builds, once per construction, the object graph behind AppComponentApi from an AppModule and a
 * ComponentModule. The graph holds application, job and result providers, a SharedModule, and
 * eight layout modules, one for each style and orientation. bannerMap collects those eight modules
 * into a read-only map keyed by names such as "MODAL_PORTRAIT". The other three methods fetch from
 * their providers on each call.
 */
package app.di.component;

import android.app.Application;

import java.util.Collections;
import java.util.Map;

import dl.Provider;

import jf.Banner;
import jf.Jobs;
import jf.JobsFactory;
import jf.ProvidersFactory;
import jf.Result;

import mb.MapBuilder;

import mf.AppModule;
import mf.ApplicationFactory;
import mf.BannerLandscapeModule;
import mf.BannerPortraitModule;
import mf.CardLandscapeModule;
import mf.CardPortraitModule;
import mf.ComponentModule;
import mf.ImageOnlyLandscapeModule;
import mf.ImageOnlyPortraitModule;
import mf.ModalLandscapeModule;
import mf.ModalPortraitModule;
import mf.SharedModule;

import if_.DoubleCheck;

public final class AppComponent implements AppComponentApi {

    public Provider<Application> applicationProvider;

    public Provider<Jobs> jobProvider;

    public Provider<Result> resultProvider;

    public SharedModule shared;

    public ImageOnlyPortraitModule imageOnlyPortrait;

    public ImageOnlyLandscapeModule imageOnlyLandscape;

    public ModalLandscapeModule modalLandscape;

    public ModalPortraitModule modalPortrait;

    public CardLandscapeModule cardLandscape;

    public CardPortraitModule cardPortrait;

    public BannerPortraitModule bannerPortrait;

    public BannerLandscapeModule bannerLandscape;

    public AppComponent(AppModule appModule, ComponentModule componentModule) {
        // Order matters here. applicationProvider must come first because resultProvider and
        // shared are built from it, and shared must exist before the eight modules that take it.
        // Moving a line up would pass a still-null field.
        applicationProvider = DoubleCheck.provider(new ApplicationFactory(appModule));
        jobProvider = DoubleCheck.provider(JobsFactory.InstanceHolder.INSTANCE);
        // Each provider is wrapped by DoubleCheck.provider before being stored.
        resultProvider = DoubleCheck.provider(new ProvidersFactory(applicationProvider, 0));
        shared = new SharedModule(componentModule, applicationProvider);
        imageOnlyPortrait = new ImageOnlyPortraitModule(componentModule, shared);
        imageOnlyLandscape = new ImageOnlyLandscapeModule(componentModule, shared);
        modalLandscape = new ModalLandscapeModule(componentModule, shared);
        modalPortrait = new ModalPortraitModule(componentModule, shared);
        cardLandscape = new CardLandscapeModule(componentModule, shared);
        cardPortrait = new CardPortraitModule(componentModule, shared);
        bannerPortrait = new BannerPortraitModule(componentModule, shared);
        bannerLandscape = new BannerLandscapeModule(componentModule, shared);
    }

    @Override
    public Map<String, Provider<Banner>> bannerMap() {
        // A new builder, and so a new map, is made on every call, with each of the eight keys put
        // once.
        MapBuilder builder = new MapBuilder();
        builder.put("IMAGE_ONLY_PORTRAIT", imageOnlyPortrait);
        builder.put("IMAGE_ONLY_LANDSCAPE", imageOnlyLandscape);
        builder.put("MODAL_LANDSCAPE", modalLandscape);
        builder.put("MODAL_PORTRAIT", modalPortrait);
        builder.put("CARD_LANDSCAPE", cardLandscape);
        builder.put("CARD_PORTRAIT", cardPortrait);
        builder.put("BANNER_PORTRAIT", bannerPortrait);
        builder.put("BANNER_LANDSCAPE", bannerLandscape);
        // The raw cast drops the builder's generic type. An empty contribution set returns the
        // shared Collections.emptyMap; otherwise the map is wrapped so callers cannot modify it.
        Map map = (Map) builder.contributions;
        return map.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }

    @Override
    public Jobs jobs() {
        // Returns whatever the wrapped jobProvider set up in the constructor yields.
        return jobProvider.get();
    }

    @Override
    public Application application() {
        return applicationProvider.get();
    }

    @Override
    public Result result() {
        return resultProvider.get();
    }
}
