/*
 * Opens the control screen for one device. The shared SDK instance looks up the device by host and
 * device id, its type picks an Activity class, and an Intent carrying both ids starts that class.
 * Groups of related device types share one screen. Types not listed in the switch are resolved by
 * ID2Utils.getControlActivity using the context.
 */
package com.solmeno.id.help;

import android.content.Context;
import android.content.Intent;

import com.solmeno.data.Device;
import com.solmeno.id.control.CurtainHorizontal;
import com.solmeno.id.control.CurtainVertical;
import com.solmeno.id.control.RollerShadeHorizontal;
import com.solmeno.id.control.RollerShadeVertical;
import com.solmeno.id.control.RomeBlind;
import com.solmeno.id.control.RomeBlindLightTuningVertical;
import com.solmeno.id.control.VenetianBlindHorizontal;
import com.solmeno.id.control.VenetianBlindVertical;
import com.solmeno.id.utils.ID2Utils;
import com.solmeno.id2.sdk.DOOYAID2Sdk;

public class DeviceHelp {

	private DOOYAID2Sdk dooyaid2Sdk;
	private Context context;
	private long hostId;
	private long deviceId;

	public DeviceHelp(Context context,long hostId,long deviceId) {
		this.context = context;
		this.hostId = hostId;
		this.deviceId = deviceId;
		// The shared SDK instance is fetched once, when the helper is built.
		dooyaid2Sdk = DOOYAID2Sdk.getSharedInstance();
	}

	public void startControlActivity() {
		Intent intent;
		// The device is fetched when this method is called, so its type at that moment decides
		// which screen opens.
		Device device = dooyaid2Sdk.getDevice(hostId, deviceId);
		Class controlActivity = null; 
		switch (device.getDeviceType()) {
			case ELECTRIC_CURTAIN:
			case ELECTRIC_ROLLER:
			case ELECTRIC_CANOPY_CURTAIN:
			case ELECTRIC_ROLLER_SHUTTER_WINDOW:
			case ELECTRIC_ROLLER_SHUTTER_DOOR:
			case ELECTRIC_AWNING:
				controlActivity = CurtainVertical.class;
				break;
			case ELECTRIC_WINDOW_OPENER:
				controlActivity = CurtainHorizontal.class;
				break;
			case ELECTRIC_AL_BLIND:
			case ELECTRIC_WOODEN_BLIND:
			case ELECTRIC_ZK_AL_BLIND:
			case ELECTRIC_AL_BLIND_OUTDOOR:
			case ELECTRIC_HONEYCOMB_BLIND:
			case ELECTRIC_DAY_LIGHT_BLIND:
			case ELECTRIC_TRIPLE_SHADE:
			case ELECTRIC_RAINBOW_BLIND:
			case ELECTRIC_ROMAN_BLIND:
			case ELECTRIC_VERTICAL_BLIND:
				controlActivity = VenetianBlindVertical.class;
				break;
			case ELECTRIC_PLEATED_BLIND:
				controlActivity = VenetianBlindHorizontal.class;
				break;
			case ELECTRIC_CURTAIN_X:
			case ELECTRIC_ROLLER_X:
			case ELECTRIC_AWNING_X:
				controlActivity = RollerShadeVertical.class;
				break;
			case ELECTRIC_WINDOW_OPENER_X:
				controlActivity = RollerShadeHorizontal.class;
				break;
			case ELECTRIC_DAY_LIGHT_BLIND_X:
			case ELECTRIC_VERTICAL_BLIND_X:
				controlActivity = RomeBlindLightTuningVertical.class;
				break;
			case ELECTRIC_ROMAN_BLIND_X:
				controlActivity = RomeBlind.class;
				break;
			// Any type not named above falls back to a lookup that also receives the context.
			default:
				controlActivity = ID2Utils.getControlActivity(context, device.getDeviceType());
				break;
		}
		intent = new Intent(context,controlActivity);
		// Both ids are put as long extras under the keys "HOSTID" and "DEVICEID"; the started
		// screen must read them with those keys and that type.
		intent.putExtra("HOSTID", hostId);
		intent.putExtra("DEVICEID", deviceId);
		context.startActivity(intent);
	}

}
