/*
 * A host entity that names a set of device commands. It holds an 8-byte scene id (as bytes and as
 * a long), a name, a picture number, an attribute code, a CRC, a command count and a thread-safe
 * list of SceneCmd. Each SceneCmd targets one device, by 6-byte id on a given host, and wraps a
 * Cmd to which it forwards code and data calls. SceneCmd equality is host plus device, so
 * putSceneCmd replaces rather than appends a command for a device already present. clone relies on
 * that to swap in deep copies, and two helpers split the commands by host.
 */
package com.solmeno.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "scene")
public class Scene extends HostDataEntity {
	private static final long serialVersionUID = 4961939278073100930L;

	@Column(name = "scene_host_box_crc")
	private int hostBoxCrc;

	@Column(name = "scene_id")
	private long sceneId;

	@Column(name = "scene_id_bytes")
	private byte[] sceneIdBytes = new byte[8];

	/**
	 * scene command number
	 */
	@Column(name = "scene_cmd_number")
	private int sceneCmdNumber;

	@Column(name = "scene_name")
	private String name;

	@Column(name = "scene_pic")
	private short picNo = 1;

	@Column(name = "scene_attr")
	private int sceneAttrInt = -1;
	/**
	 * getSceneAttr does not read this field; it decodes sceneAttrInt instead. Only setSceneAttr
	 * and update write it.
	 */
	private SceneAttr sceneAttr;

	/**
	 * Unmatched codes in valueOf(int) yield unknow. For example, 0 gives custom and 7 gives
	 * unknow; -1, the default sceneAttrInt, also maps to unknow.
	 */
	public static enum SceneAttr {
		custom(0),
		all_on(1),
		all_off(2),
		unknow(-1),
;

		private SceneAttr(int attr) {
			this.attr = attr;
		}

		private int attr;

		public int value() {
			return attr;
		}

		public static SceneAttr valueOf(int attr) {
			for (SceneAttr e : values()) {
				if (e.attr == attr) {
					return e;
				}
			}
			return unknow;
		}
	}

	@Column(name = "scene_cmds")
	private CopyOnWriteArrayList<SceneCmd> sceneCmds = new CopyOnWriteArrayList<>();

	public static final class SceneCmd implements Cmd {
		private static final long serialVersionUID = 8656068298801070038L;
		private long deviceId;

		/**
		 * The device id is fixed at 6 bytes. Constructors copy the first 6 bytes of the argument
		 * and reject shorter arrays.
		 */
		private byte[] deviceIdBytes = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		private int delayTime;

		/**
		 * Defaults to MotoCmd.UNKNOW, so getCmd, setData and getData have a target when the
		 * two-argument constructor is used.
		 */
		private Cmd cmd = Constants.MotoCmd.UNKNOW;

		private long hostId;

		public SceneCmd(long hostId, byte[] deviceIdBytes) {
			if (deviceIdBytes == null || deviceIdBytes.length < 6) {
				throw new IllegalArgumentException(
						String.format("device id must have %d bytes", 6));
			}
			System.arraycopy(deviceIdBytes, 0, this.deviceIdBytes, 0, 6);

			this.hostId = hostId;
			this.deviceId = DataUtils.bytesToLong(deviceIdBytes);
		}

		public SceneCmd(long hostId, byte[] deviceIdBytes, int delayTime, Cmd cmd) {
			if (deviceIdBytes == null || deviceIdBytes.length < 6) {
				throw new IllegalArgumentException(
						String.format("device id must have %d bytes", 6));
			}
			System.arraycopy(deviceIdBytes, 0, this.deviceIdBytes, 0, 6);

			this.hostId = hostId;
			this.deviceId = DataUtils.bytesToLong(deviceIdBytes);
			this.delayTime = delayTime;
			this.cmd = cmd;
		}

		/**
		 * Stores the array by reference without recomputing deviceId.
		 */
		public void setDeviceIdBytes(byte[] deviceIdBytes) {
			this.deviceIdBytes = deviceIdBytes;
		}

		public void setDeviceId(long deviceId) {
			this.deviceId = deviceId;
		}

		public byte[] getDeviceIdBytes() {
			return deviceIdBytes;
		}

		public int getDelayTime() {
			return delayTime;
		}

		public void setDelayTime(int delayTime) {
			this.delayTime = delayTime;
		}

		public void setCmd(Cmd cmd) {
			this.cmd = cmd;
		}

