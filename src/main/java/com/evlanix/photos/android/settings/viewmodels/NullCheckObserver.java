package com.evlanix.photos.android.settings.viewmodels;

import app.common.Resource;

import q4.u_2;
import q4.x_2;

/**
 * Maps each help resource to whether it is null, so a null emission sets the flag back to true.
 */
public final class NullCheckObserver implements x_2 {
    public final u_2<Boolean> result;

    @Override
    public final void d(Object it) {
        Resource resource = (Resource) it;
        this.result.j(resource == null);
    }

    public NullCheckObserver(u_2<Boolean> result) {
        this.result = result;
    }
}
