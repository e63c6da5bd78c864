/*
 * Maps a device's power source and battery level to a status band, and AC-powered devices always
 * count as Normal.
 */
package com.solmeno.id.utils;

import com.solmeno.data.Device;

/**
 * 电量工具类
 *
 */
public class BatteryUtils {
	
	/** 
	 * 获取电池状态
	 */
	public static Device.BatteryStatus getBatteryStatus(Device device){
		if(device!=null){
			if (device.isACBattery()) {
				return Device.BatteryStatus.Normal;
			}
			float battery = device.getBatteryLevel();
			// For example, 9.0 is Empty, 7.0 is Low, 8.0 is Normal because it is above 7.2, and
			// 5.0 or a null device gives Unknow.
			if((battery<9.5f&&battery>=8.8f)||
					(battery<=6.8f&&battery>=6.2f)){
				return Device.BatteryStatus.Empty;
			}else if((battery>=9.5f&&battery<=10f)
					||(battery<=7.2f&&battery>6.8f)){
				return Device.BatteryStatus.Low;
			}else if(battery>10f||battery>7.2f){
				return Device.BatteryStatus.Normal;
			}
		}
		
		return Device.BatteryStatus.Unknow;
	}
}
