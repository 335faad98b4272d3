package com.evlanix.photos.android.photo.edit;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import ja.burhanrashid52.photoeditor.ImageFilterView;
import kotlin.coroutines.Continuation;

/**
 * Tests only: the photo editor's filter layer is a GLSurfaceView whose renderer draws the filtered
 * picture on the GL thread; PhotoEditor's save first waits for that frame. Robolectric runs no GL
 * thread, so the frame never comes and the save never ends (the new file stays as the screen made
 * it, empty). Here the layer answers at once with its source picture, unfiltered.
 */
@Implements(value = ImageFilterView.class, isInAndroidSdk = false)
public class ShadowImageFilterView extends ShadowGLSurfaceView {
    @RealObject
    private ImageFilterView real;

    @Implementation
    public Object saveBitmap$photoeditor_release(Continuation<? super Bitmap> continuation) {
        return ReflectionHelpers.getField(real, "mSourceBitmap");
    }
}
