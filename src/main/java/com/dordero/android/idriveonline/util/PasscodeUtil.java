package com.dordero.android.idriveonline.util;

import android.content.Context;

/**
 * How long the app may stay in the background before the passcode is asked again, kept in
 * IDrivePrefFile. 0 is the unset value; IMMEDIATELY is the smallest interval.
 */
public class PasscodeUtil {

    public static final long IMMEDIATELY = 1L;
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long TWO_MINUTE = 2 * ONE_MINUTE;
    public static final long FIVE_MINUTE = 5 * ONE_MINUTE;
    public static final long FIFTEEN_MINUTE = 15 * ONE_MINUTE;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;

    private static final String KEY = "passcode_time_interval";

    public static void setPasscodeTimeInterval(long interval, Context context) {
        context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).edit().putLong(KEY, interval).commit();
    }

    public static long getPasscodeTimeInterval(Context context) {
        return context.getSharedPreferences("IDrivePrefFile", Context.MODE_PRIVATE).getLong(KEY, 0L);
    }
}
