package com.evlanix.photos.android.internal.helper.secure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: the app's native library is not on this machine, so its AES key method answers with a
 * key made up for the tests (16 bytes). The server stand-in reads no field encrypted with it.
 */
@Implements(NativeLib.class)
public class ShadowNativeLib {
    @Implementation
    public String getSecretKeyFromJNI() {
        return "test-key-16bytes";
    }
}
