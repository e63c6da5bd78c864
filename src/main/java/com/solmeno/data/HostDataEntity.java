/*
 * Base record for per-host data, holding a database row id, the owning host id, an edit mode, two
 * sort positions and a real-data flag. Fields carrying @Column map to the named columns through
 * xUtils. Subclasses build their own identity on top of the host-based equals and hashCode defined
 * here.
 */
package com.solmeno.data;

import com.solmeno.id2.sdk.SDKConfig;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

public class HostDataEntity implements Serializable, Cloneable {
	private static final long serialVersionUID = 6096813768575200764L;
	public static enum EntityMode {
		Create,
		Edit,
		Del,
		Unknow,
;
	}
	@Column(isId=true, name = "id")
	private int id;
	@Column(name = "host_id")
	private long hostId;
	private EntityMode entityMode;
	@Column(name = "in_order")
	private int order;
	@Column(name = "order_in_room")
	private int orderInRoom;
	private boolean isRealData;
	
	public EntityMode getEntityMode() {
		return entityMode;
	}
	public void setEntityMode(EntityMode entityMode) {
		this.entityMode = entityMode;
	}
	public long getHostId() {
		return hostId;
	}
	public void setHostId(long hostId) {
		this.hostId = hostId;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	public int getOrderInRoom() {
		return orderInRoom;
	}
	public void setOrderInRoom(int orderInRoom) {
		this.orderInRoom = orderInRoom;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isRealData() {
		return isRealData;
	}
	public void setRealData(boolean isRealData) {
		this.isRealData = isRealData;
	}
	@Override
	public int hashCode() {
		// The hash depends on hostId alone, folding the long into an int; hostId 1 gives 31 + 1 =
		// 32.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (hostId ^ (hostId >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (!(obj instanceof HostDataEntity)){
			return false;
		}
		// When MULTI_HOST_SUPPORT is set, any two HostDataEntity instances compare equal here, so
		// subclasses that call super.equals first fall through to their own id checks whatever the
		// host.
		if (SDKConfig.MULTI_HOST_SUPPORT){
			return true;
		}
		HostDataEntity other = (HostDataEntity) obj;
		if (hostId != other.hostId){
			return false;
		}
		return true;
	}
	
}
