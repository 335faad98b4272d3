/*
 * Wraps one object chosen by the constructor, and each method casts store back to the type it
 * needs. generateId needs the WorkDatabase form, transcode needs the Resources form, and the
 * no-argument form supplies the HashSet that VersionInfoProvider reads. Calling a method on the
 * wrong form throws ClassCastException.
 */
package app.libraries.version;

import android.content.res.Resources;

import androidx.work.impl.WorkDatabase;

import androidx.work.impl.utils.IdGenerator;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.HashSet;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds, depending on the constructor used, the set of registered library versions,
 * a work database or the app resources.
 */
public final class AppStore implements ResourceTranscoder {

    /**
     * Volatile, so the double-checked locking in VersionInfoComponent never sees a half-built
     * store.
     */
    public static volatile AppStore INSTANCE;

    public final Object store;

    public AppStore(WorkDatabase workDatabase) {
        Intrinsics.checkNotNullParameter(workDatabase, "workDatabase");
        store = workDatabase;
    }

    public AppStore() {
        store = new HashSet<>();
    }

    public AppStore(Resources resources) {
        store = resources;
    }

    public final int generateId(int value) {
        // Asks IdGenerator for the next job scheduler id in the range 0 to value. With value 100,
        // the result falls between 0 and 100.
        Object result = new IdGenerator((WorkDatabase) store).nextJobSchedulerIdWithRange(0, value);
        Intrinsics.checkNotNullExpressionValue(result, "workDatabase.runInTransa\u2026            id\n        })");
        return ((Number) result).intValue();
    }

    @Override
    public final Resource transcode(Resource resource, Options options) {
        return LazyBitmapDrawableResource.obtain((Resources) store, resource);
    }
}
