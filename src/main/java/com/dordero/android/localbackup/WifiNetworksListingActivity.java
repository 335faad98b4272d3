/*
 * Lists the names of the Wi-Fi networks from the device's latest scan results once, on creation,
 * with no refresh afterwards. Any row opens the system Wi-Fi settings screen.
 */
package com.dordero.android.localbackup;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.android.idriveonline.IDriveActivity;
import com.evlanix.photos.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks in reach, for joining the drive's network: a tap opens the system's Wi-Fi
 * settings, where the network is joined.
 */
public class WifiNetworksListingActivity extends IDriveActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, getClass().getName());
		setContentView(R.layout.wifinetworkslisting);
		getSupportActionBar().setTitle(R.string.idrivewifi_name);
		ListView list = (ListView) findViewById(R.id.listView1);
		TextView empty = (TextView) findViewById(R.id.empty);
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ArrayList<String> names = new ArrayList<String>();
		// No new scan is started here, so the list shows only what the system's most recent scan
		// found, and can be empty or stale.
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Several access points can broadcast one network name, and hidden networks report
				// an empty name; for example, scan names "Home", "Home" and "" give the single row
				// "Home".
				if (result.SSID != null && result.SSID.length() > 0 && !names.contains(result.SSID)) {
					names.add(result.SSID);
				}
			}
		}
		// The empty text view appears in place of the list when no named network was found.
		list.setEmptyView(empty);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is not used: every row opens the same settings screen, where
				// the user picks the network.
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
	}
}
