/*
 * Models one controllable device kept in the device table through xutils column annotations, plus
 * the motor, light and battery state decoded from byte buffers. Commands are held as cmdInt and
 * cmdByte, and getCmd rebuilds the cmd field from them on each call; the percent and angle readers
 * then consult that field. Status readers decode the 33-byte deviceInfo buffer filled through
 * setDeviceInfo, so they report zeros until it is written. update copies display and grouping
 * fields from another Device while this one keeps its own address. Equality rests on channel
 * number and address bytes on top of HostDataEntity.
 */
package com.solmeno.data;

import java.util.Arrays;
import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.solmeno.data.Cmd.CmdShadow;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.LightCmd;
import com.solmeno.data.Constants.MotoCmd;

@Table(name = "device")
public class Device extends HostDataEntity {

  private static final long             serialVersionUID         = 5724688400081805149L;

  public static int                     MOTO_STATUS_RUNNING      = 1;

  public static int                     MOTO_STATUS_SLEEP        = 2;

  public static int                     MOTO_STATUS_DEEP_SLEEP   = 3;

  public static int                     MOTO_STATUS_BREAKDOWN    = 4;

  public static int                     MOTO_STATUS_REBOOT       = 5;

  public static int                     MOTO_STATUS_CODE_MATCHIGN         = 6;

  public static int                     MOTO_STATUS_FINE_TUNING_XC        = 7;

  public static int                     MOTO_STATUS_STANDBY               = 0;

  public static int                     MOTO_WORK_STATUS_STOP             = 0;

  public static int                     MOTO_WORK_STATUS_UP               = 1;

  public static int                     MOTO_WORK_STATUS_DOWN             = 2;

  public static int                     MOTO_WORK_STATUS_JOGGLE_UP        = 3;

  public static int                     MOTO_WORK_STATUS_JOGGLE_DWON      = 4;

  public static int                     MOTO_WORK_STATUS_ROTATE_TIP       = 5;

  public static int                     MOTO_WORK_STATUS_STOP_UP_LIMIT    = 6;

  public static int                     MOTO_WORK_STATUS_STOP_DOWN_LIMIT  = 7;

  public static int                     MOTO_WORK_STATUS_STOP_THIRD_LIMIT = 8;

  public static int                     UP_MEET_RESISTANCE       = 3;

  public static int                     DOWN_MEET_RESISTANCE     = 4;

  public static int                     POWER_HIGH_VOLTAGE       = 5;

  public static int                     POWER_LOW_VOLTAGE        = 6;

  public static int                     MAIN_HALL_ANOMALY        = 1;

  public static int                     SUB_HALL_ANOMALY         = 2;

  public static int                     HALL_NORMAL              = 0;

  public static int                     TDBU_PART_TOP            = 1;

  public static int                     TDBU_PART_BOTTOM         = 2;

  /**
   * Each key maps to the int stored in deviceSecretKey. valueOf(int) scans all constants and falls
   * back to NotAssign (255) for any unmatched number, so an unknown stored code reads back as
   * NotAssign.
   */
  public static enum DeviceSecretKey {
    NotAssign(255), Key1126(0), Solmeno(1), Key538(2), Key1286(3), Key1138Or950(4), Key1310(5);
    private int key = 255;

    private DeviceSecretKey(int key) {
      this.key = key;
    }

    public int valueOf() {
      return key;
    }

    public static DeviceSecretKey valueOf(int i) {
      for (DeviceSecretKey key : DeviceSecretKey.values()) {
        if (key.key == i) {
          return key;
        }
      }
      return NotAssign;
    }
  }

  public static enum BatteryStatus {
    Empty, Low, Normal, Unknow;
  }

  /**
   * Codes do not follow declaration order: TwoWay is 1 and OneWay is 2. valueOf(int) returns
   * Common for any unmatched code, e.g. 5 reads as Common.
   */
  public static enum DeviceKind {
    Common(0), OneWay(2), TwoWay(1);

    private int kind = 0;

    private DeviceKind(int kind) {
      this.kind = kind;
    }

    public int valueOf() {
      return kind;
    }

    public static DeviceKind valueOf(int i) {
      for (DeviceKind key : DeviceKind.values()) {
        if (key.kind == i) {
          return key;
        }
      }
      return Common;
    }
  }

