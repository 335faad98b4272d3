/*
 * Shows a list of other installed apps that can handle an ACTION_SENDTO intent and returns the
 * picked one to the caller. onCreate sets the intent's type and data from the "mail", "share" and
 * "mimetype" extras, queries the PackageManager, sorts the matches by label and drops this app's
 * own entry. If any remain, AppAdapter shows them; otherwise a toast is shown and the activity
 * finishes. A tap sets the chosen component on that same intent, adds share extras and returns it
 * with result code OK.
 */
package com.dordero.android.idriveonline;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordero.android.idriveonline.util.Utility;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class ExportActivity extends IDriveActivity implements AdapterView.OnItemClickListener {
	/**
	 * Result code given to setResult when an app is picked.
	 */
	public static final int OK = 123;
	ListView lV;
	AppAdapter adapter = null;
	String strPackageName;
	/**
	 * Built in onCreate and reused in onItemClick, so the returned intent keeps the action, type
	 * and data the list was queried with.
	 */
	private Intent main;
	String isFromMail,mimeType;
	boolean checkLock;
	PhoneUnlockReceiver phoneUnlockReceiver;
	String isShare;

	ComponentName componentNames;
	IntentFilter intentFilter;
	/**
	 * Within this class they are only defaulted in onItemClick, so they go out as "NO" and ""
	 * unless set elsewhere.
	 */
	String strShareCanView = "", strsharePassword = "";

	void registerReceivers() {

		// Register phone unlock receiver
		intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		phoneUnlockReceiver = new PhoneUnlockReceiver();
		// Registered in onStart and unregistered in onStop; the pair must stay balanced because
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(phoneUnlockReceiver, intentFilter);
	}

	void unregisterReceivers() {

		// Unregister phone unlock receiver
		unregisterReceiver(phoneUnlockReceiver);
		phoneUnlockReceiver = null;

	}

	private class PhoneUnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {

			int sdkVersion;
			sdkVersion = Build.VERSION.SDK_INT;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		registerReceivers();
	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceivers();
	}

	@Override
	protected void onDestroy() {
		// An exception from super.onDestroy is printed rather than allowed to crash the app.
		try {
			super.onDestroy();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();

	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			super.onKeyDown(keyCode, event);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle, this.getClass().getName());
		setContentView(R.layout.exportlist);
		checkLock = true;
		lV = (ListView) findViewById(android.R.id.list);
		Bundle extras = getIntent().getExtras();
		PackageManager pm = getPackageManager();
		main = new Intent();
		if(extras != null){
			isFromMail = extras.getString("mail");
			isShare = extras.getString("share");
			mimeType = extras.getString("mimetype");
		}

		main.addCategory(Intent.CATEGORY_DEFAULT); 
		main.setAction(Intent.ACTION_SENDTO);
		if(isFromMail == null){
			if(mimeType == null || "".equals(mimeType)){
				main.setType("*/*");
			}else{
				main.setType(mimeType);
			}

			setTitle(R.string.menu_export);
		}else{
			if(isShare != null){
				main.setType("text/*");
				setTitle(R.string.share);
			}else{
				main.setType("plain/text");
				main.setData(Uri.parse("mailto:"));
				setTitle(R.string.send_mail);
			}

		}

		List<ResolveInfo> appList;
		appList = pm.queryIntentActivities(main, 0);
		Collections.sort(appList,
				new ResolveInfo.DisplayNameComparator(pm));
		// resolveInfo is reset to null after each non-matching entry, so after the loop it is
		// non-null only if an entry from this app's package was found; only that first match is
		// removed.
		ListIterator<ResolveInfo> iterator = appList.listIterator();
		ResolveInfo resolveInfo = null;
		while(iterator.hasNext()) {
			resolveInfo = iterator.next();
			String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
			if(packageName.equals("com.dordero.android.idriveonline")) {
				break;
			} else {
				resolveInfo = null;
			}
		}

		if(resolveInfo != null) {
			appList.remove(resolveInfo);
		}

		// With nothing left, the toast depends on the mode: no viewer for export, no email client
		// for mail or share.
		if (appList.size() > 0) {
			adapter = new AppAdapter(pm, appList);
			lV.setAdapter(adapter);
			lV.setOnItemClickListener(this);
			lV.setFadingEdgeLength(0);
		}else{
			if(isFromMail == null){
				Toast.makeText(getApplicationContext(), R.string.ERROR_NO_VIEWER, Toast.LENGTH_SHORT).show();
			}else{
				Utility.showToast(getApplicationContext(), getResources().getString(R.string.NO_EMAIL_CLIENTS_INSTALLED));

			}
			// Finishing inside onCreate closes the activity without showing the empty list.
			finish();

		}

	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// position indexes the sorted, filtered list the adapter holds, so it maps straight to the
		// chosen app.
		ResolveInfo ri = (ResolveInfo)adapter.getItem(position);
		ActivityInfo ai = ri.activityInfo;
		// Package name plus activity class name make the intent explicit, so the caller can start
		// exactly the picked activity.
		ComponentName comp=new ComponentName(ai.applicationInfo.packageName,
				ai.name);
		main.setComponent(comp);
		// A null or empty value becomes "NO", and a null password becomes "", so both extras are
		// always present on the result.
		if(strShareCanView == null || strShareCanView.equals(""))
		{
			strShareCanView = "NO";
		}
		if(strsharePassword == null)
		{
			strsharePassword = "";
		}
		main.putExtra("sharecanview",strShareCanView );
		main.putExtra("sharepassword",strsharePassword );

		setResult(OK, main);
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Rows are reused through convertView; the label and icon are loaded from the PackageManager
	 * on every bind.
	 */
	class AppAdapter extends ArrayAdapter<ResolveInfo> {
		private PackageManager pm=null;

		AppAdapter(PackageManager pm, List<ResolveInfo> apps) {
			super(ExportActivity.this, R.layout.row, apps);
			this.pm=pm;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView=newView(parent);
			}
			bindView(position, convertView);
			return(convertView);
		}

		private View newView(ViewGroup parent) {
			return(getLayoutInflater().inflate(R.layout.row, parent, false));
		}

		private void bindView(int position, View row) {
			TextView label=(TextView) row.findViewById(R.id.label);
			label.setText(getItem(position).loadLabel(pm));
			ImageView icon=(ImageView) row.findViewById(R.id.icon);
			icon.setImageDrawable(getItem(position).loadIcon(pm));
		}
	}
}
