package com.solmeno.data;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A user: the account signed in to the cloud, or a user of a hub with its role and rooms.
 */
public class User extends HostDataEntity {
	private static final long serialVersionUID = 1L;

	public enum GenderType {
		male, female
	}

	private String name;
	private String passswd;
	private String nickName;
	private String picUri;
	private String uid;
	private String token;
	private Constants.Role userRole = Constants.Role.UNKNOW;
	private Set<Long> roomIds = new CopyOnWriteArraySet<Long>();
	private volatile boolean logined;
	private int loginCount;

	public User() {
	}

	public User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassswd() {
		return passswd;
	}

	public void setPassswd(String passswd) {
		this.passswd = passswd;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUri() {
		return picUri;
	}

	public void setPicUri(String picUri) {
		this.picUri = picUri;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Constants.Role getUserRole() {
		return userRole;
	}

	public void setUserRole(Constants.Role userRole) {
		this.userRole = userRole;
	}

	public Set<Long> getRoomIds() {
		return roomIds;
	}

	public void putRoomId(long roomId) {
		roomIds.add(roomId);
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public synchronized int getLoginCount() {
		return loginCount;
	}

	public synchronized void incLoginCount() {
		loginCount++;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (name == null ? 0 : name.hashCode());
	}

	/**
	 * Equal when the HostDataEntity check passes and the names match: a hub keeps its users by name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj) || getClass() != obj.getClass()) {
			return false;
		}
		String other = ((User) obj).name;
		return name == null ? other == null : name.equals(other);
	}

	/**
	 * Takes the hub data of another reading of the same user: password, role and rooms.
	 */
	public User update(User user) {
		if (user == null) {
			throw new NullPointerException("user is null");
		}
		if (user == this) {
			return this;
		}
		this.passswd = user.getPassswd();
		this.userRole = user.getUserRole();
		this.roomIds.clear();
		this.roomIds.addAll(user.getRoomIds());
		return this;
	}
}
