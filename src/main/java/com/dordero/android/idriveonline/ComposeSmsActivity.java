/*
 * On API 19 and later, if this app is the default SMS app, it requests ACTION_CHANGE_DEFAULT with
 * request code 201 for the package saved as "defaultmessagingapp". That lookup falls back to this
 * app's own package name. The revert toast is shown on every API level.
 */
package com.dordero.android.idriveonline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.widget.Toast;

public class ComposeSmsActivity extends IDriveActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {

			String appName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
			SharedPreferences preferences=getSharedPreferences("IDrivePrefFileNeverdelete", MODE_PRIVATE);
			String packagename=getApplicationContext().getPackageName();
			if(appName!=null&&appName.equals(packagename)){

				appName = preferences.getString("defaultmessagingapp", appName);
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, appName);
				startActivityForResult(intent, 201);
			}

		}
		Toast.makeText(getApplicationContext(),	R.string.MESG_REVERT_TO_DEFAULT_MEES_APP,Toast.LENGTH_SHORT).show();

	}
}
