package app.libraries.version;

import android.content.res.Resources;

import androidx.work.impl.WorkDatabase;

import b9.u_2;

import j8.i;

import java.util.HashSet;

import tl.l_2;

import u8.x_2;

/**
 * Holds, depending on the constructor used, the set of registered library versions,
 * a work database or the app resources.
 */
public final class AppStore implements g9.c_2 {

    public static volatile AppStore INSTANCE;

    /**
     * The runtime type depends on the constructor: HashSet, WorkDatabase or Resources. Each method
     * casts to one of them and throws ClassCastException on the others.
     */
    public final Object store;

    public AppStore(WorkDatabase workDatabase) {
        l_2.f(workDatabase, "workDatabase");
        store = workDatabase;
    }

    public AppStore() {
        store = new HashSet<>();
    }

    public AppStore(Resources resources) {
        store = resources;
    }

    /**
     * Only valid on an instance built with a WorkDatabase. The transaction result must be a
     * Number.
     */
    public final int generateId(int value) {
        Object result = ((WorkDatabase) store).s(new i(this, value));
        l_2.e(result, "workDatabase.runInTransa\u2026            id\n        })");
        return ((Number) result).intValue();
    }

    @Override
    public final x_2 c(x_2 resource, s8.h_2 options) {
        // Only valid on an instance built with Resources.
        return u_2.e((Resources) store, resource);
    }
}
