/*
 * Service that does no work: binding returns null, and creating it only shows a short
 * feature-not-supported toast.
 */
package com.dordero.android.idriveonline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class HeadlessSmsSendService extends Service {

	public HeadlessSmsSendService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Toast.makeText(getApplicationContext(), R.string.FEATURE_NOT_SUPPORTED, Toast.LENGTH_SHORT).show();
	}
}
