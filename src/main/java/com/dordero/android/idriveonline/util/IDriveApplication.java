package com.dordero.android.idriveonline.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Process-wide state of the module: whether the app went to the background (for the passcode lock
 * on return), whether one of its screens is resumed, the failed key attempts per user, and the
 * unlink that a push message reported.
 */
public class IDriveApplication {

    public static boolean isAppWentToBg = false;

    public static HashMap<String, Integer> usernameLoginAttempts = new HashMap<String, Integer>();

    private static boolean activityCreated = false;
    private static String resumedClassName = "";
    private static Context appContext;
    private static String unlinkMode = "";
    private static boolean deviceUnlinked = false;

    public static boolean isActivityCreated() {
        return activityCreated;
    }

    public static void activityResumed(Context context, String className) {
        appContext = context.getApplicationContext();
        resumedClassName = className;
        activityCreated = true;
    }

    public static void activityPaused(Context context) {
        appContext = context.getApplicationContext();
        activityCreated = false;
    }

    public static void activityDestroyed() {
        activityCreated = false;
    }

    public static Context getInstance() {
        return appContext;
    }

    public static void setUnlinkMode(String mode) {
        unlinkMode = mode;
    }

    public static void deviceUnlinked() {
        deviceUnlinked = true;
    }
}
