/*
 * A step screen whose Next button passes the location, Wi-Fi SSID and password extras unchanged to
 * SoftapConnectWifiActivity. Both the title bar's back button and the system back key start
 * AddNewLocationActivity instead of closing this screen. Neither path calls finish.
 */
package com.solmeno.id.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id2ui.am.R;

public class SoftapResetWifiActivity extends BaseActivity {

	private Location location;
	private String wifiName;
	private String wifiPW;
	private TitlebarHelp help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_softap_reset_wifi);
		location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
		initTitltbar();
		wifiName = getIntent().getStringExtra("WIFI_SSID");
		wifiPW = getIntent().getStringExtra("WIFI_PASSWORD");
		// Only location and SSID travel past SoftapConnectWifiActivity; the password forwarded
		// here is not passed further, and the next screen asks for it again.
		findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SoftapResetWifiActivity.this, SoftapConnectWifiActivity.class);
				intent.putExtra("DEVICE_LOCATION", location);
				intent.putExtra("WIFI_SSID", wifiName);
				intent.putExtra("WIFI_PASSWORD", wifiPW);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		closeLoadingDialog();
	}
	private void initTitltbar() {
		help = new TitlebarHelp(this);
		help.setBackTvname("");
		help.btTitlebarLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SoftapResetWifiActivity.this, AddNewLocationActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SoftapResetWifiActivity.this, AddNewLocationActivity.class);
		startActivity(intent);
	}

}
