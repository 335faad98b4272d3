/*
 * Opens one of two screens for the drive at the current Wi-Fi gateway: backup starts
 * LocalBackupallActivtiy, and restore starts WifiDriveListingActivity by its class name. The
 * address is looked up on each click and passed as the "ipaddress" extra.
 */
package com.dordero.android.localbackup;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;

import com.dordero.android.idriveonline.IDriveActivity;
import com.evlanix.photos.android.R;

/**
 * The Wi-Fi drive's home: back the phone up to the drive, or browse the drive and restore from
 * it. Both go to the drive at the Wi-Fi network's gateway.
 */
public class LocalBackupHomePage extends IDriveActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getClass().getName());
		setContentView(R.layout.localbackuphome);
		getSupportActionBar().setTitle(R.string.local_backup);
		Button backup = (Button) findViewById(R.id.id_local_backup);
		Button restore = (Button) findViewById(R.id.id_local_restore);
		backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocalBackupHomePage.this, LocalBackupallActivtiy.class);
				intent.putExtra("ipaddress", gateway());
				startActivity(intent);
			}
		});
		restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent().setClassName(LocalBackupHomePage.this, "com.dordero.android.localbackup.WifiDriveListingActivity");
				intent.putExtra("ipaddress", gateway());
				startActivity(intent);
			}
		});
	}

	private String gateway() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
	}
}
