/*
 * Holds one location record with its id, name, icon, picture, creation time and default flag, plus
 * the list of YWYJsonMac entries that belong to it. Entries are added one at a time with pusMac,
 * or a whole list is set at once.
 */
package com.solmeno.json.data;

import java.util.ArrayList;
import java.util.List;

public class YWYJsonLocation {
	private boolean isDefalut;
	private String id;
	private String location_name;// 区域名称
	private String create_time;
	private String location_icon;
	private String location_picture;
	/**
	 * Stays null until setMac or pusMac is called, so getMac can return null.
	 */
	private List<YWYJsonMac> mac;

	public YWYJsonLocation() {
	}

	/**
	 * Leaves the entry list null.
	 */
	public YWYJsonLocation(boolean isDefalut, String id, String location_name,
                           String create_time, String location_picture, String location_icon) {
		super();
		this.isDefalut = isDefalut;
		this.id = id;
		this.location_name = location_name;
		this.create_time = create_time;
		this.location_picture = location_picture;
		this.location_icon = location_icon;
	}

	public boolean isDefalut() {
		return isDefalut;
	}

	public void setDefalut(boolean isDefalut) {
		this.isDefalut = isDefalut;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getLocation_picture() {
		return location_picture;
	}

	public void setLocation_picture(String location_picture) {
		this.location_picture = location_picture;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public List<YWYJsonMac> getMac() {
		return mac;
	}

	/**
	 * Keeps the caller's list itself, so later changes made through either reference show in both.
	 */
	public void setMac(List<YWYJsonMac> mac) {
		this.mac = mac;
	}

	/**
	 * Creates an ArrayList on first use and appends without checking for duplicates.
	 */
	public void pusMac(YWYJsonMac ywyJsonMac) {
		if (mac == null) {
			mac = new ArrayList<YWYJsonMac>();
		}
		mac.add(ywyJsonMac);
	}

	public String getLocation_icon() {
		return location_icon;
	}

	public void setLocation_icon(String location_icon) {
		this.location_icon = location_icon;
	}

}