  /**
   * Derived from deviceAddr via DataUtils.bytesToLong in the address constructors. setDeviceAddr
   * and setDeviceId do not keep the two in step.
   */
  @Column(name = "device_id")
  private long                          deviceId;

  /**
   * setDeviceAddr copies into this array rather than replacing it. The constructors that take an
   * address store the caller's array itself.
   */
  @Column(name = "device_addr")
  private byte[]                        deviceAddr               = { 0, 0, 0, 0, 0, 0 };

  /**
   * Kept as a raw code rather than an enum value; getDeviceKind converts it back through
   * DeviceKind.valueOf(int).
   */
  private int                           deviceKind               = DeviceKind.Common.valueOf();

  /**
   * Raw code, 255 by default; getDeviceSecretKey converts it through DeviceSecretKey.valueOf(int).
   */
  private int                           deviceSecretKey          = DeviceSecretKey.NotAssign.valueOf();

  @Column(name = "device_pic_no")
  private short                         picNo                    = 4;

  @Column(name = "device_room_id")
  private long                          roomId;

  @Column(name = "device_type_int")
  private int                           deviceTypeInt;

  private Constants.DeviceType          deviceType;

  @Column(name = "device_channel_no")
  private int                           channelNo;

  @Column(name = "device_cmd_int")
  private int                           cmdInt;

  @Column(name = "device_cmd_byte")
  private byte[]                        cmdByte;

  private Cmd                           cmd;

  @Column(name = "device_name")
  private String                        name;

  @Column(name = "device_tdbu_id")
  private long                          tdbuId;

  @Column(name = "device_tdbu_part")
  private int                           tdbuPart;

  @Column(name = "device_rs485_mac")
  private byte[]                        rs485Mac                 = { 0, 0, 0, 0, 0, 0 };

  /**
   * Byte layout of the 33-byte status buffer as the readers below use it: bytes 2-3 hold a
   * little-endian status word, 4 the percent and 5 the angle, 8-9 the voltage, 16 the power-source
   * code and 32 the setting flags.
   */
  private byte[]                        deviceInfo               = new byte[33];

  private boolean                       isRequestPara;

  public boolean isRequestPara() {
    return isRequestPara;
  }

  public void setIsRequestPara(boolean isRequestPara) {
    this.isRequestPara = isRequestPara;
  }

  public Device() {
    super();
  }

  public Device(byte[] deviceAddr) {
    super();
    this.deviceAddr = deviceAddr;
    this.deviceId = DataUtils.bytesToLong(deviceAddr);
  }

  public Device(byte[] deviceAddr, short picNo, int roomId, DeviceType deviceType, int channelNo) {
    this.deviceAddr = deviceAddr;
    this.deviceId = DataUtils.bytesToLong(deviceAddr);
    this.picNo = picNo;
    this.roomId = roomId;
    this.deviceType = deviceType;
    this.channelNo = channelNo;
  }

  public Device(int roomId, short picNo, String name) {
    // Builds a device with a six-zero address, no device type and channel 0, keeping only the
    // room, picture number and name given.
    this(new byte[] { 0, 0, 0, 0, 0, 0 }, picNo, roomId, null, 0);
    this.name = name;
  }

  public DeviceSecretKey getDeviceSecretKey() {
    return DeviceSecretKey.valueOf(deviceSecretKey);
  }

  public void setDeviceSecretKey(DeviceSecretKey key) {
    this.deviceSecretKey = key.valueOf();
  }

  public DeviceKind getDeviceKind() {
    return DeviceKind.valueOf(deviceKind);
  }

  public void setDeviceKind(DeviceKind kind) {
    this.deviceKind = kind.valueOf();
  }

  public byte[] getDeviceAddr() {
    return deviceAddr;
  }

  public void setDeviceAddr(byte[] deviceAddr) {
    if (deviceAddr == null) {
      return;
    }
    // The copy lands in the existing array, so a reference obtained from getDeviceAddr sees the
    // change. A longer source makes arraycopy throw; a shorter one leaves the tail bytes as they
    // were. deviceId is not recomputed.
    System.arraycopy(deviceAddr, 0, this.deviceAddr, 0, deviceAddr.length);
  }

