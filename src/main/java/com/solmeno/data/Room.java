/*
 * Extends the host entity with an 8-byte room id, kept both as raw bytes and as a long, plus a
 * name and a picture number. The third-percent value is stored in DataCenter keyed by roomId.
 * Equality needs the host check from HostDataEntity to pass and then an equal roomId.
 */
package com.solmeno.data;

import com.solmeno.data.center.DataCenter;

import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="room")
public class Room extends HostDataEntity{
	private static final long serialVersionUID = 803630807426850250L;
	@Column(name="room_id")
	private long roomId;
	@Column(name="room_id_bytes")
	private byte[] roomIdBytes = new byte[8];
	@Column(name="room_pic")
	private short pic = 1;
	@Column(name="room_name")
	private String name;
	private int thirdPercent = 50;
	
	public Room() {}
	
	public Room(String name, short pic) {
		super();
		this.name = name;
		this.pic = pic;
	}
	
	public Room(byte[] roomId) {
		copyRoomIdBytes(roomId);
	}	

	public Room(byte[] roomId, String name, short pic) {
		super();
		copyRoomIdBytes(roomId);
		this.name = name;
		this.pic = pic;
	}

	private void copyRoomIdBytes(byte[] roomIdBytes) {
		// Arrays longer than 8 bytes are accepted and only their first 8 bytes are copied; shorter
		// or null arrays throw.
		if (roomIdBytes == null || roomIdBytes.length < 8){
			throw new IllegalArgumentException(String.format("room id must have %d bytes", 8));
		}
		System.arraycopy(roomIdBytes, 0, this.roomIdBytes, 0, 8);
		this.roomId = DataUtils.bytesToLong(roomIdBytes);
	}
	
	public long getRoomId() {
		return roomId;
	}

	public byte[] getRoomIdBytes() {
		return roomIdBytes.clone();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getPic() {
		return pic;
	}

	public void setPic(short pic) {
		this.pic = pic;
	}


	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	/**
	 * Stores the array by reference and leaves roomId unchanged, so only the caller keeps the two
	 * forms of the id in step.
	 */
	public void setRoomIdBytes(byte[] roomIdBytes) {
		this.roomIdBytes = roomIdBytes;
	}
	
	public int getThirdPercent() {
		// Reads DataCenter rather than the thirdPercent field, and returns -1 when nothing is
		// stored for this roomId.
		Integer percent = DataCenter.getRoomThirdPercent(roomId);
		return percent == null ? -1 : percent;
	}

	public void setThirdPercent(int percent) {
		setThirdPercent(percent, false);
	}
	public void setThirdPercent(int percent, boolean isTemp) {
		// A temporary value only sets the local field, which getThirdPercent does not read.
		if(!isTemp){
			DataCenter.putRoomThirdPercent(roomId, percent);
		}
		this.thirdPercent = percent;
	}

	/**
	 * 使用Room对象更新当前对象指定字段
	 * @param room 更新的对象
	 * @return 返回当前对象
	 */
	public Room update(Room room){
		if (room == null){
			throw new NullPointerException("room is null");
		}
		if (room == this){
			return this;
		}
		// Only name and pic are copied; the ids, host and order fields stay as they are.
		this.name = room.getName();
		this.pic = room.getPic();
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The base hash is added twice. With hostId 0 the base is 31, so roomId 5 gives 31*31 + 5
		// + 31 = 997.
		result = prime * result + (int) (roomId ^ (roomId >>> 32)) + super.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)){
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
		Room other = (Room) obj;
		if (roomId != other.roomId){
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "h:%d r:%d", getHostId(), roomId);
	}
	
	
	@Override
	public Room clone(){
		try {
			Room newObj = (Room) super.clone();
			// super.clone shares the id array, so it is copied to keep the clone's bytes
			// independent.
			newObj.roomIdBytes = this.roomIdBytes.clone();
			return newObj;
		} catch (CloneNotSupportedException e) {
			throw new Error("Room.clone()", e);
		}
	}
}
