/*
 * Intro screen shown before position setup for the device passed as DEVICE. Start opens
 * SetPositionActivity with only that device, so setup begins at step 1 in full three-step mode.
 * Skip jumps straight to the device edit screen with the same creation extras the last setup step
 * uses. Every button closes this screen.
 */
package com.solmeno.id.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmeno.data.Device;
import com.solmeno.id.BaseActivity;
import com.solmeno.id.help.TitlebarHelp;
import com.solmeno.id2ui.am.R;

public class SetPositionAttentionActivity extends BaseActivity implements
		View.OnClickListener {
	private TitlebarHelp helper;
	private Device device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_position_attention);
		init();
		addListener();
	}

	private void init() {
		device = (Device) getIntent().getSerializableExtra("DEVICE");
		findViewById(R.id.bt_start).setOnClickListener(this);
		findViewById(R.id.bt_skip).setOnClickListener(this);
		helper = new TitlebarHelp(this);
		helper.setBackTvname(R.string.set_device_position);
	}

	private void addListener() {
		helper.btTitlebarLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_skip:
			// 跳转修改设备信息界面
			Intent intent = new Intent(SetPositionAttentionActivity.this,
					EditDeviceDetailActivity.class);
			intent.putExtra("DEVICE_CREAT", true);
			intent.putExtra("DEVICEID", device.getDeviceId());
			intent.putExtra("HOSTID", device.getHostId());
			startActivity(intent);
			finish();
			break;
		case R.id.bt_start:
			if (device != null) {
				Intent intentSet = new Intent(SetPositionAttentionActivity.this,
						SetPositionActivity.class);
				intentSet.putExtra("DEVICE", device);
				startActivity(intentSet);
			}
			// This screen closes even when no device was passed and nothing was started.
			finish();
			break;
		case R.id.bt_titlebar_left:
			finish();
			break;
		default:
			break;
		}
	}
}
