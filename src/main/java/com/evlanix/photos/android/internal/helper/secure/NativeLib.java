/*
 * Loads the native-lib library once, when the class initializes, and exposes three native methods
 * that return strings through one shared instance.
 */
package com.evlanix.photos.android.internal.helper.secure;

public final class NativeLib {
    static {
        System.loadLibrary("native-lib");
    }

    public static final NativeLib INSTANCE = new NativeLib();

    public final native String getSecretKeyFromJNI();

    public final native String getAppHardeningClient();

    public final native String getAppHardeningRoot();
}
