/*
 * Holds one entry's id, name and remark and can be serialized; equality and hashing rely on the
 * name alone.
 */
package com.solmeno.json.data;

import java.io.Serializable;

public class YWYJsonMac implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	private String mac_id;
	private String mac_name;
	private String mac_remark;

	public YWYJsonMac() {
	}

	public YWYJsonMac(String mac_id, String mac_name, String mac_remark) {
		this.mac_id = mac_id;
		this.mac_name = mac_name;
		this.mac_remark = mac_remark;
	}
	
	public YWYJsonMac(String mac_name) {
		this.mac_name = mac_name;
	}

	public String getMac_id() {
		return mac_id;
	}

	public void setMac_id(String mac_id) {
		this.mac_id = mac_id;
	}

	public String getMac_name() {
		return mac_name;
	}

	public void setMac_name(String mac_name) {
		this.mac_name = mac_name;
	}
	
	public String getMac_remark() {
		return mac_remark;
	}

	public void setMac_remark(String mac_remark) {
		this.mac_remark = mac_remark;
	}
	
	/**
	 * Hashes only mac_name, matching equals, so equal entries hash alike; a null name hashes to
	 * 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mac_name == null) ? 0 : mac_name.hashCode());
		return result;
	}
	
    /**
     * Two entries with the same name are equal even when their ids or remarks differ, so a HashSet
     * keeps only one of them; two null names are also equal.
     */
    @Override
    public boolean equals(Object obj) {
    	if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		YWYJsonMac other = (YWYJsonMac) obj;
		if (mac_name == null) {
			if (other.mac_name != null)
				return false;
		} else if (!mac_name.equals(other.mac_name))
			return false;
		return true;
    }
}
