package com.solmeno.id2.cloud.giz;

import com.solmeno.id2.sdk.SDKConfig;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * A hub as the cloud SDK sees it, with the state of its data load and the bytes received from it
 * that are not yet decoded. The host id is the hash of the hub's MAC address.
 */
public class ID2GizDevice {
	private GizWifiDevice gizDevice;
	private final long hostId;
	private final ByteBuf readBuffer = Unpooled.buffer(1024).order(SDKConfig.DEFAULT_BYTE_ORDER);
	private volatile boolean allDataReqSend;
	private volatile boolean dataLoadFinished;
	private volatile boolean timeSynchronization;

	public ID2GizDevice(GizWifiDevice gizDevice) {
		this.gizDevice = gizDevice;
		this.hostId = gizDevice.getMacAddress().hashCode();
	}

	public GizWifiDevice getGizDevice() {
		return gizDevice;
	}

	public void setGizDevice(GizWifiDevice gizDevice) {
		this.gizDevice = gizDevice;
	}

	public long getHostId() {
		return hostId;
	}

	public String getMacAddress() {
		return gizDevice.getMacAddress();
	}

	public String getDid() {
		return gizDevice.getDid();
	}

	public String getAlias() {
		return gizDevice.getAlias();
	}

	public GizWifiDeviceNetStatus getNetStatus() {
		return gizDevice.getNetStatus();
	}

	/**
	 * The hub can be controlled (subscribed and reachable).
	 */
	public boolean isDeviceControlMode() {
		return gizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
	}

	public boolean isOnline() {
		return gizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline
				|| gizDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled;
	}

	public ByteBuf getReadBuffer() {
		return readBuffer;
	}

	public boolean isAllDataReqSend() {
		return allDataReqSend;
	}

	public void setAllDataReqSend(boolean allDataReqSend) {
		this.allDataReqSend = allDataReqSend;
	}

	public boolean isDataLoadFinished() {
		return dataLoadFinished;
	}

	public void setDataLoadFinished(boolean dataLoadFinished) {
		this.dataLoadFinished = dataLoadFinished;
	}

	public boolean isTimeSynchronization() {
		return timeSynchronization;
	}

	public void setTimeSynchronization(boolean timeSynchronization) {
		this.timeSynchronization = timeSynchronization;
	}
}