  public short getPicNo() {
    return picNo;
  }

  public void setPicNo(short picNo) {
    this.picNo = picNo;
  }

  public long getRoomId() {
    return roomId;
  }

  public void setRoomId(long roomId) {
    this.roomId = roomId;
  }

  public DeviceType getDeviceType() {
    return deviceType;
  }

  public void setDeviceType(DeviceType deviceType) {
    this.deviceType = deviceType;
  }

  public int getDeviceTypeInt() {
    // Recomputes the stored int from deviceType on each read, so the column value follows
    // setDeviceType; with no type it becomes -1.
    return deviceTypeInt = (deviceType != null ? deviceType.getType() : -1);
  }

  public void setDeviceTypeInt(int deviceTypeInt) {
    this.deviceTypeInt = deviceTypeInt;
    // Keeps both representations in step; DeviceType.valueOf decides what an unknown code maps to.
    this.deviceType = DeviceType.valueOf(deviceTypeInt);
  }

  public int getChannelNo() {
    return channelNo;
  }

  public void setChannelNo(int channelNo) {
    this.channelNo = channelNo;
  }

  public Cmd getCmd() {
    // Replaces cmd with a fresh CmdShadow over cmdInt and cmdByte on every call, so a Cmd passed
    // to setCmd is not returned as the same object.
    cmd = new Cmd.CmdShadow(cmdInt, cmdByte);
    return cmd;
  }

  public void setCmd(Cmd cmd) {
    this.cmd = cmd;
    // Copies the code and data out, so the persisted columns and later getCmd calls reflect this
    // command.
    this.cmdInt = cmd.getCmd();
    this.cmdByte = cmd.getData();
  }

  public boolean isTDBU() {
    // Any positive tdbuId counts as TDBU; 0 or a negative id does not.
    return tdbuId > 0;
  }

  public long getTdbuId() {
    return tdbuId;
  }

  public void setTdbuId(long tdbuId) {
    this.tdbuId = tdbuId;
  }

  public int getTdbuPart() {
    return tdbuPart;
  }

  public void setTdbuPart(int tdbuPart) {
    this.tdbuPart = tdbuPart;
  }

  public byte[] getRs485Mac() {
    return rs485Mac;
  }

  public void setRs485Mac(byte[] rs485Mac) {
    if (rs485Mac == null)
      return;
    System.arraycopy(rs485Mac, 0, this.rs485Mac, 0, rs485Mac.length);
  }

  public int getCmdInt() {
    return cmdInt;
  }

  public void setCmdInt(int cmdInt) {
    this.cmdInt = cmdInt;
  }

  public byte[] getCmdByte() {
    return cmdByte;
  }

  public void setCmdByte(byte[] cmdByte) {
    this.cmdByte = cmdByte;
  }

