package com.solmeno.data;

import io.netty.buffer.ByteBufUtil;

import java.io.Serializable;

/**
 * A command for a room or a device: its code and its data bytes. The command tables of
 * {@link Constants} implement it; a CmdShadow carries a code and data of its own.
 */
public interface Cmd extends Serializable, Cloneable {

	int getCmd();

	byte[] getData();

	/**
	 * @return the command with these data
	 */
	Cmd setData(byte[] data);

	/**
	 * A command code with its own data, so the shared table constants keep none.
	 */
	class CmdShadow implements Cmd {
		private static final long serialVersionUID = 1L;
		private int cmd;
		private byte[] data;

		public CmdShadow(int cmd, byte[] data) {
			this.cmd = cmd;
			this.data = data;
		}

		@Override
		public int getCmd() {
			return cmd;
		}

		@Override
		public byte[] getData() {
			return data;
		}

		@Override
		public Cmd setData(byte[] data) {
			this.data = data;
			return this;
		}

		@Override
		public CmdShadow clone() {
			try {
				CmdShadow result = (CmdShadow) super.clone();
				result.data = data == null ? null : data.clone();
				return result;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException("CmdShadow.clone()", e);
			}
		}

		@Override
		public String toString() {
			return String.format("0x%X:%s", cmd, data == null ? "" : ByteBufUtil.hexDump(data));
		}
	}

	class Factory {
		public static Cmd createCmd(int cmd) {
			return new CmdShadow(cmd, null);
		}

		public static Cmd createCmd(int cmd, byte[] data) {
			return new CmdShadow(cmd, data);
		}
	}

	/**
	 * The command table of a device type.
	 */
	class Ex {
		/**
		 * @return the command of the type's table with this code (its UNKNOW when none has it), or
		 *         <code>null</code> when the type has no table
		 */
		public static Cmd valueOf(Constants.DeviceType type, int cmd) {
			if (Constants.DeviceType.isMotor(type)) {
				return Constants.MotoCmd.valueOf(cmd);
			} else if (Constants.DeviceType.isLight(type)) {
				return Constants.LightCmd.valueOf(cmd);
			} else if (Constants.DeviceType.isSocket(type)) {
				return Constants.SocketCmd.valueOf(cmd);
			} else if (Constants.DeviceType.isEmitter(type)) {
				return Constants.EmitterCmd.valueOf(cmd);
			} else if (Constants.DeviceType.isSensor(type)) {
				return Constants.SensorCmd.valueOf(cmd);
			}
			return null;
		}
	}
}