		/**
		 * getCmd, setData and getData all forward to the wrapped cmd. setData returns whatever the
		 * wrapped cmd returns, not this SceneCmd.
		 */
		@Override
		public int getCmd() {
			return cmd.getCmd();
		}

		public Cmd getCmdObj() {
			return cmd;
		}

		@Override
		public Cmd setData(byte[] data) {
			return cmd.setData(data);
		}

		@Override
		public byte[] getData() {
			return cmd.getData();
		}

		public long getDeviceId() {
			return deviceId;
		}

		public long getHostId() {
			return hostId;
		}

		public void setHostId(long hostId) {
			this.hostId = hostId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (int) (deviceId ^ (deviceId >>> 32));
			result = prime * result + (int) (hostId ^ (hostId >>> 32));
			return result;
		}

		/**
		 * Delay and command are ignored, so two commands for the same device on the same host are
		 * equal whatever they do.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SceneCmd other = (SceneCmd) obj;
			if (deviceId != other.deviceId)
				return false;
			if (hostId != other.hostId)
				return false;
			return true;
		}
		
		@Override
		public SceneCmd clone(){
			try {
				SceneCmd newObj = (SceneCmd) super.clone();
				// Only a CmdShadow is cloned; any other Cmd stays shared between the original and
				// the copy.
				if (newObj.cmd instanceof Cmd.CmdShadow){
					newObj.cmd = ((Cmd.CmdShadow) newObj.cmd).clone();
				}
				newObj.deviceIdBytes = this.deviceIdBytes.clone();
				return newObj;
			} catch (CloneNotSupportedException e) {
				throw new Error("SceneCme.clone()", e);
			}
		}

		@Override
		public String toString() {
			return String.format(Locale.getDefault(), "SceneCmd{hostId=%d,deviceId=%d}", hostId, deviceId);
		}
	}

	public Scene() {
	}

	public Scene(String name, short picNo, ArrayList<SceneCmd> sceneCmds) {
		super();
		this.name = name;
		this.picNo = picNo;
		// The list is copied element by element, so the caller's ArrayList is not kept; a null
		// list leaves the scene empty.
		this.sceneCmds.clear();
		if (sceneCmds != null) {
			this.sceneCmds.addAll(sceneCmds);
		}
	}

	public Scene(byte[] sceneIdBytes) {
		copySceneIdBytes(sceneIdBytes);
	}

	public Scene(byte[] sceneIdBytes, String name) {
		copySceneIdBytes(sceneIdBytes);
		this.name = name;
	}

	public Scene(byte[] sceneIdBytes, String name, short picNo) {
		if (sceneIdBytes == null || sceneIdBytes.length < 8) {
			throw new IllegalArgumentException(
					String.format("scene id must have %d bytes", 8));
		}
		copySceneIdBytes(sceneIdBytes);
		this.name = name;
		this.picNo = picNo;
	}

	private void copySceneIdBytes(byte[] sceneIdBytes) {
		if (sceneIdBytes == null || sceneIdBytes.length < 8) {
			throw new IllegalArgumentException(
					String.format("scene id must have %d bytes", 8));
		}
		System.arraycopy(sceneIdBytes, 0, this.sceneIdBytes, 0, 8);
		this.sceneId = DataUtils.bytesToLong(sceneIdBytes);
	}

	public void setSceneId(long sceneId) {
		this.sceneId = sceneId;
	}

	public long getSceneId() {
		return sceneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getPicNo() {
		return picNo;
	}

	public void setPicNo(short picNo) {
		this.picNo = picNo;
	}

	public void setSceneIdBytes(byte[] sceneIdBytes) {
		this.sceneIdBytes = sceneIdBytes;
	}

	public byte[] getSceneIdBytes() {
		return sceneIdBytes.clone();
	}

	public int getSceneCmdNumber() {
		return sceneCmdNumber;
	}

	public void setSceneCmdNumber(int sceneCmdNumber) {
		this.sceneCmdNumber = sceneCmdNumber;
	}

	public int getHostBoxCrc() {
		return hostBoxCrc;
	}

	public void setHostBoxCrc(int hostBoxCrc) {
		this.hostBoxCrc = hostBoxCrc;
	}

	public SceneAttr getSceneAttr() {
		// Derived from sceneAttrInt on every call, so setSceneAttrInt also changes the result.
		return SceneAttr.valueOf(this.sceneAttrInt);
	}

	/**
	 * sceneAttr must not be null, because value() is called on it.
	 */
	public void setSceneAttr(SceneAttr sceneAttr) {
		this.sceneAttr = sceneAttr;
		this.sceneAttrInt = sceneAttr.value();
	}

