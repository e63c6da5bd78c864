/*
 * Shows the Wi-Fi SSID passed in and collects its password, then starts AddNewHubActivity with the
 * location, SSID, password and a DEVICE extra of 4. Next does nothing unless a non-empty SSID came
 * in with the intent. The title bar's back button starts AddNewLocationActivity rather than
 * closing this screen. onCreate binds the views before init fills them and creates the title bar
 * before addLitener attaches to its button.
 */
package com.solmeno.id.hub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmeno.data.Location;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id.location.AddNewLocationActivity;
import com.solmeno.id2ui.am.R;

public class SoftapRecheckWifiActivity extends BaseActivity implements View.OnClickListener{

	private TitlebarHelp help;
	private TextView tvWifiName;// 显示ssid
	private EditText etPW;// 密码
	private Button btNext;
	private String ssid;
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recheck_wifi);
		findView();
		init();
		setTitlebar();
		addLitener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		closeLoadingDialog();
	}

	private void findView() {
		tvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
		etPW = (EditText) findViewById(R.id.et_password);
		btNext = (Button) findViewById(R.id.bt_next);
	}

	private void init() {
		ssid =getIntent().getStringExtra("WIFI_SSID");
		location = (Location) getIntent().getSerializableExtra("DEVICE_LOCATION");
		// With no SSID extra, the text view keeps whatever the layout gives it.
		if (ssid != null) {
			tvWifiName.setText(ssid);
		}
	}

	private void setTitlebar() {
		help = new TitlebarHelp(this);
		help.setBackTvname(R.string.enter_password);
	}

	private void addLitener() {
		help.btTitlebarLeft.setOnClickListener(this);
		btNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_next:
			// The password is sent exactly as typed; an empty field is not rejected and goes on as
			// an empty string.
			String  pw= etPW.getText().toString();
			if(!TextUtils.isEmpty(ssid)){
				// The location and SSID here are the values SoftapConnectWifiActivity forwarded,
				// so they reach AddNewHubActivity unchanged.
				Intent intent = new Intent(SoftapRecheckWifiActivity.this, AddNewHubActivity.class);
				intent.putExtra("DEVICE", 4);
				intent.putExtra("DEVICE_LOCATION", location);
				intent.putExtra("WIFI_SSID", ssid);
				intent.putExtra("WIFI_PASSWORD", pw);
				startActivity(intent);
			}
			break;
		case R.id.bt_titlebar_left:
			Intent intent = new Intent(SoftapRecheckWifiActivity.this, AddNewLocationActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
