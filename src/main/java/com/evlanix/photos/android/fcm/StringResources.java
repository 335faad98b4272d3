/*
 * Reads a string resource through the application context and checks that the result is non-null,
 * using replaceTxt as the label in the failure message.
 */
package com.evlanix.photos.android.fcm;

import com.evlanix.photos.android.IDrivePhotosApp;

import kotlin.jvm.internal.Intrinsics;

public final class StringResources {
    public static String getStringRes(IDrivePhotosApp.Companion companion, int id, String replaceTxt) {
        String string = companion.getAppContext().getString(id);
        Intrinsics.checkNotNullExpressionValue(string, replaceTxt);
        return string;
    }
}