	public int getSceneAttrInt() {
		return sceneAttrInt;
	}

	public void setSceneAttrInt(int sceneAttrInt) {
		this.sceneAttrInt = sceneAttrInt;
	}

	/**
	 * 更新当前对象指定字段
	 * 
	 * @param scene
	 *            更新的对象
	 * @return 返回当前对象
	 * @throws NullPointerException
	 */
	public Scene update(Scene scene) throws NullPointerException {
		if (scene == null) {
			throw new NullPointerException("Scene is null");
		}
		if (scene == this) {
			return this;
		}
		// Ids and host fields are kept. The command list is refilled with the same SceneCmd
		// instances, not copies.
		this.name = scene.getName();
		this.picNo = scene.getPicNo();
		this.hostBoxCrc = scene.hostBoxCrc;
		this.sceneCmdNumber = scene.sceneCmdNumber;
		this.sceneAttr = scene.sceneAttr;
		this.sceneAttrInt = scene.sceneAttrInt;
		this.sceneCmds.clear();
		for (SceneCmd cmd : scene.getSceneCmds()) {
			this.sceneCmds.add(cmd);
		}
		return this;
	}

	public CopyOnWriteArrayList<SceneCmd> getSceneCmds() {
		return sceneCmds;
	}

	public void setSceneCmds(CopyOnWriteArrayList<SceneCmd> sceneCmds) {
		// Clearing comes first, so passing this scene's own list from getSceneCmds leaves it
		// empty.
		this.sceneCmds.clear();
		if (sceneCmds == null || sceneCmds.isEmpty())
			return;
		this.sceneCmds.addAll(sceneCmds);
	}

	public void setSceneCmds(List<SceneCmd> sceneCmds) {
		this.sceneCmds.clear();
		if (sceneCmds == null || sceneCmds.isEmpty())
			return;
		this.sceneCmds.addAll(sceneCmds);
	}

	public void putSceneCmd(Scene.SceneCmd cmd) throws NullPointerException {
		if (cmd == null) {
			throw new NullPointerException("Cmd is null");
		}
		// The lookup uses SceneCmd.equals. A command for a device already in the list on the same
		// host therefore replaces it in place and keeps its position.
		int index = sceneCmds.indexOf(cmd);
		if (index >= 0) {
			sceneCmds.set(index, cmd);
		} else {
			sceneCmds.add(cmd);
		}
	}

	public Set<Long> getSceneCmdsHostIdSet() {
		// The TreeSet gives each host id once, in ascending order.
		Set<Long> hosts = new TreeSet<>();
		for (SceneCmd sceneCmd : sceneCmds) {
			hosts.add(sceneCmd.getHostId());
		}
		return hosts;
	}

	public ArrayList<SceneCmd> getSceneCmdsByHostId(long hostId) {
		ArrayList<SceneCmd> list = new ArrayList<>();
		// Keeps the list's order. Iteration runs over a snapshot of the copy-on-write list, so
		// concurrent changes do not throw.
		for (SceneCmd sceneCmd : sceneCmds) {
			if (sceneCmd.getHostId() == hostId) {
				list.add(sceneCmd);
			}
		}
		return list;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses the same scheme as Room, adding the base hash twice; hostId 0 and sceneId 2 give
		// 31*31 + 2 + 31 = 994.
		result = prime * result + (int) (sceneId ^ (sceneId >>> 32)) + super.hashCode();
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
		if (!super.equals(obj)){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		Scene other = (Scene) obj;
		if (sceneId != other.sceneId){
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return String.format(Locale.CHINESE, "h:%d sc:%s", getHostId(), sceneId);
	}

	@Override
	public Scene clone(){
		try {
			Scene newObj = (Scene) super.clone();
			// The cloned list still holds the original SceneCmd objects. Each putSceneCmd below
			// overwrites the first equal entry with a clone, so with distinct commands the copy
			// ends up with its own commands in the same order.
			newObj.sceneCmds = (CopyOnWriteArrayList<Scene.SceneCmd>) this.sceneCmds.clone();
			for (SceneCmd sceneCmd : sceneCmds) {
				newObj.putSceneCmd(sceneCmd.clone());
			}
			newObj.sceneIdBytes = this.sceneIdBytes.clone();
			return newObj;
		} catch (CloneNotSupportedException e) {
			throw new Error("Scene.clone", e);
		}
	}

}
