/*
 * Sets up a horizontal roller screen: it resolves the device from the intent extras, wires the
 * seek bar and four buttons to this activity, and updates the title when this device changes.
 * Clicks go only through the inherited handling and the empty-battery check; this class sends no
 * device command, and its seek-bar callbacks are empty.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmeno.curtain.controls.CurtainSeekBar;
import com.solmeno.data.Device;
import com.solmeno.id2ui.am.R;

/**
 * 横向滚动帘
 */
public class RollerShadeHorizontal extends BaseControlActivity implements View.OnClickListener, CurtainSeekBar.OnProgressChangedListener {

	private CurtainSeekBar curtainSeekBar; // seekbar
	private Button minusBt; // 减号
	private Button plusBt; // +号
	private Button favoriteBt; // 收藏
	private Button applyBt; // 应用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roller_shade_horizontal);
		initData();
		initTitle();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			long hostId = intent.getLongExtra("HOSTID", -1);
			long deviceId = intent.getLongExtra("DEVICEID", -1);
			// Missing extras read as -1, and device may then be null.
			device = id2SDK.getDevice(hostId, deviceId);
		}
	}

	private void initView() {
		curtainSeekBar = (CurtainSeekBar) findViewById(R.id.curtainSeekbar);
		// Registers with setOnProgressChangedListener, not with the thumb listener used by
		// RollerShadeBase.
		curtainSeekBar.setOnProgressChangedListener(this);
		minusBt = (Button) findViewById(R.id.minus);
		plusBt = (Button) findViewById(R.id.plus);
		applyBt = (Button) findViewById(R.id.apply);
		favoriteBt = (Button) findViewById(R.id.favorite);
		minusBt.setOnClickListener(this);
		plusBt.setOnClickListener(this);
		applyBt.setOnClickListener(this);
		plusBt.setOnClickListener(this);
		favoriteBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (batteryStatus == Device.BatteryStatus.Empty) {
			showEmptyDialog();
			return;
		}
		view.getId();
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		// Only updates for this screen's device change the title.
		if (device.equals(this.device)) {
			title.setText(device.getName());
		}
	}
	
	@Override
	public void onProgressChanged(CurtainSeekBar seekBar, float newProgress, boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(CurtainSeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(CurtainSeekBar seekBar) {
		
	}
}
