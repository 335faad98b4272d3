package imageloader;

import android.graphics.drawable.Drawable;

import tl.l_2;

import u8.s_2;

/**
 * Neither callback alters the load; b casts the resource to Drawable and throws ClassCastException
 * for any other non-null type.
 */
public final class NoOpDrawableListener implements k9.g_2<Drawable> {
    @Override
    public final void b(Object resource, Object model, l9.h_2 target, s8.a_2 dataSource) {
        Drawable drawable = (Drawable)resource;
        l_2.f(model, "model");
        l_2.f(target, "target");
        l_2.f(dataSource, "dataSource");
    }

    @Override
    public final void a(s_2 e, Object model, l9.h_2 target) {
        l_2.f(model, "model");
        l_2.f(target, "target");
    }
}
