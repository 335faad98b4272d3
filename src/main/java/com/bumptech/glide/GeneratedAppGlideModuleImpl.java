/*
 * Forwards each of Glide's configuration hooks to one MyAppGlideModule instance made in the
 * constructor. Options and component registration pass straight through with the context each hook
 * receives, and manifest parsing follows the module's own answer. No library module is excluded,
 * and request managers come from a factory that builds GlideRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.evlanix.photos.android.utils.ui.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

import imageloader.GlideRequestManager;

/**
 * What Glide's annotation processor writes for the app's MyAppGlideModule: Glide looks this class
 * up by name, runs the app's module through it, and builds every RequestManager as a
 * GlideRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    /**
     * The constructor's Context is not used; the module receives the context passed to each hook
     * instead.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no library module is excluded from loading.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory is made on each call, and each build passes glide, lifecycle, tree node
        // and context through unchanged to GlideRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
