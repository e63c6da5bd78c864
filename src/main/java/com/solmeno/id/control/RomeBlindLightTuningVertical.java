/*
 * Vertical variant that loads the device from the HOSTID and DEVICEID intent extras, sets up the
 * title, and keeps the title text in step with renames of that device; it wires no controls of its
 * own.
 */
package com.solmeno.id.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solmeno.data.Device;
import com.solmeno.id2ui.am.R;

public class RomeBlindLightTuningVertical extends BaseControlActivity implements View.OnClickListener {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rome_blind_light_tuning_vertical);
		
		initData();
		initTitle();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			long hoistID = intent.getLongExtra("HOSTID", -1);
			long deviceID = intent.getLongExtra("DEVICEID", -1);
			device = id2SDK.getDevice(hoistID, deviceID);
		}
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		// The equals check ignores updates for other devices, and the new name comes from the
		// updated instance.
		if(device.equals(this.device)){
			title.setText(device.getName());
		}
	}

}
