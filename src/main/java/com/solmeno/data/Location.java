/*
 * Holds one location's id, name, picture, icon, list of YWYJsonMac entries, default and current
 * flags, and a Status code. Identity rests on locationId alone, because equals and hashCode ignore
 * every other field. That lets update refresh a location in place without changing how it is found
 * in sets or lists. remoewMac drops list entries by their mac name.
 */
package com.solmeno.data;

import com.solmeno.json.data.YWYJsonMac;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Location implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_PIC = "Uploads/default/face/default_location.png";
	private String locationId;
	private String pic;
	private String name;
	private String location_icon;
	/**
	 * Starts as an empty list, so getmBox returns null only if the six-argument constructor is
	 * given a null list.
	 */
	private List<YWYJsonMac> mBox = new ArrayList<>();
	private boolean isDefault;
	private boolean isCurrentLoc;
	private Status status = Status.UNKNOW;
	
	/**
	 * Status maps to int codes. valueOf(int) overloads the enum's built-in valueOf(String) and
	 * returns UNKNOW for any unmatched code, so valueOf(2) gives READ and valueOf(5) gives UNKNOW.
	 */
	public enum Status{
		UNKNOW(-1),
		ALL(1),
		READ(2),
;

		private int value;

		private Status(int value) {
			this.value = value;
		}
		
		public int value(){
			return value;
		}
		
		public static Status valueOf(int status){
			for(Status s : values()){
				if(s.value == status){
					return s;
				}
			}
			return UNKNOW;
		}
	}
	
	
	public Location(String locationId, String pic, String name, String location_icon) {
		super();
		this.locationId = locationId;
		this.pic = pic;
		this.name = name;
		this.location_icon = location_icon;
	}

	public Location(String locationId, String pic, String name) {
		super();
		this.locationId = locationId;
		this.pic = pic;
		this.name = name;
	}

	public Location(String locationId, String pic, String name, List<YWYJsonMac> mBox, boolean isDefault,
			String location_icon) {
		super();
		this.locationId = locationId;
		this.pic = pic;
		this.name = name;
		this.mBox = mBox;
		this.isDefault = isDefault;
		this.location_icon = location_icon;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<YWYJsonMac> getmBox() {
		return mBox;
	}

	public void setmBox(List<YWYJsonMac> mBox) {
		// A null argument empties the current list instead of storing null. A non-null argument is
		// adopted by reference, so later changes made by the caller show up here.
		if (mBox == null) {
			this.mBox.clear();
		} else {
			this.mBox = mBox;
		}
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isCurrentLoc() {
		return isCurrentLoc;
	}

	public void setCurrentLoc(boolean isCurrentLoc) {
		this.isCurrentLoc = isCurrentLoc;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getLocation_icon() {
		return location_icon;
	}

	public void setLocation_icon(String location_icon) {
		this.location_icon = location_icon;
	}
	/**
	 * 使用另一个对象更新当前对象指定字段
	 * @param loc 另一个对象
	 * @return 返回当前对象
	 */
	public Location update(Location loc){
		// Copies every field except isCurrentLoc. The mBox list is shared with loc rather than
		// copied, and loc must not be null.
		this.isDefault = loc.isDefault;
		this.locationId = loc.locationId;
		this.mBox = loc.mBox;
		this.name = loc.name;
		this.pic = loc.pic;
		this.status = loc.status;
		this.location_icon = loc.location_icon;
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((locationId == null) ? 0 : locationId.hashCode());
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
		if (getClass() != obj.getClass()){
			return false;
		}
		Location other = (Location) obj;
		if (locationId == null) {
			if (other.locationId != null){
				return false;
			}
		} else if (!locationId.equals(other.locationId)){
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Location [locationId=" + locationId + ", pic=" + pic + ", name=" + name + ", mBox=" + mBox
				+ ", isDefault=" + isDefault + "]";
	}

	public void remoewMac(String name){
		if (name == null){
			return;
		}
		// Stepping i back after a removal keeps the loop on the element that shifted into the
		// freed slot, so consecutive matches are all removed.
		for (int i = 0; i < mBox.size(); i++) {
			YWYJsonMac e = mBox.get(i);
			if (name.equals(e.getMac_name())){
				mBox.remove(e);
				i--;
			}
		}
	}
}
