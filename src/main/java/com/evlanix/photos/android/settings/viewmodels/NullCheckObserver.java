/*
 * Turns each help-response emission into a Boolean on the given mediator: true when the emitted
 * Resource is null, false for any non-null Resource.
 */
package com.evlanix.photos.android.settings.viewmodels;

import app.common.Resource;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class NullCheckObserver implements Observer {
    public final MediatorLiveData<Boolean> result;

    @Override
    public final void onChanged(Object it) {
        Resource resource = (Resource) it;
        this.result.setValue(resource == null);
    }

    public NullCheckObserver(MediatorLiveData<Boolean> result) {
        this.result = result;
    }
}
