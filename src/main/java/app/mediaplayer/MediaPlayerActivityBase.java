package app.mediaplayer;

import androidx.lifecycle.d0_2;

import h.e_2;

public abstract class MediaPlayerActivityBase extends e_2 implements rj.b_2 {
    public volatile pj.a_2 componentManager;
    public final Object componentLock;
    public boolean injected;

    public MediaPlayerActivityBase() {
        this.componentLock = new Object();
        this.injected = false;
        // Registers the one-time injection callback before any context exists.
        this.T(new MediaPlayerInjectCallback(this));
    }

    @Override
    public final Object j() {
        // Double-checked locking. The volatile field lets other threads see the manager only after
        // it is fully built.
        if(this.componentManager == null) {
            synchronized(this.componentLock) {
                if(this.componentManager == null) {
                    this.componentManager = new pj.a_2(this);
                }
            }
        }

        return this.componentManager.j();
    }

    @Override
    public final d0_2.b_2 r() {
        return oj.a_2.a(this, super.r());
    }
}