  public long getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(long deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * This object's address, id, deviceInfo, kind and secret key stay unchanged. cmd is set from
   * dev.getCmd(), but cmdInt and cmdByte are not, so a later getCmd on this device rebuilds cmd
   * from its own earlier values. rs485Mac takes dev's array reference, so both devices then share
   * one array.
   */
  public Device update(Device dev) {
    if (dev == null)
      throw new NullPointerException("dev is null");
    if (dev == this)
      return this;

    roomId = dev.getRoomId();
    channelNo = dev.getChannelNo();
    picNo = dev.getPicNo();
    deviceType = dev.getDeviceType();
    cmd = dev.getCmd();
    name = dev.getName();
    tdbuId = dev.getTdbuId();
    tdbuPart = dev.getTdbuPart();
    rs485Mac = dev.getRs485Mac();

    return this;
  }

  /**
   * True only for light types. The command must be OPEN, or TUNING with a first data byte above
   * zero read unsigned. E.g. TUNING with 0x80 reads 128 and counts as on; TUNING with 0 or no data
   * counts as off.
   */
  public boolean isLightOn() {
    // LightTurnOn
    return (DeviceType.isLight(deviceType)) &&
        ((cmdInt == LightCmd.OPEN.getCmd()) ||
            (cmdInt == LightCmd.TUNING.getCmd() && cmdByte != null && cmdByte.length > 0
                    && (cmdByte[0] & 0xff) > 0));
  }

  // 亮度
  public int getLightLevel() {
    // Only a TUNING command yields a level: the first data byte unsigned, 0-255. Every other
    // command, CLOSE included, and every non-light type give 0.
    return DeviceType.isLight(deviceType) ? ((cmdInt == LightCmd.TUNING.getCmd()) ? (cmdByte != null && cmdByte.length > 0) ? ((cmdByte[0] & 0xff))
            : 0
            : cmdInt == LightCmd.CLOSE.getCmd() ? 0 : 0)
            : 0;
  }

  /**
   * Byte 16 of deviceInfo selects the result: codes 0, 7, 8, 9 and 10 give false, any other code
   * gives true. A new or cleared buffer holds 0, so it reads as false.
   */
  public boolean isACBattery() {
    boolean is485Battery = false;
    switch (deviceInfo[16]) {
      case 0:
      case 7:
      case 8:
      case 9:
      case 10:
        is485Battery = true;
        break;
      default:
        is485Battery = false;
        break;
    }
    return !is485Battery;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public byte[] getDeviceInfo() {
    return deviceInfo;
  }

  /**
   * Replaces the buffer outright; the readers index up to byte 32, so a shorter array makes them
   * throw.
   */
  public void setDeviceInfo(byte[] deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public void setDeviceInfo(byte[] data, int offset, int length) {
    // A write that would run past the buffer is dropped silently, e.g. offset 30 with length 4
    // reaches 34. The copy reads data from index 0 and writes at offset in deviceInfo.
    if ((length + offset) > deviceInfo.length)
      return;

    System.arraycopy(data, 0, this.deviceInfo, offset, length);
  }

  public boolean isSettingUpPointPrecent() {
    // Bit 7 of byte 32: the signed byte is negative exactly when that bit is set.
    int temp = this.deviceInfo[32];
    return this.deviceInfo[32] < 0;
  }

  public boolean isSettingDownPointPrecent() {
    // Bit 6 of byte 32; sign extension from the shift does not reach the masked bit.
    return ((this.deviceInfo[32] >> 6) & 0x01) == 1;
  }

  public boolean isSettingThirdPercent() {
    // Bit 5 of byte 32.
    return ((this.deviceInfo[32] >> 5) & 0x01) == 1;
  }

  /**
   * When isACBattery is true the result is Normal without reading any voltage. Otherwise voltage
   * is byte 8 plus byte 9/256, both unsigned, matched against two sets of bands. E.g. bytes 9 and
   * 128 give 9.5, which falls in 9.2-10.1, so Low. 8.9 gives Empty. 0, or a value in a gap such as
   * 8.65, falls through to Unknow.
   */
  public BatteryStatus getBatteryStatus() {

    if (isACBattery()) {
      return BatteryStatus.Normal;
    }

    if (deviceInfo == null) {
      return BatteryStatus.Unknow;
    }

    float batteryVoltage = (deviceInfo[8] & 0x00ff) + (deviceInfo[9] & 0x00ff) / 256f;

    if (batteryVoltage >= 10.1f || (batteryVoltage >= 7.3 && batteryVoltage <= 8.6))
      // normal voltage for switch and curtain
      return BatteryStatus.Normal;
    else if ((batteryVoltage >= 9.2f && batteryVoltage < 10.1f)
        || (batteryVoltage >= 6.9 && batteryVoltage < 7.3))
      // low voltage for curtain
      return BatteryStatus.Low;
    else if ((batteryVoltage >= 8.7f && batteryVoltage < 9.2f)
        || (batteryVoltage < 6.9 && batteryVoltage > 0))
      // empty voltage for curtain
      return BatteryStatus.Empty;
    else
      return BatteryStatus.Unknow;
  }

  public float getBatteryLevel() {
    // Same decode with no banding, e.g. bytes 7 and 64 give 7.25.
    return (deviceInfo[8] & 0x00ff) + (deviceInfo[9] & 0x00ff) / 256f;
  }

  public void clearDeviceInfo() {
    // Zeroes in place, so references from getDeviceInfo see the reset.
    for (int i = 0; i < deviceInfo.length; i++) {
      deviceInfo[i] = 0;
    }
  }

  public int getMotoCurrentXcPercent() {
    // Unsigned byte 4, 0-255.
    return deviceInfo[4] & 0x00ff;
  }

  public int getMotoCurrentAngle() {
    return deviceInfo[5] & 0x00ff;
  }

  /**
   * Bytes 2 and 3 form a little-endian word, byte 3 high, and bits 12-15 are returned. E.g. byte 2
   * = 0x21 and byte 3 = 0x1C give 0x1C21. That word yields status 1, limit bits 11 and 10 both
   * set, bits 9 and 8 clear, work status 2 and hall status 1.
   */
  public int getMotoStatus() {
    return (((deviceInfo[2] & 0x00ff) | ((deviceInfo[3] & 0x00ff) << 8)) >> 12) & 0xf;
  }

  public boolean isUpLimitSet() {
    return (((deviceInfo[2] & 0x00ff) | ((deviceInfo[3] & 0x00ff) << 8)) >> 11 & 0x1) == 1;
  }

  public boolean isDownLimitSet() {
    return (((deviceInfo[2] & 0x00ff) | ((deviceInfo[3] & 0x00ff) << 8)) >> 10 & 0x1) == 1;
  }

  public boolean isLowEnergyMode() {
    return (((deviceInfo[2] & 0x00ff) | ((deviceInfo[3] & 0x00ff) << 8)) >> 9 & 0x1) == 1;
  }

  private boolean isTouChuanMode() {
    return (((deviceInfo[2] & 0x00ff) | ((deviceInfo[3] & 0x00ff) << 8)) >> 8 & 0x1) == 1;
  }

  /**
   * Bits 4-7 of the status word.
   */
  public int getMotoWorkStatus() {
    return ((deviceInfo[2] & 0x00ff) | ((deviceInfo[3] & 0x00ff) << 8)) >> 4 & 0xf;
  }

  /**
   * Bits 0-3 of the status word.
   */
  public int getMotoHallStatus() {
    return ((deviceInfo[2] & 0x00ff) | ((deviceInfo[3] & 0x00ff) << 8)) & 0xf;
  }

  /**
   * Reads the cmd field, not cmdInt, so it returns -1 until setCmd, getCmd, update or clone has
   * set cmd. For PERCENT_RUNING_LIGHT_DIMMER with at least three data bytes, bit 0 of data[0]
   * marks data[1] as the percent. E.g. {0x01, 50, 0} gives 50; {0x02, 50, 30} gives -1.
   */
  public int getMotoStatusXcPercent() {
    int percent = -1;
    if (cmd != null && cmd.getCmd() == MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.getCmd()) {
      byte[] data = cmd.getData();
      if (data != null && data.length > 2) {
        if ((data[0] & 0x01) == 0x01) {
          percent = data[1] & 0x00ff;
        }
      }
    }
    return percent;
  }

  /**
   * Same rules with bit 1 of data[0] and data[2]; {0x03, 50, 30} gives 30.
   */
  public int getMotoStatusAngle() {
    int angle = -1;
    if (cmd != null && cmd.getCmd() == MotoCmd.PERCENT_RUNING_LIGHT_DIMMER.getCmd()) {
      byte[] data = cmd.getData();
      if (data != null && data.length > 2) {
        if ((data[0] & 0x02) == 0x02) {
          angle = data[2] & 0x00ff;
        }
      }
    }
    return angle;
  }

  /**
   * Combines the superclass hash with channel number and address contents, the fields equals
   * compares.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + channelNo;
    result = prime * result + Arrays.hashCode(deviceAddr);
    return result + super.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) {
      return false;
    }

    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    Device other = (Device) obj;
    if (channelNo != other.channelNo)
      return false;
    if (!Arrays.equals(deviceAddr, other.deviceAddr))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Host id and device name only, using the default locale.
    return String.format(Locale.getDefault(), "h:%d d:%s", getHostId(), name);
  }

  @Override
  public Device clone() {
    try {
      Device dev = (Device) super.clone();
      dev.deviceAddr = deviceAddr.clone();
      dev.deviceInfo = deviceInfo.clone();
      if (cmd != null && (cmd instanceof CmdShadow))
        dev.cmd = ((CmdShadow) cmd).clone();
      return dev;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException("Device.clone()", e);
    }
  }
}
