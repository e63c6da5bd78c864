/*
 * Shows which Wi-Fi network the phone is on and moves on once it has joined the device's soft-AP
 * network. Each onStart reads the current SSID and displays it. An SSID starting with
 * "XPG-GAgent-" opens SoftapRecheckWifiActivity, carrying the location and the home Wi-Fi name.
 * Any other SSID makes mHandler show an error dialog, but only from the second onStart on, so the
 * screen's first appearance raises no error. didWifiChanged refreshes the displayed SSID whenever
 * BaseActivity reports a Wi-Fi change.
 */
package com.solmeno.id.hub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.DialogHelper;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2ui.am.R;

public class SoftapConnectWifiActivity extends BaseActivity {

	private TextView tvCurSsid;
	private String wifiName;
	private String wifiPW;
	private TitlebarHelp titlebarHelp;
	private Location location;
	private DialogHelper helper;
	/**
	 * Stays false through the first onStart, so the wrong-network error only appears when the
	 * screen is started again.
	 */
	private boolean needShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_softap_connect_wifi);
		location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
		wifiName=getIntent().getStringExtra("WIFI_SSID");
		wifiPW = getIntent().getStringExtra("WIFI_PASSWORD");
		tvCurSsid = (TextView) findViewById(R.id.tv_cur_ssid);
		initTitlebar();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		String curentWifiSSID = id2SDK.getCurentWifiSSID();
		// An empty or missing SSID is displayed as the literal text "null".
		tvCurSsid.setText(getString(R.string.soft_ap_cur_ssid, TextUtils.isEmpty(curentWifiSSID)?"null":curentWifiSSID));
		// Already joined the device's soft AP network
		if(!TextUtils.isEmpty(curentWifiSSID)&&curentWifiSSID.startsWith("XPG-GAgent-")){
			Intent intent = new Intent(SoftapConnectWifiActivity.this, SoftapRecheckWifiActivity.class);
			intent.putExtra("DEVICE_LOCATION", location);
			intent.putExtra("WIFI_SSID", wifiName);
			startActivity(intent);
		}else{
			if(needShow){
				mHandler.sendEmptyMessage(0);
			}
		}
		// Set after the check, so the first pass has already skipped the error before the flag
		// turns on.
		needShow=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		closeLoadingDialog();
	}
	private void initTitlebar() {
		titlebarHelp = new TitlebarHelp(this);
		titlebarHelp.setBackTvname("");
		titlebarHelp.btTitlebarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftapConnectWifiActivity.this.finish();
			}
		});
	}

	@Override
	public void didWifiChanged(boolean isWifi, String SSID) {
		super.didWifiChanged(isWifi, SSID);
		// This callback can arrive before onCreate has found the text view, so a null view is
		// skipped.
		if(tvCurSsid!=null){
			tvCurSsid.setText(getString(R.string.soft_ap_cur_ssid, TextUtils.isEmpty(SSID)?"null":SSID));
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The dialog is built once and reused; the isShowing check keeps repeated onStart
				// calls from opening it twice.
				if(helper==null){
					helper = new DialogHelper(SoftapConnectWifiActivity.this, DialogHelper.DialogType.ERROR_SIGLE, R.string.title_error, R.string.content_softap_wifi_error);
				}
				if(!helper.isShowing()){
					helper.showNoResuleDialog();
				}
				break;
			}
		}
	};

}
