/*
 * Holds a timer record that xUtils maps to the "timer" table through its column annotations. It
 * keeps the id both as a long and as 8 raw bytes, alongside name, picNo, the on flag, a 6-byte
 * time, hour, minute, loop mark, scene id, command type and a list of scene commands. The command
 * type is persisted as the int typeInt, and the enum is rebuilt from it on each read. The
 * scene-command setters refill the one owned list instead of replacing it. update copies a subset
 * of fields from another timer, and clone copies the arrays and each command.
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

@Table(name = "timer")
public class Timer extends HostDataEntity {

	private static final long serialVersionUID = 2914285858223844895L;

	//枚举类型值
	public enum TimerCmdType {
		SingleScene(0), SingleDevice(1), Unknow(-1);
		private int value;

		private TimerCmdType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Scans values() in order and returns the first constant whose code matches. Any other int
		 * falls back to Unknow: valueOf(1) gives SingleDevice, while valueOf(7) or valueOf(-1)
		 * gives Unknow. This overloads the enum's built-in valueOf(String).
		 */
		public static TimerCmdType valueOf(int val) {
			TimerCmdType[]values= TimerCmdType.values();
			for(TimerCmdType value : values){
				if(value.value==val){
					return value;
				}
			}
			return Unknow;
		}

	}

	@Column(name = "timer_id")
	private long timerId;
	@Column(name = "timer_id_bytes")
	private byte[] timerIdBytes = new byte[8];
	@Column(name = "timer_name")
	private String name;
	@Column(name = "timer_pic")
	private short picNo = 1;
	@Column(name = "timer_is_on")
	private boolean isOn;
	@Column(name = "timer_time")
	private byte[] time = { 0, 0, 0, 0, 0, 0 };
	@Column(name = "timer_hour")
	private short hour;
	@Column(name = "timer_minute")
	private short minute;
	@Column(name = "timer_loop_mark")
	private int timerLoopMark;

	@Column(name = "timer_scene_id")
	private long sceneId;

	/**
	 * Persisted form of the command type. It defaults to -1, which valueOf maps to Unknow.
	 */
	@Column(name = "timer_cmd_type")
	private int typeInt = -1;
	/**
	 * Has no column annotation, so it is not stored. getTimerCmdType recomputes it from typeInt
	 * each time.
	 */
	private TimerCmdType timerCmdType = TimerCmdType.Unknow;

	@Column(name = "timer_scene_cmd")
	private CopyOnWriteArrayList<Scene.SceneCmd> sceneCmds = new CopyOnWriteArrayList<>();

	public Timer() {
	}

	public Timer(final byte[] timerBytes) {
		this.copyTimerIdBytes(timerBytes);
	}

	public Timer(final byte[] timerBytes, final String name, final short picNo) {
		this.copyTimerIdBytes(timerBytes);
		this.name = name;
		this.picNo = picNo;
	}

	/**
	 * Rejects null or arrays shorter than 8 with IllegalArgumentException. Only the first 8 bytes
	 * are copied, so a 10-byte array loses its last 2 bytes in timerIdBytes. timerId is derived
	 * from the full array passed in.
	 */
	private void copyTimerIdBytes(final byte[] timerBytes) {
		if (null == timerBytes || timerBytes.length < 8) { throw new IllegalArgumentException(String.format(
				"timer id must have %d bytes", 8)); }
		System.arraycopy(timerBytes, 0, timerIdBytes, 0, 8);
		this.timerId = DataUtils.bytesToLong(timerBytes);
	}

	public void setTimerId(long timerId) {
		this.timerId = timerId;
	}

	public long getTimerId() {
		return timerId;
	}

	public void setTimerIdBytes(byte[] timerIdBytes) {
		this.timerIdBytes = timerIdBytes;
	}

	public byte[] getTimerIdBytes() {
		return timerIdBytes;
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

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	/**
	 * 
	 * @return 6 bytes
	 */
	public byte[] getTime() {
		return time;
	}

	public void setTime(byte[] time) {
		this.time = time;
	}

	public short getHour() {
		return hour;
	}

	public void setHour(short hour) {
		this.hour = hour;
	}

	public short getMinute() {
		return minute;
	}

	public void setMinute(short minute) {
		this.minute = minute;
	}

	public int getTimerLoopMark() {
		return timerLoopMark;
	}

	public void setTimerLoopMark(int timerLoopMark) {
		this.timerLoopMark = timerLoopMark;
	}

	public long getSceneId() {
		return sceneId;
	}

	public void setSceneId(long sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * Clears the owned list and then copies the given elements in. A null or empty argument just
	 * leaves the list empty, and the caller's list is never kept.
	 */
	public void setSceneCmds(List<Scene.SceneCmd> sceneCmds) {
		this.sceneCmds.clear();
		if (null != sceneCmds && !sceneCmds.isEmpty()) {
			this.sceneCmds.addAll(sceneCmds);
		}
	}

	/**
	 * indexOf uses SceneCmd.equals. An existing equal command is overwritten in place and keeps
	 * its position; otherwise the command is appended at the end. A null command throws
	 * NullPointerException.
	 */
	public void putSceneCmd(Scene.SceneCmd sc) {
		if (null == sc) { throw new NullPointerException("Cmd is null"); }
		int idx = sceneCmds.indexOf(sc);
		if (idx >= 0) {
			sceneCmds.set(idx, sc);// 替换
		} else {
			sceneCmds.add(sc); // 增加
		}
	}

	/**
	 * @return 返回一个新的集合
	 */
	public ArrayList<Scene.SceneCmd> getSceneCmdList() {
		// Callers may change the returned list without affecting this timer, but the SceneCmd
		// objects in it are the same ones.
		return new ArrayList<>(sceneCmds);
	}

	public boolean hasSceneCmd() {
		return sceneCmds.size() > 0;
	}

	/**
	 * @return 保存设备主机id的集合，且有排序
	 */
	public Set<Long> getSceneCmdsHostIdSet() {
		// TreeSet gives ascending host ids with duplicates merged. For example, commands for hosts
		// 5, 2 and 5 yield {2, 5}, and no commands yield an empty set.
		Set<Long> hostIdSet = new TreeSet<>();
		for (Scene.SceneCmd scene : sceneCmds) {
			hostIdSet.add(scene.getHostId());
		}
		return hostIdSet;
	}

	/**
	 * @param hostId
	 * @return 针对特定主机的指令集合
	 */
	public ArrayList<Scene.SceneCmd> getSceneCmdsByHostId(long hostId) {
		// Keeps the list order and returns an empty list when no command targets the host.
		ArrayList<Scene.SceneCmd> list = new ArrayList<>();
		for (Scene.SceneCmd scene : sceneCmds) {
			if (scene.getHostId() == hostId) {
				list.add(scene);
			}
		}
		return list;
	}

	public TimerCmdType getTimerCmdType() {
		// Re-deriving from typeInt here makes values loaded through setTypeInt, such as from the
		// database, show up in the enum.
		timerCmdType = TimerCmdType.valueOf(this.typeInt);
		return timerCmdType;
	}

	/**
	 * Sets both fields so they agree. A null argument throws NullPointerException from value().
	 */
	public void setTimerCmdType(TimerCmdType timerCmdType) {
		this.timerCmdType = timerCmdType;
		this.typeInt = timerCmdType.value();
	}

	/**
	 * 数据库存储
	 */
	public int getTypeInt() {
		return typeInt;
	}

	/**
	 * 数据库存储
	 */
	public void setTypeInt(int typeInt) {
		this.typeInt = typeInt;
	}

	/**
	 * @return 场景命令，保存的是引用
	 */
	public CopyOnWriteArrayList<Scene.SceneCmd> getSceneCmds() {
		// Returns the live list, so adding to or removing from it changes this timer directly.
		return sceneCmds;
	}

	public void setSceneCmds(CopyOnWriteArrayList<Scene.SceneCmd> sceneCmds) {
		this.sceneCmds.clear();
		if (null != sceneCmds && !sceneCmds.isEmpty()) {
			this.sceneCmds.addAll(sceneCmds);
		}
	}

	/**
	 * Copies name, loop mark, on flag, scene id, scene commands and time. It leaves ids, picNo,
	 * hour, minute and type unchanged, and returns this. The self check matters because clearing
	 * sceneCmds first would leave getSceneCmdList empty, wiping the commands.
	 */
	public Timer update(final Timer timer) {
		if (null == timer) { throw new NullPointerException("Timer is null"); }
		if (timer == this) { return this; }
		this.name = timer.getName();
		this.timerLoopMark = timer.getTimerLoopMark();
		this.isOn = timer.isOn();
		this.sceneId = timer.getSceneId();
		sceneCmds.clear();
		sceneCmds.addAll(timer.getSceneCmdList());
		System.arraycopy(timer.getTime(), 0, this.time, 0, 6);
		return this;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. The result is
		// combined with the HostDataEntity hash.
		result = prime * result + (int) (timerId ^ (timerId >>> 32));
		result = result + super.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two timers are equal only if the superclass reports equal, the classes match exactly and
		// the timerIds match.
		if (super.equals(obj)) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			Timer other = (Timer) obj;
			if (timerId != other.timerId) return false;
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Example output: "h:3 t:42" for host id 3 and timer id 42.
		return String.format(Locale.getDefault(), "h:%d t:%d", this.getHostId(), this.timerId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Timer clone() {
		try {
			// super.clone is shallow, so the command list is cloned first to stop sharing it. Each
			// command is then cloned and passed through putSceneCmd, which overwrites an equal
			// entry or appends the copy. The two arrays are copied too, so writes to the clone's
			// id bytes or time leave this timer alone.
			Timer result = (Timer) super.clone();
			result.sceneCmds = (CopyOnWriteArrayList<Scene.SceneCmd>) sceneCmds.clone();
			for (Scene.SceneCmd cmd : this.sceneCmds) {
				result.putSceneCmd(cmd.clone());
			}
			result.timerIdBytes = timerIdBytes.clone();
			result.time = time.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			// Cloneable is expected on this hierarchy, so this failure is turned into an unchecked
			// Error instead of being declared.
			throw new Error("Timer.clone()", e);
		}
	}

}
