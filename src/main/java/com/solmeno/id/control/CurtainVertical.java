/*
 * Android screen that drives a vertical curtain motor, looked up through id2SDK from the host and
 * device ids in the launching Intent. The up, stop and down buttons each set a motor command on
 * the device and pass it to id2SDK.deviceExecute. Releasing the seek bar sends its position as a
 * percentage command, and a favorite button toggles the device's favorite state. Both command
 * paths check the inherited batteryStatus first and show a dialog instead of sending when it is
 * Empty. onCreate must run initData before initView, because initView reads device for the seek
 * bar's start value and the favorite icon.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmeno.curtain.controls.AmSeekBar;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostDataEntity;
import com.solmeno.id2ui.am.R;

public class CurtainVertical extends BaseControlActivity implements View.OnClickListener, AmSeekBar.OnProgressChangedListener {

	private View curtainLeftBt, curtainRightBt, curtainStopBt;
	private AmSeekBar smSeekBar;

	private Button favoritedBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curtain_vertical);
		initData();
		initTitle();
		initView();
	}

	private void initData(){
		Intent intent = getIntent();
		if(intent != null) {
			// Missing extras fall back to -1, and those values are passed to getDevice unchanged.
			long hostId = intent.getLongExtra("HOSTID", -1);
			long deviceId = intent.getLongExtra("DEVICEID", -1);
			device = id2SDK.getDevice(hostId, deviceId);
		}
	}

	private void initView() {
		curtainLeftBt = findViewById(R.id.up);
		curtainRightBt = findViewById(R.id.down);
		curtainStopBt = findViewById(R.id.stop);
		favoritedBt = (Button) findViewById(R.id.favorite);
		smSeekBar = (AmSeekBar) findViewById(R.id.amseekbar);
		smSeekBar.setOnProgressChangedListnter(this);
		smSeekBar.setMaxProgress(100f);
		smSeekBar.setMinProgress(0f);

		// The first byte of the device's current command data seeds the seek bar, so a stored byte
		// of 60 shows as 60 on the 0 to 100 scale; with no device, command or data the bar keeps
		// its default.
		if(device != null && device.getCmd() != null){
			byte[] datas = device.getCmd().getData();
			if(datas != null && datas.length > 0){
				smSeekBar.setProgress(datas[0]);
			}
		}

		curtainLeftBt.setOnClickListener(this);
		curtainRightBt.setOnClickListener(this);
		curtainStopBt.setOnClickListener(this);
		favoritedBt.setOnClickListener(this);
		if(device != null && id2SDK.isFavorited(device.getHostId(), device.getDeviceId(), Favorite.FavoriteType.Device)){
			favoritedBt.setBackgroundResource(R.drawable.favorited_big);
		}else{
			favoritedBt.setBackgroundResource(R.drawable.unfavorited_big);
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		// The battery guard runs after super.onClick, so the base class still sees every click,
		// including those that send nothing.
		if(batteryStatus == Device.BatteryStatus.Empty) {
			showEmptyDialog();
			return;
		}
		switch (v.getId()) {
		// Each case overwrites the command on the shared device object before executing it, so
		// device always carries the last command sent from this screen.
		case R.id.up:
			if(device != null) {
				device.setCmd(Constants.MotoCmd.UP);
				id2SDK.deviceExecute(device.getHostId(), device);
			}
			break;
		case R.id.stop:
			if(device != null) {
				device.setCmd(Constants.MotoCmd.STOP);
				id2SDK.deviceExecute(device.getHostId(), device);
			}
			break;
		case R.id.down:
			if(device != null) {
				device.setCmd(Constants.MotoCmd.DOWN);
				id2SDK.deviceExecute(device.getHostId(), device);
			}
			break;
		case R.id.favorite:
			doDavorite();
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the button cases, this needs a non-null device. It asks id2SDK for the current state
	 * and then either deletes the favorite or creates a Favorite keyed by device id in Create
	 * mode, setting the button background to match.
	 */
	private void doDavorite() {
		if(id2SDK.isFavorited(device.getHostId(), device.getDeviceId(), Favorite.FavoriteType.Device)) {
			id2SDK.delFavorite(device.getHostId(), device.getDeviceId(), Favorite.FavoriteType.Device);
			favoritedBt.setBackgroundResource(R.drawable.unfavorited_big);
		}else{
			final Favorite<Long> favorite = new Favorite<Long>(Favorite.FavoriteType.Device, device.getDeviceId());
			favorite.setEntityMode(HostDataEntity.EntityMode.Create);
			id2SDK.breedDataEntity(device.getHostId(), favorite);

			favoritedBt.setBackgroundResource(R.drawable.favorited_big);
		}
	}

	/**
	 * Required by the listener interface; dragging sends nothing.
	 */
	public void onProgressChanged(AmSeekBar seekBar, float curValue, boolean fromUser) {
	}

	public void onStartTrackingTouch(AmSeekBar seekBar) {
	}

	// The position is only sent once the user releases the seek bar
	public void onStopTrackingTouch(AmSeekBar seekBar) {
		// Same empty-battery guard as onClick, so a drag ending on an empty battery sends no
		// position.
		if(batteryStatus == Device.BatteryStatus.Empty) {
			showEmptyDialog();
			return;
		}
		if(device != null) {
			// The position goes out as PERCENT_RUNING with one data byte. For example, progress 42.7 is
			// truncated to (byte) 42.
			device.setCmd(Constants.MotoCmd.PERCENT_RUNING.setData(new byte[]{(byte) seekBar.getProgress()}));
			id2SDK.deviceExecute(device.getHostId(), device);
		}
	}
}
