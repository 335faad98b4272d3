/*
 * Turns two battery broadcasts into one low-or-not answer for a listener: a power-connected
 * broadcast always reports not low, a battery-changed one is judged from its extras by isLow, and
 * any other action, or a missing listener, intent or action, reports nothing. The listener is
 * handed the application context rather than the receiver's.
 */
package com.dordero.android.idriveonline.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Registered for ACTION_BATTERY_CHANGED and ACTION_POWER_CONNECTED while uploads or restores run:
 * tells its listener whether the battery is low (15 % or less and not charging).
 */
public class BatteryChangeBroadcastReceiverForMarshmallowAndBelow extends BroadcastReceiver {

    private final BatteryReceiverListener mBatteryReceiverListener;

    public BatteryChangeBroadcastReceiverForMarshmallowAndBelow(BatteryReceiverListener batteryReceiverListener) {
        mBatteryReceiverListener = batteryReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mBatteryReceiverListener == null || intent == null || intent.getAction() == null) {
            return;
        }
        boolean isLow;
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            isLow = false;
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            isLow = isLow(intent);
        } else {
            return;
        }
        mBatteryReceiverListener.onBatteryChanged(isLow, context.getApplicationContext());
    }

    static boolean isLow(Intent batteryStatus) {
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing level or scale reads as -1, and a zero scale would divide by zero, so both
        // count as not low, as charging or full does.
        if (charging || level < 0 || scale <= 0) {
            return false;
        }
        // Integer math cuts the percentage down: level 31 of scale 200 gives 15 and is low, while
        // 32 of 200 gives 16 and is not.
        return level * 100 / scale <= 15;
    }

    public interface BatteryReceiverListener {
        void onBatteryChanged(boolean isLowBattery, Context context);
    }
}
