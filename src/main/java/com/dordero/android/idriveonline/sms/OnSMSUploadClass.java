package com.dordero.android.idriveonline.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordero.android.idriveonline.interfaces.UpdateProgressInterface;

/**
 * Hears the progress that the SMS category's backup to the server reports (a local broadcast
 * ACTION_PROGRESS with "progress" in percent) and hands each step to the listener; the listener
 * is dropped once the backup reports 100.
 */
public class OnSMSUploadClass {

	public static final String ACTION_PROGRESS = "com.dordero.intent.action.idrive_sms_progress";

	private final Context context;
	private BroadcastReceiver receiver;

	public OnSMSUploadClass(Context context) {
		this.context = context.getApplicationContext();
	}

	public void addListener(final UpdateProgressInterface listener) {
		if (receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				int progress = intent.getIntExtra("progress", 0);
				listener.onUpdateProgress(progress);
				if (progress >= 100) {
					LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
					receiver = null;
				}
			}
		};
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_PROGRESS));
	}
}
