/*
 * Screen that controls one device with two seek bars. It looks the device up from the HOSTID and
 * DEVICEID intent extras and registers itself as the listener of both bars. Releasing the
 * semicircle bar only copies its position into the curtain bar's second progress. Releasing the
 * curtain bar sends a percent-running command carrying that bar's progress. Both release handlers
 * stop and show the empty-battery dialog when the inherited batteryStatus is Empty.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmeno.curtain.controls.AmSemiCircleSeekBar;
import com.solmeno.curtain.controls.CurtainSeekBar;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.id2ui.am.R;

public class RomeBlindLightTuningHorizontal extends BaseControlActivity implements View.OnClickListener, CurtainSeekBar.OnProgressChangedListener, AmSemiCircleSeekBar.OnProgressChangedListener {

	private AmSemiCircleSeekBar amSemiSeekbar;
	private CurtainSeekBar curtainSeekBar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rome_blind_light_tuning_horizontal);
		
		initData();
		initTitle();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to -1, and a null intent leaves device unset, so the release
			// handler checks device before sending.
			long hoistID = intent.getLongExtra("HOSTID", -1);
			long deviceID = intent.getLongExtra("DEVICEID", -1);
			device = id2SDK.getDevice(hoistID, deviceID);
		}
	}
	
	private void initView() {
		amSemiSeekbar = (AmSemiCircleSeekBar) findViewById(R.id.semiseekbar);
		amSemiSeekbar.setOnProgressChangedListener(this);
		
		curtainSeekBar = (CurtainSeekBar) findViewById(R.id.curtainSeekbar);
		curtainSeekBar.setOnProgressChangedListener(this);
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		if(device.equals(this.device)){
			title.setText(device.getName());
		}
	}

	@Override
	public void onProgressChanged(AmSemiCircleSeekBar seekBar, float progress,
			boolean hasFocus) {
		//此方法没有任何动作
		
	}
	
	@Override
	public void onStartTrackingTouch(AmSemiCircleSeekBar seekBar) {
		//滑块seekbar空的方法
		
	}

	@Override
	public void onStopTrackingTouch(AmSemiCircleSeekBar seekBar) {
		if(batteryStatus == Device.BatteryStatus.Empty){
			//电量为空时的操作
			showEmptyDialog();
			return;
		}
		//滑块移动结束，此时需要改变curtainseekbar的滑块位置
		if (curtainSeekBar != null) {
			// No command goes to the device here; the curtain bar's second progress just mirrors
			// the semicircle position.
			curtainSeekBar.setSecondProgress(seekBar.getProgress());
		}
		
	}

	@Override
	public void onProgressChanged(CurtainSeekBar seekBar, float progress,
			boolean fromUser) {
		// 颗粒seekbar移动时的监听方法，空的方法
	}

	@Override
	public void onStartTrackingTouch(CurtainSeekBar seekBar) {
		// 颗粒seekbar按下时的监听方法，空的方法
	}

	@Override
	public void onStopTrackingTouch(CurtainSeekBar seekBar) {
		//颗粒seekbar停止拖动的时候后的监听方法
		if(batteryStatus == Device.BatteryStatus.Empty){
			//电量为空时的方法
			showEmptyDialog();
			return;
		}
		//此处是需要给设备发送指令时候的方法
		if (device != null) {
			// The float progress is narrowed to one byte by taking its integer part, so 50.7 is
			// sent as 50.
			device.setCmd(Constants.MotoCmd.PERCENT_RUNING.setData(new byte[]{(byte) seekBar.getProgress()}));
			id2SDK.deviceExecute(device.getHostId(), device);
		}
	}
}
