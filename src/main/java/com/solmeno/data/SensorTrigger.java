/*
 * A host entity that links a sensor, identified by type, address and expected reply command, to a
 * target that is a scene or device id. It also holds an on flag and a name. Identity is the host
 * check from HostDataEntity plus triggerId. update copies the other trigger fields from another
 * instance, so the same object can be refreshed in place.
 */
package com.solmeno.data;

import java.util.Locale;

public class SensorTrigger extends HostDataEntity {
	private static final long serialVersionUID = 80375951695856904L;

	/**
	 * 触发器Id
	 */
	private int triggerId;
	private boolean isOn;
	
	/**
	 * 设备应答的命令
	 */
	private Cmd sensorCmd;

	private Constants.DeviceType sensorType;
	private long sensorAddr;
	/**
	 * 场景Id或者设备Id
	 */
	private long targetId;

	private String name;

	public SensorTrigger() {
	}

	public SensorTrigger(int triggerId, String name) {
		super();
		this.triggerId = triggerId;
		this.name = name;
	}

	public int getTriggerId() {
		return triggerId;
	}
	/**
	 * 使用另一个对象更新当前对象指定字段
	 * @param sensorTrigger 更新的对象
	 * @return 返回当前对象
	 */
	public SensorTrigger update(SensorTrigger sensorTrigger){
		if (sensorTrigger == null){
			throw new NullPointerException("sensorTrigger is null");
		}
		if (sensorTrigger == this){
			return this;
		}
		// triggerId and the inherited host, order and mode fields are not copied, and sensorCmd is
		// shared rather than cloned.
		this.isOn = sensorTrigger.isOn();
		this.targetId = sensorTrigger.getTargetId();
		this.name = sensorTrigger.getName();
		this.sensorType = sensorTrigger.getSensorType();
		this.sensorAddr = sensorTrigger.getSensorAddr();
		this.sensorCmd = sensorTrigger.getSensorCmd();
		return this;
	}
	
	public void setTriggerId(int triggerId) {
		this.triggerId = triggerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public Constants.DeviceType getSensorType() {
		return sensorType;
	}

	public void setSensorType(Constants.DeviceType sensorType) {
		this.sensorType = sensorType;
	}

	public long getSensorAddr() {
		return sensorAddr;
	}

	public void setSensorAddr(long sensorAddr) {
		this.sensorAddr = sensorAddr;
	}

	public Cmd getSensorCmd() {
		return sensorCmd;
	}

	public void setSensorCmd(Cmd sensorCmd) {
		this.sensorCmd = sensorCmd;
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// As in Room and Scene, the base hash is added twice around the id term.
		result = prime * result + (triggerId ^ (triggerId >>> 32)) + super.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// With MULTI_HOST_SUPPORT set, the base check passes for any host entity, so the result
		// rests on class and triggerId.
		if(!super.equals(obj)){
			return false;
		}
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		SensorTrigger other = (SensorTrigger) obj;
		if (triggerId != other.triggerId){
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "h:%d s:%s", getHostId(), name);
	}
	
	@Override
	protected SensorTrigger clone() {
		try {
			// This is a shallow copy: sensorCmd, sensorType and name are shared with the original.
			return (SensorTrigger) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error("SensorTrigger.clone(", e);
		}
	}

	/**
	 * Its two values match the two kinds of id that targetId can hold.
	 */
	public static enum TriggerType {
		/**
		 * 设备
		 */
		Device, 
		/**
		 * 场景
		 */
		Scene,
;
	}

}
